/*
 * Acts as the home screen: onCreate registers two broadcast receivers, starts server requests for
 * settings, feed unread state, matched contacts and tag updates, then brings up the chat
 * connection. The message token comes from AccessTokenKeeper if stored, otherwise TokenTask
 * fetches it over HTTP using device identifiers. Either way the token goes to TalkManager and
 * ProtocolFactory and is saved, and connectTalk then picks a talk server from the cached address
 * or a router lookup. Fragments are shown through the base class's navigateTo, while this class's
 * own navigateTo override opens TerminalIAcitvity. Push intents arriving in onNewIntent are routed
 * by type to chat, mood or event screens.
 */
package com.jalritec.right.desktop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import client.net.ProtocolFactory;

import com.jalritec.right.R;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.chat.ChatContentFragment;
import com.jalritec.right.chat.ChatSessionFragment;
import com.jalritec.right.lbs.LocationCache;
import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.meet.AccessTokenKeeper;
import com.jalritec.right.meet.EventDetailActivity;
import com.jalritec.right.meet.LogRegVariable;
import com.jalritec.right.meet.MeetFirstPageFragment;
import com.jalritec.right.meet.MeetHabbit;
import com.jalritec.right.meet.MoodDetail;
import com.jalritec.right.meet.PermanentSettingManager;
import com.jalritec.right.meet.RankListFragment;
import com.jalritec.right.meet.feed.MeetFeedFragment;
import com.jalritec.right.network.talk.TalkManager;
import com.jalritec.right.network.talk.utils.Config;
import com.jalritec.right.network.talk.db.MessageDirection;
import com.jalritec.right.network.talk.db.MessageSource;
import com.jalritec.right.network.talk.db.MessageStatus;
import com.jalritec.right.network.talk.db.MessageType;
import com.jalritec.right.network.talk.db.module.Contact;
import com.jalritec.right.network.talk.db.module.Session;
import com.jalritec.right.network.talk.db.orm.Model;
import com.jalritec.right.service.MiPushRenrenManager;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.settingManager.SettingManager;
import com.jalritec.right.talk.PushMessageData;
import com.jalritec.right.ui.base.BaseActivity;
import com.jalritec.right.ui.base.fragment.BaseFragment;
import com.jalritec.right.ui.emotion.RenrenEmotionTools;
import com.jalritec.right.ui.emotion.common.EmotionsTools;
import com.jalritec.right.ui.newui.TerminalIAcitvity;
import com.jalritec.right.upgrade.UpgradeManager;
import com.jalritec.right.utils.Methods;
import com.jalritec.right.utils.Variables;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonArray;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

