/*
 * Handles the network response for an image upload attached to a chat message. Upload progress,
 * finish and completion events are posted to the main handler as model.notifyProgress calls with
 * types 12, 13 and 14. A reply with code 0 and a data object fills the message row with the
 * returned image URLs and size, saves it and resends the message. Any other reply marks the row
 * SEND_FAILED and posts onSendFailed to the callback.
 */
package com.jalritec.right.chat;

import android.os.Handler;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.chat.utils.MessageSendCallBack;
import com.jalritec.right.network.talk.db.MessageStatus;
import com.jalritec.right.network.talk.db.module.MessageHistory;
import com.jalritec.right.utils.Methods;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponseAdapter;
import com.meltavex.meet.net.INetUploadProgressResponse;
import com.meltavex.meet.utils.json.JsonObject;

public class ImageUploadResponse extends INetResponseAdapter implements INetUploadProgressResponse {
	public MessageSendCallBack sendCallBack = null;
	public ChatMessageModel model = null;
	private Handler handler = RenrenApplication.getMainHandler();

	public ImageUploadResponse(MessageSendCallBack callBack, ChatMessageModel model) {
		this.sendCallBack = callBack;
		this.model = model;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onProgress(final int progress) {
		handler.post(new Runnable() {
			public void run() {
				model.notifyProgress(12, progress);
			}
		});
	}

	@Override
	public void onSuccess(INetRequest request, JsonObject responseObject) {
		Methods.logVerbose(null, "chat", "upload photo response ---" + responseObject.toString());
		handler.post(new Runnable() {
			public void run() {
				model.notifyProgress(14, 0);
			}
		});
		MessageHistory message = model.getMessage();

		// code defaults to -1 when absent, so a reply without it counts as a failure, as does a
		// missing data object; both fall through to the SEND_FAILED path below.
		if (responseObject != null && (int) responseObject.getNum("code", -1L) == 0) {
			JsonObject data = responseObject.getJsonObject("data");
			if (data != null) {
				message.imgUrl = data.getString("mainUrl");
				message.thumbImageUrl = data.getString("xlargeUrl");
				message.exchangeMosaicImgUrl = data.getString("dimUrl");
				message.imgWidth = (int) data.getNum("width");
				message.imgHeight = (int) data.getNum("height");
				message.save();
				// Sends the message again now that the row carries the uploaded image URLs.
				model.resend();
				return;
			}
		}

		message.status = MessageStatus.SEND_FAILED;
		message.save();

		if (sendCallBack != null) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					sendCallBack.onSendFailed(true);

				}

			});
		}

	}

	@Override
	public void onFinish(final int progress) {
		handler.post(new Runnable() {
			public void run() {
				model.notifyProgress(13, progress);
			}
		});
	}

	@Override
	public void onFailure(INetRequest request, JsonObject responseObject) {
		handler.post(new Runnable() {
			public void run() {
				model.notifyProgress(14, 0);
			}
		});
		Methods.logVerbose(null, "chat", "upload photo response ---" + responseObject.toJsonString());
		MessageHistory message = model.getMessage();
		message.status = MessageStatus.SEND_FAILED;
		message.save();
		final int code = (int) responseObject.getNum("code");
		final String msg = responseObject.getString("msg");
		if (sendCallBack != null) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					sendCallBack.onSendFailed(true);
					// Code 10 shows the server's msg text, while -97 and -99 show a fixed notice
					// that the network is disconnected and the message should be sent again.
					if (code == 10) {
						Methods.showToast(msg, false);
					}
					
					if(code == -97 || code == -99)
					{
						Methods.showToast("网络断开，请重新发送", false);
					}
				}
			});

		}
	}
}
