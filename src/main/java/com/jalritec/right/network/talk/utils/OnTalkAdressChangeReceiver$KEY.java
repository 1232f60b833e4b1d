/*
 * Keys naming the talk server host, HTTP port and socket port.
 */
package com.jalritec.right.network.talk.utils;

public enum OnTalkAdressChangeReceiver$KEY {
    TALK_HOST, // 消息服务器地址
    TALK_HTTP_PORT, //消息连接端口
    TALK_SOCKET_PORT; // 消息socket端口
}
