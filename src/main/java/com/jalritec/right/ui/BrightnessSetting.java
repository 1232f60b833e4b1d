/*
 * Wraps brightness access for one Activity. Window brightness is a 0–1 float on the window's
 * layout params, while system brightness and the auto mode are integers in Settings.System. The
 * package's listeners write through the package-private setters and read seekBar, which callers
 * assign. getSavedBrightness stores the first brightness it sees in the "setting" preferences and
 * returns that value from then on.
 */
package com.jalritec.right.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;
import android.widget.SeekBar;

/**
 * 系统亮度调节类，采用了Facade封装系统调用
 */

public final class BrightnessSetting {
	private final Activity activity;
	/**
	 * Assigned from outside this class; AutoBrightnessListener enables and disables it.
	 */
	SeekBar seekBar;

	public BrightnessSetting(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 设置Window的亮度
	 */
	void setWindowBrightness(float brightness) {
		final WindowManager.LayoutParams layoutParams = activity.getWindow()
				.getAttributes();
		layoutParams.screenBrightness = brightness;
		// Setting the params back on the window is what applies the new brightness.
		activity.getWindow().setAttributes(layoutParams);
	}

	/**
	 * 设置系统亮度，自动亮度模式下不做修改
	 */
	void setSystemBrightness(int value) {
		if (!isAutoBrightness()) {
			Log.d("BrightnessSetting", "@setSystemBrightness " + value);
			Settings.System.putInt(activity.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS, value);
		}
	}

	/**
	 * 设置自动亮度开开启关闭
	 */
	void setAutoBrightness(boolean enable) {
		// Mode 1 is automatic and 0 is manual, matching the values isAutoBrightness tests for.
		if (enable) {
			Settings.System.putInt(activity.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
		} else {
			Settings.System.putInt(activity.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
		}
	}

	/**
	 * @return 是否是自动亮度
	 */
	private boolean isAutoBrightness() {
		try {
			final int autoBrightness = Settings.System.getInt(
					activity.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE);
			return autoBrightness == 1;
		} catch (Settings.SettingNotFoundException e) {
			// A missing mode setting counts as manual, so setSystemBrightness still writes in that
			// case.
			return false;
		}
	}

	/**
	 * @return 获取系统亮度，并转换为Window亮度格式。 或者获取不到则返回-1
	 */
	private float getSystemBrightness() {
		float systemBrightness = -1;
		try {
			final int brightness = Settings.System.getInt(
					activity.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
			// A stored 0 is treated like a missing value and yields -1. A value of 128 becomes
			// 128/255 ≈ 0.502.
			if (brightness != 0) {
				systemBrightness = brightness / 255f;
			}
		} catch (Settings.SettingNotFoundException e) {
			Log.w("BrightnessSetting", e);
		}
		return systemBrightness;
	}

	/**
	 * window亮度
	 */
	private float getWindowBrightness() {
		final WindowManager.LayoutParams lp = activity.getWindow()
				.getAttributes();

		// Zero or a negative value, such as -1 set for auto mode, means no window override, so the
		// system value is used instead.
		if (lp.screenBrightness <= 0) {
			return getSystemBrightness();
		}
		return lp.screenBrightness;
	}

	/**
	 * 返回保存的亮度
	 */
	final float getSavedBrightness() {
		final SharedPreferences sharedPreferences = activity
				.getSharedPreferences("setting",
						Context.MODE_PRIVATE);

		// 因为保存的brightness是0-1范围，-1可以作为无效值。
		if (!sharedPreferences.contains("brightness")) {
			// Only the first call stores a value, and it can be -1 if no system brightness was
			// readable. Later changes to brightness never update it here.
			sharedPreferences
					.edit()
					.putFloat("brightness", getWindowBrightness()).commit();
		}
		return sharedPreferences.getFloat("brightness", -1);
	}

}
