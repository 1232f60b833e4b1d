package com.garreno.sharecomponent.message;

/**
 * 视频分享：标题、文字描述、缩略图、视频链接
 */
public class RennVideoMessage extends RennThumbMessage {
}
