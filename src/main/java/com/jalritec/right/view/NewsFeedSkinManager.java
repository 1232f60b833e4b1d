/*
 * Lazily created singleton that reads news-feed colors from two resource sources and hands out
 * drawables by string key. loadSkinResources runs from the constructor and can run again. Each
 * time, it clears the drawable cache, rereads the colors from the application resources and the
 * theme resources, refills the key-to-resource-id map and preloads the more-menu drawable.
 * getDrawable serves a key from a weak-reference cache and, when the entry is missing or
 * collected, loads the mapped resource id through the theme resources. trackView and
 * trackOtherView keep views in weakly referenced lists and drop entries whose views were collected
 * before each add.
 */
package com.jalritec.right.view;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.ui.base.resources.RRResources;
import com.jalritec.right.ui.base.resources.ThemeManager;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.jalritec.right.R;

public class NewsFeedSkinManager {
	// resource
	public int colorAccent;
	/**
	 * colorAccent, colorBackground, colorPrimary and colorHighlight come from the application
	 * resources, and the other four colors from the theme resources; all of them change only when
	 * loadSkinResources runs again.
	 */
	public int colorBackground;
	public int colorPrimary;
	public int colorSecondary;
	public int colorTertiary;
	public int colorQuaternary;
	public int colorHighlight;
	public int colorDivider;
	
	private List unusedList1 = new ArrayList();
	private ReferenceQueue unusedQueue1 = new ReferenceQueue();

	/**
	 * Each entry is a WeakReference registered with viewQueue, so once its view is collected the
	 * reference is enqueued and removed on the next trackView call.
	 */
	private List viewList = new ArrayList();
	private ReferenceQueue viewQueue = new ReferenceQueue();

	private List unusedList2 = new ArrayList();
	private ReferenceQueue unusedQueue2 = new ReferenceQueue();

	private List unusedList3 = new ArrayList();
	private ReferenceQueue unusedQueue3 = new ReferenceQueue();

	private List unusedList4 = new ArrayList();
	private ReferenceQueue unusedQueue4 = new ReferenceQueue();

	private List unusedList5 = new ArrayList();
	private ReferenceQueue unusedQueue5 = new ReferenceQueue();

	/**
	 * Filled by trackOtherView with WeakReferences registered with otherViewQueue, pruned the same
	 * way as viewList.
	 */
	private List otherViewList = new ArrayList();
	private ReferenceQueue otherViewQueue = new ReferenceQueue();

	private List unusedList6 = new ArrayList();
	private ReferenceQueue unusedQueue6 = new ReferenceQueue();

	/**
	 * Maps a key to a WeakReference, so a drawable no caller holds can be collected; getDrawable
	 * then reloads it from its resource id.
	 */
	private HashMap drawableCache = new HashMap();

	/**
	 * Maps the KEY_ constants to drawable resource ids; getDrawable returns null for a key that is
	 * neither cached nor listed here.
	 */
	private HashMap drawableResIds = new HashMap();

	/**
	 * Strong reference, so the weak cache entry for the more-menu drawable stays valid while this
	 * field holds it.
	 */
	public Drawable moreMenuDrawable;
	
	private static NewsFeedSkinManager sInstance;
	
	private static final String KEY_ONCE_ANIM = "key_drawable_once_anim";
	
	private static final String KEY_PULL_DOWN_ANIM = "key_drawable_pull_down_anim";

	private static final String KEY_REPEAT_ANIM = "key_drawable_repeat_animation";
	
	private static final String KEY_FADE_OUT_ANIM = "key_drawable_fade_out_animation";
	
	private static final String KEY_DRAWABLE_BUTTON_LIKE = "key_drawable_button_like";
	
	private static final String KEY_DRAWABLE_BUTTON_LIKE_ACTIVE = "key_drawable_button_like_active";
	
	private static final String KEY_DRAWABLE_MORE_MENU = "key_drawable_more_menu";
	
	/**
	 * Synchronized so that concurrent first calls create one instance; that first call reads all
	 * resources through loadSkinResources.
	 */
	public static synchronized NewsFeedSkinManager getInstance() {
		if (sInstance == null) {
			sInstance = new NewsFeedSkinManager();
		}
		return sInstance;
	}

