/*
 * A static utility hub shared across the app. It shows toasts through the main handler and one
 * shared toast (Methods$3), and turns server reply codes into toasts, a one-time session reset
 * (Methods$2) or a forced logout. It also logs to logcat and to a capped file on external storage
 * and writes crash reports. Other helpers cover preferences, file copy and read, network and
 * storage checks, restoring a login session and relative time text. Network replies are routed to
 * the Methods$5–$7 handlers and database work to Methods$6$1 and Methods$8. Shared state lives in
 * the debugEnabled switch, the lock monitor, the sessionFailureHandled flag and the Variables
 * statics.
 */
package com.jalritec.right.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.TextView;

import client.net.ProtocolFactory;

import com.jalritec.right.R;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.cache.file.factory.AudioCacheFactory;
import com.jalritec.right.desktop.DesktopService;
import com.jalritec.right.desktop.NewDesktopActivity;
import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.meet.AccessTokenKeeper;
import com.jalritec.right.meet.LeftMenuActivity;
import com.jalritec.right.meet.LogRegVariable;
import com.jalritec.right.meet.LoginManager;
import com.jalritec.right.meet.MeetFirstPageFragment;
import com.jalritec.right.meet.MeetLoginTestActivity;
import com.jalritec.right.meet.MeetSettingActivity;
import com.jalritec.right.meet.MeetUserInfoActivity;
import com.jalritec.right.meet.PermanentSettingManager;
import com.jalritec.right.meet.RankListFragment;
import com.jalritec.right.meet.feed.MeetFeedFragment;
import com.jalritec.right.music.ugc.audio.SoundPlayer;
import com.jalritec.right.music.ugc.audio.SoundPlayer$State;
import com.jalritec.right.music.ugc.model.AudioModel;
import com.jalritec.right.network.talk.TalkManager;
import com.jalritec.right.network.talk.eventhandler.actions.DBEvent;
import com.jalritec.right.notificationManager.NotificationHelper;
import com.jalritec.right.service.MiPushRRSettingManager;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.service.VarComponent;
import com.jalritec.right.settingManager.SettingManager;
import com.jalritec.right.talk.PushMessageType;
import com.jalritec.right.ui.WelcomeScreen;
import com.jalritec.right.ui.base.BaseActivity;
import com.jalritec.right.webview.InnerWebViewFragment;
import com.meltavex.library.webp.RenrenWebpJNI;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.utils.json.JsonObject;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressWarnings("deprecation")
public class Methods {
	private static char marker = 'c';
    /**
     * Gates logInfo, logVerbose, logLong, logWithCaller and writeLogFile; when it is false they do
     * nothing, and logError still prints to stderr.
     */
    public static boolean debugEnabled = true;
    /**
     * A monitor object used by recordActionLog so that its read, increment and write of a counter
     * do not interleave within the process.
     */
    public static String lock = "lock";

