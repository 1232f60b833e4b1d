/*
 * Holds a separator row's title, name grid, arrow and grid container. findViews must run on the
 * inflated row before CommonFriendListAdapter.bindSeparator reads these package-private fields.
 */
package com.jalritec.right.friends;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritec.right.R;

public class ViewHolderSeprator {
	TextView title;
	GridView grid;
	ImageView arrow;
	LinearLayout gridContainer;
	final CommonFriendListAdapter adapter;

	public ViewHolderSeprator(CommonFriendListAdapter adapter) {
		this.adapter = adapter;
	}

	public void findViews(View convertView) {
		title = (TextView) convertView.findViewById(R.id.title);
		arrow = (ImageView) convertView.findViewById(R.id.arrow);
		grid = (GridView) convertView.findViewById(R.id.grid);
		gridContainer = (LinearLayout) convertView.findViewById(R.id.grid_container);
	}
}
