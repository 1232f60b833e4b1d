/*
 * Base list adapter that keeps the context, its layout inflater and a Handler bound to the
 * constructing thread's looper, and loads friend avatars with a default head image.
 */
package com.jalritec.right.friends;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.jalritec.right.img.recycling.AutoAttachRecyclingImageView;
import com.jalritec.right.img.recycling.LoadOptions;
import com.jalritec.right.R;

/**
 * 好友列表的基础类
 *
 * @path com.jalritec.right.friends
 */
public abstract class BaseCommonFriendsListAdapter extends BaseAdapter {
	protected Context context;
	protected LayoutInflater inflater;
	protected Handler handler;

	public BaseCommonFriendsListAdapter(Context context) {
		super();
		this.context = context;
		this.handler = new Handler();
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * A null or empty URL returns without touching the image view, so a recycled view keeps
	 * whatever it showed; loading and failure both show the default head.
	 */
	protected void loadAvatar(final AutoAttachRecyclingImageView target, final String avatarUrl) {

		if (TextUtils.isEmpty(avatarUrl)) {
			return;
		}
		LoadOptions options = new LoadOptions();
		options.loadingResId = R.drawable.default_head60;
		options.failResId = R.drawable.default_head60;

		target.loadImage(avatarUrl, options, null);
	}

}