	private NewsFeedSkinManager() {
		loadSkinResources();
	}
	
	/**
	 * Polls without blocking until the queue is empty. Each enqueued reference is removed from the
	 * list through equals, which WeakReference inherits from Object, so removal matches the exact
	 * reference object that was added.
	 */
	private void removeCollected(List list, ReferenceQueue queue) {
		Reference in = queue.poll();
		while (in != null) {
			list.remove(in);
			in = queue.poll();
		}
	}
	
	/**
	 * Tries a live cache entry first, then the resource id map, else returns null. If loading
	 * throws OutOfMemoryError, drawable stays null and a reference to null is cached, so the next
	 * call finds get() null and tries the load again.
	 */
	public Drawable getDrawable(String key) {
		Drawable drawable = null;
		WeakReference reference = (WeakReference) drawableCache.get(key);
		if (reference != null && reference.get() != null) {
			drawable = (Drawable) reference.get();
		} else if (drawableResIds.containsKey(key)) {
			try {
				drawable = ThemeManager.getInstance().getResources().getDrawable(((Integer) drawableResIds.get(key)).intValue());
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				Log.e("OOM", "---在NewsFeedSkinManager中发生了OOM---");
			}
			drawableCache.put(key, new WeakReference<Drawable>(drawable));
		}
		
		return drawable;
	}
	
	public void trackView(View view) {
		removeCollected(viewList, viewQueue);
		viewList.add(new WeakReference(view, viewQueue));
	}
	
	/**
	 * Clearing the cache first means every key is reloaded from the current theme resources on its
	 * next getDrawable call.
	 */
	public void loadSkinResources() {
		drawableCache.clear();
		Resources res = RenrenApplication.getInstance().getResources();
		colorAccent = res.getColor(R.color.vc_0_0_1_newsfeed_item_comment_background);
		colorBackground = res.getColor(R.color.newsfeed_item_page_bar_bg);
		colorPrimary = res.getColor(R.color.vc_0_0_1_newsfeed_button_seperator_color);
		colorHighlight = res.getColor(R.color.vc_0_0_1_interaction_button_text);
		RRResources thres = ThemeManager.getInstance().getResources();
		colorSecondary = thres.getColor(R.color.vc_0_0_1_newsfeed_shadow_color);
		colorTertiary = thres.getColor(R.color.vc_0_0_1_newsfeed_border_color);
		colorQuaternary = thres.getColor(R.color.vc_0_0_1_newsfeed_item_background);
		colorDivider = thres.getColor(R.color.vc_0_0_1_newsfeed_pull_down_bg);
		
		drawableResIds.put(KEY_PULL_DOWN_ANIM, Integer.valueOf(R.drawable.vc_0_0_1_newsfeed_loading_anim_pull));
		drawableResIds.put(KEY_ONCE_ANIM, Integer.valueOf(R.drawable.vc_0_0_1_newsfeed_loading_anim_once));
		drawableResIds.put(KEY_REPEAT_ANIM, Integer.valueOf(R.drawable.vc_0_0_1_newsfeed_loading_anim_repeat));
		drawableResIds.put(KEY_FADE_OUT_ANIM, Integer.valueOf(R.drawable.vc_0_0_1_newsfeed_loading_anim_fade_out));
		drawableResIds.put(KEY_DRAWABLE_BUTTON_LIKE, Integer.valueOf(R.drawable.feed_btn_good_normal));
		drawableResIds.put(KEY_DRAWABLE_BUTTON_LIKE_ACTIVE, Integer.valueOf(R.drawable.feed_btn_good_pressdown));
		drawableResIds.put(KEY_DRAWABLE_MORE_MENU, Integer.valueOf(R.drawable.feed_btn_more_normal));
		// Runs after the id map is filled and the cache is cleared, so it loads the drawable fresh
		// from the theme resources.
		moreMenuDrawable = getDrawable(NewsFeedSkinManager.KEY_DRAWABLE_MORE_MENU);
	}
	
	/**
	 * Same prune-then-add step as trackView, on the separate otherViewList and its queue.
	 */
	public void trackOtherView(View view) {
		removeCollected(otherViewList, otherViewQueue);
		otherViewList.add(new WeakReference(view, otherViewQueue));
	}

}
