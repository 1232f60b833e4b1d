/*
 * Loads one image for a RecyclingImageView on a worker thread and reports the outcome to an
 * ImageLoadingListener. run() first blocks while the shared paused flag is set. It then merges
 * requests that share a combined task key, so only the first engine decodes and every engine in
 * the group receives its result. The per-URI lock from urlLocks makes engines for the same URI
 * decode one after another. viewKeys, keyed by the view's hashCode, lets each callback check that
 * the view still expects this taskKey before touching it, and callbacks go through postToUi, which
 * depends on the handler captured at construction.
 */
package com.jalritec.right.img.recycling;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.widget.ImageView;

import com.jalritec.right.utils.Methods;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 加载图片
 */
public class RecyclingLoadImageEngine implements Runnable {

	/**
	 * Maps a view's hashCode to the key it currently expects; an engine whose taskKey no longer
	 * matches this entry treats its view as reused. Entries are written by putViewKey and dropped
	 * by removeViewKey once a callback has been delivered.
	 */
	protected static final Map viewKeys = Collections
			.synchronizedMap(new HashMap());
	/**
	 * One ReentrantLock per URI string, created on the first request by getUrlLock, so engines
	 * loading the same URI decode one after another.
	 */
	protected static final Map urlLocks = new WeakHashMap();

	// 刷新ui
	protected final Handler handler;

	// 需要加载图片的控件
	protected final RecyclingImageView imageView;

	// URI
	final String uri;

	// 缓存选项
	protected final LoadOptions options;
	// 回调接口
	protected final ImageLoadingListener listener;
	// 用以判断控件是否被复用过
	final String taskKey;

	// 同步锁
	private final ReentrantLock urlLock;

	/**
	 * Shared by all engines: while it is true, run() waits on this object until resume() clears it
	 * and calls notifyAll.
	 */
	protected static final AtomicBoolean paused = new AtomicBoolean(false);

	/**
	 * Maps a combined key from buildTaskKey to the set of engines waiting for that result; the
	 * first engine to register does the loading.
	 */
	private static final Map pendingEngines = new WeakHashMap();

	public RecyclingLoadImageEngine(RecyclingImageView imageView, String uri,
			LoadOptions options, ImageLoadingListener listener, String taskKey) {
		this.imageView = imageView;
		this.uri = uri;
		this.options = options;
		this.listener = listener;
		this.taskKey = taskKey;
		urlLock = getUrlLock(uri);
		// A Handler is created only when Methods.isOnMainThread() reports true at construction;
		// with a null handler, postToUi runs callbacks directly on whatever thread calls it.
		if (Methods.isOnMainThread()) {
			handler = new Handler();
		} else {
			handler = null;
		}
	}

	/**
	 * Returns null for a null view or for a view with no registered key, and isViewReused counts
	 * that as reused.
	 */
	static String getViewKey(ImageView imageView) {
		return imageView != null ? (String) viewKeys.get(Integer
				.valueOf(imageView.hashCode())) : null;
	}

	/**
	 * Joins the taskKey and the options' cache key with '*', e.g. taskKey "a" and cache key "b"
	 * give "a*b", so requests with equal taskKey but different options are not merged.
	 */
	static String buildTaskKey(RecyclingLoadImageEngine engine) {
		return new StringBuilder(engine.taskKey).append("*")
				.append(engine.options.buildCacheKey()).toString();
	}

	static ReentrantLock getUrlLock(String url) {
		ReentrantLock lock = (ReentrantLock) urlLocks.get(url);
		if (lock == null) {
			lock = new ReentrantLock();
			urlLocks.put(url, lock);
		}
		return lock;
	}

	public static void pause() {
		paused.set(true);
	}

	/**
	 * 保存URI，用于分辨View是否已复用
	 */
	static void putViewKey(ImageView imageView, String uri) {
		if (imageView != null) {
			viewKeys.put(Integer.valueOf(imageView.hashCode()), uri);
		}
	}

	// 发送失败消息
	private static void postFailure(final RecyclingLoadImageEngine engine,
			final FailReason$FailType failType, final Throwable cause) {
		// 如果被中断，返回
		if (Thread.interrupted()) {
			return;
		}
		// The reuse check is repeated inside the Runnable because the view may be rebound between
		// posting and execution.
		engine.postToUi(new Runnable() {
			public void run() {
				if (!engine.isViewReused()) {
					removeViewKey(engine.imageView);
					engine.listener.onLoadFailed(engine.uri, engine.imageView,
							engine.options, new FailReason(failType, cause));
				}
			}
		});
	}

