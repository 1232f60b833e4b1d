/*
 * Feeds a list view with activity rows followed by exactly one footer row. setItems replaces the
 * data and appends a footer item whose isFinished flag chooses between two footer layouts.
 * getItemViewType maps each position to 0 (activity), 1 (unfinished footer) or 2 (finished
 * footer). getView inflates the layout for that type only when no view is recycled, caches its
 * child views in a ViewHolder tag, and for activity rows binds the item and wires click handlers.
 * Both handlers read the fragment's animating flag, so setFragment has to be called before any
 * activity row is clicked.
 */
package com.jalritec.right.meet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.ui.RoundedImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.AnimatorSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TogetherOverviewAdapter extends BaseAdapter {

	private static String logTag = TogetherOverviewAdapter.class.getSimpleName();

	// adapter的数据项
	private List<TogetherItem> items = new ArrayList<TogetherItem>();
	// 上下文
	Context context;
	// 布局器
	private LayoutInflater inflater;

	public TogetherOverviewAdapter(Context context) {
		this.context = context;
		// 布局加载器
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// 为adapter提供数据，并在末尾添加一个底部项
	public final void setItems(List<TogetherItem> mItems, boolean isFinished) {

		// Clearing first makes each call a full replacement rather than an append, so the footer
		// never appears twice.
		items.clear();
		items.addAll(mItems);
		// The footer is always the last entry, so with 5 activities getCount returns 6 and
		// position 5 is the footer.
		TogetherItem fooTogetherItem = new TogetherItem();
		fooTogetherItem.isFooter = true;
		fooTogetherItem.isFinished = isFinished;
		items.add(fooTogetherItem);
	}

	@Override
	public int getCount() {

		return items.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		// The id is just the position, so ids are not stable across calls to setItems.
		return position;
	}

	// 当前有几种类型（多个不同的布局）
	@Override
	public int getViewTypeCount() {

		// This must stay equal to the number of distinct values getItemViewType returns (0, 1, 2),
		// because the list only hands back a recycled view of the same type.
		return 3;
	}

	// 跟getViewTypeCount是通过的，用来判断数据属于那种类型：0为活动项，1为底部项，2为结束的底部项
	@Override
	public int getItemViewType(int position) {
		int result = 0;
		// Within range, a footer item gives 2 when finished and 1 otherwise, and a normal item
		// keeps 0.
		if (position < items.size()) {
			if (items.get(position).isFooter) {
				if (items.get(position).isFinished) {
					result = 2;
				} else {
					result = 1;
				}
			}
		} else {
			// A position past the end is logged and treated as an activity row.
			RenrenLog.error(logTag,
					"Error in getItemViewType, current pos: " + position
							+ ", ItemList size: " + items.size());
			result = 0;
		}
		return result;
	}

	// 获取当前行的内容
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The type is computed first because a recycled convertView already matches this type and
		// only needs rebinding.
		final int itemViewType = getItemViewType(position);
		View view = convertView;

		// 没有可复用的view时，按类型加载布局并创建viewholder
		if (view == null) {
			// A holder is created only for freshly inflated views, and only the fields for that
			// layout type are filled in.
			final ViewHolder holder = new ViewHolder();

			switch (itemViewType) {
			// 活动项
			case 0:
				view = (FrameLayout) inflater.inflate(R.layout.fragment_together_overview,
						null);
				holder.headImage = (RoundedImageView) view
						.findViewById(R.id.together_overview_head_img);
				holder.nameText = (TextView) view
						.findViewById(R.id.together_overview_name_textview);
				holder.titleText = (TextView) view
						.findViewById(R.id.together_overview_title_textview);
				holder.replyCountText = (TextView) view
						.findViewById(R.id.together_overview_reply_num_textview);
				holder.timeText = (TextView) view
						.findViewById(R.id.together_overview_time_textview);
				holder.voiceImage = (ImageView) view
						.findViewById(R.id.together_overview_voice_image);
				holder.rightLayout = (RelativeLayout) view
						.findViewById(R.id.together_overview_right_layout);
				holder.typeBackground = (FrameLayout) view.findViewById(R.id.togetherOverview_linearlayout_bg);
				holder.typeImage = (ImageView) view.findViewById(R.id.togetherOverview_typeImageView);
						break;
			case 1:
				view = (LinearLayout) inflater.inflate(R.layout.item_together_foot, null);
				holder.footText = (TextView) view.findViewById(R.id.item_together_foot_font_tv);
				break;
			case 2:
				view = (LinearLayout) inflater.inflate(R.layout.item_together_empty, null);
				holder.emptyText = (TextView) view.findViewById(R.id.item_together_empty_textView);
				break;
			default:
				RenrenLog.error(logTag, "Get error ItemView type in getView()");
				break;
			}
			// 存数据
			view.setTag(holder);
		}
		// 取数据，取需要展示的对应数据
		switch (itemViewType) {
		// 活动项
		case 0:

			// The holder comes from the tag set when the view was inflated, possibly for another
			// position.
			final ViewHolder holder = (ViewHolder) view.getTag();
			final TogetherItem item = items.get(position);
			// The row is kept in a final local so the listener below can animate the whole row,
			// not just the tapped area.
			final View rowView = view;

			LogRegVariable$Gender gender = LogRegVariable$Gender.MALE;
			holder.headImage.loadImage(
					items.get(position).getCreatorHeadUrl());

			holder.nameText.setText(item.getName());
			holder.titleText.setText(item.getTitle());
			// When the count is zero the text is still reset before hiding, so a recycled row
			// cannot keep an earlier item's number.
			if (item.getReplyCount().intValue() > 0) {
				holder.replyCountText.setVisibility(View.VISIBLE);
				holder.replyCountText.setText(String.valueOf(item.getReplyCount()));
			} else {
				holder.replyCountText.setText(String.valueOf(0));
				holder.replyCountText.setVisibility(View.GONE);
			}

			// The voice marker shows only for a non-null, non-empty voice URL.
			if (item.getVoiceUrl() != null && item.getVoiceUrl().length() > 0) {
				holder.voiceImage.setVisibility(View.VISIBLE);
			} else {
				holder.voiceImage.setVisibility(View.GONE);
			}
			// The time is read as epoch milliseconds and formatted in the device's default time
			// zone as year/month/day and a 24-hour clock.
			holder.timeText.setText(new SimpleDateFormat("yyyy/MM/dd HH:mm")
					.format(new Date(item.getTime())));
			// Type 1 gives orange, 2 blue and 3 purple; any other value falls back to orange and
			// is logged.
			switch(item.getType()){
			case 1:
				holder.typeBackground.setBackgroundResource(R.drawable.listactivity_btn_orange_pre);
				break;
			case 2:
				holder.typeBackground.setBackgroundResource(R.drawable.listactivity_btn_blue_pre);
				break;
			case 3:
				holder.typeBackground.setBackgroundResource(R.drawable.listactivity_btn_purple_pre);
				break;
			default:
				holder.typeBackground.setBackgroundResource(R.drawable.listactivity_btn_orange_pre);
				RenrenLog.error(logTag, "activity type error: " + item.getType());
				break;
			}
			// 点击头像进入用户信息界面
			holder.headImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Taps are ignored while the fragment reports an animation in progress.
					if(!fragment.isAnimating()){
					Intent intent = new Intent(context,
							MeetUserInfoActivity.class);
					intent.putExtra("userId", item.getUserId());
					context.startActivity(intent);
				}
				}

			});
			// 点击右侧区域，播放按压动画后进入活动详情界面
			holder.rightLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(!fragment.isAnimating()){
					// The three scale values are handed to the fragment's bounce as they are.
					AnimatorSet set = fragment.pressBounce(rowView,
							0.92f, 1.02f, 0.985f);
					set.addListener(new AnimatorListener() {

						@Override
						public void onAnimationStart(Animator animation) {
							// Setting the flag at start blocks a second tap on any row until this
							// animation ends.
							fragment.setAnimating(true);
						}

						@Override
						public void onAnimationRepeat(Animator animation) {

						}

						@Override
						public void onAnimationEnd(Animator animation) {
							// The flag is cleared before the detail screen is launched, so rows
							// respond again on return.
							fragment.setAnimating(false);
							
							//活动详情界面
							Bundle bundle = new Bundle();
							bundle.putBoolean("isFromAdaper", true);
							bundle.putString("url", item.getUrl());
							bundle.putString("name", item.getName());
							bundle.putLong("time",item.getTime());
							// The user id goes through its string form to an int, so a value that
							// is not numeric or does not fit an int throws NumberFormatException.
							bundle.putInt("ownerid",Integer.valueOf(item.getUserId().toString()));
							bundle.putLong("activityid",item.getActivityId());
							bundle.putString("schoolName", item.getSchoolName());
							bundle.putString("place", item.getPlace());
							bundle.putString("title", item.getTitle());
							bundle.putInt("rspCount", item.getRspCount());
							bundle.putInt("replyCount", item.getReplyCount());
							// The type is sent as a string, unlike the other numeric fields.
							bundle.putString("type",
									String.valueOf(item
											.getType()));
							bundle.putInt("payType",
									item.getPayType());
							bundle.putString("creatorHeadUrl", item
									.getCreatorHeadUrl());
							bundle.putBoolean("response",
									item.getResponse());
							bundle.putInt("vLen", item.getVoiceLength());
							bundle.putString("voiceUrl", item.getVoiceUrl());
							Intent intent = new Intent(context,
									EventDetailActivity.class);
							// The cast requires the adapter's context to be an Activity; request
							// code 0 identifies the result.
							intent.putExtra("activity", bundle);
							((Activity) context).startActivityForResult(intent, 0);
							((Activity) context).overridePendingTransition(
									R.anim.push_left_in, R.anim.push_left_out);
						
						}

						@Override
						public void onAnimationCancel(Animator animation) {

						}
					});
					set.start();
				}
				}

			});
			break;
		// Footer rows show their layout's text as inflated; nothing is bound for them.
		case 1:
			ViewHolder holder1 = (ViewHolder) view.getTag();
			break;
		case 2:
			ViewHolder holder2 = (ViewHolder) view.getTag();
			break;
		default:
			break;
		}

		return view;
	}

	/**
	 * Caches looked-up child views so rebinding avoids repeated findViewById calls; fields not
	 * used by a row's layout stay null.
	 */
	private class ViewHolder {

		public RoundedImageView headImage;

		public TextView nameText;

		public TextView titleText;

		public TextView replyCountText;

		public TextView timeText;

		public ImageView voiceImage;

		public RelativeLayout rightLayout;
		
		public FrameLayout typeBackground;
		
		public ImageView typeImage;

		public TextView emptyText;

		public TextView footText;

	}

	/**
	 * Set through setFragment and read by the activity-row click handlers.
	 */
	TogetherOverviewFragment fragment;

	public final void setFragment(TogetherOverviewFragment fragment) {
		this.fragment = fragment;
	}
}
