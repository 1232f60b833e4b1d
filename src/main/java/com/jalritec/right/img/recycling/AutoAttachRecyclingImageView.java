/*
 * An image view that remembers its last load request and restarts it around window attachment.
 * loadImage or loadImages stores the URL(s), options and listener, cancels any running Future, and
 * hands off to the loaders. onDetachedFromWindow cancels the task and sets pendingReload.
 * onAttachedToWindow then calls reloadRequest, which replays the stored request or shows the last
 * resource set. url and urls are never both set, because each setter clears the other.
 */
package com.jalritec.right.img.recycling;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.jalritec.right.R;

import java.util.concurrent.Future;

public class AutoAttachRecyclingImageView extends RecyclingImageView {

	/**
	 * Only single-URL loads set this; loadImages leaves it null.
	 */
	Future loadTask;

	String[] urls;
	String url;
	LoadOptions loadOptions;
	ImageLoadingListener listener;

	public Future loadImage(final String url, final LoadOptions options,
			final ImageLoadingListener listener) {
		setUrlRequest(url, options, listener);
		if (loadTask != null) {
			// cancel(false) does not interrupt a load that is already running; it only stops one
			// that has not started.
			loadTask.cancel(false);
			loadTask = null;
		}
		loadTask = RecyclingImageLoader.loadImage(this, url,
				options, listener);
		return loadTask;
	}

	/**
	 * 加载多张图片
	 */
	public Future loadImages(final String[] urls, LoadOptions options,
			ImageLoadingListener listener) {
		setUrlsRequest(urls, options, listener);
		if (loadTask != null) {
			loadTask.cancel(false);
			loadTask = null;
		}
		// Returns null, so reloadRequest stores null in loadTask and a later detach has no Future
		// to cancel for multi-image loads.
		RecyclingMultiImageLoader.load(this, urls, options, listener);
		return null;
	}

	public void loadImage(String url) {
		loadImage(url, null, null);
	}

	/**
	 * Clears pendingReload, so a new request made while detached is not replaced by a stale replay
	 * on attach.
	 */
	public void setUrlRequest(String url, LoadOptions options,
			ImageLoadingListener listener) {
		pendingReload = false;
		this.url = url;
		this.urls = null;
		this.loadOptions = options;
		this.listener = listener;
	}

	/**
	 * A non-empty url wins over urls. With neither set, the cached placeholder is shown again, and
	 * if that is 0 the view is left as it is.
	 */
	public void reloadRequest() {
		if (loadTask != null) {
			loadTask.cancel(false);
			loadTask = null;
		}
		if (!TextUtils.isEmpty(url)) {
			loadTask = loadImage(url, loadOptions, listener);
		} else if (urls != null) {
			loadTask = loadImages(urls, loadOptions, listener);
		} else if (placeholderResId > 0) {
			setImageResource(placeholderResId);
		}
	}

	private void setUrlsRequest(String[] urls, LoadOptions options,
			ImageLoadingListener listener) {
		pendingReload = false;
		this.url = null;
		this.urls = urls;
		this.loadOptions = options;
		this.listener = listener;
	}

	/**
	 * Also clears placeholderResId, so a later reloadRequest with no URL shows nothing new.
	 */
	public void reset() {
		pendingReload = false;
		url = null;
		urls = null;
		loadOptions = null;
		listener = null;
		placeholderResId = 0;

		if (loadTask != null) {
			loadTask.cancel(false);
			loadTask = null;
		}

		RecyclingImageLoader.cancelLoad(this);
	}

	public AutoAttachRecyclingImageView(Context context) {
		super(context);
	}

	public AutoAttachRecyclingImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoAttachRecyclingImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.AutoRecyclingImageView, defStyle, 0);
		// Reads index 0 of the AutoRecyclingImageView styleable. Going through setImageResource
		// also records it as the placeholder.
		int imageResId = a.getResourceId(0, 0); // 覆盖父类的默认属性
		if (imageResId > 0) {
			setImageResource(imageResId);
		}
		a.recycle();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (pendingReload) {
			reloadRequest();
			// Needed for the placeholder path, because only the URL paths clear pendingReload
			// through the setters.
			pendingReload = false;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Set before any cancel, so every detach schedules a replay on the next attach.
		pendingReload = true;

		if (loadTask != null) {
			loadTask.cancel(false);
			loadTask = null;
		}
	}

	boolean pendingReload = false;
	int placeholderResId = 0;

	@Override
	public void setImageResource(int resId) {
		// Every call goes through here, including a fail image set by BaseImageLoadingListener.
		// reloadRequest reuses whichever resource was set last.
		placeholderResId = resId; // 仅仅是占位图片，所以要缓存这个id
		super.setImageResource(resId);
	}

}
