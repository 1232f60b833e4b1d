package com.jalritec.right.meet;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Frosted-glass backgrounds for the match screen, the left menu and the create menu: a shrunken
 * snapshot of the current window, box-blurred and scaled back up, optionally darkened.
 */
public class AeroGlassUtils {

	/** The snapshot is taken at 1/SCALE of the window size, which also softens it. */
	private static final int SCALE = 8;
	private static final int BLUR_RADIUS = 4;

	private AeroGlassUtils() {
	}

	/** Blurred picture of the activity's window, or null when the window cannot be drawn. */
	public static Bitmap blurActivity(Activity activity) {
		if (activity == null || activity.getWindow() == null) {
			return null;
		}
		View decor = activity.getWindow().getDecorView();
		int width = decor.getWidth();
		int height = decor.getHeight();
		if (width <= 0 || height <= 0) {
			return null;
		}
		try {
			Bitmap small = Bitmap.createBitmap(Math.max(1, width / SCALE), Math.max(1, height / SCALE), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(small);
			canvas.scale(1f / SCALE, 1f / SCALE);
			decor.draw(canvas);
			boxBlur(small, BLUR_RADIUS);
			Bitmap full = Bitmap.createScaledBitmap(small, width, height, true);
			if (full != small) {
				small.recycle();
			}
			return full;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/** Blurred and slightly darkened picture of the activity (left menu background). */
	public static Bitmap captureBlur(Activity activity) {
		Bitmap blur = blurActivity(activity);
		applyBrightness(blur, 0.7);
		return blur;
	}

	/** Multiplies the brightness of a mutable bitmap by factor (0 = black, 1 = unchanged). */
	public static void applyBrightness(Bitmap bitmap, double factor) {
		if (bitmap == null || !bitmap.isMutable() || factor >= 1.0) {
			return;
		}
		int alpha = (int) Math.round(255 * (1.0 - Math.max(0.0, factor)));
		Paint paint = new Paint();
		paint.setColor(Color.argb(alpha, 0, 0, 0));
		new Canvas(bitmap).drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
	}

	/** In-place box blur, one horizontal and one vertical pass. */
	static void boxBlur(Bitmap bitmap, int radius) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] out = new int[w * h];
		blurPass(pixels, out, w, h, radius, true);
		blurPass(out, pixels, w, h, radius, false);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
	}

	private static void blurPass(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < len; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
					int p = horizontal ? in[line * w + k] : in[k * w + line];
					a += (p >>> 24);
					r += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
					n++;
				}
				int idx = horizontal ? line * w + i : i * w + line;
				out[idx] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
			}
		}
	}
}
