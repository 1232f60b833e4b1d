package com.garreno.sharecomponent.message;

/**
 * 文本分享：标题、文字描述、链接
 */
public class RennTextMessage extends RennLinkMessage {
}
