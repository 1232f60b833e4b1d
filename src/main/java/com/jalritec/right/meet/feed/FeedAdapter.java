/*
 * Turns a list of FeedItem objects into list rows of several kinds and wires their clicks to
 * navigation and network actions. getView asks getItemViewType for a code, inflates that code's
 * layout once, caches its child views in a ViewHolder stored as the view tag, then bindByViewType
 * fills the row. Clicks on every row share one clicksEnabled flag that stays off for 500 ms after
 * each accepted tap. Join, quit and praise requests change the FeedItem only in their success
 * callbacks and then report it through FeedUpdateListener.onItemUpdated. setItems fills the list
 * and appends a footer row.
 */
package com.jalritec.right.meet.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.img.recycling.AutoAttachRecyclingImageView;
import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.meet.LogRegVariable;
import com.jalritec.right.meet.LogRegVariable$Gender;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.ui.RoundedImageView;
import com.jalritec.right.utils.LinkAndEmotionParserUtil;
import com.jalritec.right.utils.Methods;
import com.jalritec.right.utils.Methods$Screen;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FeedAdapter extends BaseAdapter {
	public static final String TAG = FeedAdapter.class.getSimpleName();
	/**
	 * Holds the child views found once when a row is inflated, so rebinding a recycled row skips
	 * findViewById. Only the fields for the row's view type are set in getView; the others stay
	 * null, so each bind method must touch only its own type's fields.
	 */
	static class ViewHolder {
		final FeedAdapter adapter;
		
		ViewHolder(FeedAdapter adapter) {
			this.adapter = adapter;
		}
		
		public LinearLayout container;
		public RoundedImageView avatar;		
		public AutoAttachRecyclingImageView typeImage;
		public TextView nameText;
		public TextView timeText;
		public AutoAttachRecyclingImageView photo;
		public TextView contentText;
		public TextView statusText; // for Event
		public AutoAttachRecyclingImageView praiseIcon; // for Event
		public TextView praiseCount; // for Mood
		public TextView replyCount; // for Event, Mood
		
		public LinearLayout praiseButton; // for Event
		public ImageView   praiseImage; // for Mood
		public LinearLayout replyButton; // for Mood
		
		public LinearLayout detailButton; // for Event, Mood
		public ImageView coverImage; // for Event
		public LinearLayout joinButton;
		
		public TextView joinedTitle; // for JoinedCard
		public TextView titleText; // for JoinedCard
		
		public TextView summaryText; // for EndView
		public TextView dateText; // for LoadMoreView
	}
	
	private Context context;
	/**
	 * Raw list of FeedItem. After setItems is given a non-empty list, its last element is a
	 * synthetic footer item, not a real feed entry.
	 */
	private List items = new ArrayList();
	private LayoutInflater inflater;
	FeedUpdateListener listener;
	/**
	 * Shared across all rows, so a tap on any card blocks taps on every other card until the
	 * delayed reset runs.
	 */
	boolean clicksEnabled = true;
	/**
	 * Handler that the 500 ms re-enable Runnable is posted to.
	 */
	Handler handler = RenrenApplication.getMainHandler();
	
	
	
	/**
	 * The context is later cast to Activity to start detail screens, so it must be an Activity. A
	 * null listener is allowed; rows bound while it is null get no click handlers.
	 */
	public FeedAdapter(Context context, FeedUpdateListener listener) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listener = listener;
	}
	
	/**
	 * Clears the flag at once and posts a reset after 500 ms. A tap at 0 ms is handled, one at 300
	 * ms is ignored, and one at 600 ms is handled again.
	 */
	private void reenableClicksLater(Handler handler) {
		clicksEnabled = false;
		handler.postDelayed(new Runnable() {
				public void run() {
					clicksEnabled = true;
				}
			},
			500	
		);
	}
	

	/**
	 * The codes must match those returned by getItemViewType and used to inflate layouts in
	 * getView. Code 0 or any other value binds nothing.
	 */
	private void bindByViewType(View view, int position, int viewType) {
		switch (viewType) {
		case 1:
			bindLoadMoreView(view, position);
			break;
		case 2:
			bindEndView(view, position);
			break;
		case 3:
			bindEventCard(view, position);
			break;
		case 4:
			bindMoodCard(view, position);
			break;
		case 5:
			bindJoinedCard(view, position);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends a favour request for the item. Only a JsonObject response that Methods.handleResponse
	 * accepts marks the item praised and adds one to its count; anything else leaves it unchanged.
	 * The visible row is not rebound here and changes only when the host redraws after
	 * onItemUpdated.
	 */
	private void praiseEvent(final FeedItem item, final ViewHolder holder) {
		// This local listener shadows the adapter field, which is why the callback uses
		// FeedAdapter.this.listener.
		INetResponse listener = new INetResponse() {

			@Override
			public void onResponse(INetRequest request, JsonValue response) {
				if (response != null && response instanceof JsonObject) {
					RenrenLog.debug(TAG, "doPraise response: " + response.toJsonString()); 
					if (Methods.handleResponse(request, (JsonObject)response)) {
						item.setPraised(true);
						item.setPraiseCount(item.getPraiseCount() + 1); 
						FeedAdapter.this.listener.onItemUpdated(item);
					}
				}
				
			}
		};
		ServiceProvider.favourMood(item.getId(), item.getOwnerId(), listener, false);
	}
	
	/**
	 * Copies the item's event fields into a Bundle under the "activity" extra and starts the
	 * detail screen for a result with request code 0. It also sends the list's total height and
	 * the values the detail screen needs to scroll to this card.
	 */
	private void openEventDetail(FeedItem item, ViewHolder holder, boolean needScroll) {
		
		Bundle btnBundle = new Bundle();
		btnBundle.putBoolean("isFromAdaper", true);
		btnBundle.putString("url", item.getHeadUrl());
		btnBundle.putString("name", item.getCreatorName());
		btnBundle.putLong("time", item.getEndTime());
		// The owner id is parsed from its string form, so a value that does not fit in an int
		// throws NumberFormatException here.
		btnBundle.putInt("ownerid", Integer.valueOf(item.getOwnerId().toString()));
		btnBundle.putLong("activityid", item.getId());
		btnBundle.putString("schoolName", item.getSchoolName());
		btnBundle.putString("place", item.getLocation());
		btnBundle.putString("title", item.getContent());
		btnBundle.putInt("rspCount", item.getRspCount());
		btnBundle.putInt("replyCount", item.getReplyCount());
		btnBundle.putString("type", String.valueOf(item.getType()));
		btnBundle.putInt("payType", item.getPayType());
		btnBundle.putString("creatorHeadUrl",item.getCreatorHeadUrl());
		btnBundle.putBoolean("response", item.isJoin());
		btnBundle.putInt("vLen", item.getVoiceLength());
		btnBundle.putString("voiceUrl", item.getVoiceUrl());
		
		Intent intent = new Intent (
				context,
                com.jalritec.right.meet.EventDetailActivity.class);
		intent.putExtra("activity", btnBundle);
    	// The strip height is a scaled 40 units, and the scroll height starts from the card's
    	// current laid-out height.
    	float total = this.listener.getTotalHeight();
    	float praiseAndReplyHeight = Methods.scaleWidth(40);
    	float scrollHeight = holder.container.getHeight();
		intent.putExtra("tatol_height", total);
		intent.putExtra("praise_and_reply_height", praiseAndReplyHeight);		
		intent.putExtra("need_scroll", needScroll);		
		// With a head URL, the photo's current height is swapped for a full screen width. For
		// example, container 900, strip 60, screen width 1080 and photo 720 give 900 − 60 + 1080 −
		// 720 = 1200. Without a head URL the same card gives 840.
		if (TextUtils.isEmpty(item.getHeadUrl())) {
	    	intent.putExtra("scroll_height", scrollHeight - praiseAndReplyHeight);			
		} else {
	    	intent.putExtra("scroll_height", scrollHeight - praiseAndReplyHeight + Methods$Screen.getScreenWidth() - holder.photo.getHeight());						
		}
        ((Activity)context).startActivityForResult(intent, 0);
        ((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.hold);
        
	}
	
	/**
	 * Treats the end time as epoch milliseconds. It returns true only when now is strictly after
	 * it, so an end time equal to now still counts as active.
	 */
	private boolean isItemExpired(FeedItem item) {
		java.util.Date currentTime = Calendar.getInstance().getTime();
		Date endTime = new Date(item.getEndTime());
		return currentTime.after(endTime);
	}
	
	/**
	 * Mirror of praiseEvent. Only an accepted response clears the praised flag and subtracts one
	 * from the count.
	 */
	private void cancelPraiseEvent(final FeedItem item, final ViewHolder holder) {
		INetResponse listener = new INetResponse() {

			@Override
			public void onResponse(INetRequest request, JsonValue response) {
				if (response != null && response instanceof JsonObject) {
					RenrenLog.debug(TAG, "cancelPraise response: " + response.toJsonString());
					if (Methods.handleResponse(request, (JsonObject)response)) {
						item.setPraised(false);
						item.setPraiseCount(item.getPraiseCount() - 1); 
						FeedAdapter.this.listener.onItemUpdated(item);
					}
				}
				
			}
		};
		ServiceProvider.unFavourMood(item.getId(), item.getOwnerId(), listener, false);
	}
	
	/**
	 * Passes just the mood id and owner id plus the same scroll geometry as openEventDetail. The
	 * detail screen loads the rest itself.
	 */
	final void openMoodDetail(FeedItem item, ViewHolder holder, boolean needScroll) {
		Intent intent = new Intent (
				context,
                com.jalritec.right.meet.MoodDetail.class);
		intent.putExtra("mood_id", item.getId());
		intent.putExtra("mood_owner_id", item.getOwnerId());
    	float total = this.listener.getTotalHeight();
    	float praiseAndReplyHeight = Methods.scaleWidth(40);
    	float scrollHeight = holder.container.getHeight();
		intent.putExtra("tatol_height", total);
		intent.putExtra("praise_and_reply_height", praiseAndReplyHeight);		
		intent.putExtra("need_scroll", needScroll);		
		if (TextUtils.isEmpty(item.getHeadUrl())) {
	    	intent.putExtra("scroll_height", scrollHeight - praiseAndReplyHeight);			
		} else {
	    	intent.putExtra("scroll_height", scrollHeight - praiseAndReplyHeight + Methods$Screen.getScreenWidth() - holder.photo.getHeight());						
		}
        ((Activity)context).startActivityForResult(intent, 0);
        ((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.hold);
	}
	
	private boolean isExpiredAt(long endTime) {
		java.util.Date currentTime = Calendar.getInstance().getTime();
		Date endDate = new Date(endTime);
		return currentTime.after(endDate);
	}
	
	/**
	 * Runs when an event card's response button is tapped, and acts only on feed type 3. An
	 * expired event shows a toast and status text and sends no request. Otherwise the join state
	 * decides between leaving and joining.
	 */
	private void bindEventStatus(final ViewHolder holder, final FeedItem item) {
		if (item.getFeedType() == 3) {
			if (isItemExpired(item)) {
				Methods.showToast("\u5bf9\u4e0d\u8d77\uff0c\u8be5\u6d3b\u52a8\u5df2\u8fc7\u671f", false);
			   	holder.statusText.setText("\u5df2\u8fc7\u671f");
			   	holder.statusText.setTextColor(RenrenApplication.getInstance().getResources().getColor(R.color.popularity));
			} else {
				if (item.isJoin()) {
					quitEvent(holder, item);
				} else {
					joinEvent(holder, item);
				}
			}
		}
	}
	
	/**
	 * Fills the shared fields first, then the event-only parts. The time text is the creation and
	 * end dates, each in yyyy/MM/dd form, joined by "-".
	 */
	private void bindEventCard(View view, int position) {
		
		final ViewHolder tag = (ViewHolder) view.getTag();
		final FeedItem item = (FeedItem) items.get(position);
		
		bindCommonFields(view, position);
		
		String time = formatDate(((FeedItem) items.get(position)).getCreateTime());
		String endTime = formatDate(((FeedItem) items.get(position)).getEndTime());
		time += "-" + endTime;
		tag.timeText.setText(time);
		
		// Maps the item's type to an icon. Any type other than 1, 2 or 3 falls back to the type-1
		// icon.
		switch (item.getType()) {
		case 1:
			tag.typeImage.setImageResource(R.drawable.content_play2);
			break;
		case 2:
			tag.typeImage.setImageResource(R.drawable.content_job2);
			break;
		case 3:
			tag.typeImage.setImageResource(R.drawable.content_study2);
			break;
		default:
			tag.typeImage.setImageResource(R.drawable.content_play2);
			break;
		}
		updateStatusView(tag, item);
		
		// Rows are recycled, so each bind replaces the handlers with new ones that capture this
		// position's item and holder. Taps then always act on the item now shown.
		if (listener != null) {
			
			tag.container.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if (clicksEnabled) {
						reenableClicksLater(handler);
						if (listener != null) {
							if (!listener.isBusy()) {
								openEventDetail(item, tag, false);
							}
						}
					}
				}
			});
			
			tag.detailButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if (clicksEnabled) {
						reenableClicksLater(handler);
						if (listener != null) {
							if (!listener.isBusy()) {
								openEventDetail(item, tag, true);
							}
						}
					}
				}
			});
			tag.praiseButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if (clicksEnabled) {
						reenableClicksLater(handler);
						bindEventStatus(tag, item);
					}
				}
			});
			// Passes the item and a snapshot of its photo to the host for sharing. Turning the
			// drawing cache off and on drops any old cache, so getDrawingCache builds a new bitmap
			// from the photo view. This can be null if the view has not been drawn.
			tag.joinButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if (clicksEnabled) {
						reenableClicksLater(handler);
						if (listener != null) {
							Bitmap photo = null;
							if (item.getHeadUrl() != null) {
								tag.photo.setDrawingCacheEnabled(false);
								tag.photo.setDrawingCacheEnabled(true);
								photo = tag.photo.getDrawingCache();
							}
							listener.onShareItem(item, photo);
						}
					}
				}
			});
		}
	}
	
	/**
	 * The event owner cannot leave their own event; only a message is shown and no request is
	 * sent. For others, an accepted unJoin response clears the join flag and takes one from the
	 * response count.
	 */
	private void quitEvent(final ViewHolder holder, final FeedItem item) {
		if (item.getOwnerId() == LogRegVariable.getUserId()) {
			Methods.showPostedResToast(R.string.desc_outEventByOwner, false);
		} else {
			INetResponse listener = new INetResponse() {

				@Override
				public void onResponse(INetRequest request, JsonValue response) {
					if (response instanceof JsonObject) {
						if (Methods.handleResponse(request, (JsonObject)response)) {
		    				item.setJoin(false);
		    				item.setRspCount(item.getRspCount() - 1);
		    				Methods.showPostedResToast(R.string.desc_outEventSuccess, false);
		    				if (FeedAdapter.this.listener != null) {
		    					FeedAdapter.this.listener.onItemUpdated(item);
		    				}
						}
					}
				}
			};
			ServiceProvider.unJoinActivity(listener, item.getId());
		}
	}

	private void bindEndView(View view, int position) {
		ViewHolder tag = (ViewHolder) view.getTag();		
	}

	/**
	 * Mirror of quitEvent. An accepted response sets the join flag, adds one to the response count
	 * and shows a toast.
	 */
	private void joinEvent(final ViewHolder holder, final FeedItem item) {
		INetResponse listener = new INetResponse() {

			@Override
			public void onResponse(INetRequest request, JsonValue response) {
				if (response instanceof JsonObject) {
					if (Methods.handleResponse(request, (JsonObject)response)) {
						item.setJoin(true);
						item.setRspCount(item.getRspCount() + 1);
						if (FeedAdapter.this.listener != null) {
							FeedAdapter.this.listener.onItemUpdated(item);
						}
						Methods.showToast("\u53c2\u52a0\u6d3b\u52a8\u6210\u529f", false);
					}
				}
			}
		};
		ServiceProvider.joinActivity(listener, item.getId());
	}
	
	private void bindLoadMoreView(View view, int position) {
		ViewHolder tag = (ViewHolder) view.getTag();
	}

	/**
	 * Builds a new formatter on each call, using the default time zone and locale. The timestamp
	 * is read as epoch milliseconds.
	 */
	public String formatDate(long timeStamp) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		Date date = new Date(timeStamp);
		return dateFormat.format(date);
	}

	/**
	 * Shared by event and mood cards, and also used by bindEventCard. A reply count of zero or
	 * less hides the counter. The photo is reset to a default image before loading, so a recycled
	 * row does not keep showing the last item's picture. Photo visibility depends on the head URL,
	 * but the image is loaded from the photo URL.
	 */
	public void bindCommonFields(View view, int position) {
		ViewHolder tag = (ViewHolder) view.getTag();
		FeedItem item = (FeedItem) items.get(position);
		LogRegVariable.loadAvatar(tag.avatar, ((FeedItem) items.get(position)).getCreatorHeadUrl(), LogRegVariable$Gender.MALE);
		
		tag.nameText.setText(item.getCreatorName());	
		CharSequence parsedText = LinkAndEmotionParserUtil.getInstance().parseText(context, item.getContent());
		tag.contentText.setText(parsedText);
		
		if (item.getReplyCount() > 0) {
			tag.replyCount.setText(String.valueOf(item.getReplyCount()));
			tag.replyCount.setVisibility(View.VISIBLE);
		} else {
			tag.replyCount.setText(String.valueOf(0));
			tag.replyCount.setVisibility(View.GONE);
		}
		// photo
		tag.photo.setImageResource(R.drawable.moment_default);
		if (!TextUtils.isEmpty(item.getHeadUrl())) {
			tag.photo.setVisibility(View.VISIBLE);
			tag.photo.loadImage(item.getPhotoUrl());
		} else {
			tag.photo.setVisibility(View.GONE);
		}

		if (listener != null) {
			tag.avatar.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if (clicksEnabled) {
						reenableClicksLater(handler);
						if (listener != null) {
							if (!listener.isBusy()) {
								listener.onItemClick(item);
							}
						}
					}
				}
			});
		}
	}
	
	/**
	 * Handlers already attached read this field when tapped, so a new listener takes effect for
	 * them at once. Whether handlers are attached at all was decided when each row was bound.
	 */
	public void setUpdateListener(FeedUpdateListener listener) {
		this.listener = listener;
	}
	
	/**
	 * An expired event turns off the response button, shows the finished icon and a fixed status
	 * text. An active event turns the button on, picks the icon from the join flag and shows the
	 * response count only when it is above zero.
	 */
	public void updateStatusView(ViewHolder holder, FeedItem item) {
		if (isExpiredAt(item.getEndTime())) {
			holder.praiseButton.setClickable(false);
	    	holder.praiseIcon.setImageResource(R.drawable.response_finish);
	    	holder.statusText.setVisibility(View.VISIBLE);
			holder.statusText.setText("\u5df2\u8fc7\u671f");
		} else {
			holder.praiseButton.setClickable(true);
			if (item.isJoin()) {
		    	holder.praiseIcon.setImageResource(R.drawable.response_yes);
			} else {
		    	holder.praiseIcon.setImageResource(R.drawable.response_finish);
			}
			if (item.getRspCount() > 0) {
				holder.statusText.setVisibility(View.VISIBLE);
				holder.statusText.setText(String.valueOf(item.getRspCount()));
			} else {
				holder.statusText.setVisibility(View.GONE);
			}
		}		
	}
	
	/**
	 * Replaces the contents and appends one footer item marked dirty, with loaded set to hasMore.
	 * For example, three items with hasMore true give a count of 4, and position 3 reports type 2.
	 * An empty input adds no footer, so the count is 0.
	 */
	public void setItems(List items, boolean hasMore) {
		this.items.clear();
		this.items.addAll(items);
		if (items.size() > 0) {
			// trailing footer item
			FeedItem lastItem = new FeedItem();
			lastItem.dirty = true;
			lastItem.loaded = hasMore;
			this.items.add(lastItem);
		}
		notifyDataSetChanged();
	}

	/**
	 * The time is shown relative to now. Tapping the container opens the mood detail without
	 * scrolling; the detail button opens it with scrolling.
	 */
	public void bindMoodCard(View view, int position) {
		final ViewHolder tag = (ViewHolder) view.getTag();
		final FeedItem item = (FeedItem) items.get(position);
		
		
		bindCommonFields(view, position);
		tag.timeText.setText(Methods.formatRelativeTime(item.getCreateTime()));
		
		updatePraiseView(tag, item);
		
		if (listener != null) { // attach click listeners on top of basic listeners
			tag.container.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if (clicksEnabled) {
						reenableClicksLater(handler);
						if (!listener.isBusy()) {
							openMoodDetail(item, tag, false);
						}
					}
				}
			});
			
			// replyButton holds the mood layout's praise button (see getView), so this toggles
			// praise using the item's current praised flag.
			tag.replyButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if (clicksEnabled) {
						reenableClicksLater(handler);
						if (item.isPraised()) { 
							cancelPraiseEvent(item, tag);
						} else {
							praiseEvent(item, tag);
						}
					}
				}
			});
			
			tag.detailButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if (clicksEnabled) {
						reenableClicksLater(handler);
						if (listener != null) {
							if (!listener.isBusy()) {
								openMoodDetail(item, tag, true);
							}
						}
					}
				}
			});
		}
	}
	
	/**
	 * Picks the icon from the praised flag and shows the praise counter only when it is above
	 * zero.
	 */
	public void updatePraiseView(ViewHolder holder, FeedItem item) {
		if (item.isPraised()) {
			holder.praiseImage.setImageResource(R.drawable.moment_response_support);
		} else {
			holder.praiseImage.setImageResource(R.drawable.moment_response_normal);
		}
		
		if (item.getPraiseCount() > 0) {
			holder.praiseCount.setVisibility(View.VISIBLE);
			holder.praiseCount.setText(String.valueOf(item.getPraiseCount()));
		} else {
			holder.praiseCount.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows the user who joined, with the event creator's name in the text lines. Tapping the
	 * container opens the event detail screen, which reads this card's container and photo
	 * heights.
	 */
	public void bindJoinedCard(View view, int position) {
		final ViewHolder tag = (ViewHolder) view.getTag();
		final FeedItem item = (FeedItem) items.get(position);
		LogRegVariable.loadAvatar(tag.avatar, item.getJoinUserHeadUrl(), LogRegVariable$Gender.MALE);
		
		tag.nameText.setText(item.getJoinUserName());		
		tag.contentText.setText("\u53c2\u52a0\u4e86" + item.getCreatorName() + "\u7684\u4e00\u8d77");
		
		tag.joinedTitle.setText(item.getCreatorName() + "\u7684\u4e00\u8d77");
		tag.titleText.setText(item.getContent());
		if (!TextUtils.isEmpty(item.getHeadUrl())) {
			tag.photo.setVisibility(View.VISIBLE);
			tag.photo.loadImage(item.getPhotoUrl());
		} else {
			tag.photo.setVisibility(View.GONE);
		}
		tag.timeText.setText(Methods.formatRelativeTime(item.getJoinTime()));		

		tag.photo.setImageResource(R.drawable.friend_joined_default);
		if (!TextUtils.isEmpty(item.getHeadUrl())) {
			tag.photo.setVisibility(View.VISIBLE);
			tag.photo.loadImage(item.getPhotoUrl());
		} else {
			tag.photo.setVisibility(View.GONE);
		}
						
		
		switch (item.getType()) {
		case 1:
			tag.typeImage.setImageResource(R.drawable.content_play2);
			break;
		case 2:
			tag.typeImage.setImageResource(R.drawable.content_job2);
			break;
		case 3:
			tag.typeImage.setImageResource(R.drawable.content_study2);
			break;
		default:
			tag.typeImage.setImageResource(R.drawable.content_play2);
			break;
		}
		
		if (listener != null) {
			tag.avatar.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if (clicksEnabled) {
						reenableClicksLater(handler);
						if (listener != null) {
							if (!listener.isBusy()) {
								listener.onItemClick(item);
							}
						}
					}
				}
			});
			tag.container.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if (clicksEnabled) {
						reenableClicksLater(handler);
						if (listener != null) {
							if (!listener.isBusy()) {
								openEventDetail(item, tag, false);
							}
						}
					}
				}
			});					
		}
	}
	
	/**
	 * The count includes the footer row when one was added.
	 */
	@Override
	public int getCount() {
		RenrenLog.debug(TAG, " " + items.size());
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	/**
	 * The position is used as the id, so ids are not stable across calls to setItems.
	 */
	@Override
	public long getItemId(int i) {
		return i;
	}
	 
	/**
	 * Footer rows return 2 when loaded and 1 otherwise; real items return their feed type (3
	 * event, 4 mood, 5 joined). A position past the end is logged and returns 0. Every returned
	 * value must be below getViewTypeCount.
	 */
	@Override
	public int getItemViewType(int currPos) {
		if (currPos < items.size()) {
			if (((FeedItem) items.get(currPos)).dirty) {
				if (((FeedItem) items.get(currPos)).loaded) {
					return 2;
				}
				return 1;
			}
			return ((FeedItem) items.get(currPos)).getFeedType();
		}
		RenrenLog.debug(TAG, "Error in getItemViewType, current pos: " + currPos + ", ItemList size: " + items.size());
		return 0;
	}

	/**
	 * A non-null convertView keeps its ViewHolder tag and is only rebound. A new row's layout is
	 * inflated without a parent, so the root layout parameters from the XML are not applied.
	 */
	@Override
	public View getView(int currPos, View convertView, ViewGroup parent) {
		RenrenLog.debug(TAG, "getView");
		View view = convertView;
		int viewType = getItemViewType(currPos);

		if (convertView == null) {
			ViewHolder tag = new ViewHolder(this);
			switch (viewType) {
			case 1:
				view = (LinearLayout) inflater.inflate(R.layout.together_overview_adapter_blank, null);
				tag.dateText = (TextView) view.findViewById(R.id.tv_refresh);
				break;
			case 2:
				view = (LinearLayout) inflater.inflate(R.layout.together_overview_adapter_load, null);
				tag.summaryText = (TextView) view.findViewById(R.id.tv_load);
				break;
			case 3:
				view = (LinearLayout) inflater.inflate(R.layout.listview_card_activity, null);
				tag.container = (LinearLayout) view.findViewById(R.id.container);
				tag.avatar = (RoundedImageView) view.findViewById(R.id.avatar);
				tag.typeImage = (AutoAttachRecyclingImageView) view.findViewById(R.id.text);
				tag.nameText = (TextView) view.findViewById(R.id.nameText);
				
				tag.timeText = (TextView) view.findViewById(R.id.timeText);
				tag.contentText = (TextView) view.findViewById(R.id.contentText);
				tag.photo = (AutoAttachRecyclingImageView) view.findViewById(R.id.photo);
				
				tag.statusText = (TextView) view.findViewById(R.id.statusText);
				tag.praiseIcon = (AutoAttachRecyclingImageView) view.findViewById(R.id.activity_4);
				tag.replyCount = (TextView) view.findViewById(R.id.replyCount);
				
				tag.coverImage = (AutoAttachRecyclingImageView) view.findViewById(R.id.item_cover_image);
				tag.praiseButton = (LinearLayout) view.findViewById(R.id.activity_3);
				tag.detailButton = (LinearLayout) view.findViewById(R.id.activity_1);

				tag.joinButton = (LinearLayout) view.findViewById(R.id.activity_5);	
				break;
			case 4:
				view = (LinearLayout) inflater.inflate(R.layout.listview_card_mood, null);
				tag.container = (LinearLayout) view.findViewById(R.id.container);
				tag.avatar = (RoundedImageView) view.findViewById(R.id.avatar);
				tag.nameText = (TextView) view.findViewById(R.id.nameText);
				tag.timeText = (TextView) view.findViewById(R.id.timeText);
				tag.photo = (AutoAttachRecyclingImageView) view.findViewById(R.id.photo);
				tag.contentText = (TextView) view.findViewById(R.id.contentText);
				tag.praiseCount = (TextView) view.findViewById(R.id.praiseCount);
				
				tag.praiseImage = (ImageView) view.findViewById(R.id.praiseImage);
				// The praise button is stored in replyButton; bindMoodCard relies on this pairing.
				tag.replyButton = (LinearLayout) view.findViewById(R.id.praiseButton);
 				tag.replyCount = (TextView) view.findViewById(R.id.replyCount);
				tag.detailButton = (LinearLayout) view.findViewById(R.id.activity_1);
				break;
			case 5:
				view = (LinearLayout) inflater.inflate(R.layout.listview_card_joined_event, null);
				tag.container = (LinearLayout) view.findViewById(R.id.container);
				tag.typeImage = (AutoAttachRecyclingImageView) view.findViewById(R.id.text);
				tag.avatar = (RoundedImageView) view.findViewById(R.id.avatar);
				tag.nameText = (TextView) view.findViewById(R.id.nameText);
				tag.timeText = (TextView) view.findViewById(R.id.timeText);
				tag.photo = (AutoAttachRecyclingImageView) view.findViewById(R.id.photo);
				tag.contentText = (TextView) view.findViewById(R.id.contentText);
				tag.joinedTitle = (TextView) view.findViewById(R.id.joinedTitle);
				tag.titleText = (TextView) view.findViewById(R.id.joinedTitleContent);
				break;
			default:
				RenrenLog.debug(TAG, "Get error ItemView type in getView()");
				break;
			}
			view.setTag(tag);
		}
		bindByViewType(view, currPos, viewType);
		return view;
	}

	/**
	 * Six slots cover view type codes 0 to 5.
	 */
	@Override
	public int getViewTypeCount() {
		return 6;
	} 
	
	/**
	 * Host callbacks. getTotalHeight and the card geometry feed the detail screens, isBusy blocks
	 * navigation while true, and onItemUpdated receives items changed by network callbacks.
	 */
	public interface FeedUpdateListener {
		int getTotalHeight();
		boolean isBusy();
		void onItemUpdated(FeedItem item);
		void onShareItem(FeedItem item, Bitmap bitmap);
		void onItemClick(FeedItem item);
	}
	
}
