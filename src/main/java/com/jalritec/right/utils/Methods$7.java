/*
 * Handles the popularity reply requested by Methods.refreshPopularity: it stores the new value,
 * flags the like-area notify icon when the value rose, and broadcasts a refresh to whichever
 * screen shows it.
 */
package com.jalritec.right.utils;

import android.content.Intent;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.chat.ChatSessionFragment;
import com.jalritec.right.settingManager.SettingManager;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

final class Methods$7 implements INetResponse {
	@Override
	public void onResponse(INetRequest request, JsonValue result) {
		// A missing or non-object reply produces no toast and no change.
		if (result == null) {
			return;
		}
		if (!(result instanceof JsonObject)) {
			return;
		}
		JsonObject json = (JsonObject) result;
		if (Methods.handleResponse(request, json)) {
			int error = (int) json.getNum("code");
			if (error == 0) {
				int popularity = (int) json.getNum("popularity");
				// Only a strict increase turns the icon on: stored 10 and new 12 sets it, while
				// new 10 or 8 leaves it unchanged.
				if (SettingManager.getInstance().getLikePopularity() < popularity) {
					SettingManager.getInstance()
							.setShowLikeAreaNotifyIcon(true);
				}
				// The new value is saved even when it is lower, so the next comparison is made
				// against it.
				SettingManager.getInstance().setLikePopularity(popularity);
				// An active chat session screen gets the popularity refresh action; otherwise the
				// unread-state update is broadcast.
				if (ChatSessionFragment.isActive) {
					RenrenApplication
							.getInstance()
							.getApplicationContext()
							.sendBroadcast(
									new Intent(ChatSessionFragment.ACTION_REFRESH_POPULARITY));
				} else {
					RenrenApplication
							.getInstance()
							.getApplicationContext()
							.sendBroadcast(
									new Intent(
											"com.jalritec.right.meet.update_chat_unread_state"));
				}
			}
		}
	}
}
