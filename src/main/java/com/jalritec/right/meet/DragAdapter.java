/*
 * Backs the drag-reorder grid with a list of maps, each holding either an "item_url" image address
 * or an "item_image" drawable id. The grid calls setHiddenPosition to blank the dragged cell,
 * moveItem as the finger crosses cells, and removeItem to delete an entry. After a drag ends,
 * syncVisibleItems copies the final order into visibleItems.
 */
package com.jalritec.right.meet;

import com.jalritec.right.R;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalritec.right.img.recycling.AutoAttachRecyclingImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DragAdapter extends BaseAdapter implements DragGridBaseAdapter {
	private List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
	/**
	 * -1 means no cell is hidden, the same value as AdapterView.INVALID_POSITION that the grid
	 * passes when a drag stops.
	 */
	private int hiddenPosition = -1;
	private LayoutInflater inflater;
	/**
	 * Snapshot of the order; syncVisibleItems copies items into it, while setVisibleItems swaps in
	 * the caller's list itself.
	 */
	private List<HashMap<String, Object>> visibleItems = new ArrayList<HashMap<String, Object>>();

	public DragAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	private void loadImage(AutoAttachRecyclingImageView imageView, String url) {
		if (!TextUtils.isEmpty(url)) {
			imageView.loadImage(url, null, null);
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call, so the INVISIBLE state set below never carries
		// over to another position.
		View view = inflater.inflate(R.layout.item_channel, null);
		AutoAttachRecyclingImageView item_image = (AutoAttachRecyclingImageView) view.findViewById(R.id.item_image);
		// Every cell but the last loads from its URL; the last may be a placeholder that has only
		// a drawable id.
		if (position < (getCount() - 1)) {
			loadImage(item_image, (String) items.get(position).get("item_url"));
		} else {
			if (items.get(position).get("item_url") != null) {
				loadImage(item_image, (String) items.get(position).get("item_url"));
			} else {
				item_image.setImageResource((Integer) items.get(position).get("item_image"));
			}
		}
		if (position == hiddenPosition) {
			view.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	@Override
	public void moveItem(int start, int end) {
		HashMap<String, Object> startObject = items.get(start);
		if (start < end) {
			for (int i = start; i < end; i++) {
				Collections.swap(items, i, (i + 1));
			}
		} else if (start > end) {
			for (int i = start; i > end; i--) {
				Collections.swap(items, i, (i - 1));
			}
		}
		items.set(end, startObject);
	}

	@Override
	public void setHiddenPosition(int position) {
		hiddenPosition = position;
		notifyDataSetChanged();
	}

	public void setItems(List<HashMap<String, Object>> items) {
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	/**
	 * If five entries remain and the last one still has a URL, a placeholder with the default icon
	 * is appended. For example, removing one of six photos leaves five with URLs, so a sixth
	 * placeholder entry is added; when the placeholder is already last, nothing is added.
	 */
	@Override
	public void removeItem(int index) {
		items.remove(index);
		final int addIndex = items.size() - 1;
		if (items.size() == 5 && items.get(addIndex).get("item_url") != null) {
			HashMap<String, Object> addItem = new HashMap<String, Object>();
			addItem.put("item_image", R.drawable.meet_user_icon);
			items.add(addItem);
		}
		notifyDataSetChanged();
	}

	public void syncVisibleItems() {
		visibleItems.clear();
		visibleItems.addAll(items);
	}

	public void setVisibleItems(List<HashMap<String, Object>> visibleItems) {
		this.visibleItems = visibleItems;
	}
}
