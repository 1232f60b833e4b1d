/*
 * Declares the callbacks for one image load, from progress and a cancel query through start,
 * success, cancellation and failure. BaseImageLoadingListener gives each of them a default body.
 */
package com.jalritec.right.img.recycling;

import android.graphics.drawable.Drawable;

/**
 * Listener for image loading process.
 */
public interface ImageLoadingListener {

	public void onProgress(int progress, int max);

	public boolean shouldCancel();

	public void onLoadStart(String imageUri, RecyclingImageView imageView,
			LoadOptions options);

	/** 加载成功回调接口 */
	public void onLoadSuccess(String imageUri, RecyclingImageView imageView,
			LoadOptions options, Drawable bmp, boolean isCache);

	public void onLoadCancelled(String imageUri, RecyclingImageView imageView,
			LoadOptions options);

	public void onLoadFailed(String imageUri, RecyclingImageView imageView, LoadOptions options,
			FailReason reason);
}
