package com.meltavex.android.lib.ext.apkextra.base;

import java.io.IOException;
import java.io.RandomAccessFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the "APK extra" block: a JSON object (e.g. {"fromId": 123}) that a channel build stores
 * in the zip comment of the APK, so one signed APK can carry per-channel settings. The block is
 * the Base64 text of the JSON, as written by the channel packer; plain JSON text is read as well.
 */
public final class ApkExtraUtils {
	/** End-of-central-directory record signature. */
	private static final int EOCD_SIG = 0x06054b50;
	private static final int EOCD_MIN = 22;
	private static final int MAX_COMMENT = 0xffff;

	private ApkExtraUtils() {
	}

	/** @return the extra block of the APK at apkPath, or null when it has none. */
	public static JSONObject readApkExtra(String apkPath) throws IOException, JSONException {
		String comment = readZipComment(apkPath);
		if (comment == null) {
			return null;
		}
		comment = comment.trim();
		if (comment.length() == 0) {
			return null;
		}
		if (comment.startsWith("{")) {
			return new JSONObject(comment);
		}
		return new JSONObject(new String(decode(comment), "UTF-8"));
	}

	/** Base64 (standard alphabet, padding optional, whitespace ignored). */
	public static byte[] decode(String str) {
		return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
	}

	private static String readZipComment(String path) throws IOException {
		if (path == null) {
			return null;
		}
		RandomAccessFile file = new RandomAccessFile(path, "r");
		try {
			long length = file.length();
			if (length < EOCD_MIN) {
				return null;
			}
			int scan = (int) Math.min(length, EOCD_MIN + MAX_COMMENT);
			byte[] tail = new byte[scan];
			file.seek(length - scan);
			file.readFully(tail);
			for (int i = scan - EOCD_MIN; i >= 0; i--) {
				int sig = (tail[i] & 0xff) | ((tail[i + 1] & 0xff) << 8) | ((tail[i + 2] & 0xff) << 16)
						| ((tail[i + 3] & 0xff) << 24);
				if (sig == EOCD_SIG) {
					int commentLen = (tail[i + 20] & 0xff) | ((tail[i + 21] & 0xff) << 8);
					if (i + EOCD_MIN + commentLen != scan) {
						continue;
					}
					return new String(tail, i + EOCD_MIN, commentLen, "UTF-8");
				}
			}
			return null;
		} finally {
			file.close();
		}
	}
}
