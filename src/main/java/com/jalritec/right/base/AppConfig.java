/*
 * Loads app configuration once at startup. init stores the Application and parses the bundled
 * "appcfg" asset as JSON, then reads a JSON block from the installed APK through ApkExtraUtils.
 * Both sources may set fromId, and the APK value wins because it is read second. Errors in either
 * step are swallowed, so fromId stays 0 when neither source supplies it.
 */
package com.jalritec.right.base;

import android.app.Application;

import com.meltavex.android.lib.ext.apkextra.base.ApkExtraUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public final class AppConfig {
	private static Application application;
	private static JSONObject config = null;
	private static JSONObject apkExtraConfig = null;

	private static int fromId;

	public static int getFromId() {
		return fromId;
	}

	/**
	 * Reads the whole asset through a 1 KB buffer and decodes it as UTF-8. It needs init to have
	 * set application first, and it closes the stream even when a read throws.
	 */
	private static String readAsset(String fileName) throws IOException {
		byte[] b = new byte[1024];
		InputStream str = application.getAssets().open(fileName);
		try {
			ByteArrayOutputStream outs = new ByteArrayOutputStream(1024);
			while (true) {
				int size = str.read(b);
				if (size < 0)
					break;
				outs.write(b, 0, size);
			}
			String data = new String(outs.toByteArray(), "UTF-8");
			return data;
		} finally {
			str.close();
		}
	}

	static void init(Application application) {
		AppConfig.application = application;
		loadConfig();
	}

	// The APK extra block, when present, overrides the fromId of the bundled config
	private static void loadConfig() {
		try {
			config = new JSONObject(readAsset("appcfg"));
			fromId = config.getInt("fromId");
		} catch (Exception e) {
		}
		try {
			apkExtraConfig = ApkExtraUtils.readApkExtra(application.getPackageResourcePath());
			if (apkExtraConfig != null)
				fromId = apkExtraConfig.getInt("fromId");
		} catch (Exception e) {
		}
	}
}
