/*
 * Feeds items into list rows that show a title, a formatted date, a status icon, a reply count and
 * a cover image chosen by item type. setItems replaces the whole list and notifies the view.
 * getView reuses rows through a tagged view holder and attaches a click listener. That listener
 * passes the row's activity id to the event detail screen.
 */
package com.jalritec.right.meet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.img.recycling.AutoAttachRecyclingImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MeetUserTogetherInfoAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	/**
	 * Raw list that should hold MeetUserTogetherInfoItem objects; getInfoItem casts each element,
	 * so any other type fails with ClassCastException when it is bound.
	 */
	private ArrayList items = new ArrayList();
	private int selectedIndex = -1;
	private Context context;
	private Handler handler;

	public MeetUserTogetherInfoAdapter(Context context) {
		this.context = context;
		this.handler = new Handler();
		// Looks up the inflater by its service name string, once at construction.
		this.inflater = ((LayoutInflater) context
				.getSystemService("layout_inflater"));
	}

	public MeetUserTogetherInfoItem getInfoItem(int position) {
		return (MeetUserTogetherInfoItem) this.items.get(position);
	}

	/**
	 * Nests the id, widened to long, and a push flag in a bundle stored under the "activity"
	 * extra, so the detail screen reads them from that bundle rather than from top-level extras.
	 */
	public void openEventDetail(MeetUserTogetherInfoAdapter$ViewHolder holder) {
		Bundle bundle = new Bundle();
		bundle.putLong("activityid",holder.activityId);
		bundle.putBoolean("isFromPush",true);
		Intent intent = new Intent(this.context,EventDetailActivity.class);
		intent.putExtra("activity", bundle);
		intent.setClass(this.context,EventDetailActivity.class);
		this.context.startActivity(intent);
	}
	
	public void setItems(List list) {
		// Copies the elements, so later changes to the caller's list don't reach the adapter until
		// setItems runs again; a null list throws on addAll.
		this.items.clear();
		this.items.addAll(list);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		if (this.items != null)
			return this.items.size();
		return 0;
	}
	
	@Override
	public Object getItem(int position) {
		return getInfoItem(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Row ids are positions, so the same id can name a different item after setItems.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// All rows share one layout; the item type only selects the cover image in getView.
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MeetUserTogetherInfoAdapter$ViewHolder holder = null;
		MeetUserTogetherInfoItem item = getInfoItem(position);
		int type = item.getType();

		if (convertView == null) {
			holder = new MeetUserTogetherInfoAdapter$ViewHolder(this);
			convertView = (FrameLayout) this.inflater.inflate(
					R.layout.meet_user_togetherinfo_item, null);
			holder.titleView = ((TextView) convertView
					.findViewById(R.id.user_info_title));
			holder.coverImage = ((AutoAttachRecyclingImageView) convertView
					.findViewById(R.id.cover_image));
			holder.statusImage = ((ImageView) convertView
					.findViewById(R.id.status_image));
			holder.dateView = ((TextView) convertView
					.findViewById(R.id.user_info_date));
			holder.countView = ((TextView) convertView
					.findViewById(R.id.user_info_number));
			convertView.setTag(holder);
		} else {
			holder = (MeetUserTogetherInfoAdapter$ViewHolder) convertView.getTag();
		}

		// Written on every bind so that a recycled holder names the current item before the
		// listener is attached.
		holder.activityId = item.getActivityId();

		// A new listener replaces the previous one on each bind.
		convertView.setOnClickListener(new MeetUserTogetherInfoAdapter$1(this, holder));

		holder.titleView.setText(item.getTitle());
		Date date = null;
		if (item.getDate()!=null) {
			date = item.getDate();
			// Formats the date as year-month-day in the default locale and time zone.
			SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(
	    			"yyyy-MM-dd");
	    	String dateStr = mSimpleDateFormat.format(date);
			holder.dateView.setText(dateStr);
		}

		// An item dated now or later shows the joined icon when its join status is 0 and the join
		// icon otherwise; a past or missing date shows the end icon. For example, an item dated
		// yesterday shows the end icon whatever its join status.
		if ((date != null) && (date.getTime() >= System.currentTimeMillis())) {
			if (item.getJoinStatus() == 0) {
				holder.statusImage
						.setImageResource(R.drawable.user_together_info_joined);
			} else {
				holder.statusImage
						.setImageResource(R.drawable.user_together_info_join);
			}
		} else {
			holder.statusImage
					.setImageResource(R.drawable.user_together_info_end);
		}

		int replyCount = item.getReplyCount();
		// Zero replies hides the count; any other value, including -1 from a missing intent extra,
		// is shown as text.
		if (replyCount == 0) {
			holder.countView.setVisibility(View.GONE);
		} else {
			holder.countView.setVisibility(View.VISIBLE);
			holder.countView.setText(String.valueOf(replyCount));
		}
		// Types 1 and 3 have their own covers; type 2 and any other value share one background
		// image.
		switch (type) {
		case 1:
			holder.coverImage
					.setImageResource(R.drawable.user_together_info_mem);
			break;
		case 2:
			holder.coverImage
					.setImageResource(R.drawable.user_together_info_bg2);
			break;
		case 3:
			holder.coverImage
					.setImageResource(R.drawable.user_together_info_create);
			break;
		default:
			holder.coverImage
					.setImageResource(R.drawable.user_together_info_bg2);
		}
		return convertView;
	}

}
