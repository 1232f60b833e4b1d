/*
 * Plain stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.SendMessageToWX) with its Req,
 * whose obfuscated fields are a (transaction), b (message) and c (scene: 0 chat, 1 timeline).
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
    public static class Req extends BaseReq {
        public String a;
        public WXMediaMessage b;
        public int c;
    }
}
