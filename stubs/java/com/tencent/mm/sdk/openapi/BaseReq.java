/*
 * Plain stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.BaseReq): base of requests.
 */
package com.tencent.mm.sdk.openapi;

public class BaseReq {
}
