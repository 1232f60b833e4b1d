/*
 * Launch screen that decides where the app goes next. onCreate loads the cached uid and ticket,
 * may report activation, builds the views and an optional ad, and then calls markReady. Once the
 * welcome phase is done and no ad is running, scheduleNavigation puts one task on a Timer.
 * loginTask runs when the stored status means not logged in; otherwise userInfoTask fetches the
 * profile, and its reply calls startNextActivity. finish is held back one second through
 * finishRunnable, and onStart removes that pending call.
 */
package com.jalritec.right.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.jalritec.right.R;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.data.WelcomeAD;
import com.jalritec.right.data.WelcomeADListener;
import com.jalritec.right.desktop.NewDesktopActivity;
import com.jalritec.right.img.recycling.AutoClearImageDiskCache;
import com.jalritec.right.meet.AccessTokenKeeper;
import com.jalritec.right.meet.CompleteInfoActivity;
import com.jalritec.right.meet.LogRegVariable;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.settingManager.SettingManager;
import com.jalritec.right.ui.base.AnimationManager;
import com.jalritec.right.ui.base.BaseActivity;
import com.jalritec.right.utils.Methods;
import com.jalritec.right.utils.Variables;
import com.jalritec.right.webview.InnerWebViewFragment;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WelcomeScreen extends BaseActivity {

	/**
	 * Must be assigned before checkAppVersion, which reads it. WelcomeScreen$7 also writes through
	 * it.
	 */
	SharedPreferences prefs;

	private void initAdListener() {
		adListener = new WelcomeScreen$5(this);
	}

	private void initViews() {
		setContentView(R.layout.welcome_screen_activity);
		splashImage = (ImageView) findViewById(R.id.iv_spalsh);
	}

	/**
	 * Sets Variables.notificationsEnabled to whether any installed activity answers the
	 * speech-recognition intent. Zero matches gives false.
	 */
	private void checkSpeechRecognizer() {
		PackageManager pm = getPackageManager();
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);

		if (activities.size() == 0) {
			Variables.notificationsEnabled = false;
		} else {
			Variables.notificationsEnabled = true;
		}
	}

	/**
	 * Reached from the user-info reply. A loginStatus of 1 opens CompleteInfoActivity and any
	 * other value opens NewDesktopActivity. A push payload is forwarded in either case.
	 */
	final void startNextActivity() {
		SettingManager.getInstance().setLoggedIn(true);
		Intent getIntent = getIntent();
		boolean isFromPush = getIntent.getBooleanExtra("isFromPush", false);

		if (adEnabled) {
			WelcomeAD.update();
		}

		// On the first run after a version change, the version is stored and the intent is started
		// without the autoLogin, from and no-animation settings of the other branch.
		if (!settingManager.getAccountName().equals(Variables.versionName)) {
			Methods.logVerbose(this, "tag", "新功能介绍");
			settingManager.setAccountName(Variables.versionName);
			Intent intent;
			if (loginStatus == 1) {
				intent = new Intent(WelcomeScreen.this,
						CompleteInfoActivity.class);
			} else {
				intent = new Intent(WelcomeScreen.this,
						NewDesktopActivity.class);
			}

			if (isFromPush)
				intent.putExtra("JsonObject",
						getIntent.getStringExtra("JsonObject"));
			intent.putExtra(LogRegVariable.getUserInfoAction, hasUserInfo);
			startActivity(intent);
			finish();
		} else {
			Intent intent;
			if (loginStatus == 1) {
				intent = new Intent(WelcomeScreen.this,
						CompleteInfoActivity.class);
			} else {
				intent = new Intent(WelcomeScreen.this,
						NewDesktopActivity.class);
			}
			if (isFromPush)
				intent.putExtra("JsonObject",
						getIntent.getStringExtra("JsonObject"));

			Log.v("WelcomeScreen", "startNewActivity() mLoginStauts is: "
					+ loginStatus);
			intent.putExtra("autoLogin", true);
			intent.putExtra("from_login", true);
			intent.putExtra("from", "from_welcome_screen");
			intent.putExtra(LogRegVariable.getUserInfoAction, hasUserInfo);
			// Animation is disabled both on the intent and on this activity, and then the
			// PICTURE_SHOW transition is applied explicitly.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			if (null != userName)
				intent.putExtra("name", userName);
			setAnimationEnabled(false);
			startActivity(intent);
			AnimationManager.applyTransition(this, false,
					AnimationManager.ActivityAnimationType.PICTURE_SHOW);
			finish();
		}
	}

	private boolean initialized;

	private ProgressDialog progressDialog;

	private String userName;

	private Context appContext;

	ImageView splashImage;

	boolean adEnabled = false;
	SettingManager settingManager;
	/**
	 * -1 means no ad is showing. A positive value is the ad length returned by WelcomeAD.show, and
	 * navigation then waits for the ad listener.
	 */
	long adDelay = -1;
	boolean welcomeFinished = false;
	WelcomeADListener adListener;
	/**
	 * Guards scheduleNavigation so that the ad callback, the retry runnable and markReady schedule
	 * at most one task.
	 */
	boolean navScheduled = false;

	boolean pendingFlag = false;

	/**
	 * With no ad (adDelay -1 or 0), navigation is scheduled at once. With an ad of 3000 ms, it
	 * waits for WelcomeScreen$5 to call scheduleNavigation when the ad ends.
	 */
	final void markReady() {
		welcomeFinished = true;
		if (adDelay <= 0) {
			scheduleNavigation();
		}
	}

	final void scheduleNavigation() {
		// The status is reread on every call, so a retry sees the latest stored is_completed
		// value.
		loginStatus = AccessTokenKeeper.getInstance().getLong(
				RenrenApplication.getInstance(), "is_completed");
		Log.v("WelcomeScreen", "onWelcomeEnd() mLoginStauts is: "
				+ loginStatus);
		if (this.navScheduled) {
			return;
		}
		if (!welcomeFinished) {
			// Polls again in 500 ms until markReady has set welcomeFinished.
			splashImage.postDelayed(new WelcomeScreen$6(this), 500);
			return;
		}

		// Not logged in: go to the login flow, unless the login task was cancelled before
		if (loginStatus == 0 || loginStatus == -1) {
			if (!timerCancelled) {
				try {
					// Without an ad the task waits 500 ms; after an ad it runs at once, since the
					// ad has already filled that time. Timer.schedule throws if the task or timer
					// was cancelled, and the catch leaves navScheduled false in that case.
					timer.schedule(loginTask, adDelay <= 0 ? 500 : 0);
					navScheduled = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			} else {
				// A login task cancelled by onPause is not scheduled here; the flag is only
				// cleared.
				timerCancelled = false;
			}
			return;
		}
		try {
			// Any other status, such as 1, fetches the user info first.
			timer.schedule(userInfoTask, adDelay <= 0 ? 500 : 0);
			navScheduled = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds the stored is_completed value. 0 and -1 take the login path and 1 opens
	 * CompleteInfoActivity.
	 */
	long loginStatus = 0;
	boolean hasUserInfo = false;

	/**
	 * A TimerTask cannot be scheduled again after cancel, so onResume replaces loginTask with a
	 * new instance.
	 */
	TimerTask loginTask = new WelcomeScreen$1(this);

	TimerTask userInfoTask = new WelcomeScreen$2(this);

	/**
	 * Both tasks run on this timer's single background thread, not on the UI thread.
	 */
	private Timer timer = new Timer();

	private boolean timerCancelled = false;

	/**
	 * Fills Variables.versionName from the package info when it is empty. It reports the version
	 * only when the cached value is missing or different. For example, a cache of 1.0 and an app
	 * version of 1.1 sends the report, and a successful reply stores 1.1.
	 */
	private void checkAppVersion() {
		String appVersion = Variables.versionName;
		if (TextUtils.isEmpty(appVersion)) {

			try {

				PackageInfo pinfo = getPackageManager().getPackageInfo(
						getPackageName(), 0);
				if (pinfo != null) {
					appVersion = pinfo.versionName;
					Variables.versionName = appVersion;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		String versionCache = this.prefs.getString(
				"welcome_screeen_activity_version", null);
		if (TextUtils.isEmpty(versionCache) || !versionCache.equals(appVersion))
			ServiceProvider.putActInfo(Variables.deviceId, appVersion, 0,
					new WelcomeScreen$7(this, appVersion), false);
	}

	/**
	 * The first call only posts finishRunnable one second later. That runnable sets
	 * finishRequested and calls again, and the second call goes to finishActivity.
	 */
	@Override
	public void finish() {
		// The real finish runs one second later through finishRunnable
		if (!finishRequested) {
			handler.postDelayed(finishRunnable, 1000);
		} else {
			super.finishActivity(false);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		String str = AccessTokenKeeper.getInstance().getString(RenrenApplication.getInstance(), "uid");
		
		if(!TextUtils.isEmpty(str))
		{
			// The stored uid is parsed as an int and cached as its decimal string.
			Variables.userIdCache = String.valueOf(Integer.parseInt(str ));
		}
		
		String secretKey = AccessTokenKeeper.getInstance().getString(RenrenApplication.getInstance(), "ticket");

		if( secretKey != null && secretKey.length() > 0 )
		{
			// An empty or missing ticket leaves ServiceProvider.secretKey unchanged.
			ServiceProvider.secretKey = secretKey;
		}
		
		
		{
			Log.v("WelcomeScreen", "onCreate()");
			com.jalritec.right.utils.Variables
					.finishOtherActivities(WelcomeScreen.this);
			Intent intent = getIntent();
			boolean fromPush = intent.getBooleanExtra("isFromPush", false);
			if (fromPush) {
				String pkg = RenrenApplication.getInstance().getPackageName();
				PackageManager manager = RenrenApplication.getInstance()
						.getPackageManager();
				PackageInfo info;
				try {
					info = manager.getPackageInfo(pkg, 0);
					ServiceProvider.putActInfo(Variables.deviceId,
							info.versionName, 1, new WelcomeScreen$3(this), false);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}

			boolean isFromPush = false;
			// A web-link launch shows the inner web view and requests the delayed finish. Setting
			// isFromPush then skips all view, ad and navigation setup below.
			if (intent.getBooleanExtra("is_goto_inner_web_view", false)) {
				InnerWebViewFragment.show(WelcomeScreen.this,
						intent.getStringExtra("linkUrl"));
				isFromPush = true;
				finish();
			}
			super.onCreate(savedInstanceState);
			setAnimationEnabled(false);
			welcomeFinished = false;
			if (isFromPush == false) {
				initViews();
				initAdListener();

				// adEnabled starts false, so adDelay stays -1 unless it is set to true before this
				// point.
				if (adEnabled) {
					adDelay = WelcomeAD.show(WelcomeScreen.this, splashImage,
							adListener);
				}
				if (0 > adDelay) {
				}
				initialized = true;
				// settingManager and prefs must be set before checkAppVersion and markReady, since
				// the version check and the timer tasks read them.
				settingManager = SettingManager.getInstance();
				prefs = PreferenceManager
						.getDefaultSharedPreferences(WelcomeScreen.this);
				checkAppVersion();
				checkSpeechRecognizer();
				appContext = getApplicationContext();

				// Called last, so that navigation starts only after every field it uses has been
				// initialised.
				markReady();
			}
		}

	}

	boolean finishRequested = false;

	Runnable finishRunnable = new WelcomeScreen$8(this);

	@Override
	protected void onDestroy() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
			}
		}
		// Cancelling the timer drops any login or user-info task that has not run yet.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so it cannot leave the splash. Other keys return false without calling
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return false;
	}

	@Override
	protected void onPause() {
		if (loginTask != null) {
			// cancel returns true only if it stopped a pending run, and that result tells onResume
			// to reschedule.
			timerCancelled = loginTask.cancel();
		}
		// Pausing requests the delayed finish; coming back within a second cancels it in onStart.
		finish();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (timerCancelled) {
			timerCancelled = false;
			loginTask = new WelcomeScreen$1(this);
			// Uses the same delay rule as scheduleNavigation: 500 ms without an ad, otherwise at
			// once.
			timer.schedule(loginTask, adDelay <= 0 ? 500 : 0);
		}

		AutoClearImageDiskCache.getInstance().autoClear();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Removes a pending delayed finish and clears the flag, so a later finish is delayed
		// again.
		handler.removeCallbacks(finishRunnable);
		finishRequested = false;
	}
}
