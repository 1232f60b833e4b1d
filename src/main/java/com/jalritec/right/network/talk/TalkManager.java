/*
 * Holds process-wide talk state in a single enum instance: the Application context, app and
 * version identifiers, and the logged-in user's id, name, secret and avatar URL. Callers set it up
 * with initAppInfo and then initUserInfo. initUserInfo initialises the ORM and runs a one-time
 * message history upgrade on the database thread, then broadcasts that talk is initialised. When
 * the user id or message token is not held in memory, it is read from a preferences file cached in
 * the static pref field. destory clears the handlers, ORM, token and identity, and static helpers
 * build device and network descriptions and send broadcasts through the stored context.
 */
package com.jalritec.right.network.talk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import client.net.ProtocolFactory;

import com.jalritec.right.network.talk.db.MessageSource;
import com.jalritec.right.network.talk.db.MessageType;
import com.jalritec.right.network.talk.db.module.MessageHistory;
import com.jalritec.right.network.talk.db.orm.ActiveAndroid;
import com.jalritec.right.network.talk.db.orm.query.Select;
import com.jalritec.right.network.talk.eventhandler.DBRequest;
import com.jalritec.right.network.talk.eventhandler.EventHandlerThread;
import com.jalritec.right.network.talk.eventhandler.SampleDBUIRequest;
import com.jalritec.right.network.talk.eventhandler.actions.ActionEvent2;
import com.jalritec.right.network.talk.eventhandler.actions.DBEvent;
import com.jalritec.right.network.talk.eventhandler.actions.XMLMessageActionEvent;
import com.jalritec.right.network.talk.messagecenter.ConnectionManager;
import com.jalritec.right.network.talk.messagecenter.Utils;
import com.jalritec.right.network.talk.utils.T;
import com.jalritec.right.R;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public enum TalkManager {
    INSTANCE;
    public static final String PREFERENCE_TAG_MESSAGE_UPGRADED = "message_upgraded";
    public static final String MESSAGE_HISTORY = "message_history";
    public static final String RELOAD_MESSAGE = "com.jalritec.right.reload_message";
    /**
     * Opened lazily by getUserId or isLogout and then reused by both; being static, it survives
     * destory.
     */
    private static SharedPreferences pref = null;
    private Application mApplication;
    private String mVersionName;
    private int mAppId;
    private int mFromId;
    private int mTalkV;
    private long mUserId;
    private String mUserName;
    private String mUserSecret;
    private String mUserHeadUrl;

    /**
     * Turns commas in the template into semicolons, then replaces each placeholder substring with
     * a live value in the order shown; for example "net,ver" on Wi-Fi with version "1.2" becomes
     * "wifi;1.2". The context must already be set, since every lookup goes through
     * INSTANCE.getContext().
     */
    public static String getClientInfoInLine(String template) {
        TelephonyManager tm = (TelephonyManager) INSTANCE.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String result = template.replaceAll(",", ";");
        result = result.replace("net", INSTANCE.getNetworkEnvLabel());
        result = result.replace("ver", INSTANCE.getVersionName());
        result = result.replace("model", Build.MODEL);
        result = result.replace("ip", getIP());
        // getLocalMacAddress can yield null when the Wi-Fi info reports no MAC, so null is mapped
        // to an empty string here.
        result = result.replace("mac", getLocalMacAddress() == null ? "" : getLocalMacAddress());
        result = result.replace("uniqid", tm.getDeviceId() == null ? "" : tm.getDeviceId());
        result = result.replace("screen", getScreen());
        result = result.replace("os", "Android-" + "" + Build.VERSION.SDK_INT);
        return result;
    }

    /**
     * Returns the first address that is either non-loopback and non-link-local, or site-local, and
     * has non-empty text. It returns a single space when the network is not usable, when nothing
     * matches, or when the interfaces cannot be listed.
     */
    private static String getIP() {
        String ip = " ";
        if (!Utils.isNetworkWell()) {
            return ip;
        }
        try {
            //获取本 机ip
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()
                            || inetAddress.isSiteLocalAddress()) {
                        ip = inetAddress.getHostAddress();
                        if (!TextUtils.isEmpty(ip)) return ip;
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return " ";
    }

    /**
     * Returns "000000" when there is no Wi-Fi service or connection info, otherwise whatever the
     * connection reports, which may be null.
     */
    public static String getLocalMacAddress() {
        String mac = "000000";
        WifiManager wifi = (WifiManager) INSTANCE.getContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            WifiInfo info = wifi.getConnectionInfo();
            mac = info == null ? "000000" : info.getMacAddress();
        }
        return mac;
    }

    /**
     * Resets the session: registered XML and action handlers, the ORM, the protocol token, the
     * identity fields and every pending message on the event handler thread. The talk version,
     * head URL, context and cached preferences stay in place, so initAppInfo and initUserInfo must
     * run again before reuse.
     */
    public void destory() {
        XMLMessageActionEvent.clearActions();
        ActionEvent2.clearActions();
        ActiveAndroid.dispose();
        ProtocolFactory.getInstance().setToken("");
        mAppId = 0;
        mFromId = 0;
        mVersionName = "";
        mUserId = 0;
        mUserName = "";
        mUserSecret = "";
        EventHandlerThread.INSTANCE.mHandler.removeCallbacksAndMessages(null);
    }

    public static boolean sIsManualLogin = false;

    /**
     * Yields a quoted fragment with surrounding spaces: " login_type='2' " after a manual login
     * and " login_type='1' " otherwise.
     */
    public static String getLoginType() {
        return String.format(" login_type='%s' ", "" + (sIsManualLogin ? 2 : 1));
    }

    /**
     * Codes the active network as "1" for Wi-Fi, "3" when the extra info starts with "3g" or
     * equals cmtds or cmlap, "2" for any other connection, and an empty string when there is no
     * active network.
     */
    private String getNetworkEnv() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            return "";
        }
        String extra = info.getExtraInfo();
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "1";
        } else if (extra.startsWith("3g") || "cmtds".equals(extra) || "cmlap".equals(extra)) {
            return "3";
        }
        return "2";
    }

    /**
     * Uses the same classification as getNetworkEnv but returns the labels wifi, 3g or 2g; a null
     * extra info falls through to 2g.
     */
    private String getNetworkEnvLabel() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            return "";
        }
        String extra = info.getExtraInfo();
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        } else if ((extra != null && extra.startsWith("3g")) || "cmtds".equals(extra) || "cmlap".equals(extra)) {
            return "3g";
        }
        return "2g";
    }

    /**
     * Formats the default display size in pixels as width*height, e.g. "1080*1920".
     */
    public static String getScreen() {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) INSTANCE.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(
                dm);
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getString(int id, Object... args) {
        return INSTANCE.getContext().getString(id, args);
    }

    /**
     * Joins the ids with a pipe, so ("12", "34") is sent as uids "12|34" for a receiver to look
     * up.
     */
    public static void sendUnknownUserBroadcase(String... uids) {
        Intent i = new Intent("com.jalritec.right.talk.QUERY_UNKOWN_USER");
        i.putExtra("uids", TextUtils.join("|", uids));
        INSTANCE.getContext().sendBroadcast(i);
    }

    public int getAppId() {
        return mAppId;
    }

    public Application getContext() {
        return mApplication;
    }

    public int getFromId() {
        return mFromId;
    }

    public int getTalkV() {
        return mTalkV;
    }

    public String getUserHeadUrl() {
        return mUserHeadUrl;
    }

    /**
     * When no positive id is held, reads the persisted "uid" string and caches it. A missing or
     * empty value leaves 0, and a non-numeric one makes parseLong throw.
     */
    public long getUserId() {
        if (mUserId <= 0) {
            if (pref == null) {
                pref = mApplication.getSharedPreferences("sdk_token_android", 32768);
            }
            String outid = pref.getString("uid", null);

            if (!TextUtils.isEmpty(outid)) {
                mUserId = Long.parseLong(outid);
            }

        }
        return mUserId;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getVersionName() {
        return mVersionName;
    }

    /**
     * A null app keeps the previously stored context; the other fields are overwritten
     * unconditionally.
     */
    public void initAppInfo(Application app, int appId, int fromId, String versionName, int talkV) {
        if (app != null) {
            mApplication = app;
        }
        mAppId = appId;
        mFromId = fromId;
        mVersionName = versionName;
        mTalkV = talkV;
    }

    public void initUserInfo(Application app, String userName, long userId, String secret,  String headerUrl) {
        initUserInfo(app, userName, userId, secret, false, headerUrl);
    }

    /**
     * A zero uid is rejected only after the context may already have been replaced, and the
     * earlier user fields are left untouched.
     */
    public void initUserInfo(final Application app, String userName, long userId, String secret,
            boolean isManualLogin, final String headerUrl) {
        if (app != null) {
            mApplication = app;
        }
        T.v("init TalkManager UserInfo, name:%s, uid:%d", userName, userId);
        if (userId == 0) {
            T.exception(new Exception("uid is zero!!!!!!!"));
            return;
        }
        mUserId = userId;
        mUserName = userName;
        mUserSecret = secret;
        mUserHeadUrl = headerUrl;
        sIsManualLogin = isManualLogin;
        // Runs on the database thread, and the ORM has to be initialised before the upgrade reads
        // MessageHistory. The broadcast that follows on the UI thread tells receivers that talk
        // setup has finished.
        DBEvent.sendDbRequest(new SampleDBUIRequest() {

            @Override
            public void dbOperation() {
                ActiveAndroid.initialize(app, false);
                upgradeMessageHistoryAsync();
            }

            @Override
            public void onDbOperationFinishInUI() {
                Log.d("TalkManager", "onDbOperationFinishInUI");
                Intent i = new Intent();
                i.putExtra("talk_initial", true);
                i.setAction("com.jalritec.right.meet.talk.receive");
                INSTANCE.getContext().sendBroadcast(i);
            }

        });

    }

    /**
     * A token held in memory means logged in. Otherwise the persisted message_token is copied into
     * the protocol factory, even when it is null, and the user counts as logged out only when that
     * value is empty.
     */
    public boolean isLogout() {
        if (!TextUtils.isEmpty(ProtocolFactory.getInstance().getToken())) {
            return false;
        }

        if (pref == null) {
            pref = mApplication.getSharedPreferences("sdk_token_android", 32768);
        }
        String outToken = pref.getString("message_token", null);
        Log.v("asmlogAutostart", "TalkManager isLogout = " + TextUtils.isEmpty(outToken));
        ProtocolFactory.getInstance().setToken(outToken);
        return TextUtils.isEmpty(outToken);

    }

    public void onAppFore() {
        ConnectionManager.onAppFore();
    }

    public void onUpdate(MessageSource source, long key) {
        switch (source) {
        default:
            break;
        }
    }

    /**
     * Receivers of RELOAD_MESSAGE get the changed entry under the MESSAGE_HISTORY extra.
     */
    public void reloadMessageBroadcast(MessageHistory mh) {
        Intent i = new Intent(RELOAD_MESSAGE);
        i.putExtra(MESSAGE_HISTORY, mh);
        mApplication.sendBroadcast(i);
    }

    public void setContext(Application application) {
        this.mApplication = application;
    }

    public void setUserHeadUrl(String userHeadUrl) {
        this.mUserHeadUrl = userHeadUrl;
    }

    public void setUserName(String userName) {
        this.mUserName = userName;
    }

    public void startTalkConnection() {
        ConnectionManager.start();
    }

    public void stopTalkConnection() {
        ConnectionManager.stop();
    }

    /**
     * Runs at most once per user and version name: the preferences file is keyed by user id and
     * the flag by version. The flag is committed before the background work starts, so a run that
     * fails is not retried.
     */
    public void upgradeMessageHistoryAsync() {
        if (mApplication == null)
            return;
        final SharedPreferences sp = mApplication.getSharedPreferences(PREFERENCE_TAG_MESSAGE_UPGRADED + mUserId,
                Context.MODE_PRIVATE);
        boolean upgraded = sp.getBoolean(mVersionName, false);
        if (upgraded) {
            return;
        }
        sp.edit().putBoolean(mVersionName, true).commit();
        new AsyncTask<Void,Void,Void>() {
            
            @Override  
            protected Void doInBackground(Void... params) {

                List<MessageHistory> mhs = new Select().from(MessageHistory.class).execute();
                final List<MessageHistory> fixed = new ArrayList<MessageHistory>();
                getString(R.string.unknown_message);
                for (MessageHistory mh : mhs) {
                    if (mh.type != MessageType.C_WEAK && mh.type == MessageType.OTHER) {
                    }
                }
                // Entries are saved back on the database thread inside one transaction, not on the
                // AsyncTask thread.
                DBEvent.sendDbRequest(new DBRequest(fixed) {

                    @Override
                    public Object dbOperation(Object param) {
                        List<MessageHistory> mhs = (List<MessageHistory>) param;
                        for (MessageHistory mh : mhs) {
                            mh.save();
                        }
                        return null;
                    }

                    @Override
                    public boolean needTransaction() {
                        return true;
                    }

                    @Override
                    public void onDbOperationFinish(Object param, Object result) {

                    }

                });
                return null;
            }
        }.execute();

    }
}
