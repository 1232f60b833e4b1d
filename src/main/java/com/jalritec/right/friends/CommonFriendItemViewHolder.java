/*
 * Holds the views of one friend row, so an adapter can look them up once per inflated row and
 * reuse them when the row is recycled.
 */
package com.jalritec.right.friends;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.img.recycling.AutoAttachRecyclingImageView;

public class CommonFriendItemViewHolder {

	public AutoAttachRecyclingImageView avatar;

	public TextView nameText;

	public TextView infoText;

	public TextView timeText;

	public ImageButton moreButton;

	public Button actionButton;

	public CheckBox checkBox;
	public ImageView statusIcon;

	/**
	 * Clears the avatar so that a reused row does not show the previous friend's image.
	 */
	public void recycle() {
		if (avatar != null) {
			avatar.setImageDrawable(null);
		}
	}


	/**
	 * findViewById returns null for ids missing from the row layout, so fields for views a layout
	 * lacks stay null and callers must check them.
	 */
	public void findViews(View convertView) {
		avatar = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.avatar);
		nameText = (TextView) convertView.findViewById(R.id.name);
		infoText = (TextView) convertView.findViewById(R.id.info);
		timeText = (TextView) convertView.findViewById(R.id.time);
		moreButton = (ImageButton) convertView.findViewById(R.id.more);
		actionButton = (Button) convertView.findViewById(R.id.action);
		checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
		statusIcon = (ImageView) convertView.findViewById(R.id.status_icon);
	}

}
