/*
 * Plain stand-in for the Weibo SDK (com.sina.weibo.sdk.api.share.BaseResponse).
 * errCode carries the status (0 = shared).
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String transaction;
}
