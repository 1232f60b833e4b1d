/*
 * Grid adapter for large GIF emotions given as path strings. Each cell shows a bitmap from
 * GifEmotionPool. A tap reports the path to the select listener. A long press shows an animated
 * preview in a popup above the cell, and the shared touch listener closes that popup on release or
 * cancel. One popup and one GifView are built in the constructor and reused for every preview.
 */
package com.jalritec.right.ui.emotion.common;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.jalritec.right.R;
import com.jalritec.right.ui.GifView;
import com.jalritec.right.ui.emotion.gifemotion.GifEmotionPool;
import com.jalritec.right.utils.Methods;

import java.util.List;

public class GifImageAdapter extends BaseAdapter {

	private Context context;
	List emotions;
	EmotionComponent.CoolEmotionSelectListener selectListener;
	View previewView;
	PopupWindow previewPopup;
	GifView previewGif;

	public GifImageAdapter(Context context, List emotions) {
		this.context = context;
		this.emotions = emotions;
		previewView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.cool_emotion_preview, null);
		previewGif = (GifView) previewView
				.findViewById(R.id.cool_emotion_preview_image);
		previewPopup = new PopupWindow(previewView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

	}

	public void setSelectListener(EmotionComponent.CoolEmotionSelectListener listener) {
		Log.d("zxc", "setListener " + listener);
		selectListener = listener;
	}

	@Override
	public int getCount() {
		if (emotions != null && emotions.size() > 0) {
			return emotions.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return emotions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup parent) {
		// A fresh ImageView is built on every call with a fixed height of scaleHeight(60), so all
		// cells match in size.
		ImageView imageView = new ImageView(context);

		// 每一个 grid view 大小保持一致
		imageView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.WRAP_CONTENT, Methods.scaleHeight(60)));

		// Entries must be Strings, because each one is cast here and again in the click handler.
		final String path = (String) emotions.get(i);
		imageView.setImageBitmap(GifEmotionPool.getInstance().getBitmap(path));
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// With no listener set, taps do nothing.
				if (selectListener != null) {
					selectListener.onCoolEmotionSelected((String) emotions.get(i));
				}
			}
		});
		imageView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {
				// The cell index modulo 4 picks the bubble background: 0 is left, 3 is right,
				// anything else is middle. For example, i = 6 gives 2, the middle one.
				int j = i % 4;
				if (j == 0) {
					previewView
							.setBackgroundResource(R.drawable.mood_big_preview_bg_left);
				} else if (j == 3) {
					previewView
							.setBackgroundResource(R.drawable.mood_big_preview_bg_right);
				} else {
					previewView
							.setBackgroundResource(R.drawable.mood_big_preview_bg_middle);
				}
				int[] location = new int[2];
				view.getLocationOnScreen(location);
				// The popup is offset half a cell width to the left, and placed scaleHeight(120)
				// plus the cell height above the cell's top edge.
				int k = location[0] - view.getWidth() / 2;
				int m = location[1] - Methods.scaleHeight(120)
						- view.getHeight();
				// Gravity 0 places the popup at the absolute screen coordinates k and m.
				previewPopup.showAtLocation(view, 0, k, m);
				previewGif.setEmotion(path, null);
				return true;
			}
		});
		// Returning true from onLongClick keeps the press from also firing as a tap. The touch
		// listener then closes the preview when the finger lifts.
		imageView.setOnTouchListener(touchListener);
		return imageView;
	}

	@SuppressWarnings("deprecation")
	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// ACTION_UP or ACTION_CANCEL closes a showing preview, stops its animation and consumes
			// the event.
			if (((event.getAction() == MotionEvent.ACTION_UP) || (event
					.getAction() == MotionEvent.ACTION_CANCEL))
					&& (previewPopup != null) && (previewPopup.isShowing())) {
				previewPopup.dismiss();
				previewGif.stop();

				return true;
			}
			return false;
		}
	};
}