import java.io.IOException;
import java.util.HashMap;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewDesktopActivity extends BaseActivity {

	private LayoutInflater inflater;
	/**
	 * Set by the first back press on MeetFirstPageFragment and cleared by a delayed runnable three
	 * seconds later; if it is still true in onDestroy, the whole app is exited.
	 */
	boolean backPressedOnce = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so each receiver is paired with
	 * exactly one unregister.
	 */
	IntentFilter talkReceiveFilter = new IntentFilter("com.jalritec.right.meet.talk.receive");
	IntentFilter fragmentTypeFilter = new IntentFilter("Fragment type");
	/**
	 * Taken from the application singleton when the activity is constructed; handlePushIntent uses
	 * it as the context for the intents it starts.
	 */
	Context appContext = RenrenApplication.getInstance();
	
	/**
	 * Any broadcast on the "Fragment type" action returns to MeetFirstPageFragment; the intent is
	 * only logged, and its extras are not read.
	 */
	private BroadcastReceiver fragmentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			RenrenLog.debug("DesktopActivityLog", "receive broadcast :"
					+ intent.toString());
			switchFragment(MeetFirstPageFragment.class);
		}
	};
	/**
	 * Reacts only when the extra "talk_initial" is true, refreshing the unread count and
	 * popularity; other broadcasts on the same action are ignored.
	 */
	private BroadcastReceiver talkInitialReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getBooleanExtra("talk_initial", false)){
				Methods.requestUnreadCount(false);
				Methods.refreshPopularity();
			}
		}
	};

	/**
	 * Parses the "JsonObject" extra into PushMessageData and picks a destination by its type; a
	 * missing or empty extra does nothing, and types not listed fall through the switch with no
	 * action.
	 */
	private void handlePushIntent(Intent intent) {
		String json = intent.getStringExtra("JsonObject");
		if (!TextUtils.isEmpty(json)) {
			JsonObject jsonObj = JsonObject.parseObject(json);
			PushMessageData data = new PushMessageData();
			data.parse(jsonObj);
			
			switch (data.type) {
			// Opens the chat session list inside TerminalIAcitvity, flagged as coming from a
			// notification, and records when this push was handled.
			case 7504:
				Intent activeIntent = new Intent(appContext, TerminalIAcitvity.class);
				activeIntent.putExtra("the_show_fragment", ChatSessionFragment.class.getName());
				Bundle sessionArgs = new Bundle();
				sessionArgs.putBoolean("isFromNotify", true);
				activeIntent.putExtra("the_fragment_args", sessionArgs);
				startActivity(activeIntent);
				SettingManager.getInstance().setMeetInPushUpdateTime(System.currentTimeMillis());
				break;
			// Opens the chat with the sender directly, passing the sender's id, name and avatar so
			// the chat screen can show them.
			case 7506:
				Bundle extras = new Bundle();
				Intent i = new Intent(appContext, TerminalIAcitvity.class);
				i.putExtra("the_show_fragment", ChatContentFragment.class.getName());
				extras.putLong("sessionId", data.fromUserId);
				extras.putString("sessionName", data.fromUserName);
				extras.putString("sessionUrl", data.fromUserHeadUrl);
				extras.putBoolean("isFromPush", true);
				i.putExtra("the_fragment_args", extras);
				startActivity(i);
				break;
			// These three push types all lead to the same mood detail screen, identified by mood
			// id and owner.
			case 7517:
			case 7518:
			case 7519:
				Intent presentIntent = new Intent(
						appContext,
						MoodDetail.class);
				presentIntent.putExtra("mood_id", data.moodId);
				presentIntent.putExtra("mood_owner_id", data.moodOwnerId);
				startActivity(presentIntent);
				break;
			case 7500:
			case 7501:
			case 7502:
				Intent eventIntent = new Intent(
						appContext,
						EventDetailActivity.class);
				eventIntent.putExtra("activity", EventDetailActivity.class.getName());
				Bundle bundle = new Bundle();
				bundle.putLong("activityid", data.activityId);
				bundle.putBoolean("isFromPush", true);
				eventIntent.putExtra("activity", bundle);
				startActivity(eventIntent);
				break;
			}
		}
	}

	/**
	 * Fetches the message token from the given url and returns the raw response body.
	 */
	class TokenTask extends AsyncTask<String, Void, String>
    {
        /**
         * Kept so onPostExecute can call connectTalk on the activity that started the task.
         */
        final NewDesktopActivity activity;
        TokenTask(NewDesktopActivity coach) {
            activity = coach;
        }
        
		/**
		 * Runs off the main thread and returns the body only for a 200 response that has an
		 * entity. A non-200 status, a missing entity or any protocol or IO exception yields the
		 * empty string, which onPostExecute treats as failure.
		 */
		@Override
		protected String doInBackground(String... params) {
			
			HttpClient httpClient = new DefaultHttpClient();
			
			HttpParams httpParams = httpClient.getParams(); 
			
			// Connection timeout is 10 s and read timeout is 5 s, so a stalled request ends with
			// an IOException and an empty result.
			HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000);
			
			HttpConnectionParams.setSoTimeout(httpParams, 5 * 1000);
			
			HttpGet httpGet = new HttpGet(params[0]);
			
			String result;
			try {
				Log.e("token", "before execute");
				HttpResponse response = httpClient.execute(httpGet);
				Log.e("token", "after execute");
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					
					int status = response.getStatusLine().getStatusCode();
					
					if (HttpStatus.SC_OK == status) {

						result = EntityUtils.toString(entity);
						
						Log.e("token", "response received");
						
					} else {

						result = "";

					}
					
				} else {
					
					result = "";
				
				}
			} catch (ClientProtocolException e) {
				
				Log.e("token", "client protocol exception");
				e.printStackTrace();
				result = "";
			
			} catch (IOException e) {

				Log.e("token", "io exception");
				e.printStackTrace();
				result = "";
			
			} finally {
				
			    // Runs in the finally block, after the body has been read on success, so the
			    // connection manager is shut down on every path.
			    httpClient.getConnectionManager().shutdown();
			
			}

			return result;
		}
		
		/**
		 * Runs on the main thread. A non-empty token follows the same sequence as onCreate's
		 * cached-token path: store, init TalkManager, set the protocol token, persist and
		 * register, then connect. An empty result leaves chat unconnected.
		 */
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			RenrenLog.debug("jdoetoken", "token task finished");
			if (!TextUtils.isEmpty(result)) {
				LogRegVariable.setMessageToken(result);
				TalkManager.INSTANCE.initUserInfo(RenrenApplication.getInstance(),
						LogRegVariable.getUserName(),
						LogRegVariable.getUserId(), LogRegVariable.ticket, LogRegVariable.getHeadUrl());
				ProtocolFactory.getInstance().setToken(result);
				saveMessageToken(result);
				Log.d("asmlogToken", "token exist, userId:" + LogRegVariable.getUserId());
				activity.connectTalk();
			}
		}
    }
	
	/**
	 * Filled by loadDeviceIds and appended to the token URL by requestPushToken, so loadDeviceIds
	 * must run first; a null value would be appended as the text "null".
	 */
	String deviceId;
	String simSerialNumber;
	String androidId;
	String pusherId;
	/** Where requestPushToken asks for the push token; a setting, defaulting to the app's host. */
	public static String tokenGenUrl = "http://access.m.example/im/tokengen";
	
	/**
	 * Reads the IMEI and SIM serial from TelephonyManager and the Android ID from secure settings,
	 * overwriting any earlier values.
	 */
	public void loadDeviceIds() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = tm.getDeviceId();
		simSerialNumber = tm.getSimSerialNumber();
		androidId = android.provider.Settings.Secure.getString(
				getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID); 
		pusherId = "42";
	}
	
	/**
	 * Builds a GET URL of the form
	 * tokenGenUrl?IMEI=<deviceId>&SerialNumber=<sim>&AndroidID=<id>&pusherID=<pusherId> and hands
	 * it to TokenTask; the result arrives later in onPostExecute.
	 */
	public void requestPushToken() {
		StringBuilder build = new StringBuilder();
		
		build.append(tokenGenUrl + "?IMEI=");
		build.append(deviceId);
		build.append("&SerialNumber=");
		build.append(simSerialNumber);
		build.append("&AndroidID=");
		build.append(androidId);
		build.append("&pusherID=");
		build.append(pusherId);
		
		Log.e("token", "url:"+tokenGenUrl);
		TokenTask task = new TokenTask(this);
		task.execute(build.toString());
	}
	
	/**
	 * Records an analytics event before showing the chat session list.
	 */
	public void openChatFragment() {
		Methods.trackEvent(this, "showRightMenu");
		switchFragment(ChatSessionFragment.class);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean usesFragmentManager() {
		return true;
	}

	/**
	 * The current fragment decides what back does: the chat list handles it, an open feed overlay
	 * is closed, the first page needs two presses to exit, and any other fragment returns to the
	 * first page.
	 */
	@Override
	public void onBackPressed() {
		BaseFragment lastFragment = getCurrentFragment();
		if (lastFragment instanceof ChatSessionFragment) {
			((ChatSessionFragment) lastFragment).handleBackPressed();
		} else if ((lastFragment instanceof MeetFeedFragment)
				&& ((MeetFeedFragment) lastFragment).hasOpenOverlay()) {
			((MeetFeedFragment) lastFragment).closeOverlay();
		} else if (lastFragment instanceof MeetFirstPageFragment) {
			// Second press within the window: reports how long the app has been in the foreground,
			// then finishes.
			if (backPressedOnce) {
				Log.e("DesktopActivityLog", ">>onCreate() finish");

				// 当前包名
				String packageName = RenrenApplication.getInstance()
						.getPackageName();
				// 获取到packagemanager
				PackageManager pm = RenrenApplication.getInstance()
						.getPackageManager();
				try {
					PackageInfo info = pm.getPackageInfo(packageName, 0);

					// Elapsed foreground time in milliseconds; for example, a stored start 120000
					// ms ago sends 120000 together with the version name. The server's response is
					// ignored.
					long time = System.currentTimeMillis()
							- SettingManager.getInstance()
									.getFirstAppOnForeground();
					ServiceProvider.timeStat(Variables.deviceId, info.versionName, time,
							new INetResponse() {

								@Override
								public void onResponse(INetRequest request,
										JsonValue response) {
								}
							}, false);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// Reached whether or not the package lookup succeeded, so exit never depends on
				// the stat request.
				finish();
			} else {
				// a second back press within three seconds exits
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						backPressedOnce = false;
					}
				}, 3000);
				Methods.showPostedResToast(R.string.one_more_tick_to_exit, false);
				// The flag is set after the reset is posted; once the three seconds pass,
				// onDestroy no longer treats destruction as an exit request.
				backPressedOnce = true;
			}
		} else {
			switchFragment(MeetFirstPageFragment.class);
		}
	}

	/**
	 * Requests set-page info. A code 0 JsonObject response is applied through LogRegVariable, a
	 * non-zero code is only logged with its msg, and null or non-object results are ignored.
	 */
	private void modifySetPage() {
		INetResponse response = new INetResponse() {
			@Override
			public void onResponse(INetRequest request, JsonValue result) {
				RenrenLog.debug("DesktopActivityLog",
						"ModifySetPage obj = " + (result != null ? result.toJsonString() : null));
				if (result != null && (result instanceof JsonObject)) {
					JsonObject j = (JsonObject) result;
					if (Methods.handleResponse(request, j)) {
						int code = (int) j.getNum("code");
						if (code == 0) {
							RenrenLog.debug("DesktopActivityLog",
									"ModifySetPage success");
							LogRegVariable.applySettings(j);
						} else {
							RenrenLog.debug("DesktopActivityLog",
									"ModifySetPage failed " + j.getString("msg"));
						}
					}
				}
			}
		};
		ServiceProvider.getSetPageInfo(response, false);
	}

	/**
	 * Receivers, network requests and the token path all run before super.onCreate. If the user is
	 * not logged in, the activity finishes early, and the receivers stay registered until
	 * onDestroy unregisters them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		registerReceiver(talkInitialReceiver, talkReceiveFilter);
		registerReceiver(fragmentReceiver, fragmentTypeFilter);
		LocationCache.clear(RenrenApplication.getInstance());

		modifySetPage();
		fetchFeedUnread();
		MeetHabbit.fetchTagUpdates();
		PermanentSettingManager.getInstance().reset();

		// A stored token skips the HTTP request entirely; otherwise device ids are loaded and
		// TokenTask fetches one asynchronously.
		String token = AccessTokenKeeper.getInstance().getString(
				RenrenApplication.getInstance(), "message_token");
		if (TextUtils.isEmpty(token)) {
			loadDeviceIds();
			requestPushToken();
		} else {
			LogRegVariable.setMessageToken(token);
			saveMessageToken(token);
			TalkManager.INSTANCE.initUserInfo(RenrenApplication.getInstance(),
					LogRegVariable.getUserName(),
					LogRegVariable.getUserId(), LogRegVariable.ticket, LogRegVariable.getHeadUrl());
			ProtocolFactory.getInstance().setToken(token);
            connectTalk();
		}

		super.onCreate(savedInstanceState);
		// A stored "is_completed" value of 0 means login was not completed, so the activity
		// finishes before any layout or fragment is set up.
		if (0L == AccessTokenKeeper.getInstance().getLong(
				RenrenApplication.getInstance(),
				"is_completed")) {
			Log.v("DesktopActivityLog", "user is not login, finish NewDesktopActivity");
			finishActivity(false);
			return;
		}
		MiPushRenrenManager.getInstance().updatePushAlias();

		this.inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		setContentView((FrameLayout) this.inflater.inflate(
				R.layout.activity_desktop_activity, null));
				
		setResumeEnabled(false);
		
		// Maps launch_para to the first fragment: 1 shows the feed, 2 the rank list, and 0 or a
		// missing extra the first page. Any other value switches nothing.
		int launchPara = this.getIntent().getIntExtra("launch_para", 0);
		switch (launchPara) {
		case 1:
			switchFragment(MeetFeedFragment.class);
			break;
		case 2:
			switchFragment(RankListFragment.class);
			break;
		case 0:
			switchFragment(MeetFirstPageFragment.class);
			break;
		default:
			break;
		}

		// Runs only while the flag is set; syncContacts clears it after a successful response, so
		// the sync repeats on each launch until one succeeds.
		if (SettingManager.getInstance().isNeedGetMatchedUsers()) {
			syncContacts();
		}

		loadEmotions();

		Intent newIntent = getIntent();
		if (newIntent.getBooleanExtra("isFromPush", false)) {
			Intent tmp = new Intent(appContext, NewDesktopActivity.class);
			tmp.putExtra("isFromPush", true);
			tmp.putExtra("JsonObject", newIntent.getStringExtra("JsonObject"));
			startActivity(newIntent);
		}
	}

	/**
	 * exitApp is called only when destruction follows a pending first back press; the receivers
	 * registered in onCreate are released here.
	 */
	@Override
	protected void onDestroy() {
		Log.v("DesktopActivityLog", "onDestroy()");
		if (backPressedOnce)
			DesktopService.getInstance().exitApp();
		unregisterReceiver(talkInitialReceiver);
		unregisterReceiver(fragmentReceiver);
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		Log.v("DesktopActivityLog", "onLowMemory()");
		super.onLowMemory();
	}

	/**
	 * Push intents are routed by handlePushIntent; other intents reuse the launch_para mapping
	 * from onCreate, where 1 is the feed, 2 the rank list and 0 the first page.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.getBooleanExtra("isFromPush", false)) {
			handlePushIntent(intent);
		} else {
			int launchPara = intent.getIntExtra("launch_para", 0);  
			switch (launchPara) {
			case 1:
				switchFragment(MeetFeedFragment.class);
				break;
			case 2:
				switchFragment(RankListFragment.class);
				break;
			case 0:
				switchFragment(MeetFirstPageFragment.class);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onPause() {
		Log.v("DesktopActivityLog", "onPause()");
		super.onPause();
	}

	@Override
	protected void onRestart() {
		Log.v("DesktopActivityLog", "onRestart()");
		super.onRestart();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.v("DesktopActivityLog", "onRestoreInstanceState()");
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Checks for an upgrade on every resume unless one is already in progress.
	 */
	@Override
	protected void onResume() {
		Log.v("DesktopActivityLog", "onResume()");
		super.onResume();
		
		if (!UpgradeManager.upgrading) {
			UpgradeManager.instance.checkUpgrade(this, null);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.v("DesktopActivityLog", "onSaveInstanceState()");
		super.onSaveInstanceState(outState);
	}

	/**
	 * The branches only log; every path calls the base navigateTo, so the fragment is shown
	 * through the base class rather than through this class's override, which would open
	 * TerminalIAcitvity.
	 */
	public void switchFragment(Class cls) {
        if(cls.equals(ChatSessionFragment.class)){
        	RenrenLog.debug("Fragment switch", "to ChatSessionFragment");
        }else if(cls.equals(MeetFirstPageFragment.class)){
        	RenrenLog.debug("Fragment switch", "to MeetFirstPageFragment");
        }else if(getCurrentFragment() != null && !cls.equals(getCurrentFragment().getClass())
        		&& !getCurrentFragment().getClass().equals(MeetFirstPageFragment.class)){
        	RenrenLog.debug("Fragment switch", "Different Fragment switch except MeetFirstPageFragment");
        }
		super.navigateTo(cls, null, null);
	}

	@Override
	protected void onStart() {
		Log.v("DesktopActivityLog", "onStart()");
		super.onStart();
	}

	@Override
	protected void onStop() {
		Log.v("DesktopActivityLog", "onStop()");
		Methods.stopSoundPlayback();
		super.onStop();
	}

	/**
	 * Callers reaching this override get a TerminalIAcitvity launch carrying the class, args and
	 * reference, instead of an in-place fragment switch.
	 */
	@Override
	public void navigateTo(Class cls, Bundle args,
			HashMap reference) {
		TerminalIAcitvity.launchWithExtras(this, cls, args, reference);
	}

	/**
	 * Persists the token under "message_token", which onCreate reads on the next launch to skip
	 * TokenTask, then registers the push token with the server; the reply is only logged.
	 */
	private void saveMessageToken(String token) {
		AccessTokenKeeper.getInstance().saveString(
				RenrenApplication.getInstance(), "message_token", token);
		INetResponse response = new INetResponse() {
			@Override
			public void onResponse(INetRequest request, JsonValue result) {
				if (result != null && (result instanceof JsonObject)) {
					JsonObject j = (JsonObject) result;
					if (Methods.handleResponse(request, j)) {
						int code = (int) j.getNum("code");
						RenrenLog.debug("jdoecode",
								"hh" + code + "  " + j.getString("msg"));
					}
				}
			}
		};
		ServiceProvider.addPushToken(response, false);
	}

	/**
	 * Initialises the emotion tools on a background thread; nothing is done after it completes.
	 */
	private void loadEmotions() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				EmotionsTools.init(NewDesktopActivity.this);
				RenrenEmotionTools
						.loadEmotions(getApplicationContext());
				return null;
			}
		}.execute();
	}

	/**
	 * Upserts a Contact for each matched user by userid, and creates a single-chat Session only
	 * where none exists, leaving existing sessions untouched.
	 */
	private void syncContacts() {
		INetResponse matchedUserResponse = new INetResponse() {

			@Override
			public void onResponse(INetRequest request, JsonValue response) {

				// comfirm response json object is not null
				if (response instanceof JsonObject) {
					JsonObject j = (JsonObject) response;
					if (Methods.handleResponse(request, j)) {
						int code = (int) j.getNum("code");
						if (code == 0) {
							SettingManager.getInstance().setNeedGetMatchedUsers(
									false);

							JsonArray arr = j.getJsonArray("data");
							if (arr != null && arr.size() > 0) {
								for (int i = 0; i < arr.size(); i++) {
									JsonObject user = (JsonObject) arr.get(i);
									long userId = user.getNum("userId");
									String userName = user.getString("userName");
									String headUrl = user.getString("headUrl");
									// A missing flag defaults to 0 and only 1 counts as shielded;
									// for example, 2 maps to 0, so notifications stay on.
									int chatFlag = (int) user.getNum("isChatShield", 0L);
									int chatShield = chatFlag == 1 ? 1 : 0;

									Contact contact = Model.load(Contact.class,
											"userid=?", userId);
									if (contact == null) {
										contact = new Contact();
										contact.userId = String.valueOf(userId);
									}

									contact.userName = userName;
									contact.headUrl = headUrl;
									contact.isSendNotification = chatShield == 0;
									contact.save();

									Session session = Model
											.load(Session.class,
													"sid = ? and source = ?",
													String.valueOf(userId),
													MessageSource.SINGLE);
									if (session == null) {
										// 本地没有存储过对应session，需要创建session
										session = new Session();
										// A new session gets placeholder last-message fields:
										// empty text, a successful sent status, an outgoing
										// direction and text type.
										session.sid = String.valueOf(userId);
										session.source = MessageSource.SINGLE;
										session.name = userName;
										session.headUrls.add(headUrl);
										session.lastMsgText = "";
										session.lastMsgStatus = MessageStatus.SEND_SUCCESS;
										session.lastMsgDirection = MessageDirection.SEND_TO_SERVER;
										session.lastMsgType = MessageType.C_TEXT;
										session.save();
									}
								}
							}
						}
					}
				}

			}
		};
		ServiceProvider.getMatchedUser(matchedUserResponse, false);
	}
	
	/**
	 * Broadcasts unread only when the server's maxTimeStamp exceeds the stored "feed_latest_time",
	 * then stores it; with 100 stored, 150 broadcasts and stores 150, and a later 150 does
	 * nothing. A missing timestamp reads as -1 and is skipped.
	 */
	private void fetchFeedUnread() {
		INetResponse response = new INetResponse() {

			@Override
			public void onResponse(INetRequest request, JsonValue result) {
				if (result != null) {
					RenrenLog.debug("DesktopActivityLog", "getFeedUnread obj = "+ result.toJsonString());
				}
				if (result != null && (result instanceof JsonObject)) {
					JsonObject j = (JsonObject) result;
					if (Methods.handleResponse(request, j)) {
						long timestamp = j.getNum("maxTimeStamp", -1L);
						if (timestamp != -1) {
							RenrenLog.debug("test test", ""+PermanentSettingManager.getInstance().getLong("feed_latest_time", Long.MAX_VALUE));
							if (timestamp > PermanentSettingManager.getInstance().getLong("feed_latest_time", 0)) {
								Methods.sendUnreadBroadcast();
								PermanentSettingManager.getInstance().putLong("feed_latest_time", timestamp);
							}
						}
					}
				}

			}
		};
		ServiceProvider.getFriendLatest(response);
	}
	
	/**
	 * Compares the stored expiry, in seconds, with the current time in seconds. For example, an
	 * expiry of 1000 at 999 s reuses the cached ip and port, while at 1000 s a router DNS lookup
	 * fetches a new server.
	 */
	final void connectTalk() {
		// reuse the cached talk server until it expires, otherwise fetch a new one
    	if (SettingManager.getInstance().getTalkExpireTime() > System.currentTimeMillis() / 1000) {
	        Config.switchTalkURL(
	    			SettingManager.getInstance().getTalkIp(), 
	    			80, 
	    			SettingManager.getInstance().getTalkPort());
			TalkManager.INSTANCE.startTalkConnection();
    	} else {
    		INetResponse response = new INetResponse() {

				@Override
				public void onResponse(INetRequest request, JsonValue response) {
					if (response instanceof JsonObject) {
						JsonObject j = (JsonObject) response;
						JSONObject htmlJson;
						try {
							// The "html" field carries a JSON string parsed with org.json; a parse
							// error is logged and no connection is started.
							htmlJson = new JSONObject(j.getString("html"));
							if (htmlJson != null && htmlJson.toString().trim() != "") {
								String expireStr = htmlJson.getString("expire");
								JSONArray ips = htmlJson.getJSONArray("ips");
								if (ips != null && ips.length() > 0) {
									// Picks one server at random; with 3 entries, nextInt(3)
									// returns an index from 0 to 2.
									JSONObject ipJSON = ips.getJSONObject(new Random().nextInt(ips.length()));
									String ip = ipJSON.getString("ip");
									String port = ipJSON.getString("port");
									// Saving expiry, ip and port lets the next connectTalk call
									// before expiry skip the lookup.
									SettingManager.getInstance().setTalkExpireTime(Long.parseLong(expireStr));
									SettingManager.getInstance().setTalkIp(ip);
									SettingManager.getInstance().setTalkPort(Integer.parseInt(port));
									
							        Config.switchTalkURL(
							    			SettingManager.getInstance().getTalkIp(), 
							    			80, 
							    			SettingManager.getInstance().getTalkPort());
									TalkManager.INSTANCE.startTalkConnection();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				}

				};
				ServiceProvider.routerDns(response,
						Variables.appId,
						"Meet",
						LogRegVariable.getUserId(),
						"1.0.0");
    	}
	}
}
