/*
 * Stores login data and per-user guide flags in two SharedPreferences files and copies token
 * fields into static LogRegVariable fields. Every instance shares one lazily created
 * SharedPreferences and Editor per file, opened from the first non-null Context passed in, and
 * each write commits at once. Token data go to sdk_token_android, and guide flags go to
 * sdk_guide_token_android under keys built from the current user id. Reads fall back to -1 or null
 * when the context is null or the key is absent. clearAll wipes the token file except the version
 * and the last phone number.
 */
package com.jalritec.right.meet;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.network.talk.db.orm.util.Log;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * OAuth2的Token管理类。
 *
 * 该类提供读写Oauth2AccessToken及引导状态的快捷方法。
 */
public class AccessTokenKeeper {
    /**
     * Tag for the debug lines that clearAll logs.
     */
    public static final String logTag = AccessTokenKeeper.class.getSimpleName();
    /**
     * Created once by initTokenPrefs; the Context of that first call opens the file, and later
     * contexts are ignored.
     */
    private static SharedPreferences tokenPrefs = null;
    private static SharedPreferences.Editor tokenEditor = null;

    /**
     * Guide-flag counterparts of the token fields, created once by initGuidePrefs.
     */
    private static SharedPreferences guidePrefs = null;
    private static SharedPreferences.Editor guideEditor = null;
    public static void setGuideStatus(int guide_status){
        // If getUserId returns 42, the key is TAG42_guide_status, so a flag set for one user reads
        // as -1 for another until set for that user too.
        String key = "TAG"+ LogRegVariable.getUserId() + "_guide_status";
        // Always writes through the application instance, not a caller's Context.
        AccessTokenKeeper.getInstance().putGuideInt(RenrenApplication.getInstance(), key, guide_status);
    }
    public static int getGuideStatus(){
        String key = "TAG"+ LogRegVariable.getUserId() + "_guide_status";
        return AccessTokenKeeper.getInstance().getGuideInt(RenrenApplication.getInstance(), key);
    }

    /**
     * Same key scheme as setGuideStatus with a _guide_left_menu suffix; the other guide getters
     * and setters below differ only in their suffix.
     */
    public static void setGuideLeftMenu(int guide_status) {
        String key = "TAG"+ LogRegVariable.getUserId() + "_guide_left_menu";
        AccessTokenKeeper.getInstance().putGuideInt(RenrenApplication.getInstance(), key, guide_status);
    }

    public static int getGuideLeftMenu() {
        String key = "TAG"+ LogRegVariable.getUserId() + "_guide_left_menu";
        return AccessTokenKeeper.getInstance().getGuideInt(RenrenApplication.getInstance(), key);
    }

    public static void setGuideLeftSwap(int guide_status){
        String key = "TAG" + LogRegVariable.getUserId() + "_guide_left_swap";
        AccessTokenKeeper.getInstance().putGuideInt(RenrenApplication.getInstance(), key, guide_status);
    }

    public static int getGuideLeftSwap() {
        String key = "TAG" + LogRegVariable.getUserId() + "_guide_left_swap";
        return AccessTokenKeeper.getInstance().getGuideInt(RenrenApplication.getInstance(), key);
    }

    public static void setGuideRightSwap(int guide_status) {
        String key = "TAG"+ LogRegVariable.getUserId() + "_guide_right_swap";
        AccessTokenKeeper.getInstance().putGuideInt(RenrenApplication.getInstance(), key, guide_status);
    }

    public static int getGuideRightSwap() {
        String key = "TAG"+ LogRegVariable.getUserId() + "_guide_right_swap";
        return AccessTokenKeeper.getInstance().getGuideInt(RenrenApplication.getInstance(), key);
    }

    public static void setGuideEditUserInfo(int guide_status){
        String key = "TAG"+ LogRegVariable.getUserId() + "_guide_edit_user_info";
        AccessTokenKeeper.getInstance().putGuideInt(RenrenApplication.getInstance(), key, guide_status);
    }
    public static int getGuideEditUserInfo(){
        String key = "TAG"+ LogRegVariable.getUserId() + "_guide_edit_user_info";
        return AccessTokenKeeper.getInstance().getGuideInt(RenrenApplication.getInstance(), key);
    }

    /**
     * Writes the uid as a decimal string under the same uid key the token savers use, so 1234
     * becomes "1234" and getString reads it back.
     */
    public void saveUid(Context context, long uid) {
        if (context == null) {
            return;
        }
        initTokenPrefs(context);
        tokenEditor.putString("uid", String.valueOf(uid));
        tokenEditor.commit();
    }

    public void saveToken(Context context, Oauth2AccessToken token, LogRegVariable$AccessTokenType type) {
        // Returns without writing when context or token is null or type is NULL, so LogRegVariable
        // keeps its old values too.
        if (context == null || token == null || type.equals(LogRegVariable$AccessTokenType.NULL)) {
            return;
        }
        initTokenPrefs(context);
        tokenEditor.putString("uid", token.getUid());
        tokenEditor.putString("access_token", token.getToken());
        tokenEditor.putLong("expires_in", token.getExpiresTime());
        // Stores the enum position, so reordering LogRegVariable$AccessTokenType constants changes
        // which constant a saved number matches.
        tokenEditor.putInt("token_type", type.ordinal());
        tokenEditor.commit();
        // Runs only after the commit, copying the token string into avatarPath and the uid into
        // displayName.
        LogRegVariable.avatarPath = token.getToken();
        LogRegVariable.displayName = token.getUid();
        LogRegVariable.accessTokenType = type;
    }

