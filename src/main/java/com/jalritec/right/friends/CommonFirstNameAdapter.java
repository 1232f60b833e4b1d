/*
 * Grid adapter for the name shortcuts inside one letter group of the friend list. Its map goes
 * from a friend's index in the friend list to the text shown for that friend, and keys holds those
 * indexes in the map's key order. Each cell shows the text and hands its click handling to the
 * owning CommonFriendListAdapter together with that index.
 */
package com.jalritec.right.friends;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 所有朋友列表的首字母名称列表
 * 
 * @path com.jalritec.right.friends
 */
public class CommonFirstNameAdapter extends BaseAdapter {
	LayoutInflater layoutInflater;

	Map nameMap = new TreeMap();

	List keys = new ArrayList();

	CommonFriendListAdapter friendAdapter;

	int bgResId = R.color.friend_item_name;
	int selectedBgResId = R.color.friend_separator_item_bg;

	Context context;

	/**
	 * The context must be a BaseActivity, since its inflater is obtained through a cast.
	 */
	public CommonFirstNameAdapter(Context context, CommonFriendListAdapter friendAdapter) {
		super();
		this.layoutInflater = ((BaseActivity) context).getLayoutInflater();
		this.context = context;
		this.friendAdapter = friendAdapter;
	}

	public void rebuildKeys() {
		keys.clear();
		keys.addAll(nameMap.keySet());
	}

	@Override
	public int getCount() {
		return keys.size();
	}

	@Override
	public Object getItem(int position) {

		keys = new ArrayList(nameMap.keySet());
		return keys.get(position);
	}

	public void bindView(NameViewHolder holder, int position) {
		holder.text.setText((CharSequence) nameMap.get(keys.get(position)));
		// The key is cast to Integer, so the map's keys must be list positions and not strings.
		friendAdapter.bindView(holder, (Integer) keys.get(position));
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NameViewHolder holder;
		if (convertView == null) {
			holder = new NameViewHolder(this);
			convertView = layoutInflater.inflate(R.layout.v5_0_1_friend_name_grid_item, null);
			holder.container = (LinearLayout) convertView.findViewById(R.id.container);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (NameViewHolder) convertView.getTag();
		}

		bindView(holder, position);
		return convertView;
	}

	/**
	 * A null or empty map only clears keys and keeps the previous map; a non-empty map is held as
	 * given, not copied, and keys is reloaded from it.
	 */
	public void setNameMap(Map nameMap) {
		if (nameMap == null || nameMap.size() == 0) {
			keys.clear();
		} else {
			this.nameMap = nameMap;
			for (Map.Entry entry : (Set<Map.Entry>) this.nameMap.entrySet()) {
			}
			rebuildKeys();
		}
	}


}
