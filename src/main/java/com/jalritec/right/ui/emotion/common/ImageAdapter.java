/*
 * List adapter that shows each Emotion as a GIF and puts a plus tile in the last position. Views
 * are recycled through an EmotionHolder stored as the layout's tag. bindEmotion fills a holder
 * from an Emotion, taking the decoded GIF from the shared EmotionsTools cache.
 */
package com.jalritec.right.ui.emotion.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalritec.right.R;
import com.jalritec.right.ui.emotion.Emotion;
import com.meltavex.meet.utils.GIFDecode;

import java.util.List;

public class ImageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List emotions;

	public ImageAdapter(Context context, List emotions) {
		this.emotions = emotions;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return emotions.size();
	}

	@Override
	public Object getItem(int i) {
		return emotions.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		LinearLayout editLayout;
		EmotionHolder holder;
		// The holder is created once per inflated layout and read back from the tag when a view is
		// recycled.
		if (convertView == null) {
			editLayout = (LinearLayout) inflater.inflate(R.layout.emo_ic_item, null);
			holder = new EmotionHolder();
			holder.image = (ImageView) editLayout.findViewById(R.id.plus);
			holder.emotionImage = (EmotionImage) editLayout.findViewById(R.id.emotion);
			editLayout.setTag(holder);
            convertView = editLayout;
		} else {
			editLayout = (LinearLayout) convertView;
			holder = (EmotionHolder) editLayout.getTag();
		}
		// The last position always shows the plus image, so the item there is never cast to
		// Emotion. The holder's tag is cleared so it no longer points to an emotion.
		if (emotions.size() - 1 == i) {
			editLayout.setBackgroundResource(R.drawable.emo_ic_item_bg);
			holder.image.setImageResource(R.drawable.emo_ic_plus);
			holder.image.setVisibility(View.VISIBLE);
			holder.emotionImage.setVisibility(View.GONE);
			holder.tag = null;
		} else {
			convertView = bindEmotion((Emotion) emotions.get(i), editLayout, holder);
		}

		return convertView;
	}

	public View bindEmotion(Emotion emotion, LinearLayout editLayout, EmotionHolder holder) {


		byte[] data = emotion.getData();
		if (data != null) {
			// The decode comes from the shared cache keyed by code, so repeated binds of the same
			// code do not decode again.
			GIFDecode decode = EmotionsTools.getGifDecode(emotion.getCode(), data);

			holder.emotionImage.setDecode(decode);
			editLayout.setBackgroundResource(R.drawable.emo_ic_item_bg);
			holder.emotionImage.setVisibility(View.VISIBLE);
			holder.image.setVisibility(View.GONE);
			holder.tag = emotion;

		} else {
			// With no data, the plus image is made INVISIBLE rather than GONE, so the cell keeps
			// its space but looks empty.
			holder.image.setVisibility(View.INVISIBLE);
			holder.emotionImage.setVisibility(View.GONE);
		}
		return editLayout;
	}
}
