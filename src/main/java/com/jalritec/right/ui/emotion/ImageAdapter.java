/*
 * Feeds a list of Emotion objects to an adapter view, one cell per emotion. Each cell shows an
 * EmotionView built from the emotion's bytes and is tagged with its code.
 */
package com.jalritec.right.ui.emotion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.jalritec.right.R;
import com.jalritec.right.ui.EmotionView;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Raw list; every element must be an Emotion, since getView casts it.
	 */
	private ArrayList emotions;

	public ImageAdapter(Context context, ArrayList emotions) {
		this.context = context;
		this.emotions = emotions;
	}

	@Override
	public int getCount() {
		return emotions.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Emotion; callers read the code from the cell's tag.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		byte[] eBytes = ((Emotion) emotions.get(position)).getData();
		EmotionView tempView = new EmotionView(context, eBytes);
		LinearLayout item = null;
		if (convertView == null) {
			item = (LinearLayout) inflate.inflate(R.layout.chat_emotion_cell,
					parent, false);
		} else {
			item = (LinearLayout) convertView;
			// A recycled cell is emptied first so it holds only the new EmotionView; a fresh
			// EmotionView is built on every call.
			item.removeAllViews();
		}
		item.setMinimumHeight(40);
		item.setMinimumWidth(40);
		item.addView(tempView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		item.setTag(((Emotion) emotions.get(position)).getCode());
		return item;
	}
}
