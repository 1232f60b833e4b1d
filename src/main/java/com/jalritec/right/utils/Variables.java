/*
 * Process-wide static state shared across the app: session counters and tokens, app and device
 * details, screen metrics, and a stack of open activities. loadAppInfo must run with a Context
 * before appId, deviceId, channelName or serverUrl are read, and it also hands app details to
 * TalkManager. initScreenMetrics fills the screen fields once, unless forced, and then derives
 * largeScreen through updateHighResFlag. reset clears the per-session fields and shuts down the
 * chat state through TalkManager. The activity helpers walk a copy of activityStack, so finishing
 * activities does not disturb the walk.
 */
package com.jalritec.right.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.base.AppConfig;
import com.jalritec.right.chat.ChatStateHolder;
import com.jalritec.right.network.talk.TalkManager;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class Variables {
    public static long lastActiveTime = 0;
    public static String accessToken;

    public static int messageCount = 0;
    public static int friendRequestCount = 0;
    public static int notificationCount = 0;
    public static int photoCount = 0;



    public static long sessionStartTime=0;
    public static String userIdCache;
    public static String pendingTokenJ;
    public static String pendingTokenK;
    public static String sessionKeyA;
    public static String sessionKeyB;
    public static String sessionKeyC;


    public static int lastPosition = -1;

    public static String statusText = "";

    public static Toast toast;


    public static String versionName;
    public static String serverUrl;

    public static int configIntA;
    public static int configIntB;
    public static int configIntC;
    public static String configStringX;

    public static int appId;
    public static String channelName;
    public static String simOperator;
    public static String deviceId;
    public static String macAddress;

    public static long lastPollTime = 0;
    /**
     * Computed once when the class loads from a fixed string; String.hashCode is deterministic, so
     * the value is the same on every run.
     */
    public static final int versionHash = ("renren" + "_android_" + "5" + "." + "0").hashCode();//app version

    public static int visibleCount = 0;
    public static int maxCount = 0;
    public static int retryCount = 0;
    public static Object lock = new Object();
    public static Bitmap defaultAvatar = null;
    public static int pageIndex = 0;
    public static int pageSize = 1;
    public static boolean debugMode = false;
    public static String lastQuery = "";
    public static String screenSize = "";
    public static boolean showNewsfeedPhoto = true;
    public static boolean autoRefreshFeed = true;
    public static Map cacheMap = new HashMap();
    public static long lastMessageId = -1;
    public static String lastMessageText = "";
    public static LinkedList pendingQueue = new LinkedList();
    public static Boolean isOnline = false;
    public static Boolean isForeground = false;
    public static long lastLoginTime = 0;
    public static String pendingText = "";
    public static String draftText = "";
    public static boolean hasPendingUpdate = false;
    public static int selectedIndex = -1;
    public static boolean pendingFlag;
    public static String phoneNumber = null;
    public static String googleAccount = null;
    public static List contactList = new ArrayList();
    public static HashMap contactCache = new HashMap();
    public static Map friendMap = new HashMap();
    public static ChatStateHolder chatState;
    public static boolean showBarcodeGuide = false;
    /** Head image url of the signed-in user; empty means the session globals are not loaded. */
    public static String nameCacheI;
    public static long userId;
    public static String userName;
    public static String headUrl;
    /** Root view height cached by the tag editor. */
    public static int totalHeight = 0;
    /** Guards the photo upload counters. */
    public static final Object uploadLock = new Object();
    public static int uploadFailCount = 0;
    public static int uploadSucceedCount = 0;
    /** Page size of the reply lists. */
    public static int perPage = 20;
    /** Whether speech recognition is available (set by WelcomeScreen). */
    public static boolean notificationsEnabled = false;
    public static float density = 0;
    public static int channelId;
    public static int fromId;

    /**
     * Clears only session state: counters, tokens, paging, the pending queue and the contact
     * cache. accessToken, userId, the device fields and activityStack are left untouched. Token
     * strings become "" rather than null, so later reads get an empty string.
     */
    public static void reset() {
        lastMessageId = -1;
        lastMessageText = "";
        defaultAvatar = null;
        pageSize = 1;
        pageIndex = 0;
        // The queue and cache are emptied in place, so any reference to the same collection held
        // elsewhere also sees them empty.
        pendingQueue.clear();
        contactCache.clear();
        lastActiveTime = 0;
        messageCount = 0;
        friendRequestCount = 0;
        notificationCount = 0;
        photoCount = 0;
        sessionStartTime = 0;
        userIdCache = "";
        pendingTokenJ = "";
        pendingTokenK = "";
        sessionKeyA = "";
        sessionKeyB = "";
        sessionKeyC = "";
        lastPosition = -1;
        ServiceProvider.sessionKey = "";
        contactCache.clear();
        // Runs last, after every field above has been cleared.
        TalkManager.INSTANCE.destory();
    }


    /**
     * 加载应用程序相关信息到内存
     */
    public static void loadAppInfo(Context context) {
        // A null context returns at once and leaves every field with its previous value.
        if ( context == null ) {
            return;
        }
        String packageName = context.getPackageName();
        PackageManager pInfo = context.getPackageManager();

        // Only NameNotFoundException is caught. A NumberFormatException from a non-numeric
        // resource string propagates to the caller, and every field after the failing line stays
        // unassigned.
        try {
            defaultAvatar = BitmapFactory.decodeResource(context.getResources(),
                    com.jalritec.right.R.drawable.default_avatar);
            // These resource strings must hold decimal integers for parseInt.
            configIntA = Integer.parseInt(context.getResources().getString(com.jalritec.right.R.string.config_int_a));
            configIntB = Integer.parseInt(context.getResources().getString(com.jalritec.right.R.string.config_int_b));
            configIntC = Integer.parseInt(context.getResources().getString(com.jalritec.right.R.string.config_int_c));
            appId = Integer.parseInt(context.getResources().getString(com.jalritec.right.R.string.app_id));
            configStringX = context.getResources().getString(com.jalritec.right.R.string.config_string_x);
            channelName = context.getResources().getString(com.jalritec.right.R.string.channel_name);
            serverUrl = context.getResources().getString(com.jalritec.right.R.string.server_url);
            // If the package lookup throws, control jumps to the catch block. deviceId,
            // phoneNumber, the preference flags and the TalkManager setup are then all skipped.
            versionName = pInfo.getPackageInfo(packageName, 0).versionName;
            fromId = AppConfig.getFromId();

            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = manager.getDeviceId();
            simOperator = manager.getSimOperator();
            // getWifiMacAddress returns "000000" when there is no WifiManager or no connection
            // info.
            macAddress = Variables.getWifiMacAddress();

            //如果取不到设备号，取wifi的mac地址
            if (TextUtils.isEmpty(deviceId)) {
                // A device that reports no device id gets the MAC value as its deviceId.
                deviceId = macAddress;
            }

            // Must follow the assignments of appId, configIntA and versionName, because it reads
            // them.
            TalkManager.INSTANCE.initAppInfo(RenrenApplication.getInstance(), appId, configIntA, versionName, 19);
            //获取电话号码以及Google帐号
            phoneNumber = getPhoneNumber();
            // getGoogleAccount also writes the static googleAccount field itself; this assignment
            // then overwrites it with the returned name, or with null.
            googleAccount = getGoogleAccount();

            //check preference
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            // Each flag defaults to true when its preference key has never been stored.
            showNewsfeedPhoto = pref.getBoolean("bt_show_newsfeed_photo", true);
            autoRefreshFeed = pref.getBoolean("bt_refresh_feed_automatically", true);
            showBarcodeGuide = pref.getBoolean("bt_show_barcode_guide", true);
        } catch ( PackageManager.NameNotFoundException e ) {
            e.printStackTrace();
        }
    }

    /**
     * Holds open activities for finishOtherActivities and finishActivityOfClass.
     */
    public static Stack<BaseActivity> activityStack = new Stack<BaseActivity>();



    // 关掉栈中除自己以外的所有activity并清空栈,自己原本在栈中则重新放回
    public static void finishOtherActivities(BaseActivity self) {
        // Iterates over a snapshot array, so changes made to activityStack while finish() runs
        // cannot affect the loop.
        BaseActivity[] activityStack2 = new BaseActivity[Variables.activityStack.size()];
        Variables.activityStack.copyInto(activityStack2);
        boolean selfFound = false;
        for (BaseActivity activity : activityStack2) {
            // Compares by identity, so a second instance of the same activity class is still
            // finished.
            if (activity != self) {
                activity.finish();
            } else {
                selfFound = true;
            }
        }
        // After clearing, the stack holds only self, and only if self was already in it.
        Variables.activityStack.clear();
        if (selfFound) {
            activityStack.add(self);
        }
    }


    public static float displayDensity = 0;
    public static float scaledDensity = 0;
    public static int screenPixelCount = 0;
    public static int shortSide = 0;
    public static int longSide = 0;
    public static int statusIconHeight = 0;
    public static boolean largeScreen = false;


    /**
     * Computes the metrics lazily: displayDensity == 0 means they have not been computed yet, and
     * force recomputes them anyway. For a 480x800 display: shortSide is 480, longSide is 800,
     * screenPixelCount is 384000, screenSize is "480*800", and largeScreen becomes true.
     */
    public static void initScreenMetrics(BaseActivity activity, boolean force) {
        if (activity == null)
            return;
        if (displayDensity == 0 || force) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            displayDensity = dm.density;
            scaledDensity = dm.scaledDensity;
            screenPixelCount = dm.widthPixels * dm.heightPixels;
            // Short and long sides are taken independent of orientation, so 800x480 gives the same
            // values as 480x800.
            if (dm.heightPixels >= dm.widthPixels) {
                shortSide = dm.widthPixels;
                longSide = dm.heightPixels;
            } else {
                shortSide = dm.heightPixels;
                longSide = dm.widthPixels;
            }
            statusIconHeight = activity.getResources().getDrawable(android.R.drawable.stat_sys_phone_call).getIntrinsicHeight();
            Variables.screenSize = dm.widthPixels + "*" + dm.heightPixels;
            updateHighResFlag();
        }
    }

    /**
     * Does not finish anything directly. For each other instance whose runtime class name equals
     * cls.getName(), it sends one identical broadcast, which carries no reference to the matching
     * instance. Subclasses of cls do not match, and the stack itself is left unchanged.
     */
    public static void finishActivityOfClass (final Class cls, BaseActivity self) {
        BaseActivity[] activityStack2 = new BaseActivity[Variables.activityStack.size()];
        Variables.activityStack.copyInto(activityStack2);

        String canonicalName = cls.getName();

        // 栈中有同类的其他实例时,发广播让其结束自己
        for ( BaseActivity activity  : activityStack2 ) {
            // Matches by class name and skips self by identity.
            if ( canonicalName.equals(activity.getClass().getName())  && self!=activity){
                Intent intent = new Intent("chatcontentfragment_finish_self_action");
                RenrenApplication.getInstance().sendBroadcast(intent);
            }
        }
    }

    /**
     * A null or empty line number returns null. Otherwise only the last 11 characters are kept:
     * "+861234567890" (13 chars) becomes substring(2, 13) = "61234567890". Shorter numbers are
     * returned whole, and a log action is recorded each time a number is found.
     */
    public static String getPhoneNumber() {
        String number = ((TelephonyManager) (RenrenApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE))).getLine1Number();
        if (!TextUtils.isEmpty(number)){
            Log.i("contactmatch", "getPhoneNumber number = " + number);
            if (number.length() >= 11) {
                number = number.substring(number.length() - 11, number.length());
            }
            Methods.recordActionLog(String.valueOf(10402));
        }else{
            number = null;
        }
        return number;
    }

    /**
     * Account.toString yields "Account {name=N, type=T}". Splitting on "=" gives "N, type" at
     * index 1, and splitting that on "," gives N. With no accounts, it returns null and leaves the
     * googleAccount field as it was. Any exception also returns null.
     */
    public static String getGoogleAccount() {
        try {
            AccountManager accountManager = AccountManager.get(RenrenApplication.getInstance());
            Account[] accounts = accountManager.getAccountsByType("com.google");
            // Assigns the field for every account in turn, but the block below overwrites it with
            // the first account.
            for (int i = 0; i < accounts.length; i++) {
                googleAccount = accounts[i].toString().trim();
            }
            if (accounts.length > 0) {
                googleAccount = accounts[0].toString().trim();
                String[] nameStr = googleAccount.split("=");
                return nameStr[1].split(",")[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getWifiMacAddress() {
        // Returned when there is no WifiManager or no connection info.
        String ret = "000000";
        WifiManager wifiManager = (WifiManager) RenrenApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo winfo = wifiManager.getConnectionInfo();
            if (winfo != null) {
                ret = winfo.getMacAddress();
            }
        }
        return ret;
    }

    public static void updateHighResFlag() {
        // For example, 480x800 = 384000 gives true, while 320x480 = 153600 gives false.
        largeScreen = (Variables.screenPixelCount >= 384000);
    }

    public static int getNotificationIconHeight() {
        // Looks up the drawable on every call, unlike statusIconHeight, which is cached by
        // initScreenMetrics.
        return RenrenApplication.getInstance().getResources().getDrawable(android.R.drawable.stat_sys_phone_call).getIntrinsicHeight();
    }
}
