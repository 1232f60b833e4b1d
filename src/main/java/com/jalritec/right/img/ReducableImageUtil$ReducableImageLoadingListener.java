/*
 * Image loading listener that retries with the full-size image when a resized load fails. It holds
 * the original URL from construction. onLoadFailed logs a warning and reloads that URL into the
 * same AutoAttachRecyclingImageView with the same options. Start and success callbacks keep the
 * base behaviour.
 */
package com.jalritec.right.img;

import android.graphics.drawable.Drawable;

import com.jalritec.right.img.recycling.AutoAttachRecyclingImageView;
import com.jalritec.right.img.recycling.BaseImageLoadingListener;
import com.jalritec.right.img.recycling.FailReason;
import com.jalritec.right.img.recycling.LoadOptions;
import com.jalritec.right.img.recycling.RecyclingImageView;
import com.jalritec.right.log.RenrenLog;

/**
 * 实时缩图的图片加载监听器
 */
public class ReducableImageUtil$ReducableImageLoadingListener extends BaseImageLoadingListener {
	/**
	 * @param originalUrl the image to load when the resized one fails
	 */
	public ReducableImageUtil$ReducableImageLoadingListener(String originalUrl) {
		this.originalUrl = originalUrl;
	}

	@Override
	public void onLoadStart(String imageUri, RecyclingImageView imageView, LoadOptions options) {
		super.onLoadStart(imageUri, imageView, options);
	}
	
	@Override
	public void onLoadSuccess(String imageUri, RecyclingImageView imageView, LoadOptions options, Drawable bmp, boolean isCache) {
		super.onLoadSuccess(imageUri, imageView, options, bmp, isCache);
	}

	@Override
	public void onLoadFailed(String imageUri, RecyclingImageView imageView, LoadOptions options, FailReason reason) {
		// Only an AutoAttachRecyclingImageView can start a new load; for any other view the
		// failure is dropped. super.onLoadFailed is never called, so no fail image is shown and
		// setLoaded is not set here.
		if (imageView instanceof AutoAttachRecyclingImageView) {
			AutoAttachRecyclingImageView targetView = (AutoAttachRecyclingImageView) imageView;
			RenrenLog.warn(ReducableImageUtil.TAG,
					"实时缩图加载失败:" + reason + "\n尝试加载原图");
			// 发起原图请求
			targetView.loadImage(originalUrl, options, null);
		}
	}

	private String originalUrl;
}
