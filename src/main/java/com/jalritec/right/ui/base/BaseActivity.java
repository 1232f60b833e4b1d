/*
 * Base activity that records each lifecycle callback in a numeric lifecycleState and, when
 * usesFragmentManager() returns true, mirrors it into an in-activity fragment stack that also
 * receives results, key presses, back presses and saved state. It keeps one full-screen
 * nightModeView overlay on the decor root, set on resume from the static night-mode fields and the
 * quick setting. Receivers registered through its overrides are recorded in a list, so onStop and
 * onDestroy can release them. onStart and onStop time each foreground session with a runnable
 * posted 3 seconds after stop. Every activity start and finish plays a transition while
 * animationEnabled is set.
 */
package com.jalritec.right.ui.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.jalritec.right.R;
import com.jalritec.right.base.PhotoUploadLogic;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.img.recycling.RecyclingLoadImageEngine;
import com.jalritec.right.network.talk.TalkManager;
import com.jalritec.right.service.PhoneReceiver;
import com.jalritec.right.service.ScreenOnOrOffReceiver;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.service.VarComponent;
import com.jalritec.right.settingManager.SettingManager;
import com.jalritec.right.ui.BrightnessSetting;
import com.jalritec.right.ui.base.fragment.BaseFragment;
import com.jalritec.right.ui.base.fragment.FragmentHelper;
import com.jalritec.right.ui.base.fragment.FragmentManager;
import com.jalritec.right.ui.newui.TerminalIAcitvity;
import com.jalritec.right.utils.Methods;
import com.jalritec.right.utils.Variables;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonValue;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public abstract class BaseActivity extends Activity {
	/**
	 * Shared by every activity: -1 means a fully transparent overlay; any other value is used
	 * directly as the overlay's ARGB colour, e.g. 0x80000000 gives half-transparent black.
	 */
	public static int nightModeAlpha = -1;
	public static boolean nightModeOn = false;
	public static boolean dayNightSwitchEnabled = false;
	public String sourceTag = null;
	public int stateCode = 0;
	/**
	 * 1 create, 2 start, 3 resume, 4 pause, 5 stop, 6 destroy; each is set at the top of its
	 * callback, and onRestart leaves it unchanged.
	 */
	private int lifecycleState = 0;
	protected ClipboardManager clipboardManager;// 剪切板
	protected ScreenOnOrOffReceiver screenReceiver = new ScreenOnOrOffReceiver();
	protected PhoneReceiver phoneReceiver = new PhoneReceiver();
	protected BrightnessSetting brightnessSetting;
	protected boolean animationEnabled = true;
	protected boolean fragmentBackEnabled = true;
	protected boolean resumeEnabled = true;
	/**
	 * Created along with the instance, so it posts to the thread that built the activity;
	 * hideRunnable is posted and cancelled through it.
	 */
	protected Handler handler = new Handler();

	/**
	 * Runs 3000 ms after onStop unless onStart cancels it first; it reports only when the app has
	 * left the foreground and the application flag is still false.
	 */
	Runnable hideRunnable = new Runnable() {

		@Override
		public void run() {
			if (!Methods.isAppInForeground(BaseActivity.this)
					&& !RenrenApplication.isForeground()) {
				// Setting the flag first makes the next onStart record a fresh start time, and a
				// second runnable cannot report the same session again.
				RenrenApplication.setForeground(true);
				String packageName = RenrenApplication.getInstance()
						.getPackageName();
				PackageManager manager = RenrenApplication.getInstance()
						.getPackageManager();
				try {
					PackageInfo packageInfo = manager.getPackageInfo(
							packageName, 0);
					long firstOnForeGround;
					// The start time comes from onStart; subtracting the 3000 ms delay gives the
					// time up to the stop, e.g. start 10000, stop 70000, run at 73000: 73000 -
					// 10000 - 3000 = 60000 ms.
					firstOnForeGround = System.currentTimeMillis()
							- SettingManager.getInstance()
									.getFirstAppOnForeground()
							- 3000L;
					ServiceProvider.timeStat(Variables.deviceId,
							packageInfo.versionName, firstOnForeGround,
							new INetResponse() {

								// The server's reply is ignored.
								@Override
								public void onResponse(INetRequest request,
										JsonValue response) {

								}
							}, false);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	};

	public BaseFragment getCurrentFragment() {
		// Null when no fragment manager was built; otherwise the top fragment, cast to
		// BaseFragment.
		return fragmentManager != null ? (BaseFragment) fragmentManager.getTopFragment()
				: null;
	}

	private PhotoUploadLogic photoUploadLogic;
	private boolean needReadRestored = false;

	private FragmentManager fragmentManager;
	private FragmentHelper fragmentHelper;
	private boolean restoreEnabled = true;

	public int getLifecycleState() {
		return lifecycleState;
	}

	/**
	 * Calls super.unregisterReceiver directly, so the list is not changed while it is iterated;
	 * each failure is swallowed so one stale receiver cannot stop the rest, and dropping the list
	 * turns later unregisterReceiver calls into no-ops until something registers again.
	 */
	public void unregisterAllReceivers() {
		if (this.receivers!=null) {
			for (int i = 0; i < this.receivers.size(); i++) {
				try{
					super.unregisterReceiver((BroadcastReceiver) this.receivers.get(i));
				}catch(Exception e){
					
				}
			}
			this.receivers = null;
		}
	}

	protected void initGlobals() {
		Variables.loadAppInfo(getApplicationContext());
		Methods.restoreLoginSessionQuiet(this);
	}

	public void startPhotoUpload() {
		// Reuses an existing upload logic or creates one with call id 0 and an empty string; the
		// picker's result reaches it through onActivityResult.
		if (this.photoUploadLogic == null) {
			this.photoUploadLogic = new PhotoUploadLogic(this,
					0, "");
		}

		this.photoUploadLogic
				.launchGalleryPicker(101);
	}

	public boolean shouldProcess(int requestId) {
		return true;
	}

	/**
	 * Read in onCreate before anything else: return true to get fragmentManager and
	 * fragmentHelper; with false every fragment branch here is skipped and navigateTo starts a new
	 * activity instead.
	 */
	public boolean usesFragmentManager() {
		return false;
	}

	public void refreshNightMode() {
		if (BaseActivity.nightModeOn) {
			enableNightMode();
		} else {
			disableNightMode();
		}
	}

	/**
	 * Adds at most one full-size overlay to the decor root and on later calls only recolours it;
	 * its touch listener returns false, so touches reach the views beneath.
	 */
	public void enableNightMode() {
		ViewGroup rootView = (ViewGroup) getWindow().getDecorView()
				.getRootView();
		updateRootView(rootView);
		if (nightModeAlpha == -1) {
			Log.d("nightmode", "startAnimation");
			if (nightModeView == null) {
				nightModeView = new View(this);
				nightModeView.setBackgroundColor(0);
				nightModeView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// 新夜间模式是半透明直接可以点击控件无需捕获所有事件
						return false;
					}
				});
				nightModeView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				rootView.addView(nightModeView);
			} else {
				nightModeView.setBackgroundColor(0);
			}
		} else {
			Log.d("nightmode", "startAnimation  mNightModeView   "
					+ nightModeView);
			if (nightModeView == null) {
				nightModeView = new View(this);
				nightModeView.setBackgroundColor(nightModeAlpha);
				nightModeView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// 新夜间模式是半透明直接可以点击控件无需捕获所有事件
						return false;
					}
				});
				nightModeView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				rootView.addView(nightModeView);
			} else {
				nightModeView.setBackgroundColor(nightModeAlpha);
			}

		}
		Log.d("nightmode",
				"setNightMode "
						+ this.toString()
						+ " rootViewInfo "
						+ rootView.getClass().getSimpleName()
						+ " "
						+ rootView.toString()
						+ " alpha "
						+ nightModeAlpha
						+ " "
						+ rootView.getChildCount());
	}

	/**
	 * Removes and forgets the overlay so the next enable builds a new one; nightModeAlpha goes
	 * back to -1 only when backgroundDrawable is set.
	 */
	public void disableNightMode() {
		ViewGroup rootView = (ViewGroup) getWindow().getDecorView()
				.getRootView();
		if (nightModeView != null && rootView != null) {
			rootView.removeView(nightModeView);
			nightModeView = null;
		}
		if (backgroundDrawable != null) {
			nightModeAlpha = -1;
			updateRootView(rootView);
		}

	}
	private void updateRootView(View rootView) {
	}

	/**
	 * Guide pages dismiss this on click, so it must be set before any page is tapped.
	 */
	PopupWindow popupWindow;
	/**
	 * The single overlay shared by enableNightMode, disableNightMode, setNightOverlay and
	 * BaseActivity$7; set to null each time it is removed.
	 */
	View nightModeView;
	private Drawable backgroundDrawable;

	/**
	 * An existing upload logic is only retargeted to the new call id and fragment, and its
	 * exchange settings are overwritten before chooseImageSource runs.
	 */
	public void configurePhotoUpload(int httpCallId, BaseFragment fragment,
			int editMode, boolean sExchangeMode, long sExchangeIID) {
		if (this.photoUploadLogic == null) {
			this.photoUploadLogic = new PhotoUploadLogic(this, httpCallId,
					fragment);
		} else {
			this.photoUploadLogic.setUploadFrom(httpCallId);
			this.photoUploadLogic.setFragment(fragment);
		}
		this.photoUploadLogic.setFromExchange(sExchangeMode);
		this.photoUploadLogic.setExchangeMsgId(sExchangeIID);
		this.photoUploadLogic.chooseImageSource(editMode);
	}

	public void setAnimationEnabled(boolean val) {
		this.animationEnabled = val;
	}

	public void setResumeEnabled(boolean val) {
		this.resumeEnabled = val;
	}

	public boolean getResumeEnabled() {
		return this.resumeEnabled;
	}

	/**
	 * With a fragment helper the class is pushed as a fragment inside this activity; without one,
	 * TerminalIAcitvity is launched with the same class, args and settings.
	 */
	public void navigateTo(Class clazz, Bundle args,
			HashMap launchSettings) {
		if (fragmentHelper != null)
			this.fragmentHelper.addFragment(clazz, args, launchSettings);
		else
			TerminalIAcitvity.launchWithExtras(this, clazz, args, launchSettings);
	}

	protected BaseActivity() {
		super();
	}

	public void setActivityAnimation(boolean isForward) {
		AnimationManager.applyTransition(this, isForward, AnimationManager.ActivityAnimationType.RENREN_DEFAULT);
	}

	/**
	 * Every start and finish path goes through here, so setAnimationEnabled(false) silences all
	 * transitions.
	 */
	protected void runTransitionIfEnabled(boolean isForward) {
		if (this.animationEnabled) {
			setActivityAnimation(isForward);
		}
	}

	/**
	 * true runs this class's finish, with its transition and stack removal; false calls
	 * Activity.finish and skips both.
	 */
	public void finishActivity(boolean fromMain) {
		if (fromMain) {
			finish();
		} else {
			super.finish();
		}
	}

	public void finish() {
		super.finish();
		runTransitionIfEnabled(false);
		// Also removed in onDestroy, so the stack does not keep finished activities.
		Variables.activityStack.remove(this);
	}

	/**
	 * Every receiver registered through the overrides below, kept so unregisterAllReceivers can
	 * release whatever is left at destroy time; a receiver registered twice appears twice.
	 */
	private ArrayList receivers;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Log.d("zxc", "onActivityResult in BaseActivity " + requestCode + " "
				+ resultCode + " data " + data);
		if (this.photoUploadLogic != null) {// 照片上传：可能没有调用
			this.photoUploadLogic.onActivityResult(requestCode,
					resultCode, data);
		}
		if(fragmentManager!=null){
			fragmentManager.dispatchActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// The last fragment is never popped; with only one left, back falls through to the
		// default, which finishes the activity.
		if (fragmentBackEnabled && fragmentHelper != null
				&& fragmentHelper.getStackSize() > 1) {
			fragmentHelper.popFragment();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Like onBackPressed but ignores fragmentBackEnabled, and it finishes through this class's
	 * finish.
	 */
	public void popFragmentOrFinish() {
		if (fragmentHelper != null) {
			if (fragmentHelper.getStackSize() <= 1) {
				finish();
			} else {
				fragmentHelper.popFragment();
			}
		} else {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		lifecycleState = 1;
		if (usesFragmentManager()) {
			// Built from the saved bundle before super.onCreate runs.
			fragmentManager = new FragmentManager(savedInstanceState, this);
			fragmentHelper = new FragmentHelper(fragmentManager);
		}
		super.onCreate(savedInstanceState);

		clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);// 获取剪切板服务
		VarComponent.setBackupActivity(this);
		brightnessSetting = new BrightnessSetting(this);
		WindowManager.LayoutParams layoutParams = this.getWindow()
				.getAttributes();
		getWindow().setAttributes(layoutParams);

		// Created once per process from the application context, so it outlives this activity.
		if (Variables.toast == null) {
			Variables.toast = Toast.makeText(getApplicationContext(), "",
					Toast.LENGTH_LONG);
		}
		// A throwaway WebView supplies the user agent string, fetched only while statusText is
		// empty.
		if (TextUtils.isEmpty(Variables.statusText)) {
			WebView web = new WebView(this);
			web.layout(0, 0, 0, 0);
			Variables.statusText = web.getSettings().getUserAgentString();
		}
		contentResolver = this.getContentResolver();
		Variables.activityStack.push(this);
		// App info is reloaded when the shared default avatar bitmap is missing or has been
		// recycled.
		if (Variables.defaultAvatar == null
				|| Variables.defaultAvatar.isRecycled()) {
			Variables.loadAppInfo(getApplicationContext());
		}
		Variables.initScreenMetrics(this, false);
		if (TextUtils.isEmpty(Variables.userIdCache)) {

			initGlobals();
		}
	}

	protected ContentResolver contentResolver;

	public Handler getHandler() {
		return handler;
	}

	@Override
	protected void onDestroy() {
		// Receivers are released before super.onDestroy; any exception from super or from the
		// fragment teardown is swallowed, and if super throws, the fragments are not destroyed.
		lifecycleState = 6;
		Variables.activityStack.remove(this);
		unregisterAllReceivers();
		try {
			super.onDestroy();
			if (fragmentManager != null) {
				this.fragmentManager.destroyAllFragments();
			}
		} catch (Exception e) {
		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The fragment stack sees the key first; if it returns true, the key is consumed.
		if (fragmentManager != null
				&& this.fragmentManager.dispatchKeyEvent(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onPause() {
		lifecycleState = 4;
		super.onPause();
		MobclickAgent.onPause(this);
		if (fragmentManager != null) {
			fragmentManager.pauseTopFragment();
		}
		// Set on pause and cleared again in onResume.
		Variables.debugMode = true;
	}

	protected void onRestart() {
		super.onRestart();
		VarComponent.setBackupActivity(this);
		if (fragmentManager != null)
			fragmentManager.restartTopFragment();
	}

	/**
	 * Reads the keys that onSaveInstanceState writes; the restored upload logic is handed this new
	 * activity instance.
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			this.needReadRestored = savedInstanceState.getBoolean("need2Read",
					false);
			if (this.needReadRestored) {
				this.photoUploadLogic = (PhotoUploadLogic) savedInstanceState
						.getParcelable("pul");
				if (this.photoUploadLogic != null) {
					this.photoUploadLogic.setActivity(this);
				}
			}

			if (fragmentManager != null) {
				Parcelable fragmentState = savedInstanceState
						.getParcelable("android:support:fragments");
				fragmentManager.restoreAllState(fragmentState);
			}
		}
	}

	@Override
	protected void onResume() {
		lifecycleState = 3;
		// Night mode is applied before super.onResume; refreshNightMode runs first, so when it has
		// built an overlay, setNightOverlay(true) reuses that view and setNightOverlay(false)
		// removes it.
		refreshNightMode();
		if(supportsNightMode()){
			setNightOverlay(SettingManager.getInstance().isQuickSettingOn());
		}else{
			// Reached only when a subclass returns false from supportsNightMode; the quick setting
			// then picks onDayModeResume or onResumeWithoutPolicy.
			if(SettingManager.getInstance().isQuickSettingOn()){
				onDayModeResume();
			}else{
				onResumeWithoutPolicy();
			}
		}
		TalkManager.INSTANCE.onAppFore();

		super.onResume();
		MobclickAgent.onResume(this);
		VarComponent.setBackupActivity(this);
		// Session globals are reloaded whenever the application instance, the cached name or the
		// user id is missing.
		if ( RenrenApplication.getInstance() == null || TextUtils.isEmpty(Variables.nameCacheI)
				||	TextUtils.isEmpty(Variables.userIdCache)) {

			initGlobals();
		}

		Variables.debugMode = false;
		// Sent on every resume.
		Intent mIntentService = new Intent("manual_reconnect_server");
		sendBroadcast(mIntentService);
		if (fragmentManager != null) {
			fragmentManager.startTopFragment();
		}
		RecyclingLoadImageEngine.resume();

	}
	
	/**
	 * A true argument adds the overlay: the layout is inflated only when nightModeView is absent
	 * and added only when it has no parent, so repeated resumes never stack overlays; false
	 * removes and forgets it.
	 */
	private void setNightOverlay(boolean dayModeEnable){
		View v = getWindow().getDecorView().getRootView();
		if(dayModeEnable){
			Log.d("Alex::BaseActivity","当前是夜间模式");
			if (this.nightModeView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				nightModeView = inflater.inflate(
						R.layout.feed_newer_tip_overlay, null);
			}
			nightModeView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// 新夜间模式是半透明直接可以点击控件无需捕获所有事件
					return false; 
				}
			});
			if (nightModeView.getParent() == null) {
				((ViewGroup) v).addView(nightModeView);
			}
			
		}else{
			Log.d("Alex::BaseActivity","当前是白天模式");
			if(nightModeView!=null && v!=null){
				((ViewGroup) v).removeView(nightModeView);
				this.nightModeView = null;
			}
		}
	}
	
	/**
	 * Default true, so onResume goes through setNightOverlay.
	 */
	public boolean supportsNightMode(){
		return true;
	}
	
	public void onDayModeResume(){
		
	}
	
	public void onResumeWithoutPolicy(){
		
	}
	public void onResumeHook(){
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The photo-upload keys are written only when upload logic exists, and the fragment key
		// only when the manager returns state.
		if (this.photoUploadLogic != null) {
			this.needReadRestored = true;
			outState.putBoolean("need2Read", this.needReadRestored);
			outState.putParcelable("pul", this.photoUploadLogic);
		}

		if (fragmentManager != null) {
			Parcelable fragmentState = fragmentManager.saveAllState();
			if (fragmentState != null) {
				outState.putParcelable("android:support:fragments",
						fragmentState);
			}
		}

	}
	@Override
	protected void onStart() {
		Methods.logInfo((Object) "BaseActivity",">>>onStart()>>");
		lifecycleState = 2;
		super.onStart();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.SCREEN_ON");
		filter.addAction("android.intent.action.SCREEN_OFF");
		
		// Registered through this class's override, so the receiver is tracked and can be released
		// by onStop or onDestroy.
		registerReceiver(screenReceiver, filter);
		
		/**
		 * 统计应用在前台的时间
		 */
		getHandler().removeCallbacks(hideRunnable);
		// hideRunnable was cancelled just above, so a restart within 3 s neither reports nor
		// resets; a new start time is recorded only after a runnable has set the flag.
		if (RenrenApplication.isForeground()) {
			RenrenApplication.setForeground(false);
			SettingManager.getInstance().setFirstAppOnForeground(
					System.currentTimeMillis());
		}

		/**
		 * 注册电话状态接收器
		 */
		IntentFilter phoneFilter = new IntentFilter();
		phoneFilter.addAction("android.intent.action.PHONE_STATE");
		this.registerReceiver(phoneReceiver, phoneFilter);
		if (fragmentManager != null) {
			fragmentManager.resumeTopFragment();
		}
	}

	@Override
	protected void onStop() {
		lifecycleState = 5;
		// Each unregister removes one matching entry from the receivers list; an exception skips
		// the rest of this block silently.
		try {
			//取消屏幕和电话状态接收器：广播
			this.unregisterReceiver(this.screenReceiver);
			this.unregisterReceiver(this.phoneReceiver);
		} catch (Exception e) {
		}
		super.onStop();
		if (fragmentManager != null) {
			fragmentManager.stopTopFragment();
		}
		// Reported 3000 ms later unless onStart cancels it first.
		getHandler().postDelayed(hideRunnable, 3000L);
		
	}
	/**
	 * Each listener sees every touch the activity receives, before default handling; changing the
	 * list during dispatch throws ConcurrentModificationException.
	 */
	private ArrayList<BaseActivity$MyOntouchListener> touchListeners = new ArrayList<BaseActivity$MyOntouchListener>();

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		Iterator<BaseActivity$MyOntouchListener> iter = touchListeners.iterator();
		while (iter.hasNext()) {
			BaseActivity$MyOntouchListener item = iter.next();
			item.handleTouch(ev);
		}

		return super.onTouchEvent(ev);
	}

	public Intent registerReceiver(BroadcastReceiver receiver,
			IntentFilter filter) {

		// The receiver is recorded before it is registered, so if registration throws
		// IllegalArgumentException it stays in the list and null is returned.
		if (this.receivers == null) {
			this.receivers = new ArrayList();
		}
		this.receivers.add(receiver);
		try{
			return super.registerReceiver(receiver, filter);
		}catch(IllegalArgumentException e){
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * Records the receiver like the form above, so that unregisterReceiver still finds one
	 * registered with flags (SystemService.registerReceiver's RECEIVER_NOT_EXPORTED).
	 */
	@Override
	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int flags) {
		// Unlike the two-argument form, exceptions from registration reach the caller.
		if (this.receivers == null) {
			this.receivers = new ArrayList();
		}
		this.receivers.add(receiver);
		return super.registerReceiver(receiver, filter, flags);
	}

	@Override
	public void startActivity(Intent intent) {
		// The transition runs right after the launch, as in the three overloads below.
		super.startActivity(intent);
		runTransitionIfEnabled(true);
	}

	@SuppressLint("NewApi")
	@Override
	public void startActivity(Intent intent, Bundle options) {
		super.startActivity(intent, options);
		runTransitionIfEnabled(true);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		runTransitionIfEnabled(true);
	}

	@SuppressLint("NewApi")
	@Override
	public void startActivityForResult(Intent intent, int requestCode,
			Bundle options) {
		super.startActivityForResult(intent, requestCode, options);
		runTransitionIfEnabled(true);
	}

	@Override
	public void unregisterReceiver(BroadcastReceiver receiver) {
		// Only receivers in the list reach super.unregisterReceiver; others are ignored, and once
		// unregisterAllReceivers has run every call does nothing.
		if (this.receivers != null) {
			try {
				if (this.receivers.remove(receiver)) {

					super.unregisterReceiver(receiver);
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	public FragmentManager getFragmentManagerCompat() {
		// Null unless usesFragmentManager returned true in onCreate.
		return fragmentManager;
	}
}
