/*
 * Keeps the friend list's sticky group header in step with the scroll position, and hides the
 * keyboard once a drag or fling starts. onScroll decides whether the header is visible and calls
 * updateStickyHeader with the position adjusted for header views. It then finds the first visible
 * separator row and hands its position to CommonFriendListView.updateHeaderOffset.
 * updateStickyHeader finds the group holding the first item, fills the header's name, arrow and
 * name grid, and wires a click that opens or closes the grid. headerShown and lastGroupIndex carry
 * state between calls.
 */
package com.jalritec.right.friends;

import android.content.Context;
import android.os.Binder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.ui.ListViewScrollListener;
import com.jalritec.right.utils.Methods;
import com.jalritec.right.view.LoadMoreViewItem;
import com.jalritec.right.view.ScrollOverListView;

import java.util.List;
import java.util.Map;

public class FriendOnscrollListener extends ListViewScrollListener {
	
	/**
	 * Open state of the header's name grid; toggleNameGrid updates it on each header click, and it
	 * carries over from one group to the next.
	 */
	boolean headerShown = false;
	
	private ScrollOverListView listView;
	BaseAdapter listAdapter;

	private CommonFriendListDataHolder dataHolder;
	/**
	 * Start position of the group last laid out in the header; -1 so the first update always runs
	 * updateGroupLayout.
	 */
	private int lastGroupIndex = -1;

	CommonFriendListLayoutHolder layoutHolder;


	public FriendOnscrollListener(ScrollOverListView listView,
								  BaseAdapter listAdapter, LoadMoreViewItem loadMoreView, CommonFriendListDataHolder dataHolder,
								  Context context, CommonFriendListLayoutHolder layoutHolder) {
		super(listAdapter);
		this.listAdapter = listAdapter;
		this.layoutHolder = layoutHolder;
		this.dataHolder = dataHolder;
		this.listView = listView;
	}
	
	public void hideKeyboard(){
		Methods.logInfo((Object) "", "---execute all friends hidekeyboard");
		if(layoutHolder.searchEditText != null){
			Binder binder = (Binder)layoutHolder.searchEditText.getWindowToken();
			// Uses the application context, so no activity is needed; skipped until searchEditText
			// has been set.
			InputMethodManager manager = (InputMethodManager) RenrenApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(binder, 0);
		}
	}

