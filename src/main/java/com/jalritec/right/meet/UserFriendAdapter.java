/*
 * Feeds a list of image URL strings to an AdapterView and shows each one as a square, rounded
 * avatar. setItems replaces the whole list and asks the view to refresh, and getView reuses or
 * inflates a row and starts an image load for that row's URL.
 */
package com.jalritec.right.meet;

import com.jalritec.right.R;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalritec.right.img.recycling.LoadOptions;
import com.jalritec.right.ui.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class UserFriendAdapter extends BaseAdapter {
	// ###################
	// The context
	// ###################
	private Context context;
	// ###################
	// The data list
	// ###################
	private ArrayList items = new ArrayList();
	// ###################
	// The handler
	// ###################
	private Handler handler;
	private LayoutInflater inflater;

	public UserFriendAdapter(Context context) {
		this.context = context;
		handler = new Handler();
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Each item is cast to String, so setItems must be given strings only; any other element fails
	 * here with a ClassCastException.
	 */
	public String getItemString(int position) {
		return (String)items.get(position);
	}

	public void setItems(List list) {
		items.clear();
		items.addAll(list);
		notifyDataSetChanged();
	}

	public int getCount() {
		return items != null ? items.size() : 0;
	}

	public Object getItem(int position) {
		return getItemString(position);
	}

	public long getItemId(int position) {
		return (long)position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		String url = getItemString(position);
        LoadOptions options = new LoadOptions();
        // The pixel size is read from the dimension resource on every call and used for both width
        // and height, so the image is requested as a square.
        int size = context.getResources().getDimensionPixelSize(R.dimen.meet_detail_friend_head_size);
        options.withSize(size, size);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.user_friend_item, null);
		}
        RoundedImageView img = (RoundedImageView)convertView.findViewById(R.id.image);
        img.loadImage(url, options, null);
		return convertView;
	}

	public int getViewTypeCount() {
		return 1;
	}
}
