/*
 * Plain stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.BaseResp): a reply from WeChat.
 * errCode 0 means the user sent the message.
 */
package com.tencent.mm.sdk.openapi;

public class BaseResp {
    public int errCode;
    public String transaction;
}
