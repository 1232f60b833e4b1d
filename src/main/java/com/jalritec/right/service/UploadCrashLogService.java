/*
 * When handling an intent on Wi-Fi, reads crash log files from the primary and fallback crash
 * directories. Each file becomes a LogInfo tagged with its name segments, with one item per line,
 * and the file is deleted once read. At most five files are collected per run, and the result is
 * only logged.
 */
package com.jalritec.right.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.jalritec.right.log.LogInfo;
import com.jalritec.right.utils.Methods;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UploadCrashLogService extends IntentService {

	/**
	 * Shared by both collectLogs calls and reset at the start of each run, so the cap of five
	 * covers both directories. Example: 4 primary files and 3 fallback files yield all 4 plus 1
	 * fallback file.
	 */
	private int crashLogCount = 0;

	public UploadCrashLogService() {
		super("UploadCrashLogService");
	}

	private void uploadCrashLogs() {
		crashLogCount = 0;
		List<LogInfo> logInfos = new ArrayList<LogInfo>();
		collectLogs(Methods.getCrashLogDir(this), logInfos);
		collectLogs(Methods.getCrashLogDirFallback(this), logInfos);
		if (logInfos.size() > 0) {
			INetResponse response = new INetResponse() {
				@Override
				public void onResponse(INetRequest req, JsonValue jsonValue) {
					if (null == jsonValue || !(jsonValue instanceof JsonObject)) {
						return;
					}
					JsonObject obj = (JsonObject) jsonValue;
					if (Methods.handleResponse(req, obj)) {
						Log.v(UploadCrashLogService.class.getSimpleName(), "upload log result:" + (int) obj.getNum("result"));
					}
				}
			};
			LogInfo[] logInfo = logInfos.toArray(new LogInfo[logInfos.size()]);
			Log.v(UploadCrashLogService.class.getSimpleName(), "upload log file size:" + logInfos.size());
		} else {
			Log.v(UploadCrashLogService.class.getSimpleName(), "no crash log need to upload");
		}
	}

	private void collectLogs(File dir, List<LogInfo> logInfos) {
		// A full cap skips the second directory entirely.
		if (null == dir || null == logInfos || crashLogCount >= 5) {
			return;
		}
		try {
			File[] files = dir.listFiles();
			if (null != files) {
				for (File file : files) {
					Log.v(UploadCrashLogService.class.getSimpleName(), "logfile: " + file.getName());
					BufferedReader br = new BufferedReader(new FileReader(file));
					LogInfo logInfo = new LogInfo();
					try {
						String line = null;
						// The file name supplies the tag from its second segment and the message
						// from its first.
						String uid = Methods.getSecondSegment(file.getName());
						String time = Methods.getFirstSegment(file.getName());
						Log.v(UploadCrashLogService.class.getSimpleName(), "uid:" + uid + ", time:" + time);
						logInfo.setTag(uid);
						logInfo.setMessage(time);
						while ((line = br.readLine()) != null) {
							logInfo.getItems().add(line);
							Log.v(UploadCrashLogService.class.getSimpleName(), line);
						}
					} finally {
						// The reader is closed even if a read fails. The exception then leaves the
						// loop, so that file is kept and the remaining files wait for a later run.
						br.close();
					}
					logInfos.add(logInfo);
					// A file is deleted only after it has been read completely, so an unreadable
					// log is not lost.
					file.delete();
					crashLogCount++;
					if (crashLogCount >= 5) {
						return;
					}
				}
			}
		} catch (OutOfMemoryError err) {
			err.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			Log.v(UploadCrashLogService.class.getSimpleName(), "onHandleIntent()");
			// Nothing is read off Wi-Fi, and any exception is swallowed here.
			if (Methods.isWifiConnected(this)) {
				uploadCrashLogs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
