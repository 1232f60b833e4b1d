package com.jalritec.right.chat.utils;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.chat.ChatMessageModel;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Answer of ServiceProvider.downloadVoice: the voice bytes (under "voice") are written to the
 * voice cache file of the message (see getVoiceFile), and the download callback is told the
 * outcome on the main thread. listener.onStart() is called when the request goes out.
 */
public class VoiceDownloadResponse implements INetResponse {

	/** Told when the download starts. */
	public static class StartListener {
		private final ChatVoiceDownLoadCallBack callBack;

		StartListener(ChatVoiceDownLoadCallBack callBack) {
			this.callBack = callBack;
		}

		public void onStart() {
			RenrenApplication.getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					if (callBack != null) {
						callBack.onDownloadStart();
					}
				}
			});
		}
	}

	public final StartListener listener;
	private final ChatMessageModel model;
	private final ChatVoiceDownLoadCallBack callBack;

	public VoiceDownloadResponse(ChatMessageModel model, ChatVoiceDownLoadCallBack callBack) {
		this.model = model;
		this.callBack = callBack;
		this.listener = new StartListener(callBack);
	}

	/** Where the voice of this message is kept: cache/voice/<message key or local id>.spx. */
	public static File getVoiceFile(ChatMessageModel model) {
		File dir = new File(RenrenApplication.getInstance().getCacheDir(), "voice");
		String name = model.getMessage().msgKey != 0 ? String.valueOf(model.getMessage().msgKey)
				: String.valueOf(model.getMessage().localId);
		return new File(dir, name.replaceAll("[^0-9A-Za-z_-]", "_") + ".spx");
	}

	@Override
	public void onResponse(INetRequest request, JsonValue response) {
		boolean ok = false;
		if (response instanceof JsonObject) {
			byte[] voice = ((JsonObject) response).getBytes("voice");
			if (voice != null && voice.length > 0) {
				File file = getVoiceFile(model);
				file.getParentFile().mkdirs();
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(file);
					out.write(voice);
					ok = true;
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							ok = false;
						}
					}
				}
			}
		}
		final boolean success = ok;
		RenrenApplication.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (callBack == null) {
					return;
				}
				if (success) {
					callBack.onDownloadSuccess();
				} else {
					callBack.onDownloadError();
				}
			}
		});
	}
}
