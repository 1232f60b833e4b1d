package com.garreno.sharecomponent;

/**
 * 分享消息投递的平台：TO_TALK 投递到客户端聊天界面，TO_RENREN 分享到 Feed 流
 */
public enum MessageTarget {
    TO_TALK, TO_RENREN
}
