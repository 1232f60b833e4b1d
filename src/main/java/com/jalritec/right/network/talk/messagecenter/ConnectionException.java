/*
 * Checked exception for connection failures; ExceptionDetail holds one of the GET_ constants when
 * given, and 0 otherwise.
 */
package com.jalritec.right.network.talk.messagecenter;

public class ConnectionException extends Exception {
    /**
     * 用于区分当前的网络访问错误的信息
     */
    public static final int GET_ERROR_DATA = 1;

    public static final int GET_TERMINATE_NODE = 2;
    public static final int GET_EMPTY_DATA = 3;


    public int ExceptionDetail;
    private static final long serialVersionUID = -3373091015193093620L;

    public ConnectionException() {

    }

    public ConnectionException(int exceptionDetail) {
        ExceptionDetail = exceptionDetail;
    }
}
