/*
 * Caches the display's pixel width and height in statics, reading them once from the window
 * manager the first time either value is requested.
 */
package com.jalritec.right.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.jalritec.right.base.RenrenApplication;

public class Methods$Screen {

		/**
		 * Fetched once from the application singleton and reused.
		 */
		private static WindowManager windowManager = null;

		private static KeyguardManager keyguardManager = null;

		/**
		 * Zero is the "not yet measured" marker for both sizes.
		 */
		private static int screenWidth = 0;

		private static int screenHeight = 0;

		public static int getScreenWidth() {

			// One measurement fills both sizes, so whichever getter runs first also primes the
			// other.
			if (screenWidth == 0) {
				initMetrics();
			}
			return screenWidth;
		}

		public static int getScreenHeight() {

			if (screenHeight == 0) {
				initMetrics();
			}
			return screenHeight;
		}

		private static WindowManager getWindowManager() {

			if (windowManager == null) {
				windowManager = (WindowManager) RenrenApplication.getInstance()
						.getSystemService(Context.WINDOW_SERVICE);
			}
			return windowManager;
		}

		/**
		 * Reads the default display's metrics, which are in pixels and depend on its current
		 * orientation.
		 */
		private static void initMetrics() {

			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			screenWidth = displayMetrics.widthPixels;
			screenHeight = displayMetrics.heightPixels;
		}
	}
