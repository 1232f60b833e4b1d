/*
 * Stores app settings and per-session values in a private SharedPreferences file named "setting",
 * reached through a lazily created singleton. Most keys are prefixed with
 * Variables.sessionStartTime, so a value is only seen again while that prefix is unchanged. Login
 * state is prefixed with LogRegVariable.getUserId() instead, and the notification switches and
 * account name use bare resource-string keys shared by every session. Each setter writes through
 * one shared Editor and commits synchronously, and each getter falls back to a fixed default when
 * the key is absent.
 */
package com.jalritec.right.settingManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.jalritec.right.R;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.meet.LogRegVariable;
import com.jalritec.right.utils.Variables;

public class SettingManager {

	/**
	 * Holds the single instance; it is created and initialised only inside getInstance.
	 */
	private static SettingManager instance = null;

	private Context context;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	private SettingManager() {

	}

	/**
	 * The whole method is synchronized and callers reach the instance only through it, so init
	 * finishes before any other thread can obtain the object.
	 */
	public static synchronized SettingManager getInstance() {
		if (instance == null) {
			instance = new SettingManager();
			instance.init(RenrenApplication.getInstance());
		}
		return instance;
	}

	/**
	 * ctx must be non-null, because context is dereferenced on the next line to open the
	 * preferences file.
	 */
	private void init(Context ctx) {
		if (ctx != null) {
			// Keeping the application context ties the stored reference to the application's
			// lifetime rather than to whatever ctx was passed.
			context = ctx.getApplicationContext();
		}
		preferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		// One Editor is created here and reused by every setter, so each commit writes whatever
		// puts are pending on it at that moment.
		editor = preferences.edit();
	}

	/**
	 * Defaults to true, so sound counts as on until it is explicitly stored as false.
	 */
	public boolean isSoundEnabled() {
		return preferences.getBoolean(
				context.getString(R.string.setting_notify_sound), true);
	}

	public boolean isVibrateEnabled() {
		return preferences.getBoolean(
				context.getString(R.string.setting_notify_vibrate), true);
	}

	public boolean isQuickSettingOn () {
		// The key joins the session prefix with a resource string, and the default is false, so a
		// new session starts with quick setting off.
		return preferences.getBoolean(Variables.sessionStartTime + context.getString(R.string.is_quick_setting_on), false);
	}

	public void setNeedShowExchangeHint(boolean bNeed) {
		// Read back by isNeedShowExchangeHint, which defaults to true when the key is absent.
		editor.putBoolean(Variables.sessionStartTime + "need_show_exchange_hint", bNeed).commit();
	}

	public void setNeedShowExchangedHint(boolean bNeed) {
		editor.putBoolean(Variables.sessionStartTime + "need_show_exchanged_hint", bNeed).commit();
	}

	public void setAccountName(String accountName) {
		// This key has no session prefix, so the stored name is shared across sessions.
		editor.putString(context.getString(R.string.accountName), accountName)
				.commit();
	}

	public String getAccountName() {
		// Returns the literal "default" when no name has been stored.
		return preferences.getString(
				context.getString(R.string.accountName), "default");
	}

	public boolean isRecvMsgReminder () {
		return preferences.getBoolean(Variables.sessionStartTime + "recv_msg_reminder", true);
	}

	public void setRecvMsgReminder (boolean bNeed) {
		editor.putBoolean(Variables.sessionStartTime + "recv_msg_reminder", bNeed).commit();
	}

	public void setFirstAppOnForeground (Long millisFromEpoch) {
		// Stores epoch milliseconds; getFirstAppOnForeground returns 0 when nothing has been
		// stored for the current session.
		editor.putLong(Variables.sessionStartTime + "first_app_on_force_ground", millisFromEpoch).commit();
	}

	public Long getFirstAppOnForeground () {
		return preferences.getLong(Variables.sessionStartTime + "first_app_on_force_ground", 0);
	}

	public void setLoggedIn(boolean isLoggedIn) {
		Log.d("alarm", "alarm set isLogin " + isLoggedIn);
		// The key is prefixed with the user id, so each user has a separate login flag; isLoggedIn
		// reads the same key and defaults to false.
		editor.putBoolean(LogRegVariable.getUserId() + context.getString(R.string.isLoggedIn), isLoggedIn).commit();
	}

	public boolean isLoggedIn() {
		return preferences.getBoolean(LogRegVariable.getUserId() + context.getString(R.string.isLoggedIn), false);
	}

	public void setLikePopularity(int likePopu) {
		editor.putInt(Variables.sessionStartTime + "like_popularity", likePopu).commit();
	}