    /**
     * Unlike saveToken, writes no expires_in, so any earlier value stays in the file.
     */
    public void saveTokenValues(Context context, String accessToken, String uid, LogRegVariable$AccessTokenType type) {
        Log.d("AccessTokenKepper", uid);
        if (context == null || accessToken == null || type.equals(LogRegVariable$AccessTokenType.NULL)) {
            return;
        }
        initTokenPrefs(context);
        tokenEditor.putString("uid", uid);
        tokenEditor.putString("access_token", accessToken);
        tokenEditor.putInt("token_type", type.ordinal());
        tokenEditor.commit();
        LogRegVariable.avatarPath = accessToken;
        LogRegVariable.displayName = uid;
        LogRegVariable.accessTokenType = type;
    }

    /**
     * Generic writer into the token file; saveLong and saveInt below work the same way for their
     * types.
     */
    public void saveString(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        initTokenPrefs(context);
        tokenEditor.putString(key, value);
        tokenEditor.commit();
    }

    public void saveLong(Context context, String key, long value) {
        if (context == null) {
            return;
        }
        initTokenPrefs(context);
        tokenEditor.putLong(key, value);
        tokenEditor.commit();
    }

    public void saveInt(Context context, String key, int value) {
        if (context == null) {
            return;
        }
        initTokenPrefs(context);
        tokenEditor.putInt(key, value);
        tokenEditor.commit();
    }

    /**
     * Builds both fields only when either is null, so every token read and write after the first
     * shares one preferences object and one editor.
     */
    private static void initTokenPrefs(Context context){
        if (tokenPrefs == null || tokenEditor == null){
            tokenPrefs = context.getSharedPreferences("sdk_token_android", Context.MODE_APPEND);
            tokenEditor = tokenPrefs.edit();
        }
    }

    private static void initGuidePrefs(Context context){
        if (guidePrefs == null || guideEditor == null){
            guidePrefs = context.getSharedPreferences("sdk_guide_token_android", Context.MODE_APPEND);
            guideEditor = guidePrefs.edit();
        }
    }

    /**
     * 清空保存在 SharedPreferences 中 Token 对象。
     *
     * @param context 应用程序上下文环境
     */
    public void clearAll(Context context) {
        // Read before the clear below wipes them, so they can be written back.
        final String preVersion = getString(RenrenApplication.getInstance(),"version");
        final String phoneNum = getString(RenrenApplication.getInstance(),"last_login_phone_num");

        // The static login state is reset before the null check, so it is cleared even when
        // context is null and the file is left untouched.
        LogRegVariable.avatarPath = null;
        LogRegVariable.displayName = null;
        LogRegVariable.lastUserName = null;
        LogRegVariable.setGenderType(LogRegVariable$Gender.NULL);
        LogRegVariable.accessTokenType = LogRegVariable$AccessTokenType.NULL;
        LogRegVariable.setUserId(-1L);
        if (context == null) {
            return;
        }

        // 只记录 ticket 是否存在
        RenrenLog.debug(logTag, "before check clear" + !TextUtils.isEmpty(AccessTokenKeeper.getInstance().getString(RenrenApplication.getInstance(), "ticket")));
        // If the preferences already exist, this Context is unused and the shared file is cleared.
        initTokenPrefs(context);
        tokenEditor.clear();
        tokenEditor.commit();
        // Only non-empty values are restored; an empty or missing version stays cleared.
        if(!TextUtils.isEmpty(preVersion)){
            saveString(RenrenApplication.getInstance(), "version", preVersion);
        }
        if(!TextUtils.isEmpty(phoneNum)) {
            saveString(RenrenApplication.getInstance(), "last_login_phone_num", phoneNum);
        }
        RenrenLog.debug(logTag, "after check clear" + !TextUtils.isEmpty(AccessTokenKeeper.getInstance().getString(RenrenApplication.getInstance(), "ticket")));
    }

    /**
     * Package-private so the holder class can create the single instance; any other instance still
     * uses the same static preferences.
     */
    AccessTokenKeeper(){
    }

    public static AccessTokenKeeper getInstance(){
        return AccessTokenKeeper$AccessTokenKeeperHolder.INSTANCE;
    }

    /**
     * Returns -1 for a null context or a missing key, so a stored -1 cannot be told apart from no
     * value.
     */
    public int getInt(Context context, String key) {
        if (context == null) {
            return -1;
        }
        initTokenPrefs(context);
        return tokenPrefs.getInt(key, -1);
    }

    /**
     * Same -1 fallback as getInt, for long values.
     */
    public long getLong(Context context, String key) {
        if (context == null) {
            return -1L;
        }
        initTokenPrefs(context);
        return tokenPrefs.getLong(key, -1L);
    }

    public String getString(Context context, String key) {
        if (context == null) {
            return null;
        }
        initTokenPrefs(context);
        // Returns null when the key is absent.
        return tokenPrefs.getString(key, null);
    }

    /**
     * Reads from the guide file, with -1 meaning unset, which getGuideStatus and the other guide
     * getters pass straight through.
     */
    public int getGuideInt(Context context, String key) {
        if (context == null) {
            return -1;
        }
        initGuidePrefs(context);
        return guidePrefs.getInt(key, -1);
    }
    public void putGuideInt(Context context, String key, int value) {
        if (context == null) {
            return;
        }
        initGuidePrefs(context);
        guideEditor.putInt(key, value);
        guideEditor.commit();
    }
}
