/*
 * Receives MiPush command results and pushed messages. Command results fill the last-seen fields.
 * A successful registration, or an alias removal, sets the alias to the current session value, and
 * the resulting alias is saved through MiPushRRSettingManager. Every pushed message opens
 * WelcomeScreen.
 */
package com.jalritec.right.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.ui.WelcomeScreen;
import com.jalritec.right.utils.Variables;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MiPushMessageReceiver extends PushMessageReceiver {
	/**
	 * Last values reported by MiPush; of these, only the alias is written to storage.
	 */
	private String mRegId;
	private long mResultCode = -1;
	private String mReason;
	private String mCommand;
	private String mMessage;
	private String mTopic;
	private String mAlias;
	private String mStartTime;
	private String mEndTime;

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		if (arguments != null) {
			if ("register".equals(command)) {
				if (arguments.size() == 1) {
					// Once registration succeeds, the alias is set to the session value; the
					// "set-alias" result then comes back to this method.
					mRegId = arguments.get(0);
					MiPushClient.setAlias(RenrenApplication.getInstance(), String.valueOf(Variables.sessionStartTime),
							null);
				}
			} else if ("set-alias".equals(command)
					|| "unset-alias".equals(command)) {
				if (arguments.size() == 1) {
					mAlias = arguments.get(0);
					if ("unset-alias".equals(command)) {
						// After an unset, the stored alias becomes empty, and the current session,
						// if any, is set as the new alias. This completes the swap that
						// MiPushRenrenManager.updatePushAlias() starts.
						mAlias = "";
						if (Variables.sessionStartTime > 0) {
							RenrenLog.debug("mipush_dev", "set alias: " + Variables.sessionStartTime);
							MiPushClient.setAlias(RenrenApplication.getInstance(), String.valueOf(Variables.sessionStartTime),
									null);
						} else {
							RenrenLog.debug("mipush_dev", "Variables.user_id == 0");
						}
					}
					RenrenLog.debug("mipush_dev", "alias: " + mAlias);
					MiPushRRSettingManager.getInstance().setAlias(mAlias);
				}
			} else if (MiPushClient.COMMAND_SUBSCRIBE_TOPIC.equals(command)
					|| MiPushClient.COMMAND_UNSUBSCRIBE_TOPIC.equals(command)) {
				if (arguments.size() == 1) {
					mTopic = arguments.get(0);
				}
			} else if ("accept-time".equals(command)) {
				if (arguments.size() == 2) {
					mStartTime = arguments.get(0);
					mEndTime = arguments.get(1);
				}
			}
		}
		// The result code and reason are kept even when the command had no arguments.
		mResultCode = message.getResultCode();
		mReason = message.getReason();
	}

	@Override
	public void onReceiveMessage(Context context, MiPushMessage message) {
		mMessage = message.getContent();
		if (!TextUtils.isEmpty(message.getTopic())) {
			mTopic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			mAlias = message.getAlias();
		}

		Intent intent = new Intent(context, WelcomeScreen.class);
		// FLAG_ACTIVITY_NEW_TASK is required because the receiver's context is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
