package com.meltavex.mobile.android.os;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Plain file helpers shared by the app's FileUtils (com.meltavex.meet.utils.FileUtils extends
 * this one): copy a file, read a whole file as text.
 */
public class FileUtils {

	protected FileUtils() {
	}

	/** Copies srcFile over destFile; false if anything fails. */
	public static boolean copyFile(File srcFile, File destFile) {
		try {
			InputStream in = new FileInputStream(srcFile);
			try {
				return com.meltavex.meet.utils.FileUtils.copyToFile(in, destFile, 4096);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return false;
		}
	}

	/** The file's bytes as UTF-8 text, or null when it cannot be read. */
	public static String readTextFile(File file) {
		try {
			InputStream in = new FileInputStream(file);
			try {
				java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) >= 0) {
					out.write(buffer, 0, n);
				}
				return new String(out.toByteArray(), "UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
