/*
 * Adds full-width header rows above a GridView's items by wrapping the adapter given to
 * setAdapter. HeaderAdapter reserves one row of cells per header at the start. It hands the header
 * view to the first cell of each such row and an invisible placeholder to the others. It shifts
 * every later position back by the reserved count before asking the wrapped adapter. Data
 * observers go straight to the wrapped adapter.
 */
package com.jalritec.right.meet.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * GridView that can show header views above its items: each header takes a full row (the first
 * cell holds the header, the other cells of that row stay empty). Headers must be added before
 * setAdapter.
 */
public class HeaderGridView extends GridView {

	private final ArrayList<View> headers = new ArrayList<View>();

	public HeaderGridView(Context context) {
		super(context);
	}

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addHeaderView(View v) {
		headers.add(v);
	}

	public int getHeaderViewCount() {
		return headers.size();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (headers.isEmpty() || adapter == null) {
			super.setAdapter(adapter);
		} else {
			super.setAdapter(new HeaderAdapter(adapter));
		}
	}

	/**
	 * When the grid reports no column count yet, this falls back to one column, so the cell count,
	 * modulo and division below never use zero or a negative number.
	 */
	private int columns() {
		int n = getNumColumns();
		return n > 0 ? n : 1;
	}

	/** Wraps the items adapter: header rows first, then the items. */
	private class HeaderAdapter implements WrapperListAdapter {
		private final ListAdapter wrapped;

		HeaderAdapter(ListAdapter wrapped) {
			this.wrapped = wrapped;
		}

		/**
		 * Example: 2 headers in a 3-column grid fill positions 0–5, so position 7 maps to wrapped
		 * item 1.
		 */
		private int headerCells() {
			return headers.size() * columns();
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return wrapped;
		}

		@Override
		public int getCount() {
			return headerCells() + wrapped.getCount();
		}

		@Override
		public Object getItem(int position) {
			int p = position - headerCells();
			return p >= 0 ? wrapped.getItem(p) : null;
		}

		@Override
		public long getItemId(int position) {
			int p = position - headerCells();
			return p >= 0 ? wrapped.getItemId(p) : -1;
		}

		@Override
		public boolean hasStableIds() {
			return wrapped.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			int p = position - headerCells();
			if (p >= 0) {
				return wrapped.getItemViewType(p);
			}
			// Header cells use two types past the wrapped adapter's own: its count for a
			// first-column header cell and count+1 for a blank cell. This keeps the grid from
			// recycling an item view into a header slot or the reverse.
			return wrapped.getViewTypeCount() + ((position % columns()) == 0 ? 0 : 1);
		}

		@Override
		public int getViewTypeCount() {
			return wrapped.getViewTypeCount() + 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int p = position - headerCells();
			if (p >= 0) {
				return wrapped.getView(p, convertView, parent);
			}
			if (position % columns() == 0) {
				View header = headers.get(position / columns());
				// A view can have only one parent, so a header still attached elsewhere is
				// detached before the grid adds it here.
				if (header.getParent() instanceof ViewGroup && header.getParent() != parent) {
					((ViewGroup) header.getParent()).removeView(header);
				}
				return header;
			}
			View blank = convertView != null ? convertView : new FrameLayout(getContext());
			blank.setVisibility(View.INVISIBLE);
			return blank;
		}

		@Override
		public boolean isEmpty() {
			return getCount() == 0;
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Header and blank cells are disabled through isEnabled, so the grid does not select
			// or click them.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int p = position - headerCells();
			return p >= 0 && wrapped.isEnabled(p);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			wrapped.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			wrapped.unregisterDataSetObserver(observer);
		}
	}
}