	private void postToUi(Runnable event) {
		if (event == null) {
			return;
		}
		// Runs the event inline when already on the main thread or when no handler exists;
		// otherwise queues it on the handler.
		if (Methods.isOnMainThread() || handler == null) {
			// 主线程
			event.run();
		} else {
			// 非主线程
			if (handler != null) {
				handler.post(event);
			}
		}
	}

	public static void resume() {
		// Clearing the flag and notifying under the same monitor that waitIfPaused waits on means
		// a waiting engine cannot miss the wake-up.
		synchronized (paused) {
			paused.set(false);
			paused.notifyAll();
		}
	}

	static void removeViewKey(ImageView imageView) {
		if (imageView != null) {
			viewKeys.remove(Integer.valueOf(imageView.hashCode()));
		}
	}

	// 暂停处理
	private boolean waitIfPaused() {
		// Waits while paused. An interrupt during the wait makes run() exit without loading.
		synchronized (paused) {
			// The flag is re-checked after each wake-up, since wait can return without resume()
			// having run.
			while (paused.get()) {
				try {
					paused.wait();
				} catch (InterruptedException e) {
					return true;
				}
			}
		}
		// After the wait, true also means the view was reused, in which case onLoadCancelled has
		// already fired.
		return isViewReused();
	}

	// 控件是否已被复用过，如果被复用过，不再处理加载图片
	final boolean isViewReused() {
		boolean viewReused = false;
		if (imageView != null) {
			String currentCacheKey = getViewKey(imageView);
			// A null current key also counts as reused, because taskKey.equals(null) is false.
			viewReused = !taskKey.equals(currentCacheKey);
			if (viewReused) {
				// Each call that finds the view reused fires onLoadCancelled.
				listener.onLoadCancelled(uri, imageView, options);
			}
		}
		return viewReused;
	}

	private boolean isInterrupted() {
		// Thread.interrupted clears the current thread's interrupt flag as it reads it.
		return Thread.interrupted();
	}

