/*
 * Backs a list of pages for picking one tag per category row, where each page shows three rows and
 * each row has a header followed by itemsPerRow tag cells. Rows below presetCount show fixed tags
 * and keep the chosen column in currentLabelIds. The row at presetCount lists custom names from
 * currentLabelNames, followed by a '+' slot, and toggleLabelSet swaps both of these between two
 * sets. A click on a preset tag updates currentLabelIds and then flips the old and new cells one
 * after another; onInterpolatedTime restyles each cell at the flip's midpoint, and
 * LabelChooseAdapter$MyAnimationListener starts the next flip.
 */
package com.jalritec.right.meet;

import com.jalritec.right.R;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.meet.widget.CustomTextView;
import com.jalritec.right.meet.widget.RotateAnimation;
import com.jalritec.right.meet.widget.RotateAnimation$InterpolatedTimeListener;
import com.jalritec.right.utils.Methods;
import com.jalritec.right.utils.Variables;

import java.util.ArrayList;

public class LabelChooseAdapter extends BaseAdapter implements
		RotateAnimation$InterpolatedTimeListener {
	private static String TAG = LabelChooseAdapter.class.getSimpleName();

	/**
	 * Rows below this index are preset categories, the row equal to it holds custom names, and any
	 * higher row is drawn blank.
	 */
	public static int presetCount = 8;
	public static int itemsPerRow = 7;

	private Context context;
	private LayoutInflater inflater;

	private int normalTextColor = 0xFFA0A0A0;
	private int selectedTextColor = 0xFFffffff;
	
	/**
	 * pickedViews and pickedIndexes are parallel lists. Each entry pairs a cell to flip with the
	 * column it should show as selected, or -1 to show it unselected.
	 */
	ArrayList pickedViews = new ArrayList();
	ArrayList pickedIndexes = new ArrayList();
	/**
	 * Index into pickedViews of the flip that is running.
	 */
	int animIndex = -1;
	/**
	 * Set when a rotation starts, and cleared once its midpoint restyle has run, so that the
	 * restyle happens only once per flip.
	 */
	boolean animating = false;

	private int[] firstLabelIds;
	private int[] secondLabelIds;
	private boolean useFirstSet;

	private int[] colors;

	/**
	 * Slots 0 to 7 are indexed by column for a selected preset tag, slot 8 is the background of a
	 * custom name, and slot 9 is the unselected and '+' background.
	 */
	private int[] backgroundResIds = { R.drawable.vc_0_0_1_audio_round_rec_shadow_middle, R.drawable.vc_0_0_1_audio_round_rec_shadow_bottom, R.drawable.vc_0_0_1_btn_default_background,
			R.drawable.v_5_8_1_chat_select_done_btn_bg, R.drawable.vc_0_0_1_audio_round_rec_shadow_all, R.drawable.v_5_7_emotion_point, R.drawable.vc_0_0_1_audio_round_rec_shadow_top, R.drawable.vc_0_0_1_audio_round_rec_shadow_all,
			R.drawable.v_5_7_emotion_point_black, R.drawable.b_bg_biaoqian_default };

	public int[] currentLabelIds;
	private ArrayList firstLabelNames;
	private ArrayList secondLabelNames;
	public ArrayList currentLabelNames;

	public LabelChooseActivity activity = null;

	public LabelChooseAdapter(Context context, LabelChooseActivity activity,
			int[] firstLabelIds, int[] secondLabelIds,
			ArrayList firstLabelNames, ArrayList secondLabelNames) {
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.firstLabelIds = firstLabelIds;
		this.secondLabelIds = secondLabelIds;
		// Only the reference is stored, so selections written through currentLabelIds change the
		// caller's array.
		this.currentLabelIds = this.firstLabelIds;

		this.firstLabelNames = firstLabelNames;
		this.secondLabelNames = secondLabelNames;
		this.currentLabelNames = this.firstLabelNames;
		useFirstSet = true;
		this.activity = activity;

		colors = new int[8];

		for (int i = 0; i < 3; i++) {
			colors[i * 3 + 0] = 0xFFFF0000;
		}
		for (int i = 0; i < 3; i++) {
			colors[i * 3 + 1] = 0xFFFFFF00;
		}
		for (int i = 0; i < 3; i++) {
			// With i equal to 2, the index would be 8, which is past the 8-slot array, so the
			// guard skips it and only 0 to 7 are filled.
			if (i * 3 + 2 < 8) {
				colors[i * 3 + 2] = 0xFFFFFF00;
			}
		}

		holderCount = 0;

		// Nine rows at three per page: 9 % 3 is 0, so pageCount becomes 3, covering rows 0 to 8.
		pageCount = 9;
		if (pageCount % 3 == 0) {
			pageCount = pageCount / 3;
		} else {
			pageCount = pageCount / 3 + 1;
		}
	}

	/**
	 * A weight of 1 with MATCH_PARENT gives the header and every tag cell an equal share of the
	 * row width.
	 */
	private static void styleTextView(TextView textView) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		lp.weight = 1;
		lp.setMargins(Methods.scaleWidth(13), Methods.scaleWidth(6), Methods.scaleWidth(13),
				Methods.scaleWidth(6));
		textView.setLayoutParams(lp);
		textView.setGravity(Gravity.CENTER);
		textView.setClickable(true);
		textView.setLongClickable(true);
		textView.setEllipsize(TextUtils.TruncateAt.END);
	}

	private void bindLabelView(TextView textView, int row, int column) {
		textView.setTextSize(Methods.scaleHeight(8));
		// This call replaces the size set on the line above, so the final size is the
		// label_choose_max_text_size dimension in pixels.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, RenrenApplication
				.getInstance().getResources()
				.getDimension(R.dimen.label_choose_max_text_size));

		// Rows past the custom row are blank and not clickable. With three pages, the highest row
		// is 8, which equals presetCount.
		if (row > presetCount) {
			textView.setText("");
			textView.setGravity(Gravity.CENTER);
			textView.setBackgroundColor(0);
			textView.setClickable(false);
			textView.setLongClickable(false);
			textView.setFocusable(false);
			textView.setHint("");
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			lp.weight = 1;
			lp.gravity = Gravity.CENTER;
			textView.setLayoutParams(lp);
		} else if (-1 == column) {
			if (row < presetCount) {
				textView.setText(MeetPersonInfo.CATEGORY_NAMES[row]);
			} else {
				textView.setText("自定义");
			}
			textView.setTextColor(0xFF505050);
			textView.setGravity(Gravity.CENTER);
			textView.setBackgroundColor(0);
			textView.setClickable(false);
			textView.setLongClickable(false);
			textView.setHint("");
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			lp.setMargins(Methods.scaleWidth(13), Methods.scaleWidth(10), Methods.scaleWidth(13),
					Methods.scaleWidth(6));
			lp.weight = 1;
			textView.setLayoutParams(lp);
		} else {
			if (row < presetCount) {
				// A cell looks selected only when its column equals the row's stored choice. For
				// example, if currentLabelIds[2] is 4, cell 4 of row 2 gets backgroundResIds[4].
				if (column == currentLabelIds[row]) {
					textView.setTextColor(selectedTextColor);
					textView.setBackgroundResource(backgroundResIds[column]);
				} else {
					textView.setTextColor(normalTextColor);
					textView.setBackgroundResource(backgroundResIds[9]);
				}
				textView.setText(MeetPersonInfo.CATEGORY_TAGS[row][column]);
				styleTextView(textView);
				textView.setHint("");
			} else {
				if (column < currentLabelNames.size()) {
					textView.setTextColor(0xFF000000);
					textView.setText((CharSequence) currentLabelNames.get(column));
					textView.setTextColor(normalTextColor);
					textView.setBackgroundResource(backgroundResIds[8]);
					styleTextView(textView);
					textView.setHint("");
				} else if (column == currentLabelNames.size()) {
					textView.setText("");
					textView.setTextColor(normalTextColor);
					textView.setBackgroundResource(backgroundResIds[9]);
					styleTextView(textView);
					textView.setHint("+");
				} else {
					styleTextView(textView);
					textView.setText("");
					textView.setHint("");
					textView.setBackgroundColor(0);
					styleTextView(textView);
					textView.setClickable(false);
				}
			}
		}
	}

	/**
	 * Switches both the stored choices and the custom names, then rebinds every visible page.
	 */
	public final void toggleLabelSet() {
		if (useFirstSet) {
			useFirstSet = false;
			this.currentLabelIds = secondLabelIds;
			this.currentLabelNames = secondLabelNames;
		} else {
			useFirstSet = true;
			this.currentLabelIds = firstLabelIds;
			this.currentLabelNames = this.firstLabelNames;
		}
		notifyDataSetChanged();
	}

	public int holderCount;
	private int pageCount;

	@Override
	public void onInterpolatedTime(float interpolatedTime) {
		RenrenLog.debug(TAG, "inter chang"
				+ String.valueOf(interpolatedTime));
		// Past the halfway point of the rotation, the cell is restyled, so the new look appears
		// during the second half of the flip.
		if (this.animating && interpolatedTime > 0.5f) {
			RenrenLog.debug(TAG, "chang back ground"
					+ String.valueOf(interpolatedTime));
			this.animating = false;
			// A -1 target means the cell is being deselected; otherwise, the target column picks
			// its selected background.
			if ((Integer) pickedIndexes.get(animIndex) == -1) {
				((TextView) pickedViews.get(animIndex))
						.setTextColor(normalTextColor);
				((TextView) pickedViews.get(animIndex))
						.setBackgroundResource(backgroundResIds[9]);
			} else {
				((TextView) pickedViews.get(animIndex))
						.setBackgroundResource(backgroundResIds[(Integer) pickedIndexes
								.get(animIndex)]);
				((TextView) pickedViews.get(animIndex))
						.setTextColor(selectedTextColor);
			}
		}
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Screen density is read lazily from the activity's display the first time a view is built
		// while the shared value is still zero.
		if (Variables.density < 0.0001) {

			DisplayMetrics displayMetrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay()
					.getMetrics(displayMetrics);

			Variables.density = displayMetrics.density;
			Variables.scaledDensity = displayMetrics.scaledDensity;
		}

		System.out.println("Get view: " + position);
		View view = convertView;
		LabelChooseAdapter$Holder holder;
		// A new page view gets three rows, each with one header and itemsPerRow cells. The cells
		// are stored flat, so row i, column j sits at index itemsPerRow * i + j.
		if (view == null) {
			view = this.inflater.inflate(R.layout.base_view_image, null);
			// Counts page inflations; the value is only printed in the click log.
			holderCount++;

			holder = new LabelChooseAdapter$Holder();
			holder.rowLayouts = new ArrayList();
			holder.labelViews = new ArrayList();
			holder.headerViews = new ArrayList();

			LinearLayout row[] = new LinearLayout[3];

			row[0] = (LinearLayout) view.findViewById((R.id.row0));
			holder.rowLayouts.add(row[0]);

			CustomTextView tv = new CustomTextView(context);
			tv.setMaxTextSize((int) RenrenApplication.getInstance()
					.getResources()
					.getDimension(R.dimen.label_choose_max_text_size));
			((LinearLayout) holder.rowLayouts.get(0)).addView(tv);
			holder.headerViews.add(tv);

			for (int i = 0; i < itemsPerRow; i++) {
				tv = new CustomTextView(context);

				tv.setMaxTextSize((int) RenrenApplication.getInstance()
						.getResources()
						.getDimension(R.dimen.label_choose_max_text_size));
				((LinearLayout) holder.rowLayouts.get(0)).addView(tv);
				holder.labelViews.add(tv);
			}

			row[1] = (LinearLayout) view.findViewById((R.id.row1));
			holder.rowLayouts.add(row[1]);

			tv = new CustomTextView(context);
			tv.setMaxTextSize((int) RenrenApplication.getInstance()
					.getResources()
					.getDimension(R.dimen.label_choose_max_text_size));
			((LinearLayout) holder.rowLayouts.get(1)).addView(tv);
			holder.headerViews.add(tv);

			for (int i = 0; i < itemsPerRow; i++) {
				tv = new CustomTextView(context);
				tv.setMaxTextSize((int) RenrenApplication.getInstance()
						.getResources()
						.getDimension(R.dimen.label_choose_max_text_size));
				((LinearLayout) holder.rowLayouts.get(1)).addView(tv);
				holder.labelViews.add(tv);
			}

			row[2] = (LinearLayout) view.findViewById((R.id.row2));
			holder.rowLayouts.add(row[2]);

			tv = new CustomTextView(context);
			tv.setMaxTextSize((int) RenrenApplication.getInstance()
					.getResources()
					.getDimension(R.dimen.label_choose_max_text_size));
			((LinearLayout) holder.rowLayouts.get(2)).addView(tv);
			holder.headerViews.add(tv);

			for (int i = 0; i < itemsPerRow; i++) {
				tv = new CustomTextView(context);

				tv.setMaxTextSize((int) RenrenApplication.getInstance()
						.getResources()
						.getDimension(R.dimen.label_choose_max_text_size));
				((LinearLayout) holder.rowLayouts.get(2)).addView(tv);
				holder.labelViews.add(tv);
			}

			view.setTag(holder);

		} else {
			holder = (LabelChooseAdapter$Holder) view.getTag();
		}

		// Reused views show other positions, so every cell is rebound each time. For example,
		// position 2 with i equal to 2 binds row 8, the custom row.
		for (int i = 0; i < 3; i++) {
			int row = position * 3 + i;
			CustomTextView tv = (CustomTextView) holder.headerViews.get(i);
			bindLabelView(tv, row, -1);
			for (int j = 0; j < itemsPerRow; j++) {
				System.out.println(i + " " + j + " " + itemsPerRow);
				bindLabelView(
						(CustomTextView) holder.labelViews.get((itemsPerRow) * i + j),
						row, j);
			}
		}

		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < itemsPerRow; j++) {
				System.out.println(i + " " + j);
				final int row = i;
				final int column = j;
				final TextView tv = (TextView) holder.labelViews
						.get(itemsPerRow * i + j);
				// Listeners are reset on every call so that each one captures the current position
				// rather than the position the view was first built for.
				tv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int r = position * 3 + row;
						int c = column;

						// Rows past the custom row ignore clicks, and so do clicks made while the
						// activity is locked during a flip.
						if (r > LabelChooseAdapter.presetCount) {
							return;
						}

						if (activity.locked) {
							return;
						}

						if (r < LabelChooseAdapter.presetCount) {
							System.out.println("Onclick" + r + " " + c
									+ "holder num " + holderCount);
							int oldLabel = currentLabelIds[r];

							// Clicking the already-selected tag clears the choice, and only that
							// cell flips back to unselected. Clicking another tag flips the old
							// cell to unselected first, then the clicked cell to selected.
							if (currentLabelIds[r] == c) {
								currentLabelIds[r] = -1;
								oldLabel = -1;
							} else {
								currentLabelIds[r] = c;
							}

							pickedViews.clear();
							pickedIndexes.clear();
							if (-1 != oldLabel) {
								// Here, row is the row's index within the page, so the old cell is
								// found in this holder. For example, old column 2 in page row 1 is
								// at index 9.
								pickedViews.add(holder.labelViews.get(oldLabel + itemsPerRow * row));
								pickedIndexes.add(-1);
							}
							pickedViews.add(tv);
							pickedIndexes.add(currentLabelIds[r]);
							// The flips start with the first picked view, and
							// LabelChooseAdapter$MyAnimationListener then steps through the rest.
							animIndex = 0;

							activity.lockControls();
							if (animIndex != -1
									&& animIndex < pickedViews.size()) {
								TextView tv = (TextView) pickedViews.get(animIndex);
								final float centerX = tv.getWidth() / 2.0f;
								final float centerY = tv.getHeight() / 2.0f;
								final RotateAnimation rotation = new RotateAnimation(
										centerX, centerY, true);
								rotation.setInterpolatedTimeListener(LabelChooseAdapter.this);
								rotation.setFillAfter(true);
								rotation.setAnimationListener(new LabelChooseAdapter$MyAnimationListener(LabelChooseAdapter.this));
								animating = true;
								tv.startAnimation(rotation);
							} else {
								activity.unlockControls();
							}

							activity.updateCount();

						} else if (c <= currentLabelNames.size()) {
							activity.currentIndex = c;
							activity.onAddClick();
						}
					}
				});

			}
		}

		return view;
	}
}