	public int getLikePopularity() {
		return preferences.getInt(Variables.sessionStartTime + "like_popularity", 0);
	}

	public boolean isNotifyEnabled() {
		return preferences.getBoolean(
				context.getString(R.string.setting_notify), true);
	}

	public void setMeetInPushUpdateTime(Long updateTime) {
		// Stores epoch milliseconds under a session-prefixed key.
		editor.putLong(Variables.sessionStartTime + "meet_in_push_update_time", updateTime).commit();
	}

	public void setSessionFlag(boolean isSessionOn) {
		editor.putBoolean(Variables.sessionStartTime + context.getString(R.string.isSessionOn), isSessionOn).commit();
	}

	public boolean isSessionFlag() {
		return preferences.getBoolean(Variables.sessionStartTime + context.getString(R.string.isSessionOn), false);
	}

	public void setTalkIp(String talkIp) {
		editor.putString(Variables.sessionStartTime + "talk_ip", talkIp).commit();
	}

	public String getTalkIp() {
		// Returns an empty string when unset, just as getTalkPort returns 0, so callers can detect
		// missing connection details.
		return preferences.getString(Variables.sessionStartTime + "talk_ip", "");
	}

	public void setTalkPort(int talkPort) {
		editor.putInt(Variables.sessionStartTime + "talk_port", talkPort).commit();
	}

	public int getTalkPort() {
		return preferences.getInt(Variables.sessionStartTime + "talk_port", 0);
	}

	public void setTalkExpireTime(Long expireTime) {
		editor.putLong(Variables.sessionStartTime + "talk_expire_time", expireTime).commit();
	}

	public long getTalkExpireTime() {
		// Auto-unboxes to a primitive long, with 0 meaning no expiry has been stored.
		return preferences.getLong(Variables.sessionStartTime + "talk_expire_time", 0);
	}

	public int getIndexedInt(int index) {
		// The key is the indexed_int_app resource formatted with index, and the default is index
		// itself, so with nothing saved getIndexedInt(3) returns 3.
		return preferences.getInt(RenrenApplication.instance.getString(R.string.indexed_int_app, index), index);
	}

	/**
	 * ints must be non-null. Entry i goes under the same formatted key that getIndexedInt(i)
	 * reads, and a single commit after the loop writes them all at once. Keys at or past
	 * ints.length left by an earlier, longer save are not removed.
	 */
	public void saveIntArray(int[] ints) {
		for (int i = 0; i < ints.length; i++) {
			editor.putInt(RenrenApplication.instance.getString(R.string.indexed_int_app, i), ints[i]);
		}
		editor.commit();
	}

	public boolean isNeedGetMatchedUsers(){
		// Defaults to true, so a new session asks for matched users until this is set to false.
		return preferences.getBoolean(Variables.sessionStartTime + "need_get_matched_users", true);
	}

	public void setNeedGetMatchedUsers(boolean needGetMatchUsers){
		editor.putBoolean(Variables.sessionStartTime + "need_get_matched_users", needGetMatchUsers).commit();
	}

	public boolean isNeedShowExchangeHint(){
		return preferences.getBoolean(Variables.sessionStartTime + "need_show_exchange_hint", true);
	}

	public boolean isNeedShowSendHint(){
		return preferences.getBoolean(Variables.sessionStartTime + "need_show_send_hint", true);
	}

	public void setNeedShowSendHint(boolean bNeed) {
		editor.putBoolean(Variables.sessionStartTime + "need_show_send_hint", bNeed).commit();
	}

	public boolean isNeedShowExchangedHint(){
		return preferences.getBoolean(Variables.sessionStartTime + "need_show_exchanged_hint", true);
	}

	public boolean isNeedShowChatContentFragmentExchangeHint(){
		return preferences.getBoolean(Variables.sessionStartTime + "need_show_chat_content_fragment_exchange_hint", true);
	}


	public void setNeedShowChatContentFragmentExchangeHint(boolean isShow){
		editor.putBoolean(Variables.sessionStartTime + "need_show_chat_content_fragment_exchange_hint", isShow).commit();
	}

	public boolean isShowLikeAreaNotifyIcon() {
		// Defaults to false, unlike the hint flags above, which default to true.
		return preferences.getBoolean(Variables.sessionStartTime + "show_like_area_notify_icon", false);
	}

	public void setShowLikeAreaNotifyIcon(boolean isShowNotifyIcon) {
		editor.putBoolean(Variables.sessionStartTime + "show_like_area_notify_icon", isShowNotifyIcon).commit();
	}
}
