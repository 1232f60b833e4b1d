/*
 * Settings screen for gender, message push, accost status and logout, with layout and click
 * bindings driven by the ViewMapping and OnClick annotations. onCreate inflates and binds the
 * views, builds the progress dialog, fills the widgets from LogRegVariable and persisted settings,
 * starts an upgrade check and registers a receiver for the unread mark. Saving copies the widget
 * state into LogRegVariable and SettingManager, then posts it to the server; on success it
 * broadcasts an offset reset, finishes the stored parent activity and opens the desktop. The
 * accost screen is started for result, and a result of RESULT_OK triggers a server refresh of the
 * settings.
 */
package com.jalritec.right.meet;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.desktop.NewDesktopActivity;
import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.login.CommonMethods;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.setting.AboutMeetActivity_;
import com.jalritec.right.setting.AccostActivity_;
import com.jalritec.right.settingManager.SettingManager;
import com.jalritec.right.ui.RenrenConceptDialog;
import com.jalritec.right.ui.base.BaseActivity;
import com.jalritec.right.utils.Methods;
import com.jalritec.right.view.SlipButton;
import com.jalritec.right.webview.InnerWebViewFragment;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.net.http.HttpProviderWrapper;
import com.meltavex.meet.utils.ClickMapping;
import com.meltavex.meet.utils.OnClick;
import com.meltavex.meet.utils.ViewMapUtil;
import com.meltavex.meet.utils.ViewMapping;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.atomic.AtomicBoolean;

@ViewMapping(R.layout.meet_setting_activity)
public class MeetSettingActivity extends BaseActivity
{
	public static String logTag = MeetPersonInfo.class.getSimpleName();

	@ViewMapping(R.id.meet_setting_icon_mail_check)
	ImageView mMenuReadIcon;
	
	/**
	 * Static, so it is shared by every instance and set from outside through setParentActivity; it
	 * is finished on logout and after a successful save.
	 */
	static Activity			parentActivity;
	//top selection bar
	@ViewMapping(R.id.meet_top_backward_icon)
	ImageView				mBackImage;
	@ViewMapping(R.id.meet_setting_save_icon)
	ImageView				mSaveImage;
	//settings
	@ViewMapping(R.id.meet_setting_radio_group)
	RadioGroup				mGenderSelection;
	@ViewMapping(R.id.meet_setting_slip_button)
	SlipButton				mPushSelection;
	//layoutsForReaction
	@ViewMapping(R.id.meet_setting_authen_container_layout)
	LinearLayout			mPushSelectionLayout;
	@ViewMapping(R.id.meet_setting_environment_container_layout)
	LinearLayout			mEnvironmentLayout;
	@ViewMapping(R.id.meet_setting_aboutme_container_layout)
	LinearLayout			mHtmlTest;
	
	@ViewMapping(R.id.meet_receive_message_tv)
	TextView                mReceiveMsgDivider;

	@ViewMapping(R.id.meet_setting_accost_red_bubble)
	ImageView 				mAccostRedBubble;
	@ViewMapping(R.id.meet_setting_online_status_tv)
	TextView 				mAccostStatusTextView;
	
	/**
	 * Kept so a repeated logout tap dismisses the previous dialog before a new one is built.
	 */
	private Dialog logoutDialog;
	private boolean loading = false;
	Dialog progressDialog = null;
	/**
	 * Set true when the logout dialog opens and back to false only when the user picks the
	 * negative button.
	 */
	AtomicBoolean loggingOut = new AtomicBoolean(false);
	
	@ViewMapping(R.id.meet_setting_edition_update_red_bubble)
	ImageView mRedBubble;
	
	public static void setParentActivity(Activity activity)
	{
		parentActivity = activity;
	}
	
