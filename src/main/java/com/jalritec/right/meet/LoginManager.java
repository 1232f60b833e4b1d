package com.jalritec.right.meet;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.garreno.rennsdk.RennClient;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.service.ServiceProvider;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * Signs the user in (rennsdk, QQ, phone), registers by phone, and signs out. A server login
 * reply {code, userId, ticket, isRegister, isInfoCompleted} (also inside "data") is stored in
 * AccessTokenKeeper as uid, ticket, is_register and is_info_completed; the screens read those
 * afterwards. Results go to the caller's handler:
 * <ul>
 * <li>login / loginFromServer: 1 success, 2 failure (data "code", "errMsg"), 3 cancelled,
 * 4 rennsdk signed in (the screen then calls loginFromServer);</li>
 * <li>loginByPhone: 1 success, 7 with the reply object for a server refusal, 2 failure;</li>
 * <li>registerPhone: 4 success, 6 with the reply object for a server refusal, 8 failure.</li>
 * </ul>
 */
public class LoginManager {
    static final String TAG = LoginManager.class.getSimpleName();
    static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    private static LoginManager instance = null;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** Logged in while a user id and a ticket are stored. */
    public boolean isLoggedIn(Context context) {
        AccessTokenKeeper keeper = AccessTokenKeeper.getInstance();
        return !TextUtils.isEmpty(keeper.getString(context, "uid"))
                && !TextUtils.isEmpty(keeper.getString(context, "ticket"));
    }

