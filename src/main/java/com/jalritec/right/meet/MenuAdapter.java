/*
 * Binds left-menu entries, each a map holding an image resource id and a string resource id, to
 * rows with an avatar, an unread badge and a label. Each row gets a click listener keyed by its
 * position. Row 3 loads the signed-in user's head image from a URL instead of its resource image.
 */
package com.jalritec.right.meet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.img.recycling.LoadOptions;
import com.jalritec.right.ui.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MenuAdapter extends BaseAdapter {
	private List items = new ArrayList();
	LeftMenuActivity activity;

	private LayoutInflater inflater;

	public MenuAdapter(Context context) {
		// The context must be a LeftMenuActivity; any other context throws ClassCastException
		// here.
		activity = (LeftMenuActivity) context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the entries and redraws; the click actions and the avatar and badge rows go by
	 * position, so the list order must match them.
	 */
	public void setItems(List mItems) {
		items.clear();
		items.addAll(mItems);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MenuAdapter$ViewHolder holder;
		if (convertView == null) {
			holder = new MenuAdapter$ViewHolder(this);
			convertView = inflater.inflate(R.layout.left_menu_item, null);
			holder.avatar = (RoundedImageView) convertView
					.findViewById(R.id.menu_item_avatar);
			holder.badge = (ImageView) convertView
					.findViewById(R.id.menu_item_badge);
			holder.label = (TextView) convertView
					.findViewById(R.id.menu_item_label);
			convertView.setTag(holder);
		} else {
			holder = (MenuAdapter$ViewHolder) convertView.getTag();
		}
		// Position 3 is fixed as the avatar row; the image is requested at 50x50, with the default
		// avatar shown while loading and on failure.
		if (position == 3) {
			LoadOptions opt = new LoadOptions();
			opt.withSize(50, 50);
			opt.failResId = R.drawable.default_avartar_50;
			opt.loadingResId = R.drawable.default_avartar_50;
			holder.avatar.loadImage(LogRegVariable.getHeadUrl(), opt, null);
		} else
			holder.avatar.setImageResource((Integer) ((HashMap) items
					.get(position)).get("item_image_id"));
		// The badge shows only on row 1, and only while the persisted unread flag is true.
		if (position == 1
				&& PermanentSettingManager.getInstance().getBoolean(
						"feed_left_menu_unread", false)) {
			holder.badge.setVisibility(View.VISIBLE);
		} else
			holder.badge.setVisibility(View.GONE);
		// The value stored under item_str_id must be an Integer resource id, since the cast to
		// Integer selects the resource-id form of setText.
		holder.label.setText(((Integer) ((HashMap) items.get(position))
				.get("item_str_id")));

		// 监听
		convertView.setOnClickListener(new MenuAdapter$1(this, position));

		return convertView;
	}
}