    /**
     * Resolves the string from the application's resources and shows it; if the application
     * singleton is missing, nothing is shown.
     */
    public static void showResToast(int resId, boolean longLength) {
        try {
            if (null != RenrenApplication.getInstance()) {
                String msg = RenrenApplication.getInstance().getResources().getString(resId);
                showToast(msg, longLength);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts a dp-like value to pixels using displayDensity, rounding half up: 3 at density 1.5
     * gives 4.5 + 0.5 = 5.0, so 5.
     */
    public static int scaleWidth(int pixel) {
        return (int) (pixel * Variables.displayDensity + 0.5);
    }

    /**
     * Same rounding, but with scaledDensity, which also follows the user's font-size setting.
     */
    public static int scaleHeight(int pixel) {
        return (int) (pixel * Variables.scaledDensity + 0.5);
    }

    /**
     * Splits on '-' and returns the second part only when there are at least three parts: "a-b-c"
     * gives "b", while "a-b", an empty string or null gives "0".
     */
    public static String getFirstSegment(String serverName) {
        if (!TextUtils.isEmpty(serverName)) {
            String[] returnStr = serverName.split("-");
            if (returnStr.length > 2) {
                return returnStr[1];
            }
        }
        return "0";
    }

    /**
     * Returns the third part only when there are at least four parts: "a-b-c-d" gives "c", "a-b-c"
     * gives "0". Because split drops trailing empty strings, "a-b-c-" also counts as only three
     * parts.
     */
    public static String getSecondSegment(String serverName) {
        if (!TextUtils.isEmpty(serverName)) {
            String[] returnStr = serverName.split("-");
            if (returnStr.length > 3) {
                return returnStr[2];
            }
        }
        return "0";
    }

    /**
     * Forwards the event id to the analytics agent with the given context.
     */
    public static void trackEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    /**
     * Stores the list as one JSON array string under key in the default shared preferences.
     */
    public static void putStringArrayPref(Context context, String key, ArrayList<String> values, boolean clearFirst) {
        Log.d("mUnSelectAlbumIdList", "putStringArrayPref");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // Removal and the new value go through the same editor and are applied in one commit.
        if (clearFirst && prefs.getString(key, null) != null) {
            editor.remove(key);
        }
        JSONArray a = new JSONArray();
        for (int i = 0; i < values.size(); i++) {
            a.put(values.get(i));
        }
        if (!values.isEmpty()) {
            editor.putString(key, a.toString());
        } else {
            // A null value makes SharedPreferences remove the key, so an empty list leaves no
            // entry behind and reads back as an empty list.
            editor.putString(key, null);
        }
        // commit writes synchronously, so the value is on disk when this returns.
        editor.commit();
    }

    /**
     * Reads back what putStringArrayPref stored; a missing key gives an empty list, never null.
     */
    public static ArrayList<String> getStringArrayPref(Context context, String key) {
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
        ArrayList<String> values = new ArrayList<String>();
        if (json != null) {
            try {
                // A malformed string throws here before any element is added, so the result stays
                // empty.
                JSONArray a = new JSONArray(json);
                for (int i = 0; i < a.length(); i++) {
                    values.add(a.optString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return values;
    }

    /**
     * Unlike showResToast, there is no null check on the application and no exception catch, and
     * the posting goes straight to postToast.
     */
    public static void showPostedResToast(int resId, boolean longLength) {
        String msg = RenrenApplication.getInstance().getString(resId);
        postToast(msg, longLength, true);
    }

    /**
     * Null streams are skipped and close errors are swallowed, so it is safe to call from finally
     * blocks even when the stream was closed already.
     */
    public static void closeQuietly(InputStream is) {
        try {
            if (is != null) {
                is.close();
            }
        } catch (Exception ignore) {

        }
    }

    public static void closeQuietly(OutputStream os) {
        try {
            if (os != null) {
                os.close();
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * A null message is ignored; otherwise it is logged and then posted to the main thread.
     */
    public static void showToast(CharSequence info, boolean longLength) {
        if (info != null) {
            try {
                Log.d("LbsGroupScreen", info.toString());
                postToast(info, longLength, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With post false nothing happens at all; handleResponseCode relies on this to suppress its
     * toasts. With post true the shared toast is updated on the main thread.
     */
    public static void postToast(CharSequence info, boolean longLength, boolean post) {
        if (post) {
            RenrenApplication.getMainHandler().post(new Methods$3(info, longLength));
        }
    }

    /**
     * A String tag is used as is; any other object contributes its simple class name; a null tag
     * leaves just the message.
     */
    public static void logInfo(Object tag, String message) {
        if (debugEnabled) {
            if (tag != null) {
                if (tag instanceof String) {
                    Log.i("acme", tag + ":" + message);
                } else {
                    Log.i("acme", tag.getClass().getSimpleName() + ":" + message);
                }
            } else {
                Log.i("acme", message);
            }
        }
    }

    /**
     * The logcat line reads "=====:" then the class or string, then "----->" and the content.
     */
    public static void logVerbose(Object clazz, String tag, String content) {
        if (debugEnabled) {
            StringBuilder builder = new StringBuilder();
            builder.append("=====:");
            if (clazz != null) {
                if (clazz instanceof String) {
                    builder.append(clazz);
                } else {
                    builder.append(clazz.getClass().getName());
                }
            }
            builder.append("----->").append(content);
            Log.v(tag, builder.toString());

            // Also append the content to the log file
            try {
                // Only the content goes to the log file, without the prefix, and any failure is
                // ignored.
                writeLogFile(content);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Splits the message into 4000-character chunks, since longer logcat lines get cut: 9000
     * characters log as 4000, 4000 and 1000. msg must not be null.
     */
    public static void logLong(String tag, String msg) {
        if (debugEnabled) {
            if (msg.length() > 4000) {
                Log.v(tag, msg.substring(0, 4000));
                logLong(tag, msg.substring(4000));
            } else {
                Log.v(tag, msg);
            }
        }
    }

    public static void showResToastShort(int id) {
        showResToast(id, false);
    }

    /**
     * The full stack trace goes to stderr regardless of debugEnabled, while the file copy is made
     * only when writeLogFile's own debug check passes.
     */
    public static void logError(final Throwable exception) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        exception.printStackTrace(printWriter);
        System.err.println(writer);
        writeLogFile(writer.toString());
    }

    /**
     * Prefers a subDir under the external cache, then falls back to the internal cache. The
     * directory is created if missing, and its path is returned only when it is both readable and
     * writable, otherwise null.
     */
    public static String getCacheDirPath(String subDir) {
        File logCacheDir = RenrenApplication.getInstance().getExternalCacheDir();
        if (logCacheDir != null) {
            File subPath = new File(logCacheDir, subDir);
            if (!subPath.exists()) {
                subPath.mkdirs();
            }
            if (subPath.canRead() && subPath.canWrite()) {
                return subPath.getAbsolutePath();
            }
        }
        logCacheDir = RenrenApplication.getInstance().getCacheDir();
        if (logCacheDir != null) {
            File subPath = new File(logCacheDir, subDir);
            if (!subPath.exists()) {
                subPath.mkdirs();
            }
            if (subPath.canRead() && subPath.canWrite()) {
                return subPath.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * Asks for the message count and lets Methods$6 store the result and refresh the chat screens;
     * the argument is not used.
     */
    public static void requestUnreadCount(final boolean firstTime) {
        ServiceProvider.getMessageNumber(new Methods$6(), PushMessageType.notifyTypes, 2, false);
    }

    /**
     * Both branches delegate to handleResponseCode with toasts allowed, so the result is true only
     * for code 0, and any other code also gets its toast or side effect.
     */
    public static boolean handleResponse(INetRequest request, JsonObject response) {
        boolean isSuccess = false;
        int error_code = (int) response.getNum("code");
        Object result;
        if (error_code != 0) {
            result = response.getString("msg");
            isSuccess = Methods.handleResponseCode(request, response, true);
        } else {
            result = response.getValue("data");
            isSuccess = Methods.handleResponseCode(request, response, true);
        }
        return isSuccess;
    }

    /**
     * Maps a server reply code to user feedback. Code 0 returns true and every other path returns
     * false. checkForeground is passed to postToast as its post flag, so false suppresses the
     * toasts without skipping the session or logout handling.
     */
    public static boolean handleResponseCode(INetRequest request, JsonObject result, boolean checkForeground) {
        // A null reply is treated as a page error; the toast is posted or suppressed by the
        // caller's flag.
        if (result == null) {
            postToast(RenrenApplication.getInstance().getResources().getString(R.string.webpage_error), false, checkForeground);
        } else {
            // isForeground() is true from the move to the background (BaseActivity's hideRunnable)
            // until the next activity start. The post flag then becomes false, so every toast below
            // is suppressed. The session and ticket side effects still run.
            if (RenrenApplication.isForeground()) {
                checkForeground = false;
            }

            int error_code = (int) result.getNum("code");
            String msg = result.getString("msg");
            // The code is narrowed from the reply's number to int before being matched.
            switch (error_code) {
                case 0:
                    return true;
                // These codes are failed requests. The toast appears only if a network is active;
                // when none is, isNetworkAvailable shows its own throttled network-error toast
                // instead.
                case -99:
                case -97:
                    if (isNetworkAvailable(RenrenApplication.getInstance(), true)) {
                        postToast(RenrenApplication.getInstance().getResources().getString(R.string.network_request_failed), false, checkForeground);
                    }
                    break;
                case 1:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.talk_request_error), false, checkForeground);
                    break;

                case 3:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.timestamp_invalid), false, checkForeground);
                    break;

                case 4:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.App_shold_upgrade), false, checkForeground);
                    break;

                case 5:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.alert_info_please_try_again_later), false, checkForeground);
                    break;

                case 6:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.missing_param), false, checkForeground);
                    break;

                // Code 10 shows the server's own msg text rather than a local string.
                case 10:
                    postToast(msg, false, checkForeground);
                    break;

                case 100:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.error_code_100), false, checkForeground);
                    break;

                case 101:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.error_code_101), false, checkForeground);
                    break;

                case 103:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.error_code_103), false, checkForeground);
                    break;

                case 104:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.error_code_104), true, checkForeground);
                    break;

                case 105:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.error_code_105), false, checkForeground);
                    break;

                case 200:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.error_code_200), false, checkForeground);
                    break;

