/*
 * Abstract fragment that ties a sectioned friend list to a touchable letter index and a floating
 * letter overlay. Subclasses supply the data holder, layout holder and adapter; onViewCreated
 * finds the views, binds the adapter, builds the overlay and registers this fragment as the letter
 * listener. The overlay TextView lives in the activity's WindowManager. It is attached in
 * showOverlay and detached in hideOverlay, and its Boolean tag records which of the two states it
 * is in.
 */
package com.jalritec.right.friends;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalritec.right.ui.base.BaseActivity;
import com.jalritec.right.ui.base.fragment.BaseFragment;
import com.jalritec.right.R;

/**
 * 通用好友列表fragment
 * @path com.jalritec.right.friends
 */
public abstract  class BaseCommonFriendListFragment extends BaseFragment implements MyLetterListView$OnTouchingLetterChangedListener {
	protected Handler handler;
	protected OverlayThread overlayThread;
	public  LayoutInflater layoutInflater;
	protected TextView overlayText;
	public BaseActivity activity;

	/**
	 * Re-attaches the overlay that onPause detached; when initOverlay has already attached it, the
	 * tag check makes this call a no-op.
	 */
	@Override
	public void onResume() {
		super.onResume();
		showOverlay();
	}
	@Override
	public void onTouchingLetterChanged(int current) {
		int position = getListAdapter().getPositionForSection(current);
		if (position != -1) {
			// Adapter positions do not count list headers, so the header count is added; with one
			// header and a section starting at 4, list row 5 is selected.
			getLayoutHolder().friendListView.setSelection(getLayoutHolder().friendListView.getHeaderViewsCount() + position);
			String letter = String.valueOf(getListAdapter().getFriendItem(position).getFirstLetter());
			if (this.overlayText != null) {
				this.overlayText.setText(letter.toUpperCase());
				this.overlayText.setVisibility(View.VISIBLE);
			}
			// Removing the pending hide first restarts the 500 ms timer, so the overlay stays up
			// while the finger keeps moving between letters.
			this.handler.removeCallbacks(this.overlayThread);
			this.handler.postDelayed(this.overlayThread, 500L);
		}
	}
	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		this.activity = getActivity();
		this.layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public void onViewCreated(View view, Bundle bundle) {
		super.onViewCreated(view, bundle);
		getLayoutHolder().findViews(view);
		getDataHolder();
		getLayoutHolder().bindAdapter(this.activity, this.getListAdapter());
		initOverlay();
		setupLetterListView();
	}
	@Override
	public void onPause() {
		super.onPause();
		hideOverlay();
	}
	protected void setupLetterListView() {
		getLayoutHolder().letterListView.setOnTouchingLetterChangedListener(this);
	}

	protected void initOverlay() {
		this.handler = new Handler();
		this.overlayThread = new OverlayThread(this);
		this.overlayText = (TextView) this.layoutInflater.inflate(R.layout.s_overlay, null);
		this.overlayText.setTag(Boolean.valueOf(false));
		this.overlayText.setVisibility(View.INVISIBLE);
		this.showOverlay();
	}
	protected void showOverlay() {
		if ((this.overlayText != null) && !((Boolean) this.overlayText.getTag()).booleanValue()) {
			WindowManager.LayoutParams overlayParams = new WindowManager.LayoutParams(
					-2, -2, 2, 24, -3);
			((WindowManager) this.activity.getSystemService("window")).addView(this.overlayText, overlayParams);
			this.overlayText.setTag(Boolean.valueOf(true));
		}
	}

	/**
	 * WindowManager.removeView throws for a view that is not attached, hence the tag guard;
	 * onPause calls this so the overlay window is not left behind.
	 */
	protected void hideOverlay() {
		if ((this.overlayText != null) && ((Boolean) this.overlayText.getTag()).booleanValue()) {
			((WindowManager) this.activity.getSystemService("window")).removeView(this.overlayText);
			this.overlayText.setTag(Boolean.valueOf(false));
		}
	}


	public abstract CommonFriendListDataHolder getDataHolder();
	public abstract CommonFriendListLayoutHolder getLayoutHolder();
	public abstract CommonFriendListAdapter getListAdapter();

	/**
	 * Rebuilds the side index from the adapter's letters, padding both ends with a blank slot.
	 * Letters [A, B] give [' ', A, B, ' ']. When the first letter equals the group-chat title
	 * string, the leading blank takes its place, so [title, A, B] also gives [' ', A, B, ' '].
	 * With no letters the index is hidden instead.
	 */
	public void updateLetterIndex() {
		if (getListAdapter().letters.size() == 0) {
			getLayoutHolder().letterListView.setVisibility(View.INVISIBLE);
		} else {
			char[] arrayOfChars = null;
			if (this.activity.getResources().getString(R.string.groupchat_friendslist_itemtitle).equals(
					getListAdapter().letters.get(0))) {
				arrayOfChars = new char[1 + getListAdapter().letters.size()];
				arrayOfChars[0] = ' ';
				for (int i = 2; i < arrayOfChars.length; i++) {
					arrayOfChars[(i - 1)] = ((String) getListAdapter().letters.get(i - 1)).charAt(0);
				}
			} else {
				arrayOfChars = new char[2 +  getListAdapter().letters.size()];
				arrayOfChars[0] = ' ';
				for (int i = 1; i < arrayOfChars.length - 1; i++) {
					arrayOfChars[i] = ((String) getListAdapter().letters.get(i - 1)).charAt(0);
				}
			}
			arrayOfChars[(arrayOfChars.length - 1)] = ' ';
			getLayoutHolder().letterListView.setChars(arrayOfChars);
			getLayoutHolder().letterListView.setVisibility(View.VISIBLE);
			getLayoutHolder().letterListView.postInvalidate();
		}
	}
}
