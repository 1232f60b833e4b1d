/*
 * Holds the error code and text passed to the listener's onFailure; only the code has a getter.
 */
package com.garreno.sharecomponent;

/**
 * 定义分享的错误
 */
public class ShareMessageError {
    private int code;
    private String message;

    public ShareMessageError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

}
