/*
 * Sectioned friend list adapter. refresh copies the display items, group indexes, letters and
 * per-group name maps out of CommonFriendListDataHolder. Separator rows get a title and a grid of
 * name shortcuts built from their group map. Clicking a shortcut scrolls the list to that friend,
 * and the separator's arrow toggles the grid's height. separatorHolder must be set before
 * bindSeparator runs.
 */
package com.jalritec.right.friends;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;

import com.jalritec.right.R;
import com.jalritec.right.utils.Methods;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class CommonFriendListAdapter extends BaseCommonFriendsListAdapter implements SectionIndexer {


	protected List items = new ArrayList();

	public List groupIndexes = new ArrayList();
	public List letters = new ArrayList();

	private Map groupMaps = new TreeMap();
	int selectedIndex = -1;
	protected CommonFriendListView listView;
	protected CommonFriendListLayoutHolder layoutHolder;
	public CommonFriendListDataHolder dataHolder;

	protected ViewHolderSeprator separatorHolder;

	private FriendOnscrollListener scrollListener;

	public CommonFriendListAdapter(Activity context, CommonFriendListDataHolder dataHolder, CommonFriendListView listview, CommonFriendListLayoutHolder layoutHolder) {
		super(context);
		this.dataHolder = dataHolder;
		this.layoutHolder = layoutHolder;
		this.listView = listview;
		scrollListener = new FriendOnscrollListener(this.listView, this, null, dataHolder, this.context, layoutHolder);
		this.listView.setOnScrollListener(scrollListener);
	}

	public FriendItem getFriendItem(int position) {
		FriendItem item = (FriendItem) items.get(position);
		return item;
	}

	/**
	 * Copies the holder's collections rather than sharing them, so a later rebuild in the holder
	 * is not seen until the next refresh.
	 */
	public void refresh() {
		items.clear();
		groupIndexes.clear();
		letters.clear();
		groupMaps.clear();

		items.addAll(dataHolder.getDisplayItems());
		groupIndexes.addAll(dataHolder.getGroupIndexes());
		letters.addAll(dataHolder.getLetters());
		groupMaps.putAll(dataHolder.getSectionIndexMap());
		notifyDataSetChanged();
	}

	/**
	 * A missing or empty group map leaves only the title set. Otherwise the grid is first reset to
	 * its collapsed layout; a group of four names or fewer needs no toggle, so its arrow is
	 * hidden.
	 */
	protected void bindSeparator(final View convertView, final int position) {
		char ch = getFriendItem(position).getFirstLetter();
		separatorHolder.title.setText(String.valueOf(ch));

		Map groupMap = getGroupMap(position);
		if(groupMap == null || groupMap.size()==0){
			return;
		}
		final View view = convertView;
		updateGroupLayout(true, separatorHolder.gridContainer, convertView, groupMap.size());
		if (groupMap.size() <= 4) {
			LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			gridParams.weight = 1.0F;
			separatorHolder.grid.setLayoutParams(gridParams);
			separatorHolder.arrow.setVisibility(View.INVISIBLE);
		} else {
			separatorHolder.arrow.setVisibility(View.VISIBLE);
		}

		final CommonFirstNameAdapter adapter = new CommonFirstNameAdapter(this.context,this);
		adapter.setNameMap(groupMap);
		separatorHolder.grid.setAdapter(adapter);
		separatorHolder.gridContainer.setOnClickListener(new View.OnClickListener() {
			// The expanded state lives in this listener, so it is lost when the row is rebound and
			// a new listener replaces it.
			boolean expanded = false;

			@Override
			public void onClick(View v) {
				this.expanded = toggleNameGrid(position, v, view, adapter, expanded);
			}
		});

	}

	/**
	 * position is a key of the group map, which is the friend's index in items.
	 */
	public void bindView(final NameViewHolder holder,final int position) {

		holder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Methods.logInfo((Object) "","--on click name "+position);
				Methods.recordActionLog(String.valueOf(10130));
				int friendPosition = position+listView.getHeaderViewsCount()-1;
				// groupIndexes holds separator indexes as strings. When the friend directly
				// follows its separator, that separator row is selected. With one header, position
				// 5 and separator 4, friendPosition is 5, the row of adapter index 4.
				if (groupIndexes.contains(""+(position -1))) {
					listView.setSelection(friendPosition);
					updateGroupLayout(true,layoutHolder.groupHeaderLayout, layoutHolder. stickyHeaderLayout, 0);

				} else {
					// Otherwise the friend's own row is placed just below the sticky letter
					// header, using headerPaddingTop while the header is still unmeasured (height
					// 0).
					int firstLetterLayoutHeight = layoutHolder.stickyHeaderLayout.getHeight();
					if (firstLetterLayoutHeight == 0) {
						firstLetterLayoutHeight = CommonFriendListLayoutHolder.headerPaddingTop;
					}
					listView.setSelectionFromTop(friendPosition+1, firstLetterLayoutHeight);
					Methods.logInfo((Object) "","--from top y=="+firstLetterLayoutHeight);
				}
				listView.smoothScrollBy(1,0);
				layoutHolder.topLayoutParams.setMargins(0, 0, 0, 0);
			}
		});
	}

	/**
	 * Only groups with more than four names toggle, over ceil(size/4) grid rows, for example 9
	 * names give 3 rows. Returns the new expanded state, or the old one when there is no group
	 * map.
	 */
	public boolean toggleNameGrid(int position, View convertView, View view,CommonFirstNameAdapter adapter , boolean expanded){
		Map groupMap = getGroupMap(position);
		if(groupMap == null){
			return expanded;
		}
		if (groupMap.size() > 4) {
			expanded = updateGroupLayout(expanded, convertView, view, getRowCount(groupMap.size()));
			adapter.notifyDataSetChanged();
		}
		return expanded;
	}
	/**
	 * Collapses when expanded is true and expands otherwise, then returns the new state. Expanding
	 * sets the grid height to headerPaddingTop per grid row, so three rows take three times that
	 * padding.
	 */
	public boolean updateGroupLayout(boolean expanded, View convertView, View view, int gridLineCount) {
		if (expanded) {
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			lp1.weight = 1.0F;
			view.findViewById(R.id.grid).setLayoutParams(lp1);
			convertView.setBackgroundResource(0);
			((ImageView) view.findViewById(R.id.arrow)).setImageResource(R.drawable.v5_0_1_friend_item_open_icon);
			expanded = false;
		} else {
			int finalHeight = CommonFriendListLayoutHolder.headerPaddingTop * gridLineCount;
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(-2, finalHeight);
			lp2.weight = 1.0F;
			view.findViewById(R.id.grid).setLayoutParams(lp2);
			((ImageView) view.findViewById(R.id.arrow)).setImageResource(R.drawable.v5_0_1_friend_item_close_icon);
			expanded = true;
		}
		return expanded;
	}

	public Map getGroupMaps(){
		return groupMaps;
	}

	public Map getGroupMap(int position){
		return (Map) groupMaps.get(position);
	}

	public int getRowCount(int howMuch){

		int row = howMuch % 4 == 0 ? howMuch / 4 : (howMuch / 4 + 1);
		return row;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getFriendItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The item's position field serves as the view type, so it must stay within 0..1 to match
	 * getViewTypeCount; separator items use 1.
	 */
	@Override
	public int getItemViewType(int position) {
		return getFriendItem(position) != null ? getFriendItem(position).getPosition() : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Compares each item's first letter with the section as a character code and returns the first
	 * match, or -1. Separators of letter groups carry the upper-case letter, so an upper-case code
	 * lands on the separator row.
	 */
	@Override
	public int getPositionForSection(int section) {
		int position = -1;
		for (int i = 0; i < getCount(); i++) {
			if (getFriendItem(i).getFirstLetter() == section) {
				position = i;
				break;
			}
		}
		return position;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

}