	@Override
	public void run() {
		if (waitIfPaused()) {
			return;
		}
		// This local key shadows the taskKey field and adds the options' cache key; it is used
		// only to group engines in pendingEngines.
		String taskKey = buildTaskKey(RecyclingLoadImageEngine.this);
		synchronized (pendingEngines) {
			Set<RecyclingLoadImageEngine> set = (Set) pendingEngines
					.get(taskKey);
			// Another engine with the same key is already loading, so this one joins its set and
			// returns; the loading engine's final loop delivers the result to it.
			if (set != null) {
				set.add(RecyclingLoadImageEngine.this);
				return;
			} else {
				set = new HashSet();
				set.add(RecyclingLoadImageEngine.this);
				pendingEngines.put(taskKey, set);
			}
		}

		Drawable drawable = null;
		// Held through decoding and released in the finally block, so neither an exception nor an
		// Error leaves the URI locked.
		urlLock.lock();
		Throwable cause = null;
		FailReason$FailType failType = FailReason$FailType.SUCCESS;
		try {
			RecyclingUtils.Scheme scheme = RecyclingUtils.Scheme.parse(uri);
			switch (scheme) {
			case HTTP:
			case HTTPS:
				// 下载图片
				drawable = RecyclingUtils.loadImageDrawable(this.uri,
						this.options, handler, this.listener);
				break;
			case FILE:
				// 来自本地文件
				drawable = RecyclingUtils.decodeFileDrawable(
						Uri.decode(this.uri), this.options);
				break;
			case CONTENT:
				// 来自本地的content url
				if (this.uri.startsWith("content://com.android.contacts/contacts")) {
					drawable = RecyclingUtils.decodeStreamToDrawable(this.uri,
							RecyclingUtils.openContactPhotoStream(this.uri),
							this.options);
				} else {
					drawable = RecyclingUtils.decodeStreamToDrawable(this.uri,
							RecyclingUtils.openContentStream(this.uri),
							this.options);
				}
				break;
			case ASSETS:
				// 来自应用的asset
				drawable = RecyclingUtils.decodeStreamToDrawable(this.uri,
						RecyclingUtils.openAssetStream(this.uri), this.options);
				break;
			case DRAWABLE:
				// 来自应用的资源文件
				drawable = RecyclingUtils.decodeLocalUri(this.uri, this.options);
				break;
			default:
				throw new UnsupportedOperationException(
						String.format(
								"UIL doesn't support scheme(protocol) by default [%s]. You should implement this support yourself (BaseImageDownloader.getStreamFromOtherSource(...))",
								new Object[] { this.uri }));
			}
			// Only RecyclingBitmapDrawable results go into the memory cache, keyed by the view's
			// taskKey rather than the combined key.
			if ((drawable != null)
					&& (drawable instanceof RecyclingBitmapDrawable)) {
				final RecyclingBitmapDrawable bitmapDrawable = (RecyclingBitmapDrawable) drawable;
				postToUi(new Runnable() {
					public void run() {
						RecyclingImageLoader.cacheDrawable(
								RecyclingLoadImageEngine.this.taskKey,
								bitmapDrawable);
					}
				});
			}
		} catch (RecyclingUtils.ImageLoadException e) {
			cause = e;
			if (e.kind == RecyclingUtils.ImageLoadException.KIND_NETWORK_DENIED) {
				e.printStackTrace();
				failType = FailReason$FailType.NETWORK_DENIED;
			} else if (e.kind == RecyclingUtils.ImageLoadException.KIND_DOWNLOAD_DENIED) {
				failType = FailReason$FailType.DONOT_ALLOW_DOWNLOAD;
			} else {
				e.printStackTrace();
				failType = FailReason$FailType.UNKNOWN;
			}
		} catch (FileNotFoundException e) {
			cause = e;
			e.printStackTrace();
			failType = FailReason$FailType.UNKNOWN;
		} catch (IOException e) {
			cause = e;
			e.printStackTrace();
			if (FailReason.isDiskFull(e)) {
				failType = FailReason$FailType.DISK_NO_SPACE;
			} else {
				failType = FailReason$FailType.IO_ERROR;
			}
		} catch (OutOfMemoryError e) {
			cause = e;
			e.printStackTrace();
			failType = FailReason$FailType.OUT_OF_MEMORY;
		} catch (UnsupportedOperationException e) {
			cause = e;
			e.printStackTrace();
			failType = FailReason$FailType.UNKNOWN;
		} catch (Throwable e) {
			cause = e;
			e.printStackTrace();
			failType = FailReason$FailType.UNKNOWN;
		} finally {
			urlLock.unlock();
		}
		// A successful load that produced no drawable counts as a failure only when cacheOnDisk is
		// set; otherwise the null drawable is passed on to onLoadSuccess.
		if ((failType == FailReason$FailType.SUCCESS) && (drawable == null)
				&& (this.options.cacheOnDisk)) {
			failType = FailReason$FailType.UNKNOWN;
		}
		synchronized (pendingEngines) {
			Set<RecyclingLoadImageEngine> set = (Set) pendingEngines
					.get(taskKey);
			// Each engine in the group is checked separately, so one reused view does not stop
			// delivery to the others; removing the key afterwards lets a later request start a new
			// load.
			for (RecyclingLoadImageEngine engine : set) {
				if (engine.isViewReused() || engine.isInterrupted()) {
					continue;
				}
				if (failType != FailReason$FailType.SUCCESS) {
					postFailure(engine, failType, cause);
				} else {
					postSuccess(engine, drawable);
				}
			}
			pendingEngines.remove(taskKey);
		}
	}

	/**
	 * Mirrors postFailure: skipped if the worker thread was interrupted, and delivered on the UI
	 * side only if the view still expects this engine's taskKey, after which the view's key is
	 * removed.
	 */
	private static void postSuccess(final RecyclingLoadImageEngine engine,
			final Drawable drawable) {
		// 如果被中断，返回
		if (Thread.interrupted()) {
			return;
		}
		engine.postToUi(new Runnable() {
			public void run() {
				if (!engine.isViewReused()) {
					removeViewKey(engine.imageView);
					engine.listener.onLoadSuccess(engine.uri, engine.imageView,
							engine.options, drawable, false);
				}
			}
		});
	}
}