	private void showLogoutDialog()
	{
		// Marks a logout in progress before the dialog appears; the negative button clears it
		// again.
		loggingOut.set(true);
		if (logoutDialog != null)
		{
			logoutDialog.dismiss();
		}
		logoutDialog = new RenrenConceptDialog.Builder(MeetSettingActivity.this)
		.setMessage(R.string.confirm_logout)
		.setPositiveButton(R.string.meet_logout_yes, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Methods.logoutCleanup();
				parentActivity.finish();
				Intent intent = new Intent(MeetSettingActivity.this, MeetLoginTestActivity.class);
				// NEW_TASK together with CLEAR_TASK starts the login screen in a fresh task and
				// drops the existing back stack.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				MeetGuessActivity.isRunning = false;
				MeetSettingActivity.this.finish();
			}
		}).setNegativeButton(R.string.meet_logout_no, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				loggingOut.set(false);
			}
		}).create();
		logoutDialog.show();
	}

	private BroadcastReceiver feedReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The receiver only ever shows the mark; hiding it is left to onResume and
			// closeActivity.
			if (intent.getBooleanExtra("MeetSettingActivity_show_feed_red_bubble", false))
			{
				mMenuReadIcon.setVisibility(View.VISIBLE);
			}
		}

	};

	private void updateViews()
	{
		// Only the three known genders select a button; any other value leaves the group as it
		// was.
		if (LogRegVariable.serverGender == LogRegVariable$Gender.NULL)
		{
			mGenderSelection.check(R.id.meet_setting_no_gender);
		}
		else if (LogRegVariable.serverGender == LogRegVariable$Gender.MALE)
		{
			mGenderSelection.check(R.id.meet_setting_male);
		}
		else if (LogRegVariable.serverGender == LogRegVariable$Gender.FEMALE)
		{
			mGenderSelection.check(R.id.meet_setting_female);
		}
		mEnvironmentLayout.setVisibility(View.GONE);
		mHtmlTest.setVisibility(View.GONE);
		mPushSelection.setStatus(LogRegVariable.receiveMsgEnabled);
		// The accost bubble shows only when the stored status is -1 and accost is not enabled,
		// e.g. status -1 with accostEnabled 0 shows it, while status 1 or accostEnabled 1 hides
		// it.
		int showBubble = PermanentSettingManager.getInstance().getInt("accost_status");
		if (showBubble == -1 && LogRegVariable.accostEnabled != 1)
		{
			mAccostRedBubble.setVisibility(View.VISIBLE);
		}
		else
		{
			mAccostRedBubble.setVisibility(View.GONE);
		}
		mAccostStatusTextView.setText(LogRegVariable.accostEnabled == 1 ? R.string.meet_enabled_status_string : R.string.meet_disabled_status_string);
		// Runs from onCreate, so progressDialog must already exist, since checkForUpgrade calls
		// showLoading.
		checkForUpgrade();
	}
	
	/**
	 * 通知初始化offset。
	 */
	final void sendInitOffsetBroadcast()
	{
		Intent intent = new Intent();
		// Sent after a successful save so receivers of this action reset their offset.
		intent.setAction("com.jalritec.right.meet.initoffset");
		sendBroadcast(intent);
	}

	private void refreshSettingsFromServer()
	{
		// Called only from onActivityResult after the accost screen returns RESULT_OK; on success
		// it applies the server settings and refreshes just the accost label.
		ServiceProvider.getSetPageInfo(new INetResponse()
		{
			@Override
			public void onResponse(INetRequest req, JsonValue result)
			{
				RenrenLog.debug(logTag, "ModifySetPage obj = " + result.toJsonString());
				if (result instanceof JsonObject)
				{
					JsonObject obj = (JsonObject) result;
					if (Methods.handleResponse(req, obj))
					{
						int state = (int) obj.getNum("code");
						if (state == 0)
						{
							RenrenLog.debug(logTag, "ModifySetPage success");
							LogRegVariable.applySettings(obj);
							// The response may arrive off the UI thread, so the label update is
							// posted to it.
							runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									mAccostStatusTextView.setText(LogRegVariable.accostEnabled == 1 ? R.string.meet_enabled_status_string : R.string.meet_disabled_status_string);
								}
							});
						}
						else
						{
							String msg = obj.getString("msg");
							RenrenLog.debug(logTag, "ModifySetPage failed " + msg);
						}
					}
				}
			}
		}, false);
	}
	
	protected void checkForUpgrade()
	{
		// With no network the method returns before showLoading, so no dialog is left open.
		if (!Methods.isNetworkAvailable(this, true))
		{
			return;
		}

		INetResponse response = new INetResponse()
		{
			public void onResponse(INetRequest req, JsonValue result)
			{
				if (result instanceof JsonObject)
				{
					JsonObject obj = (JsonObject) result;
					if (Methods.handleResponse(req, obj))
					{
						// A missing code reads as -1 and so falls through to the failure toast
						// below.
						int state = (int) obj.getNum("code", -1L);
						if (state == 0)
						{
							JsonObject dataObj = obj.getJsonObject("data");
							int upgradeType = (int) dataObj.getNum("upgradeType");
							//hide loading
							hideLoading();
							
							// Any nonzero upgradeType shows the red bubble; zero leaves it as it
							// was.
							showUpgradeBubble(upgradeType);
							return;
						}
					}
				}
				// Reached on a non-object result, a response that handleResponse rejects, or a
				// nonzero code.
				Methods.showPostedResToast(R.string.meet_failed_to_communicate_with_server, false);
				hideLoading();
			}
		};

		showLoading();
		ServiceProvider.upgrade(response);
	}

	public void showUpgradeBubble(int showBubble)
	{
		final int show = showBubble;
		// Posted to the UI thread because the network callback may run elsewhere.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (show != 0)
				{
					mRedBubble.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public void showLoading()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Uses the dialog built in onCreate; when called from the UI thread this runs at
				// once.
				progressDialog.show();
			}
		});
	}

	@OnClick(R.id.meet_setting_aboutme_container_layout)
	void clickHtmlTest()
	{
		InnerWebViewFragment.show(this, "http://www.baidu.com");
	}

	@OnClick(R.id.meet_top_backward_icon)
	void closeActivity()
	{
		// Clears the first-level unread state and its icon before the menu opens.
		Methods.consumeFirstLevelMenuUnread();
		mMenuReadIcon.setVisibility(View.GONE);
		
		
		Intent intent = new Intent(this, LeftMenuActivity.class);
		intent.putExtra("launch_para", 4);
		// The menu receives a blurred capture of this screen as bytes to use as its background,
		// and launch_para 4 selects its entry point.
		intent.putExtra("background", Methods.bitmapToBytes(AeroGlassUtils.blurActivity(this)));
		startActivity(intent);
		
		this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	public void hideLoading()
	{
		// The isShowing check runs on the calling thread; only the dismiss is posted to the UI
		// thread.
		if (progressDialog.isShowing())
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					progressDialog.dismiss();
				}
			});
		}
	}
	
	@OnClick(R.id.meet_setting_about_me_layout)
	void intoAboutMeet()
	{
		// Opening the about screen clears the upgrade bubble set by showUpgradeBubble.
		mRedBubble.setVisibility(View.GONE);
		startActivity(new Intent(MeetSettingActivity.this, AboutMeetActivity_.class)); 
	}

	@OnClick(R.id.meet_setting_invite_container_layout)
	void invite()
	{
		startActivity(new Intent(MeetSettingActivity.this, MeetSettingInviteActivity.class));
	}

	@OnClick(R.id.meet_setting_logout_text)
	void logout()
	{
		Methods.recordActionLog("10127");
		showLogoutDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 1001 is the request code used by setAccost, so only a confirmed return from the accost
		// screen refreshes settings.
		if (requestCode == 1001 && resultCode == RESULT_OK)
		{
			refreshSettingsFromServer();
		}
	}

	@Override
	public void onBackPressed()
	{
		// The action and the extra key share the same string, and the extra carries logTag; the
		// broadcast goes out before the default back handling finishes the activity.
		Intent intent = new Intent();
		intent.putExtra("Fragment type", logTag);
		intent.setAction("Fragment type");
		sendBroadcast(intent);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Views must be inflated and mapped before click binding and before updateViews touches
		// the fields.
		setContentView(ViewMapUtil.inflate(this));

		ClickMapping.bindActivity(this);
		// Built before updateViews, because updateViews starts checkForUpgrade, which shows this
		// dialog.
		progressDialog = CommonMethods.createMessageDialog(this, getResources().getString(R.string.progress_dialog_message));
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				HttpProviderWrapper.getInstance().setKeepAliveEnabled();
			}
		});

		updateViews();
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(feedReceiver, new IntentFilter("com.jalritec.right.meet.update_chat_unread_state"));
	}
	
	@Override
	protected void onDestroy()
	{
		unregisterReceiver(feedReceiver);
		super.onDestroy();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		// The mail icon's visibility follows the persisted unread flag each time the screen
		// resumes.
		boolean show = PermanentSettingManager.getInstance().getBoolean(
				"feed_first_level_menu_unread", false);
		if (show)
		{
			mMenuReadIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			mMenuReadIcon.setVisibility(View.GONE);
		}
	}
	
	@OnClick(R.id.meet_setting_save_icon)
	void saveSetting()
	{
		// getCheckedRadioButtonId returns -1 when nothing is checked, which the default branch
		// maps to NULL just like the explicit no-gender choice.
		switch (mGenderSelection.getCheckedRadioButtonId())
		{
		case R.id.meet_setting_male:
			LogRegVariable.serverGender = LogRegVariable$Gender.MALE;
			break;
		case R.id.meet_setting_female:
			LogRegVariable.serverGender = LogRegVariable$Gender.FEMALE;
			break;
		case R.id.meet_setting_no_gender:
			LogRegVariable.serverGender = LogRegVariable$Gender.NULL;
			break;
		default:
			LogRegVariable.serverGender = LogRegVariable$Gender.NULL;
			break;
		}

		// The push choice is stored locally before the request, so it stays changed even if the
		// server rejects the save.
		LogRegVariable.receiveMsgEnabled = mPushSelection.isOn();
		SettingManager.getInstance().setRecvMsgReminder(LogRegVariable.receiveMsgEnabled);

		ServiceProvider.modifySetPageInfo(new INetResponse()
		{
			@Override
			public void onResponse(INetRequest req, JsonValue result)
			{
				RenrenLog.debug(logTag, "ModifySetPage obj = " + result.toJsonString());
				if (result instanceof JsonObject)
				{
					JsonObject obj = (JsonObject) result;
					if (Methods.handleResponse(req, obj))
					{
						int state = (int) obj.getNum("code");
						String msg;
						if (state == 0)
						{
							msg = obj.getString("msg");
							// On success the offset broadcast, toast, parent finish, pending
							// refresh mark and desktop launch all happen before this activity
							// finishes.
							sendInitOffsetBroadcast();
							Methods.showPostedResToast(R.string.meet_setting_saved_success, false);
							if (parentActivity != null)
							{
								parentActivity.finish();
							}
							MeetFirstPageFragment.markRefreshPending();
							startActivity(new Intent(MeetSettingActivity.this, NewDesktopActivity.class));
							finish();
							RenrenLog.debug(logTag, "ModifySetPage success" + msg);
						}
						else
						{
							// The server message is read only for the log; the user sees a fixed
							// failure toast.
							msg = obj.getString("msg");
							Methods.showPostedResToast(R.string.meet_setting_saved_fail, false);
							RenrenLog.debug(logTag, "ModifySetPage failed " + msg);
						}
					}
				}
			}
		}, false);
	}

	@OnClick(R.id.meet_setting_accost_container_layout)
	void setAccost()
	{
		// Entering the accost screen clears its bubble; the request code 1001 is matched in
		// onActivityResult.
		mAccostRedBubble.setVisibility(View.GONE);
		startActivityForResult(new Intent(MeetSettingActivity.this, AccostActivity_.class), 1001);
	}

	@OnClick(R.id.meet_setting_environment_container_layout)
	void setEnvironment()
	{
		startActivity(new Intent(MeetSettingActivity.this, MeetEnvironmentActivity.class));
	}
}
