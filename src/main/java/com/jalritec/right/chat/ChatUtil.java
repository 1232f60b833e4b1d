package com.jalritec.right.chat;

import android.os.Environment;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Small helpers of the chat screens.
 */
public class ChatUtil {

	private ChatUtil() {
	}

	/** Hides the soft keyboard shown for the given input, if any. */
	public static void hideSoftInput(EditText editText, InputMethodManager inputManager) {
		if (editText != null && inputManager != null) {
			inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	/** True when external storage is mounted writable. */
	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
