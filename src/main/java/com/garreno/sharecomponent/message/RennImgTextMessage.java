package com.garreno.sharecomponent.message;

/**
 * 图文混排分享：图片、标题、描述、链接
 */
public class RennImgTextMessage extends RennThumbMessage {
}
