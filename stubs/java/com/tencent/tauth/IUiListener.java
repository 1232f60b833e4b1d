/*
 * Plain stand-in for the QQ open SDK (com.tencent.tauth.IUiListener): answer of a QQ call.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
