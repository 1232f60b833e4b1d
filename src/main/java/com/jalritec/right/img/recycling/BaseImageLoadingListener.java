/*
 * Default listener that applies the result of a load to the view. Success marks the view loaded
 * and sets the drawable, cross-fading from the old one when fadeIn is on and the image did not
 * come from cache. Cancel and failure also mark the view loaded, and failure applies failResId.
 * Progress and start do nothing, and shouldCancel is always false.
 */
package com.jalritec.right.img.recycling;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;

public class BaseImageLoadingListener implements ImageLoadingListener {

	@Override
	public void onProgress(int progress, int max) {
	}

	@Override
	public boolean shouldCancel() {
		return false;
	}

	@Override
	public void onLoadStart(String imageUri, RecyclingImageView imageView,
			LoadOptions options) {
	}

	@Override
	public void onLoadSuccess(String imageUri, RecyclingImageView imageView,
			LoadOptions options, Drawable bmp, boolean isCache) {

		// options is dereferenced below without a null check, so it must be non-null whenever
		// imageView is.
		if (imageView != null) {
			imageView.setLoaded(true);

			Drawable preDrawable = imageView.getDrawable();
			if (bmp == preDrawable) {
				// 相同图片则不必重新设置了
				return;
			}

			// A cached drawable is set at once, without fading, even when fadeIn is on.
			if (options.fadeIn && !isCache) { // 非缓存的才显示渐变效果。
				// 处理背景
				Drawable background;
				// TransitionDrawable is a LayerDrawable, so a fade still in progress is replaced
				// by a transparent start rather than nested inside the new one.
				if (preDrawable == null || preDrawable instanceof LayerDrawable) {
					background = new ColorDrawable(
							android.graphics.Color.TRANSPARENT);
				} else {
					background = preDrawable;
				}
				final Drawable[] drawables = { background, bmp };

				TransitionDrawable transitionDrawable = new TransitionDrawable(
						drawables);
				imageView.setImageDrawable((Drawable)transitionDrawable);
				Drawable drawable = imageView.getDrawable();
				// Starts the 100 ms fade only if the view actually holds a TransitionDrawable
				// after the set.
				if(drawable instanceof TransitionDrawable) {
					transitionDrawable = (TransitionDrawable) drawable;
				transitionDrawable.startTransition(100);
				}
			} else {
				// 不处理背景
				imageView.setImageDrawable(bmp);
			}
		}
	}

	@Override
	public void onLoadCancelled(String imageUri, RecyclingImageView imageView,
			LoadOptions options) {
		if (imageView != null) {
			imageView.setLoaded(true);
		}
	}

	@Override
	public void onLoadFailed(String imageUri, RecyclingImageView imageView, LoadOptions options,
			FailReason reason) {
		if (imageView != null) {
			// failResId above 0 shows that resource, 0 clears the image, and a negative value
			// leaves the current image in place.
			imageView.setLoaded(true);

			// 为负数则表示不处理失败情况的图片替换
			if (options.failResId > 0) {
				imageView.setImageResource(options.failResId);
			} else if (options.failResId == 0){
				imageView.setImageBitmap(null);
			}
		}
	}

}
