/*
 * Plain stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.SendMessageToWX) with its Req,
 * whose fields are transaction, message and scene (0 chat, 1 timeline).
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
    public static class Req extends BaseReq {
        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
