package com.garreno.sharecomponent.message;

/**
 * 音频分享：标题、文字描述、缩略图、音频链接
 */
public class RennVoiceMessage extends RennThumbMessage {
}
