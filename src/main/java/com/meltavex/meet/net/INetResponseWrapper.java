package com.meltavex.meet.net;

/**
 * 封装网络的回调总入口
 */
public abstract class INetResponseWrapper implements INetResponse {
}
