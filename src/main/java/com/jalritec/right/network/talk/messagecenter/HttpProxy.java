/*
 * Looks up the system default proxy for the active network in two forms, an Apache HttpHost and a
 * java.net.Proxy. Both methods follow the same rule: no active network or a Wi-Fi network gives no
 * proxy, and any other network type uses Proxy.getDefaultHost and getDefaultPort.
 */
package com.jalritec.right.network.talk.messagecenter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import java.net.InetSocketAddress;

import org.apache.http.HttpHost;

/**
 * 获得代理服务器
 */
public final class HttpProxy {
    public static HttpHost getProxyHttpHost(Context context) {
        String proxyHost = null;
        int port = 0;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
            if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                proxyHost = null;
            } else {
                proxyHost = Proxy.getDefaultHost();
                port = Proxy.getDefaultPort();
            }
        }
        // Null when there is no active network, on Wi-Fi, or when getDefaultHost returns null, so
        // callers must check for null.
        return proxyHost != null ? new HttpHost(proxyHost, port) : null;
    }

    public static java.net.Proxy getProxyNetProxy(Context context) {
        String proxyHost = null;
        int port = 0;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
            if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                proxyHost = null;
            } else {
                proxyHost = Proxy.getDefaultHost();
                port = Proxy.getDefaultPort();
            }
        }
        // Same host and port as getProxyHttpHost, wrapped as an HTTP-type java.net.Proxy.
        return proxyHost != null ? new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(proxyHost, port)) : null;
    }
}