    /**
     * Third-party sign-in. RENREN signs in through the rennsdk (RegisterManager's listener sends 4
     * when done); QQ through the Tencent SDK, then, when loginServer is set, logs in on the server.
     */
    public void login(final Activity activity, final LogRegVariable$AccessTokenType type, final Handler handler, final boolean loginServer) {
        LogRegVariable.accessTokenType = type;
        if (type == LogRegVariable$AccessTokenType.RENREN) {
            RegisterManager manager = RegisterManager.getInstance();
            manager.context = activity.getApplicationContext();
            manager.rennClient = RennClient.getInstance(activity);
            RegisterManager$1 listener = new RegisterManager$1();
            listener.handler = handler;
            listener.manager = manager;
            manager.rennClient.login(activity, listener);
        } else if (type == LogRegVariable$AccessTokenType.QQ) {
            Tencent tencent = Tencent.createInstance(QQ_APP_ID, activity);
            if (tencent == null) {
                sendFailure(handler, 2, -1, null);
                return;
            }
            tencent.login(activity, "all", new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    String openId = null;
                    String token = null;
                    if (response instanceof JSONObject) {
                        openId = ((JSONObject) response).optString("openid", null);
                        token = ((JSONObject) response).optString("access_token", null);
                    }
                    if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(token)) {
                        sendFailure(handler, 2, -1, null);
                        return;
                    }
                    AccessTokenKeeper.getInstance().saveTokenValues(RenrenApplication.getInstance(), token, openId, LogRegVariable$AccessTokenType.QQ);
                    if (loginServer) {
                        loginFromServer(LogRegVariable$AccessTokenType.QQ, token, openId, handler);
                    } else if (handler != null) {
                        handler.obtainMessage(1).sendToTarget();
                    }
                }

                @Override
                public void onError(UiError e) {
                    sendFailure(handler, 2, e == null ? -1 : e.errorCode, e == null ? null : e.errorMessage);
                }

                @Override
                public void onCancel() {
                    if (handler != null) {
                        handler.obtainMessage(3).sendToTarget();
                    }
                }
            });
        } else if (handler != null) {
            handler.obtainMessage(3).sendToTarget();
        }
    }

    /** Server login with a third-party token (/loginByRenren). */
    public void loginFromServer(LogRegVariable$AccessTokenType type, String accessToken, String uid, final Handler handler) {
        ServiceProvider.loginByRenren(new INetResponse() {
            @Override
            public void onResponse(INetRequest request, JsonValue response) {
                RenrenLog.debug(TAG, "loginByRenren " + (response == null ? "null" : response.toJsonString()));
                if (response instanceof JsonObject) {
                    JsonObject obj = (JsonObject) response;
                    int code = (int) obj.getNum("code", -1L);
                    if (code == 0 && saveLogin(obj)) {
                        if (handler != null) handler.obtainMessage(1).sendToTarget();
                    } else {
                        sendFailure(handler, 2, code, obj.getString("msg"));
                    }
                } else {
                    sendFailure(handler, 2, -1, null);
                }
            }
        }, type, accessToken, uid);
    }

    public void loginByPhone(String phone, String password, final Handler handler) {
        ServiceProvider.loginByPhone(new INetResponse() {
            @Override
            public void onResponse(INetRequest request, JsonValue response) {
                RenrenLog.debug(TAG, "loginByPhone " + (response == null ? "null" : response.toJsonString()));
                replyTo(handler, response, 1, 7, 2);
            }
        }, phone, password);
    }

    public void registerPhone(String phone, String encryptedPassword, String publicKey, String digest, String verifyCode, final Handler handler) {
        ServiceProvider.registerNewUserV2(new INetResponse() {
            @Override
            public void onResponse(INetRequest request, JsonValue response) {
                RenrenLog.debug(TAG, "registerNewUserV2 " + (response == null ? "null" : response.toJsonString()));
                replyTo(handler, response, 4, 6, 8);
            }
        }, phone, encryptedPassword, publicKey, digest, verifyCode);
    }

    /**
     * Drops the stored login and the third-party sessions. The last phone number and the version
     * survive (AccessTokenKeeper.clearAll keeps them).
     */
    public void logout(Application application) {
        AccessTokenKeeper.getInstance().clearAll(application);
        LogRegVariable.ticket = null;
        ServiceProvider.resetSecretKey();
        LogRegVariable.accessTokenType = LogRegVariable$AccessTokenType.NULL;
        try {
            RennClient.getInstance(application).logout();
            Tencent tencent = Tencent.createInstance(QQ_APP_ID, application);
            if (tencent != null) {
                tencent.logout(application);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** what ok on code 0 (after storing the login), refused with the reply for codes above 0, failed otherwise. */
    private static void replyTo(Handler handler, JsonValue response, int ok, int refused, int failed) {
        if (handler == null) {
            return;
        }
        if (response instanceof JsonObject) {
            JsonObject obj = (JsonObject) response;
            int code = (int) obj.getNum("code", -1L);
            if (code == 0 && saveLogin(obj)) {
                handler.obtainMessage(ok).sendToTarget();
            } else if (code > 0) {
                handler.obtainMessage(refused, obj).sendToTarget();
            } else {
                handler.obtainMessage(failed).sendToTarget();
            }
        } else {
            handler.obtainMessage(failed).sendToTarget();
        }
    }

    /** Stores uid, ticket, is_register and is_info_completed; false when the reply lacks a user or ticket. */
    static boolean saveLogin(JsonObject reply) {
        JsonObject data = reply.getJsonObject("data");
        JsonObject src = data != null ? data : reply;
        long uid = src.getNum("userId", -1L);
        if (uid <= 0) uid = reply.getNum("userId", -1L);
        String ticket = src.getString("ticket");
        if (TextUtils.isEmpty(ticket)) ticket = reply.getString("ticket");
        if (uid <= 0 || TextUtils.isEmpty(ticket)) {
            return false;
        }
        Context context = RenrenApplication.getInstance();
        AccessTokenKeeper keeper = AccessTokenKeeper.getInstance();
        keeper.saveUid(context, uid);
        keeper.saveString(context, "ticket", ticket);
        keeper.saveLong(context, "is_register", src.getNum("isRegister", reply.getNum("isRegister", 0L)));
        keeper.saveLong(context, "is_info_completed", src.getNum("isInfoCompleted", reply.getNum("isInfoCompleted", 0L)));
        LogRegVariable.setUserId(uid);
        LogRegVariable.ticket = ticket;
        ServiceProvider.secretKey = ticket;
        return true;
    }

    private static void sendFailure(Handler handler, int what, int code, String errMsg) {
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage(what);
        Bundle data = new Bundle();
        data.putInt("code", code);
        data.putString("errMsg", errMsg);
        msg.setData(data);
        msg.sendToTarget();
    }
}
