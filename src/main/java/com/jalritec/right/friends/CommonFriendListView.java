/*
 * A friend list that pushes the sticky group header up as the next section row reaches it.
 * FriendOnscrollListener sets headerPosition to the list position of the first visible separator
 * row, or to -1, and then calls updateHeaderOffset. That method turns the row's top edge into a
 * negative top margin on the header, through the shared layout holder.
 */
package com.jalritec.right.friends;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.jalritec.right.view.ScrollOverListView;

public class CommonFriendListView extends ScrollOverListView {

	Context context;
	public int headerPosition;
	int headerOffset;
	/**
	 * Static, so every instance shares it; resetHeader clears it.
	 */
	public static View stickyView;

	CommonFriendListLayoutHolder layoutHolder;

	public CommonFriendListView(Context context) {
		super(context);
		init(context);
	}

	public CommonFriendListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CommonFriendListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@SuppressWarnings("deprecation")
    private void init(Context context) {
		this.context = context;
		headerPosition = 0;

		this.setVerticalFadingEdgeEnabled(false);
		this.setScrollingCacheEnabled(false);
		this.setDividerHeight(0);

		// A cache color hint of 0 is transparent, so the list background shows while scrolling.
		setCacheColorHint(0);
	}

	int scrollStartY = 0;
	int scrollEndY = 0;
	int minHeaderHeight = 48;

	public void resetHeader() {
		stickyView = null;
		headerPosition = 0;
	}


	protected void updateHeaderOffset(CommonFriendListView listView) {
		// Nothing is laid out yet, so the previous margin is kept.
		if (listView.getChildAt(0) == null) return;

		int pos = listView.getPositionForView(getChildAt(0));


		// Only a separator below the first visible row can push the header; when it is at or above
		// that row, or headerPosition is -1, the margin goes back to 0.
		if ((headerPosition > pos) && ((headerPosition -pos) < getCount())) {
			View v = getChildAt(headerPosition-pos);
			int height = layoutHolder.stickyHeaderLayout.getHeight();
			if (v.getTop() < height) {
				// Example: a header 48 tall and a separator top at 30 give -18, moving the header
				// up 18 pixels; the clamp stops it at -48, fully hidden.
				headerOffset = v.getTop()-height;
				headerOffset = headerOffset > -height ? headerOffset : -height;
			} else {
				headerOffset = 0;
			}
		} else {
			headerOffset = 0;
		}
		
		layoutHolder.topLayoutParams.setMargins(0, headerOffset, 0 ,0);
	}



	/*
	 * (non-Javadoc)
	 * @see android.widget.AbsListView#dispatchDraw(android.graphics.Canvas)
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	public void setFriendsListLayoutHolder(CommonFriendListLayoutHolder layoutHolder) {
		this.layoutHolder = layoutHolder;
	}

	
}
