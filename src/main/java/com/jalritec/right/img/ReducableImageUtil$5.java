/*
 * Builds the real image URL on the UI thread from the view's measured width, then starts loading
 * it into that view. doInBackground does nothing, so onPostExecute runs soon after execute. All
 * five fields must be set before execute, because onPostExecute reads every one of them.
 */
package com.jalritec.right.img;

import android.os.AsyncTask;

import com.jalritec.right.img.recycling.AutoAttachRecyclingImageView;
import com.jalritec.right.img.recycling.ImageLoadingListener;
import com.jalritec.right.img.recycling.LoadOptions;

import java.util.ArrayList;

final class ReducableImageUtil$5 extends AsyncTask{

	@Override
	protected void onPostExecute(Object value) {
		super.onPostExecute(value);
		
		// If the view has not been measured yet, the width is 0 and resolveImageUrl returns the
		// original URL unchanged.
		int width = imageView.getMeasuredWidth();
		String realUrl = ReducableImageUtil.resolveImageUrl(
				whiteList,
				originalUrl, width);
		
		imageView.loadImage(realUrl, options, listener);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return null; // 目前尚不需要在非UI线程中做处理
	}
	
	AutoAttachRecyclingImageView imageView;
	ArrayList whiteList;
	String originalUrl;
	LoadOptions options;
	ImageLoadingListener listener;
}