	int scrollOffset2 = 0;
	/**
	 * firstVisibleItem here is the list position minus header views, while mFirstVisibleItem is
	 * the raw list position.
	 */
	public void updateStickyHeader(int firstVisibleItem, int visibleItemCount,
							int totalItemCount, int mFirstVisibleItem) {
		int firstGroupIndex = -1;
		int firstGroupSectionIndex = -1;
		// Group start positions stored as strings; the match below assumes ascending order, skips
		// empty entries, and non-numeric text makes parseInt throw.
		List sectionKeys = ((CommonFriendListAdapter) listAdapter).groupIndexes;
		for (int i = 0; i < sectionKeys.size(); i++) {
			if (i < sectionKeys.size() - 1) {
				int nextIndex = Math.min(i + 1, sectionKeys.size());
				String section = (String) sectionKeys.get(i);
				String nextSection = (String) sectionKeys.get(nextIndex);

				// Group i matches when its start is at or before the item and the next start is
				// after it. Example: starts "0", "5", "12" and item 7 select start 5, section 1;
				// item 15 falls through to the last group, start 12.
				if (!TextUtils.isEmpty(section)
						&& firstVisibleItem >= Integer.parseInt(section)
						&& !TextUtils.isEmpty(nextSection)
						&& firstVisibleItem < Integer.parseInt(nextSection)) {
					firstGroupIndex = Integer
							.parseInt((String) ((CommonFriendListAdapter) listAdapter).groupIndexes
									.get(i));
					firstGroupSectionIndex = i;
					break;
				}
			} else {
				String section = (String) sectionKeys.get(i);
				if (!TextUtils.isEmpty(section)
						&& firstVisibleItem >= Integer.parseInt(section)) {
					firstGroupIndex = Integer
							.parseInt((String) ((CommonFriendListAdapter) listAdapter).groupIndexes
									.get(i));
					firstGroupSectionIndex = i;
				}
			}
		}

		if (sectionKeys.size() == 0 || firstGroupIndex == -1)
			return;
		
		Map frs = ((CommonFriendListAdapter)listAdapter).getGroupMaps();
		
		if(frs == null || frs.size() == 0)
			return ;


		// The start position is boxed to Integer, so the group map must be keyed by Integer start
		// positions for the names to be found.
		Map head = (Map) frs.get(firstGroupIndex);

		// Weight 1 lets the grid take the spare space of its LinearLayout parent; the params are
		// rebuilt on every call.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.weight = 1;
		layoutHolder.groupGridView.setLayoutParams(params);

		final LinearLayout stickyHeader = layoutHolder.stickyHeaderLayout;
		final CommonFirstNameAdapter firstNameAdapter = layoutHolder.firstNameAdapter;

		layoutHolder.firstNameAdapter.setNameMap(head);
		layoutHolder.groupNameText.setText((CharSequence) ((CommonFriendListAdapter) listAdapter).letters.get(firstGroupSectionIndex));
		final int clickedGroup = firstGroupIndex;
		// Replaced on every scroll update and capturing the group shown now, so a click always
		// toggles the current group.
		layoutHolder.groupHeaderLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				headerShown = ((CommonFriendListAdapter)listAdapter).toggleNameGrid(clickedGroup, v, stickyHeader, firstNameAdapter, headerShown);
			}
		});
		
		// An empty group stops here, after the name map, header text and click listener have
		// already been updated.
		if(head == null || head.size() == 0)
			return;
		
		// With four names or fewer, the arrow is hidden.
		if(head.size() <= 4){
			layoutHolder.groupArrowImage.setVisibility(View.INVISIBLE);
		}else{
			layoutHolder.groupArrowImage.setVisibility(View.VISIBLE);
			layoutHolder.groupArrowImage.postInvalidate();
		}
		

		// The header layout is redone only when the group changes, not on every scroll frame.
		if (firstGroupIndex != lastGroupIndex) {
			lastGroupIndex = firstGroupIndex;
			((CommonFriendListAdapter)listAdapter).updateGroupLayout(true,
					layoutHolder.groupHeaderLayout, stickyHeader, 0);
		}
		// Refreshed on every call, since setNameMap may have swapped in another group's names.
		layoutHolder.firstNameAdapter.notifyDataSetChanged();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (view instanceof ScrollOverListView) {
			((ScrollOverListView) view).setFirstItemIndex(firstVisibleItem);
		}
		if (listAdapter.getCount() == 0) {
			Log.d("newfriend", "onScroll mListView.getAdapter().getCount() == 0");
			layoutHolder.stickyHeaderLayout.setVisibility(View.GONE);
		} else {
			// Position relative to the header views: with one header view, list position 0 gives
			// -1 and hides the header, while position 1 gives 0 and shows it.
			int openGroupCount = firstVisibleItem
					- listView.getHeaderViewsCount();
			if (openGroupCount + 1 > 0) {
				if (layoutHolder.stickyHeaderLayout.getVisibility() == View.GONE) {
					layoutHolder.stickyHeaderLayout.setVisibility(View.VISIBLE);
					layoutHolder.stickyHeaderLayout.invalidate();
				}
			} else {
				if (visibleItemCount != 0)
					layoutHolder.stickyHeaderLayout.setVisibility(View.GONE);
			}
			// While searching, or when the list's state is 1, the header is hidden, but its
			// contents and offset are still updated below.
			if (dataHolder.isSearching()
					|| listView.getCurState() == 1)
				layoutHolder.stickyHeaderLayout.setVisibility(View.GONE);
			if (openGroupCount + 1 <= 0) {
				layoutHolder.stickyHeaderLayout.setVisibility(View.GONE);
				return;
			}

			if (visibleItemCount == 0 || openGroupCount < 0)
				return;
			updateStickyHeader(openGroupCount, visibleItemCount, totalItemCount, firstVisibleItem);
			boolean find = false;
			// Finds the first visible separator row, view type 1; its position counts header
			// views, the same frame that getPositionForView uses in updateHeaderOffset.
			for (int i = 0; i < visibleItemCount; i++) {
				if (listView.getAdapter().getItemViewType(firstVisibleItem + i) == 1) {
					((CommonFriendListView)listView).headerPosition = firstVisibleItem + i;
					find = true;
					break;
				}
			}
			// No separator visible: -1 makes updateHeaderOffset reset the margin to 0.
			if (!find)
			{
				((CommonFriendListView)listView).headerPosition = -1;
			}

			((CommonFriendListView)listView).updateHeaderOffset((CommonFriendListView)listView);
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		
		// Only drag and fling hide the keyboard; going back to idle does not.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING){
			hideKeyboard();
		}
	}

	

}
