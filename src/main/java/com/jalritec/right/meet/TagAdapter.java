/*
 * Shows tags as CustomTextView items for MeetPersonTagEditActivity and toggles a tag when its text
 * is tapped. A tap flips the item's chosen flag and reports it to the activity. It then either
 * drops a locked tag that is no longer chosen, or runs a flip animation that swaps the tag's style
 * halfway through. In search mode every tag is drawn in the chosen style, and a tap hands the
 * change back to the activity, which restores its tag list.
 */
package com.jalritec.right.meet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.jalritec.right.R;
import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.meet.widget.CustomTextView;
import com.jalritec.right.meet.widget.RotateAnimation;
import com.jalritec.right.meet.widget.RotateAnimation$InterpolatedTimeListener;
import com.jalritec.right.utils.Methods;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter extends BaseAdapter {
    public static final String TAG = TagAdapter.class.getSimpleName();

	/**
	 * Set just before a flip starts and cleared the first time the flip passes halfway, so the
	 * mid-flip style swap runs once per flip.
	 */
	boolean animating = false;

	public static int unselectedTextColor = 0xffa0a0a0;
	public static int selectedTextColor = 0xffffffff;

	List<TagItem> tagItems = new ArrayList<TagItem>();

	boolean searchMode = false;

	private LayoutInflater inflater;
	private MeetPersonTagEditActivity activity;

	public TagAdapter(final MeetPersonTagEditActivity cx, boolean search) {
		activity = cx;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		searchMode = search;
	}

	/**
	 * Clears the old text, binds the item at index i and registers a click listener that captures
	 * both the holder and i.
	 */
	private void bindView(View view, final int i) {
		final ViewHolder tag = (ViewHolder) view.getTag();
		tag.clear();
		final TagItem item = tagItems.get(i);
		tag.textView.setText(item.getContent());
		tag.textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onItemClick(tag, i);
			}
		});

		updateTagStyle(tag, item);
	}

	/**
	 * Every tap sets the activity's static isTagChanged flag. Outside search mode, deselecting
	 * always goes ahead, while selecting goes ahead only when activity.setNightOverlay(false)
	 * returns true.
	 */
	private void onItemClick(final ViewHolder tag, final int i) {
		MeetPersonTagEditActivity.isTagChanged = true;
		boolean chosen = tagItems.get(i).isChosen();

		if (searchMode) {
			tagItems.get(i).setChosen(chosen ? false : true);
			activity.setTagChosen(tagItems.get(i), false,false);
			activity.restoreTagList();
			activity.refreshChosenGrid();
		} else if (chosen || activity.setNightOverlay(false)) {
			tagItems.get(i).setChosen(chosen ? false : true);
			activity.setTagChosen(tagItems.get(i), tagItems.get(i).isChosen(), false);
			tag.textView.clearAnimation();
			final TagItem item = tagItems.get(i);
			// 锁定且未选中的标签直接移除，否则翻转显示
			if(item.locked && !item.chosen)
			{
				// Removal shifts later items down one index; notifyDataSetChanged rebinds them, so
				// their listeners get the new indices.
				tagItems.remove(item);
				notifyDataSetChanged();
			}
			else
			{
				animateFlip(tag, item);
			}
			activity.refreshChosenGrid();
		}
	}

	/**
	 * Chosen tags, and all tags in search mode, get a filled background picked by locked first,
	 * then type 0, then any other type, with white text; the rest get a frame and grey text.
	 */
	private void updateTagStyle(ViewHolder tag, TagItem item) {
		if (item.isChosen() || searchMode) {
			if ((item.isLocked())) {
				tag.textView.setBackgroundResource(R.drawable.me_tag_key_header1);
			} else if (item.getType() == 0) {
				tag.textView.setBackgroundResource(R.drawable.me_tag_custom_header);
			} else {
				tag.textView.setBackgroundResource(R.drawable.me_tag_key_header);
			}
			tag.textView.setTextColor(selectedTextColor);
		} else {
			tag.textView.setBackgroundResource(R.drawable.frame_tag);
			tag.textView.setTextColor(unselectedTextColor);
		}
		tag.textView.setHeight(Methods.scaleWidth(28));
	}

	private void animateFlip(final ViewHolder holder, final TagItem item) {
		final CustomTextView textView = holder.textView;
		// The flip pivots on the view's centre, e.g. a 120 by 56 pixel tag turns around (60, 28);
		// fillAfter keeps the final transform after the end.
		final float centerX = textView.getWidth() / 2.0f;
		final float centerY = textView.getHeight() / 2.0f;

		RotateAnimation rotateAnimation = new RotateAnimation(centerX, centerY,
				true);

		rotateAnimation.setFillAfter(true);
		rotateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				updateTagStyle(holder, item);
			}
		});

		// 翻转过半时切换背景
		rotateAnimation.setInterpolatedTimeListener(new RotateAnimation$InterpolatedTimeListener() {

			@Override
			public void onInterpolatedTime(float interpolatedTime) {
				RenrenLog.debug(TAG,
						"inter chang" + String.valueOf(interpolatedTime));
				if (animating && interpolatedTime > 0.5f) {
					RenrenLog.debug(TAG,
							"chang back ground"
									+ String.valueOf(interpolatedTime));
					animating = false;
					updateTagStyle(holder, item);
					
				}
			}
		});
		animating = true;
		textView.startAnimation(rotateAnimation);

	}

	/**
	 * Copies the given items into the adapter's own list, so later changes to mItems do not reach
	 * the rows.
	 */
	public void setTags(List<TagItem> mItems) {
		tagItems.clear();
		tagItems.addAll(mItems);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return tagItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the TagItem.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			// Inflated without a parent; the holder is stored as the view's tag, where bindView
			// reads it back.
			v = (LinearLayout) inflater.inflate(R.layout.mind_reader_tag_item, null);
			holder.textView = (CustomTextView) v
					.findViewById(R.id.mind_reader_tag_item_name_tv);
			v.setTag(holder);
		} else {
			v = convertView;
		}

		bindView(v, position);
		return v;
	}

	class ViewHolder {
		CustomTextView textView;

		public void clear() {
			textView.setText("");
		}

	}

}