                case 452:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.error_code_452), false, checkForeground);
                    break;

                case 10201:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.disban_group), false, checkForeground);
                    break;

                case 10202:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.has_no_pieishem), false, checkForeground);
                    break;

                case 10204:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.initator_has_no_disan_group_pieishem), false, checkForeground);
                    break;

                case 10205:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.is_disbaned_group), false, checkForeground);
                    break;

                case 10206:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.group_is_full), false, checkForeground);
                    break;

                case 10207:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.need_apply), false, checkForeground);
                    break;

                case 10403:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.no_pwd), false, checkForeground);
                    break;

                case 20001:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.unlogin), false, checkForeground);
                    break;
                case 20002:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.insufficient_balance), false, checkForeground);
                    break;
                case 20003:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.param_invalid), false, checkForeground);
                    break;
                case 20004:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.transfer_failed), false, checkForeground);
                    break;
                case 20006:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.not_legal_operation), false, checkForeground);
                    break;
                case 20007:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.not_available_now), false, checkForeground);
                    break;
                case 20008:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.system_errors), false, checkForeground);
                    break;
                case 20100:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.bank_account_not_exist), false, checkForeground);
                    break;
                case 20101:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.money_string_not_enough), false, checkForeground);
                    break;
                case 20102:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.deduction_money_is_larger), false, checkForeground);
                    break;
                case 20103:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.query_balance_order_failed), false, checkForeground);
                    break;
                case 20105:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.account_money_not_enough), false, checkForeground);
                    break;
                case 20106:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.no_fund_account), false, checkForeground);
                    break;
                case 20107:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.bank_and_wallet_not_allowed_open), false, checkForeground);
                    break;
                case 20109:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.identification_exists), false, checkForeground);
                    break;
                case 20110:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.function_not_enabled), false, checkForeground);
                    break;
                case 20200:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.no_frozen_account), false, checkForeground);
                    break;
                case 20201:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.more_money_than_hundred), false, checkForeground);
                    break;
                case 20202:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.has_debts), false, checkForeground);
                    break;
                case 20203:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.account_status_not_allow), false, checkForeground);
                    break;
                case 20300:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.not_legal_operation), false, checkForeground);
                    break;
                case 20301:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.account_status_invalid), false, checkForeground);
                    break;
                case 20400:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.already_register), false, checkForeground);
                    break;
                case 20500:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.binding_records_not_exist), false, checkForeground);
                    break;
                case 20501:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.admin_bang_channel), false, checkForeground);
                    break;
                case 20502:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.admin_already_withholding), false, checkForeground);
                    break;
                case 20503:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.user_has_bang), false, checkForeground);
                    break;
                case 20504:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.user_not_bang_channel), false, checkForeground);
                    break;
                case 20601:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.alert_info_get_allin_pay_cusid), false, checkForeground);
                    break;
                case 20701:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.no_bad), false, checkForeground);
                    break;
                case 20901:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.mobile_has_binded), false, checkForeground);
                    break;
                case 21101:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.alert_info_live_not_open), false, checkForeground);
                    break;
                case 21102:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.alert_info_live_close), false, checkForeground);
                    break;
                case 10000:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.tick_invalid), false, checkForeground);
                    break;
                case 10001:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.lack_of_tick), false, checkForeground);
                    break;
                case 10002:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.lack_of_method_code), false, checkForeground);
                    break;
                case 10003:
                case 102:
                    // 10003 and 102 pick different texts but share the session handling below.
                    postToast(error_code == 10003 ? RenrenApplication.getInstance().getResources().getString(R.string.session_invalid)
                            : RenrenApplication.getInstance().getResources().getString(R.string.session_key_fail), false, checkForeground);
                    // The stack reset and desktop relaunch happen only for a logged-in user.
                    if (SettingManager.getInstance().isLoggedIn()) {
                        // 对于被踢下线的情况，只处理一次
                        if (sessionFailureHandled.compareAndSet(true, false)) {
                            // Cleared atomically before the stack reset so that further failures skip it.
                            // Methods$2 sets it back to true after relaunching the desktop.
                            // 先清理掉自己以上的所有Activity
                            int size = Variables.activityStack.size();
                            // Pops all but the bottom activity: with three on the stack, two are
                            // popped and finished, leaving the bottom one to run Methods$2.
                            for (int i = 0; i < size - 1; ++i) {
                                BaseActivity activity = Variables.activityStack.pop();
                                activity.finish();
                            }

                            if (!Variables.activityStack.empty()) {
                                Activity lastActivity = Variables.activityStack.lastElement();
                                if (lastActivity != null) {
                                    // The relaunch is run on that activity's UI thread because it
                                    // starts an activity and finishes the current one.
                                    lastActivity.runOnUiThread(new Methods$2(lastActivity));
                                }
                            }
                        }
                    }
                    break;
                case 10004:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.group_manager_error), false, checkForeground);
                    break;
                case 10005:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.group_create_error), false, checkForeground);
                    break;
                // These codes are deliberately silent: no toast, and the call still returns false.
                case -9000:
                case -90:
                case 10006:
                case 100011:
                    break;

                case 10110:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.not_enable_function), false, checkForeground);
                    break;
                case 10111:
                case 10141:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.content_is_not_allow), false, checkForeground);
                    break;
                case 10112:
                case 10142:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.sentive_words_included), false, checkForeground);
                    break;
                case 10113:
                case 10143:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.host_failed), false, checkForeground);
                    break;
                case 10114:
                case 10144:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.seek_help_to_customer_service), false, checkForeground);
                    break;
                case 10115:
                case 10145:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.banned_user), false, checkForeground);
                    break;
                case 10116:
                case 10146:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.banned_host), false, checkForeground);
                    break;
                case 100008:
                case 100009:
                    // 100008 and 100009 force a logout to the login screen with a ticket_error
                    // extra; isRecoverableCode treats exactly these and 400000 as unrecoverable.
                    Intent intent = new Intent();
                    intent.setClass(RenrenApplication.getInstance(), MeetLoginTestActivity.class);
                    // CLEAR_TASK together with NEW_TASK discards the existing task, which is also
                    // needed because the start comes from the application context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("ticket_error", true);
                    // Local login state is cleared before the login screen starts, so it opens
                    // logged out.
                    logoutCleanup();
                    RenrenApplication.getInstance().startActivity(intent);
                    break;
                case 10122:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.gift_not_exist), false, checkForeground);
                    break;
                case 10123:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.amount_insufficient), false, checkForeground);
                    break;
                case 10124:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.reached_recharge_highest_limit), false, checkForeground);
                    break;
                case 10125:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.order_information_not_exist), false, checkForeground);
                    break;
                case 10126:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.order_status_abnormal), false, checkForeground);
                    break;
                case 10132:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.ftf_no_tops_gift), false, checkForeground);
                    break;
                case 10133:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.ftf_tops_highest_gift), false, checkForeground);
                    break;
                case 10134:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.ftf_no_money), false, checkForeground);
                    break;
                case 10135:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.ftf_few_waiter), false, checkForeground);
                    break;
                case 10136:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.ftf_gift_disabled), false, checkForeground);
                    break;
                case 400000:
                    // 400000 takes the same forced-logout path but marks the launch with
                    // is_after_forbid instead.
                    intent = new Intent();
                    intent.setClass(RenrenApplication.getInstance(), MeetLoginTestActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("is_after_forbid", true);
                    logoutCleanup();
                    RenrenApplication.getInstance().startActivity(intent);
                    break;
                case 400001:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.tips_for_forbiden), true, checkForeground);
                    break;

                case 500000:
                    postToast(RenrenApplication.getInstance().getResources().getString(R.string.error_group_operation), true, checkForeground);
                    break;
                // Unknown codes fall back to showing the server's msg text.
                default:
                    postToast(msg, false, checkForeground);
                    break;
            }

        }
        return false;
    }

    /**
     * True for a missing reply or for the -97 and -99 codes, the same codes handleResponseCode
     * treats as failed requests.
     */
    public static boolean isAuthExpired(JsonObject result) {
        if (result == null) {
            return true;
        }

        long errorCode = result.getNum("code");
        if (errorCode == -97 || errorCode == -99) {
            return true;
        }

        return false;

    }

    /**
     * A one-shot gate for the session-failure branch of handleResponseCode. true means the next
     * failure will be handled; that branch swaps it to false and Methods$2 restores it.
     */
    public static final AtomicBoolean sessionFailureHandled = new AtomicBoolean(true);

    /**
     * Sets every feed unread flag and then, depending on the activity VarComponent reports as the
     * backup and, for the desktop, its current fragment, broadcasts an unread-state update with a
     * screen-specific extra.
     */
    public static void sendUnreadBroadcast() {
        BaseActivity backupActivity = VarComponent.getBackupActivity();
        Context application = RenrenApplication.getInstance();
        // All three flags become true first; the branches below clear only the ones the current
        // screen already shows.
        Methods.clearFeedUnreadFlags(true);
        Intent intent = new Intent();
        if (backupActivity instanceof NewDesktopActivity) {
            NewDesktopActivity newDesktopActivity = (NewDesktopActivity) backupActivity;
            if (newDesktopActivity.getCurrentFragment() instanceof MeetFirstPageFragment) {
                intent.setAction("com.jalritec.right.meet.update_chat_unread_state");
                intent.putExtra("MeetFirstPageFragment_show_feed_red_bubble", true);
                application.sendBroadcast(intent);
            } else if (newDesktopActivity.getCurrentFragment() instanceof RankListFragment) {
                intent.setAction("com.jalritec.right.meet.update_chat_unread_state");
                intent.putExtra("RankListFragment_show_feed_red_bubble", true);
                application.sendBroadcast(intent);
            } else if (newDesktopActivity.getCurrentFragment() instanceof MeetFeedFragment) {
                intent.setAction("com.jalritec.right.meet.update_chat_unread_state");
                intent.putExtra("MeetFeedFragment_show_feed_red_bubble", true);
                // On the feed fragment the first-level and left-menu flags are cleared, while the
                // fragment flag stays set.
                PermanentSettingManager.getInstance().putBoolean("feed_first_level_menu_unread", false);
                PermanentSettingManager.getInstance().putBoolean("feed_left_menu_unread", false);
                application.sendBroadcast(intent);
            }
        } else if (backupActivity instanceof MeetUserInfoActivity) {
            MeetUserInfoActivity meetUserInfoActivity = (MeetUserInfoActivity) backupActivity;
            // The user-info screen is notified only when it reports unread messages.
            if (meetUserInfoActivity.hasUnreadMessages()) {
                intent.setAction("com.jalritec.right.meet.update_chat_unread_state");
                intent.putExtra("MeetUserInfoActivity_show_feed_red_bubble", true);
                application.sendBroadcast(intent);
            }
        } else if (backupActivity instanceof MeetSettingActivity) {
            intent.setAction("com.jalritec.right.meet.update_chat_unread_state");
            intent.putExtra("MeetSettingActivity_show_feed_red_bubble", true);
            application.sendBroadcast(intent);
        } else if (backupActivity instanceof LeftMenuActivity) {
            PermanentSettingManager.getInstance().putBoolean("feed_first_level_menu_unread", false);
            intent.setAction("com.jalritec.right.meet.update_chat_unread_state");
            intent.putExtra("LeftMenuActivity_show_feed_red_bubble", true);
            application.sendBroadcast(intent);
        }
    }

    /**
     * Counts how many times each action name was recorded, in the private "action_logs"
     * preferences; the first call stores 1 and later ones increment it.
     */
    public static void recordActionLog(String actionL) {
        SharedPreferences sharedPreferences;
        // The lock keeps two threads from reading the same count and both writing count + 1.
        synchronized (lock) {
            sharedPreferences = RenrenApplication.getInstance().getSharedPreferences("action_logs", Context.MODE_PRIVATE);
            if (sharedPreferences.contains(actionL)) {
                int currentCount = sharedPreferences.getInt(actionL, 0);
                ++currentCount;
                sharedPreferences.edit().putInt(actionL, currentCount).commit();
            } else {
                sharedPreferences.edit().putInt(actionL, 1).commit();
            }
        }

    }

    public static void openUrl(String url, Context context) {
        startDownloadWithBrowser(url, context);
    }

    /**
     * Opens the URL in the in-app web view rather than an external browser; a null or empty URL
     * does nothing.
     */
    public static void startDownloadWithBrowser(String url, Context context) {
        try {
            if (url != null && !url.equals("")) {
                InnerWebViewFragment.show(context, url);
            }
        } catch (Exception e) {
            // If showing fails, the stack trace is printed and a "no activity to handle" toast is
            // posted.
            e.printStackTrace();
            Log.e("acme", "Erro Methods.java startDownloadWithBrowser:: No Activity to handle the URI");
            postToast(RenrenApplication.getInstance().getResources().getString(R.string.no_activity_to_handle_uri), false, true);
        }
    }

    /**
     * Uses the application's input method service, so the view must already be focusable and
     * attached for the keyboard to appear.
     */
    public static void showKeyboard(View textView) {
        if (null != RenrenApplication.getInstance()) {
            InputMethodManager inputMethodManager = (InputMethodManager) RenrenApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(textView, 0);
        }
    }

    /**
     * Hides the keyboard via the view's window token; a view without a window has no token to use.
     */
    public static void hideKeyboard(View textView) {
        if (null != RenrenApplication.getInstance()) {
            InputMethodManager inputMethodManager = (InputMethodManager) RenrenApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(textView.getWindowToken(), 0);
        }
    }

    /**
     * Read-and-clear: returns the stored flag and resets it to false, so a second call returns
     * false until something sets it again.
     */
    public static boolean consumeFeedFragmentUnread() {
        boolean el = PermanentSettingManager.getInstance().getBoolean("feed_fragment_unread", false);
        PermanentSettingManager.getInstance().putBoolean("feed_fragment_unread", false);
        return el;
    }

    /**
     * Same read-and-clear pattern for the first-level menu flag.
     */
    public static boolean consumeFirstLevelMenuUnread() {
        boolean feedFirstLevelMenuUnread = PermanentSettingManager.getInstance().getBoolean("feed_first_level_menu_unread", false);
        PermanentSettingManager.getInstance().putBoolean("feed_first_level_menu_unread", false);
        return feedFirstLevelMenuUnread;
    }

    /**
     * Same read-and-clear pattern for the left-menu flag.
     */
    public static boolean consumeLeftMenuUnread() {
        boolean feedLeftMenuUnread = PermanentSettingManager.getInstance().getBoolean("feed_left_menu_unread", false);
        PermanentSettingManager.getInstance().putBoolean("feed_left_menu_unread", false);
        return feedLeftMenuUnread;
    }

    /**
     * 用textview的画笔测量字符串，判断它是否比参照文字"魑魅魍魉魑"更宽
     * 
     * @param string 需要显示的字符串
     * @param textView 提供画笔的textview
     * @return 比参照文字宽返回true; 否则返回false
     */
    public static boolean isTextOverflow(String string, TextView textView) {
        // Measures with a copy of the view's paint, so the view's own paint is never changed.
        Paint paint = new Paint();
        paint.set(textView.getPaint());
        float textSize = paint.measureText(string);
        // A 3 px tolerance: a string up to 3 px wider than the reference still counts as fitting.
        float compareSize = paint.measureText("魑魅魍魉魑") + 3.0F;
        RenrenLog.debug("measureText", " " + textSize + " " + compareSize);
        if (textSize > compareSize) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same measurement as isTextOverflow, but against a caller-supplied reference string plus the
     * same 3 px tolerance.
     */
    public static boolean isTextOverflowWithRef(String string, TextView textView, String ref) {
        Paint paint = new Paint();
        paint.set(textView.getPaint());
        float textSize = paint.measureText(string);
        float compareSize = paint.measureText(ref) + 3.0F;
        RenrenLog.debug("measureText", " " + textSize + " " + compareSize);
        if (textSize > compareSize) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * An empty or null path returns false without touching the file system; otherwise the result
     * is deleteRecursively's.
     */
    public static boolean deletePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        File target = new File(path);
        return deleteRecursively(target);
    }

    /**
     * Recursively delete the files in {@code dir}; directories are kept
     */
    public static boolean deleteRecursively(File dir) {
        // An OutOfMemoryError from listing very large trees is caught and printed rather than
        // propagated.
        try {
            if (dir != null) {
                if (dir.exists() && dir.isFile()) {
                    dir.delete();
                } else if (dir.exists() && dir.isDirectory()) {
                    File[] files = dir.listFiles();
                    if (files != null) {
                        for (int i = 0; i < files.length; i++) {
                            deleteRecursively(files[i]);
                        }
                    }
                }
            }
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }

        // Returns false on every path, whether or not anything was deleted.
        return false;
    }

    /**
     * Classifies the subscriber ID by prefix into 1, 2 or 3, and returns 1 for any other prefix or
     * when no ID is available.
     */
    public static int getOperatorType(Context context) {
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        // A null subscriber ID becomes an empty string, which matches no prefix and so falls
        // through to 1.
        String imsi = telephonyManager.getSubscriberId() == null ? "" : telephonyManager.getSubscriberId();
        if (imsi.startsWith("46000") || imsi.startsWith("46602")) {
            // 移动
            return 1;
        } else if (imsi.startsWith("46001")) {
            // 联通
            return 2;
        } else if (imsi.startsWith("46003")) {
            // 电信
            return 3;
        }

        return 1;
    }

    /**
     * Tags the message with the simple class name of the caller, plus the method name and line
     * number.
     */
    public static void logWithCaller(String msg) {
        if (debugEnabled) {
            try {
                // Index 0 is this method itself, so index 1 is the direct caller.
                StackTraceElement ele = new Throwable().fillInStackTrace().getStackTrace()[1];
                if (null != ele) {
                    String tag = "" + ele.getClassName();
                    // Keeps what follows the last dot: "com.x.Foo" becomes "Foo".
                    tag = tag.substring(tag.lastIndexOf(".") + 1);

                    String caller = ele.getMethodName() + "->" + ele.getLineNumber() + ": ";
                    caller = "" + caller;

                    Log.d(tag, caller + msg);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Calendar-year difference, not elapsed whole years: a time in December of last year gives 1
     * even if only days have passed.
     */
    public static int getYearsSince(Long time) {
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        Calendar cal = new GregorianCalendar();
        cal.setTime(new Date(time));
        int gap = currentYear - cal.get(Calendar.YEAR);
        return gap;
    }

    /**
     * Builds names like "crash-<yyyy_MM_dd_HH_mm_ss>-<sessionStartTime>-.txt" using the current
     * time; sessionStartTime is 0 after logoutCleanup.
     */
    public static String createCrashFileName() {
        final long crashTime = System.currentTimeMillis();
        SimpleDateFormat dateformatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        StringBuilder b = new StringBuilder();
        b.append("crash-").append(dateformatter.format(crashTime)).append("-").append(Variables.sessionStartTime).append("-").append(".txt");
        return b.toString();
    }

    /**
     * Produces "status,network,wifi": status is left out when it is 0, network is "0" when
     * available and "1" otherwise, and wifi is "1" on Wi-Fi and "2" otherwise. For example 0 on
     * Wi-Fi gives ",0,1", and 500 offline gives "500,1,2".
     */
    public static String buildNetworkStatus(Context context, int statusCode) {
        StringBuilder sb = new StringBuilder();
        if (statusCode != 0) {
            sb.append(statusCode);
        }
        // network
        sb.append(",");
        sb.append(isNetworkAvailable(context, false) ? "0" : "1");
        // wifi
        sb.append(",");
        sb.append(isWifiConnected(context) ? "1" : "2");

        return sb.toString();
    }

    /**
     * Removes all spaces first, then cuts to maxLen and appends "...": "a b c d" with maxLen 2
     * becomes "abcd" and then "ab...". Null gives "".
     */
    public static String truncateText(String originalText, int maxLen) {
        String resultText;
        if (null == originalText) {
            resultText = "";
        } else {
            resultText = originalText.replaceAll(" ", "");
            if (resultText.length() > maxLen) {
                resultText = resultText.substring(0, maxLen) + "...";
            }
        }

        return resultText;
    }

    /**
     * Reloads the saved message token into the login variables, the talk manager and the protocol
     * layer when the user is logged in, and re-registers the push token; without a stored token
     * nothing is reloaded.
     */
    public static void restoreLoginSessionQuiet(Context context) {
        Log.v("asmlogAutostart", "reloadUserInfo");
        if (LoginManager.getInstance().isLoggedIn(context)) {
            String token = AccessTokenKeeper.getInstance().getString(RenrenApplication.getInstance(), "message_token");
            Log.v("asmlogAutostart", "get Key token");
            if (!TextUtils.isEmpty(token)) {
                LogRegVariable.setMessageToken(token);
                storeMessageToken(token);
                TalkManager.INSTANCE.initUserInfo(RenrenApplication.getInstance(), LogRegVariable.loadUserName(), LogRegVariable.getUserId(), LogRegVariable.ticket, LogRegVariable.loadHeadUrl());
                ProtocolFactory.getInstance().setToken(token);
                Log.v("asmlogAutostart", "set token");
            }
        }
    }

    /**
     * Same steps as restoreLoginSessionQuiet, but reports whether the user is logged in, including
     * the case where no token was stored.
     */
    public static boolean restoreLoginSession(Context context) {
        Log.v("asmlogAutostart", "reloadUserInfo");
        if (LoginManager.getInstance().isLoggedIn(context)) {
            String token = AccessTokenKeeper.getInstance().getString(RenrenApplication.getInstance(), "message_token");
            Log.v("asmlogAutostart", "get Key token");
            if (!TextUtils.isEmpty(token)) {
                LogRegVariable.setMessageToken(token);
                storeMessageToken(token);
                TalkManager.INSTANCE.initUserInfo(RenrenApplication.getInstance(), LogRegVariable.loadUserName(), LogRegVariable.getUserId(), LogRegVariable.ticket, LogRegVariable.loadHeadUrl());
                ProtocolFactory.getInstance().setToken(token);
                Log.v("asmlogAutostart", "set token");
            }
            return true;
        }
        return false;
    }

    /**
     * Saves the token again and then registers it with the server; Methods$5 handles the reply.
     */
    private static void storeMessageToken(String token) {
        AccessTokenKeeper.getInstance().saveString(RenrenApplication.getInstance(), "message_token", token);
        ServiceProvider.addPushToken(new Methods$5(), false);
    }

    /**
     * True when the active network is available; otherwise it may show the network-error toast,
     * throttled through the "MY_PREF" preferences.
     */
    public static boolean isNetworkAvailable(Context context, boolean showErrorToast) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            return true;
        } else {
            SharedPreferences sharedPreferences = RenrenApplication.getInstance().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
            long now = System.currentTimeMillis();
            // The toast shows at most once per 1000 ms; the stored default of -1 makes the first
            // failure always show it.
            if (showErrorToast && (now - sharedPreferences.getLong("last_net_error_toast_time", -1)) > 1000) {
                showToast(context.getResources().getString(R.string.toast_network_error), false);
                sharedPreferences.edit().putLong("last_net_error_toast_time", now).commit();
            }
            return false;
        }
    }

    /**
     * Returns 1 for Wi-Fi and 2 for anything else, including having no network at all.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return 2;
        }
        return networkInfo.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static void clearAudioTemp(Context context) {
        AudioCacheFactory.getInstance(context).clearTemp();
    }

    /**
     * Writes the same value to all three feed unread flags that the consume methods read and
     * clear.
     */
    public static void clearFeedUnreadFlags(boolean flag) {
        PermanentSettingManager.getInstance().putBoolean("feed_first_level_menu_unread", flag);
        PermanentSettingManager.getInstance().putBoolean("feed_fragment_unread", flag);
        PermanentSettingManager.getInstance().putBoolean("feed_left_menu_unread", flag);
    }

    /**
     * Stops the shared player whenever the model's play state is anything but FINISHED.
     */
    public static void stopSoundPlayback() {
        SoundPlayer player = null;
        if (SoundPlayer$State.FINISHED != AudioModel.getPlayState()) {
            player = SoundPlayer.getInstance();
            player.stop();
        }
    }

    /**
     * Parses the legacy SDK string; if it cannot be parsed, the result is false.
     */
    public static boolean isSdkAtLeast(int minVersion) {
        try {
            return Integer.parseInt(Build.VERSION.SDK) >= minVersion ? true : false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Matches only the process named exactly "com.jalritec.right", and only at IMPORTANCE_FOREGROUND,
     * not at visible or service levels.
     */
    public static boolean isAppInForeground(Context mContext) {

        // A null process list from the activity manager gives false.
        ActivityManager mActivityManager = (ActivityManager) mContext
            .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processList = mActivityManager.getRunningAppProcesses();

        if (null != processList) {
            for (ActivityManager.RunningAppProcessInfo appProcess : processList) {
                if (appProcess.processName.equals("com.jalritec.right")) {
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public static void clearAudioCache(Context context) {
        AudioCacheFactory.getInstance(context).clearCache();
    }

    /**
     * Appends to log.txt under acme_log on external storage, and only when debugEnabled is set.
     */
    public static void writeLogFile(String msg) {
        if (debugEnabled) {
            try {
                String logPath = Environment.getExternalStorageDirectory() + "/acme_log/";
                String filename = logPath + "log.txt";
                File path = new File(logPath);
                if (!path.exists()) {
                    path.mkdirs();
                }
                File file = new File(filename);
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // 当文件大小大于100K的时候，重新创建文件
                    if (file.length() > 100 * 1000) {
                        try {
                            file.delete();
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Each message starts on a new CRLF line and is encoded with the platform's
                // default charset.
                String tmpMessage = "\r\n" + msg;
                // The stream opens in append mode, so messages accumulate until the size cap
                // recreates the file.
                FileOutputStream stream = new FileOutputStream(file, true);
                try {
                    stream.write(tmpMessage.getBytes());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    closeQuietly(stream);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null or non-numeric input, such as "12a", returns 0 after printing the stack trace, so 0
     * cannot be told apart from a real zero.
     */
    public static long parseLongSafe(String value) {
        long l = 0;
        try {
            l = Long.valueOf(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return l;
    }

    /**
     * An empty array returns null without decoding; a non-empty one returns whatever BitmapFactory
     * yields, which is null for undecodable data.
     */
    public static Bitmap decodeBitmap(byte data[]) {
        return data.length != 0 ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
    }

    public static byte[] bitmapToBytes(Bitmap bm) {
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        try {
            // PNG is lossless and ignores the quality value 80; if compression throws, the bytes
            // written so far are returned.
            bm.compress(Bitmap.CompressFormat.PNG, 80, bao);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bao.toByteArray();
    }

    /**
     * Reads the whole file in 1024-byte chunks into memory.
     */
    public static byte[] readFileBytes(String path) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        FileInputStream input = null;
        try {
            input = new FileInputStream(new File(path));
            byte[] buffer = new byte[1024];
            int count;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(input);
            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // On a read failure, the bytes gathered before the error are returned, which is empty if
        // the file could not be opened.
        return output.toByteArray();
    }

    /**
     * False for exactly the three codes that handleResponseCode answers with a forced logout.
     */
    public static boolean isRecoverableCode(int errorCode) {
        return errorCode != 400000 && errorCode != 100009 && errorCode != 100008;
    }

    /**
     * Compares against the main thread the application singleton recorded.
     */
    public static boolean isOnMainThread() {
        return RenrenApplication.getMainThread() == Thread.currentThread();
    }

    /**
     * Requires mounted external storage; when it is not mounted, the result is false.
     */
    public static boolean hasEnoughStorage(int mb) {
        boolean enough = false;
        if (android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String sdcard = Environment.getExternalStorageDirectory().getPath();
            StatFs statFs = new StatFs(sdcard);
            Long blockSize = Long.valueOf(statFs.getBlockSize());
            Long blocks = Long.valueOf(statFs.getAvailableBlocks());
            // Integer division rounds down to whole MiB: 1000 blocks of 4096 bytes is 4,096,000
            // bytes, which gives 3, so a request for 3 passes and one for 4 fails.
            Long left = (blocks * blockSize / (1024 * 1024));
            if (mb <= left) {
                enough = true;
            }
        }

        return enough;
    }

    public static void refreshPopularity() {
        // Methods$7 stores the value it returns and refreshes the screens.
        ServiceProvider.getPopularity(new Methods$7());
    }

    public static void showDefaultNetErrorToast() {
        Methods
            .showToast(RenrenApplication.getInstance().getResources().getString(R.string.toast_network_error), false);
    }

    /**
     * On SDK 14 and above this returns false without reading the file; below that, the JNI check
     * decides.
     */
    public static boolean decodeWebpFile(File file) {
        if (isSdkAtLeast(14))
            return false;

        return RenrenWebpJNI.isWebpFile(file);
    }

    /**
     * True when at least one activity can handle the intent under the default category.
     */
    public static boolean canHandleIntent(Intent intent) {
        PackageManager packageManager = RenrenApplication.getInstance().getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent,
            PackageManager.MATCH_DEFAULT_ONLY);

        return activities != null && activities.size() > 0;
    }

    /**
     * Tears down the login state in order: push alias, the saved completion flag, the desktop
     * service, notifications, the login itself, the session start time and the talk connection.
     */
    public static void logoutCleanup() {
        // 注销小米推送后台的别名绑定
        String alias = MiPushRRSettingManager.getInstance().getAlias();
        if (!TextUtils.isEmpty(alias)) {
            MiPushClient.unsetAlias(RenrenApplication.getInstance(), alias, null);
        }
        // 删除本地的登录属性
        AccessTokenKeeper.getInstance().saveLong(RenrenApplication.getInstance(), "is_completed", 0L);
        // Tells the desktop service to exit; a null is passed as the argument.
        DesktopService.getInstance().onExit(null);
        NotificationHelper notificationHelper = new NotificationHelper(RenrenApplication.getInstance());
        notificationHelper.cancelAll();
        LoginManager.getInstance().logout(RenrenApplication.getInstance());
        // Resetting this to 0 means later crash file names carry 0 until a new session sets it.
        Variables.sessionStartTime = 0;

        // close connection
        TalkManager.INSTANCE.stopTalkConnection();
    }

    /**
     * Matches text that begins with the fixed prefix, then a run without colons, an ASCII or
     * full-width colon, and at least one more non-colon character.
     */
    static final Pattern replyPattern = Pattern.compile("^回复[^:：]+[:：][^:：]+");
    /**
     * Matches a whole string shaped like "[x--y]" with no brackets inside: "[abc--def]" matches,
     * while "[a--b]c" and "[[a--b]]" do not.
     */
    static final Pattern stickerPattern = Pattern.compile("^\\[[^\\[\\]]+--[^\\[\\]]+\\]$");

    /**
     * 复制文件
     * 
     * @param sourcePath 源文件路径
     * @param destPath 目标文件路径
     * @param replace 目标文件已存在时是否覆盖
     */
    public static boolean copyFile(String sourcePath, String destPath, boolean replace) {
        // With replace off and an existing destination, it returns true without copying anything.
        boolean ret = true;
        File dFile = new File(destPath);
        if (dFile != null && dFile.exists()) {
            if (replace) {
                // With replace set, the old destination is deleted before the source is checked.
                dFile.delete();
            } else {
                return ret;
            }
        }

        FileInputStream input = null;
        FileOutputStream output = null;
        try {
            // 获得原始文件流
            File sFile = new File(sourcePath);
            // A missing or unreadable source is logged and returns false without creating the
            // destination.
            if (!sFile.exists()) {
                Log.e("IMAGE_LOADER", "saveImageCacheTo failed, fromFile don't exist, fromFilePath:" + sourcePath);
                return false;
            }
            if (!sFile.canRead()) {
                Log.e("IMAGE_LOADER", "saveImageCacheTo failed, fromFile don't read, fromFilePath:" + sourcePath);
                return false;
            }

            // The destination is opened only after the source checks pass; any I/O error sets the
            // result to false.
            input = new FileInputStream(sourcePath);
            // 输出到的文件流
            output = new FileOutputStream(destPath);
            byte[] bt = new byte[1024];
            int count;
            // 开始复制
            while ((count = input.read(bt)) > 0) {
                output.write(bt, 0, count);
            }
            // 关闭流
            input.close();
            output.close();

        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        } finally {
            closeQuietly(input);
            closeQuietly(output);
        }

        return ret;
    }

    /**
     * Builds acme_log/crash on external storage, creating it if needed; it returns null when
     * storage is not mounted or the directory cannot be made.
     */
    public static File getCrashLogDir(Context context) {
        File logCacheDir = null;
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            logCacheDir = new File(Environment.getExternalStorageDirectory(), "acme_log");
        }

        if (logCacheDir != null) {
            // 在log文件夹下创建crash目录，用于存放crash日志
            logCacheDir = new File(logCacheDir, "crash");
        }

        if (logCacheDir == null || (!logCacheDir.exists() && !logCacheDir.mkdirs())) {
            logCacheDir = null;
        }

        return logCacheDir;
    }

    /**
     * Builds acme_log/crash under the app's internal cache directory, and returns null only if
     * that directory cannot be created.
     */
    public static File getCrashLogDirFallback(Context context) {
        File logCacheDir = null;
        if (logCacheDir != null && (logCacheDir.exists() || logCacheDir.mkdirs())) {
        } else {
            logCacheDir = new File(context.getCacheDir(), "acme_log");
        }

        if (logCacheDir != null) {
            // 在log文件夹下创建crash目录，用于存放crash日志
            logCacheDir = new File(logCacheDir, "crash");
        }

        if (logCacheDir == null || (!logCacheDir.exists() && !logCacheDir.mkdirs())) {
            logCacheDir = null;
        }

        return logCacheDir;
    }

    /**
     * Writes a crash report and tries external storage first, then internal cache; when neither
     * directory is usable, only a log line is written.
     */
    public static void logCrashOnFile(Context context, Throwable ex) {
        // Save the crash information into external storage as file format.
        // First.
        File logcacheDir = getCrashLogDir(context);
        if (logcacheDir == null) {
            logcacheDir = getCrashLogDirFallback(context);
        }

        if (logcacheDir == null) {
            Log.e("logCrashOnFile", "logCrashOnFile(), log cache dir create failed");
            return;
        }

        StringWriter errors = new StringWriter();
        PrintWriter writer = new PrintWriter(errors);
        ex.printStackTrace(writer);

        // Each cause in the chain is printed again in turn, after the full trace above.
        for (Throwable t = ex.getCause(); t != null; t = t.getCause()) {
            t.printStackTrace(writer);
        }

        // find out package info
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_ACTIVITIES);

            if (packageInfo != null) {
                String versionName = packageInfo.versionName;
                writer.append("\r\n" + versionName);
                writer.append("\r\nversionCode=" + packageInfo.versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("acme", "Error while collect package info", e);
        }

        final long crashTime = System.currentTimeMillis();
        // crash time message equal to {crash_time}.
        SimpleDateFormat dateformatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        writer.append("\r\n" + "crashTime=" + dateformatter.format(crashTime));
        writer.append("\r\n" + "buildTime=Acme_Android_Meet_Right_v0.7.0_9100218_page_01151510D_201408251021.apk;");
        writer.append("\r\n" + "fromid=" + context.getString(R.string.as_fromid));
        // get device info
        Field[] fields = Build.class.getDeclaredFields();
        // Every static Build field is read via reflection so that the report records the device; a
        // field that fails to read is logged and skipped.
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                writer.append("\r\n" + field.getName() + ": " + field.get(null));
            } catch (Exception e) {
                Log.e("acme", "Error while collect crash info", e);
            }
        }
        // The text is captured before the writer is closed; closing adds nothing to it.
        String result = errors.toString();
        writer.close();

        // Second, write the file.
        try {
            // Opens in append mode, so two reports within the same second and session share one
            // file.
            File fileName = new File(logcacheDir, createCrashFileName());
            FileWriter pw = new FileWriter(fileName, true);
            try {
                pw.write(result);
                pw.flush();
            } finally {
                pw.close();
            }
        } catch (Exception e) {
            Log.e("acme", "an error occured while writing report file...", e);
        }
    }

    /**
     * Turns a past timestamp into display text by comparing minutes elapsed with now.
     */
    public static String formatRelativeTime(Long time) {
        Long now = System.currentTimeMillis();
        Long last = time;
        // 距离分钟数
        long distance = (now - last) / 1000 / 60;
        // A future timestamp gives an empty string.
        if (distance < 0) {
            return "";
        } else if (distance == 0) {
            return "刚刚更新";
        } else if (distance < 59) {
            // Numeric addition happens before concatenation: 5 minutes 30 seconds gives distance
            // 5, so the text shows 6.
            return distance + 1 + "分钟前";
        } else {
            GregorianCalendar calendar = new GregorianCalendar();
            Date nowDate = new Date(now);
            int nowYear = nowDate.getYear() + 1900;
            int nowMonth = nowDate.getMonth() + 1;
            calendar.setTimeInMillis(nowDate.getTime());
            int nowDay = calendar.get(Calendar.DAY_OF_MONTH);

            Date lastDate = new Date(last);
            int lastYear = lastDate.getYear() + 1900;
            int lastMonth = lastDate.getMonth() + 1;
            calendar.setTimeInMillis(lastDate.getTime());
            int lastDay = calendar.get(Calendar.DAY_OF_MONTH);
            String relativeTime = "";
            // From 59 minutes on, the format depends on calendar position: an earlier year shows
            // the full date, an earlier month or day shows month, day and time, and otherwise only
            // the time.
            if (lastYear < nowYear) {
                // 非今年
                relativeTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date(last));
            } else if (lastMonth < nowMonth) {
                relativeTime = new SimpleDateFormat("MM-dd HH:mm").format(new Date(last));
            } else if (lastDay < nowDay) {
                relativeTime = new SimpleDateFormat("MM-dd HH:mm").format(new Date(last));
            } else {
                relativeTime = new SimpleDateFormat("HH:mm").format(new Date(last));
            }
            return relativeTime;
        }
    }

    /**
     * 启动欢迎界面，可能是从小米推送启动
     */
    public static void startWelcomeFromPush(Context context) {
        // The extra tells the welcome screen the launch came from a push; no task flag is added,
        // so the context has to be able to start activities as is.
        Intent intent = new Intent(context, WelcomeScreen.class);
        intent.putExtra("isFromPush", true);
        context.startActivity(intent);
    }

    /**
     * 删除与该用户的会话和聊天记录
     */
    public static void clearChatHistory(final String to_id) {
        // The clearing runs as a queued database request in Methods$8, not on the calling thread.
        DBEvent.sendDbRequest(new Methods$8(to_id));
    }

    /**
     * 同步t和mt票据到WebView的Cookie中
     */
    public static void syncTicketCookies(final Context context) {
        Log.v("webTest", "syncTicketCookies()");
        // createInstance has to come before CookieSyncManager.getInstance, which is called at the
        // end to sync.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // 传递t和mt
        StringBuilder cookie = new StringBuilder();
        cookie.append("t=").append(Variables.sessionKeyB);
        // Each setCookie call sets one name=value pair, so t and mt are sent separately for the
        // same domain.
        cookieManager.setCookie(".acme.example", cookie.toString());
        Log.v("webTest", "t cookie set");

        cookie = new StringBuilder();
        cookie.append("mt=").append(Variables.sessionKeyA);
        cookieManager.setCookie(".acme.example", cookie.toString());
        Log.v("webTest", "mt cookie set");

        // Flushes the cookies now rather than waiting for the periodic sync.
        CookieSyncManager.getInstance().sync();
    }
}
