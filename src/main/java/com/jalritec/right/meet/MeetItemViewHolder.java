/*
 * Caches the child views of one meet list item or card so each is looked up once. bindViews fills
 * every field from the given root view by resource id, so all fields stay null until it runs, and
 * any id absent from the inflated layout leaves its field null. Three fields are aliases of others
 * rather than separate lookups.
 */
package com.jalritec.right.meet;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.ui.RoundedImageView;

public class MeetItemViewHolder {
	public RoundedImageView avatarView;
	public TextView nameView;
	public TextView schoolView;
	public TextView distanceView;
	public TextView titleView;
	public TextView ageView;
	public TextView bioView;
	public ImageView onlineIcon;
	public ImageView vipIcon;
	public ImageView genderIcon;
	public ImageView verifyIcon;
	public ImageView moreIcon;
	/**
	 * Four photo slots, filled in order from meet_item_photo_1 to meet_item_photo_4.
	 */
	public RoundedImageView[] photoViews = new RoundedImageView[4];
	
	public LinearLayout tagRowLayout;
	public LinearLayout tagRowLayout2;
	
	/** Card parts set by RecItem.bind. */
	public ImageView loadingImage;
	public View loadingLayout;
	public TextView labelText;
	public View labelLayout;
	public TextView badgeText;
	public View badgeLayout;
	/**
	 * Bound to the like_badge and nope_badge views respectively.
	 */
	public View leftOverlay;
	public View rightOverlay;
	public TextView tagText1;
	public TextView tagText2;
	public TextView tagText3;
	/**
	 * moreTagsView and morePhotosView are kept as plain Views, so callers can toggle visibility
	 * but need a cast for anything more.
	 */
	public View moreTagsView;
	public View tagsLayout;
	public View morePhotosView;
	public View photosLayout;
	public TextView subtitleText;

	public LinearLayout actionLayout;
	public LinearLayout photoLayout;
	public LinearLayout infoLayout;

	public void bindViews(View v) {
		// Each cast assumes the view behind that id is of the field's class; a mismatch throws
		// ClassCastException here.
		avatarView = (RoundedImageView)v.findViewById(R.id.meet_item_avatar);
		titleView = (TextView)v.findViewById(R.id.meet_item_title);
		ageView = (TextView)v.findViewById(R.id.meet_item_age);
		nameView = (TextView)v.findViewById(R.id.meet_item_name);
		schoolView = (TextView)v.findViewById(R.id.meet_item_school);
		distanceView = (TextView)v.findViewById(R.id.meet_item_distance);
		genderIcon = (ImageView)v.findViewById(R.id.meet_item_gender_icon);
		verifyIcon = (ImageView)v.findViewById(R.id.meet_item_verify);
		onlineIcon = (ImageView)v.findViewById(R.id.meet_item_online_icon);
		vipIcon = (ImageView)v.findViewById(R.id.meet_item_vip_icon);
		moreIcon = (ImageView)v.findViewById(R.id.meet_item_more);
		actionLayout = (LinearLayout)v.findViewById(R.id.meet_item_action);
		photoLayout = (LinearLayout)v.findViewById(R.id.meet_item_photo);
		infoLayout = (LinearLayout)v.findViewById(R.id.meet_item_info);
		bioView = (TextView)v.findViewById(R.id.meet_item_bio);
		photoViews[0] = (RoundedImageView)v.findViewById(R.id.meet_item_photo_1);
		photoViews[1] = (RoundedImageView)v.findViewById(R.id.meet_item_photo_2);
		photoViews[2] = (RoundedImageView)v.findViewById(R.id.meet_item_photo_3);
		photoViews[3] = (RoundedImageView)v.findViewById(R.id.meet_item_photo_4);
		tagRowLayout = (LinearLayout)v.findViewById(R.id.meet_item_tag_row1);
		tagRowLayout2 = (LinearLayout)v.findViewById(R.id.meet_item_tag_row2);
		loadingImage = (ImageView)v.findViewById(R.id.meet_item_loading_image);
		loadingLayout = v.findViewById(R.id.meet_item_loading_layout);
		labelText = (TextView)v.findViewById(R.id.meet_item_label_text);
		labelLayout = v.findViewById(R.id.meet_item_label_layout);
		badgeText = (TextView)v.findViewById(R.id.meet_item_badge_text);
		badgeLayout = v.findViewById(R.id.meet_item_badge_layout);
		leftOverlay = v.findViewById(R.id.like_badge);
		rightOverlay = v.findViewById(R.id.nope_badge);
		tagText1 = (TextView)v.findViewById(R.id.meet_item_tag_1);
		tagText2 = (TextView)v.findViewById(R.id.meet_item_tag_2);
		tagText3 = (TextView)v.findViewById(R.id.meet_item_tag_3);
		moreTagsView = v.findViewById(R.id.meet_item_more_tags);
		// tagsLayout, photosLayout and subtitleText point at the same objects as tagRowLayout,
		// photoLayout and bioView, so these lines must follow those three lookups, and a change
		// through either name shows in the other.
		tagsLayout = tagRowLayout;
		morePhotosView = v.findViewById(R.id.meet_item_more_photos);
		photosLayout = photoLayout;
		subtitleText = bioView;
	}

}
