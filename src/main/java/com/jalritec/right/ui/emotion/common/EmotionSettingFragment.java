/*
 * Hosts two tabs, the user's own emotions and an emotion store page, inside a tab fragment. A
 * title bar in the centre view switches between them, and a left button toggles edit mode. Edit
 * mode lives in the editing field and is mirrored into the static flags
 * EmotionDragListview.dragEnabled and EmotionSelectionDragFragment.setEditing. onTimeout adds both
 * tabs and records their indices, which onTabSelected and onClick then compare against.
 */
package com.jalritec.right.ui.emotion.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.ui.base.BaseTabFragment;
import com.jalritec.right.ui.newui.TitleBarUtils;

public class EmotionSettingFragment extends BaseTabFragment implements
		View.OnClickListener {

	private View centerView;
	/**
	 * Both indices stay -1 until onTimeout adds the tabs, so a tab index compared against them
	 * matches neither before that point.
	 */
	private int selectionPage = -1;
	private int marketPage = -1;
	private TextView myEmotionTab;
	private TextView storeTab;
	TextView editButton;
	boolean editing = false;

	/**
	 * The button is built once and reused. Its first label follows the current editing state, and
	 * each click flips editing, the drag flag and the label together.
	 */
	@Override
	public View createLeftView(Context context, ViewGroup viewGroup) {
		if (editButton == null) {
			String buttonLabel;
			if (editing) {
				buttonLabel = "完成";
				editButton = TitleBarUtils.createTitleText(context, "完成");
			}else {
				buttonLabel = "编辑";
			}
			editButton = TitleBarUtils.createTitleText(context, buttonLabel);
			editButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (editing) {
						editing = false;
						EmotionDragListview.dragEnabled = editing;
						EmotionSelectionDragFragment.setEditing(editing);
						editButton.setText("编辑");
					} else {
						editing = true;
						EmotionDragListview.dragEnabled = editing;
						EmotionSelectionDragFragment.setEditing(editing);
						editButton.setText("完成");
					}
				}
			});
		}
		return editButton;

	}

	@Override
	protected void onTabSelected(int nIndex, boolean b) {
		super.onTabSelected(nIndex, b);
		if (!b) {
			myEmotionTab.setSelected(nIndex == selectionPage);
			storeTab.setSelected(nIndex == marketPage);
		}
		if (nIndex == selectionPage) {
			editButton.setVisibility(View.VISIBLE);
			if (b) {
				myEmotionTab.setSelected(true);
				storeTab.setSelected(false);
			}
		} else if (nIndex == marketPage) {
			editButton.setVisibility(View.GONE);
			if (b) {
				myEmotionTab.setSelected(false);
				storeTab.setSelected(true);
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle bundle) {
		super.onViewCreated(view, bundle);
		// Dragging is switched off whenever the view is created, whatever the editing field holds.
		EmotionDragListview.dragEnabled = false;
		// The store page is selected first, so the edit button starts hidden.
		selectTab(marketPage, true);
	}

	@Override
	public View createCenterView(Context context, ViewGroup viewGroup) {
		if (centerView == null) {
			centerView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.emotion_bar, null);
			myEmotionTab = ((TextView) centerView
					.findViewById(R.id.emotion_setting_tab_left));
			myEmotionTab.setSelected(true);
			myEmotionTab.setOnClickListener(this);
			myEmotionTab.setText("我的表情");
			storeTab = ((TextView) centerView
					.findViewById(R.id.emotion_setting_tab_right));
			storeTab.setOnClickListener(this);
			storeTab.setSelected(false);
			storeTab.setText("表情商城");
		}

		return centerView;
	}

	@Override
	protected void onTimeout() {
		// addTab returns the index that later tab events report, and selectTab needs that index.
		selectionPage = addTab(EmotionSelectionDragFragment.class, null, null);
		marketPage = addTab(EmotionMarketWebViewFragment.class, null, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.emotion_setting_tab_left:
			selectTab(selectionPage, true);
			break;
		case R.id.emotion_setting_tab_right:
			// Leaving for the store ends edit mode, so the drag list is not left draggable while
			// its tab is hidden.
			if (editing) {
				editing = false;
				editButton.setText("编辑");
				EmotionDragListview.dragEnabled = editing;
				EmotionSelectionDragFragment.setEditing(editing);
			}
			selectTab(marketPage, true);
			break;
		}

	}
}
