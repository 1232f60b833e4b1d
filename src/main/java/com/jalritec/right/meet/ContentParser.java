package com.jalritec.right.meet;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

/**
 * Checks a comment before it is posted and answers through the handler: MSG_CODE_SUCUESS with the
 * text as obj, or MSG_CODE_ERROR with the "#[error]#" marker for empty text. Sensitive words are
 * judged by the server, which refuses them with code 200007/200008; MSG_CODE_ERROR_SENSITIVE is
 * the code a screen checks for a local refusal.
 */
public class ContentParser {
    public static final int MSG_CODE_SUCUESS = 0;
    public static final int MSG_CODE_ERROR_SENSITIVE = 1;
    public static final int MSG_CODE_ERROR = 2;

    public static void checkSensitive(String content, Handler handler) {
        Message msg = handler.obtainMessage();
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            msg.what = MSG_CODE_ERROR;
            msg.obj = "#[error]#";
        } else {
            msg.what = MSG_CODE_SUCUESS;
            msg.obj = content;
        }
        handler.sendMessage(msg);
    }
}
