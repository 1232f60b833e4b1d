/*
 * Builds talk and send URLs from a host and two ports into shared static fields; class loading
 * applies the defaults and switchTalkURL replaces them all at once. On a wap mobile network the
 * HTTP URLs target the system proxy and IS_ADD_XONLINEHOST is set, while the REAL_ URLs always
 * hold the direct address.
 */
package com.jalritec.right.network.talk.utils;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

public final class Config {

    public static String HOST_NAME = "10.4.24.49";
    public static int SOCKET_DEFAULT_PORT = 25553;
    public static int HTTP_DEFAULT_PORT = 80;

    public static String HTTP_SEND_URL;
    public static String HTTP_TALK_URL;
    /**
     * Holds only the host; the socket port stays in SOCKET_DEFAULT_PORT.
     */
    public static String SOCKET_URL;

    /** 没有通过proxy*/
    public static String REAL_SEND_URL = "";
    public static String REAL_TALK_URL = "";

    /** 当请求talk的时候是否要添加XONLINEHOST标记（当是wap网络时，会添加） */
    public static boolean IS_ADD_XONLINEHOST = false;

    public static final int TOO_MANY_MSG = 20;
    
    public static final int TOO_MANY_UNREAD_COUNT = 40;

    static {
        // Runs on first use of Config and reaches TalkManager.INSTANCE's context through
        // SystemService.
        initTalkURL();
    }

    public static void initTalkURL() {
        switchTalkURL(HOST_NAME, HTTP_DEFAULT_PORT, SOCKET_DEFAULT_PORT);
    }

    public static void switchTalkURL(String host, int httpPort, int socketPort) {
        HOST_NAME = host;
        HTTP_DEFAULT_PORT = httpPort;
        SOCKET_DEFAULT_PORT = socketPort;

        SOCKET_URL = HOST_NAME;

        REAL_TALK_URL = "http://" + HOST_NAME + ":" + HTTP_DEFAULT_PORT + "/talk";
        REAL_SEND_URL = "http://" + HOST_NAME + ":" + HTTP_DEFAULT_PORT + "/send";

        // 判断当前移动网络是否是wap，是wap网络时通过代理地址请求
        NetworkInfo info = SystemService.getConnectivityManager().getNetworkInfo(
                ConnectivityManager.TYPE_MOBILE);
        // With no mobile network info this is null, which matches no wap name, so the direct
        // branch is taken.
        String netType = null != info ? info.getExtraInfo() : null;
        if ("cmwap".equalsIgnoreCase(netType) || "3gwap".equalsIgnoreCase(netType)
                || "uniwap".equalsIgnoreCase(netType)) {
            //当前网络是wap网络
            String defaultHost = Proxy.getDefaultHost();
            int port = Proxy.getDefaultPort();
            // An empty proxy host or a negative port falls back to the fixed host and to port 80.
            String url = "http://" + (TextUtils.isEmpty(defaultHost) ? "10.0.0.172" : defaultHost)
                    + ":" + (port < 0 ? 80 : port); 
            HTTP_TALK_URL = url + "/talk";
            HTTP_SEND_URL = url + "/send";
            IS_ADD_XONLINEHOST = true;
        } else {
            HTTP_TALK_URL = REAL_TALK_URL;
            HTTP_SEND_URL = REAL_SEND_URL;
            IS_ADD_XONLINEHOST = false;
        }
    }
}
