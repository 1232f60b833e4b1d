/*
 * Lets the user edit two label sets, "my" labels and "Ta" labels, each made of eight preset slots
 * plus a list of custom text labels, and then upload them. onCreate reads a MeetPersonInfo from
 * the launching intent, copies its slots and custom labels into working arrays and lists, and
 * passes those same objects to a LabelChooseAdapter shown in a paged ViewFlowNoSizeChange. The two
 * tabs switch which list currentLabels points at. Adding, editing and removing all act on
 * currentLabels at currentIndex, through an input panel or a small action dialog. Saving writes
 * the working data back into the MeetPersonInfo and uploads tags. A zero response code returns the
 * info to the caller and closes the screen.
 */
package com.jalritec.right.meet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.login.CommonMethods;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.ui.RenrenConceptDialog;
import com.jalritec.right.ui.base.BaseActivity;
import com.jalritec.right.utils.Methods;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.net.http.HttpProviderWrapper;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import android.view.Gravity;

public class LabelChooseActivity extends BaseActivity implements
		ViewFlowNoSizeChange.OnSoftKeyboardChangeListener {
	public static String TAG = LabelChooseActivity.class.getSimpleName();
	/**
	 * Result code passed to setResult after a successful upload, so the caller can tell this
	 * screen's result apart.
	 */
	public static int resultCode = 20;
	private ImageView closeButton, saveButton;
	private LinearLayout myTab, taTab;
	private TextView myTabText, taTabText;
	private ImageView myTabIcon, taTabIcon;
	private TextView myCountView, taCountView;
	private ViewFlowNoSizeChange labelFlow;
	
	LabelChooseAdapter adapter;

	private LinearLayout inputPanel;
	SelectionEditText labelInput;
	private Button confirmButton;

	boolean isMyTab;

	public MeetPersonInfo personInfo;

	/**
	 * Eight preset slots per side, read from the intent's labelSlots; a value of 0 or more counts
	 * as a chosen label in updateCount.
	 */
	public int[] myHabbitSlots;
	public int[] taHabbitSlots;

	public ArrayList myLabels;
	public ArrayList taLabels;

	/**
	 * Points at either myLabels or taLabels, never a copy, so edits made through it change the
	 * list of the active tab.
	 */
	public ArrayList currentLabels;
	/**
	 * Position in currentLabels that the add, edit and remove actions target; a value equal to the
	 * list size means a new label will be appended.
	 */
	public int currentIndex = 0;

	/**
	 * Set by lockControls while the input panel is open and cleared by unlockControls.
	 */
	boolean locked = false;
	
	RenrenConceptDialog actionDialog = null;
	/**
	 * Handles the action dialog opened by onAddClick on an existing label: item 0 removes the
	 * label at currentIndex, item 1 dismisses the dialog, and any other position is ignored.
	 */
	private AdapterView.OnItemClickListener actionListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView parent, View view,
				int position, long id) 
		{
			switch (position) {
			default:
				return;
			case 0:
				removeCurrentLabel();
				break;
			case 1:
				actionDialog.dismiss();
				break;
			}
		}
	};

	/**
	 * The pattern allows only ASCII letters, digits and CJK ideographs from U+4E00 to U+9FA5, with
	 * no spaces or punctuation. For example "abc12" passes and "a b" fails. Because of the
	 * trailing *, the empty string also passes, and the confirm handler relies on that to treat
	 * empty input as a removal.
	 */
	public static boolean isValidLabel(String text) {
		String pattern = "[0-9a-zA-Z\\u4e00-\\u9fa5]*";
		if (text.matches(pattern)) {
			RenrenLog.debug(TAG, "spell true");
			return true;
		} else {
			RenrenLog.debug(TAG, "spell false");
			return false;
		}
	}

	/**
	 * The active tab is made unclickable and drawn in the active colour and icon, while the other
	 * tab stays clickable, so tapping the inactive tab is the only way to switch.
	 */
	final void refreshTabs() {
		if (isMyTab) {
			myTab.setClickable(false);
			taTab.setClickable(true);

			myTabText.setTextColor(getResources().getColor(
					R.color.label_active_text_color));
			taTabText.setTextColor(getResources().getColor(
					R.color.input_default_text_color));

			myTabIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.label_me_current));
			taTabIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.label_ta_default));
		} else {
			myTab.setClickable(true);
			taTab.setClickable(false);

			myTabText.setTextColor(getResources().getColor(
					R.color.input_default_text_color));
			taTabText.setTextColor(getResources().getColor(
					R.color.label_active_text_color));

			myTabIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.label_me_default));
			taTabIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.label_ta_current));
		}
		updateCount();
	}

	final void hideInputPanel() {
		// 点击标签之后的点击按钮的消失
		labelInput.clearFocus();

		inputPanel.setVisibility(View.GONE);
		unlockControls();
	}

	/**
	 * Reapplies the flow's current selected position, then recounts the labels for the active tab.
	 */
	final void refreshFlow() {
		if (labelFlow != null) {
			labelFlow.setSelection(labelFlow.getSelectedItemPosition());
		}
		updateCount();
	}

	// 更新标签的个数
	public final void updateCount() {
		// Counts filled preset slots plus custom labels. For example, slots
		// {3,-1,5,-1,-1,-1,-1,-1} with two custom labels give n = 4, which uses the single-digit
		// badge. A count of 10 or more uses the double badge, and 0 hides the badge. Only the
		// active tab's badge and indicator stay visible.
		int n = 0;
		if (isMyTab) {
			for (int i = 0; i < 8; i++) {
				if (myHabbitSlots[i] >= 0) {
					n++;
				}
			}
			n += myLabels.size();

			myCountView.setVisibility(View.VISIBLE);
			if (n == 0) {
				myCountView.setVisibility(View.INVISIBLE);
			} else if (n < 10) {
				myCountView.setBackgroundResource(R.drawable.num_single);
			} else {
				myCountView.setBackgroundResource(R.drawable.num_double);
			}
			myCountView.setText(String.valueOf(n));
			taCountView.setVisibility(View.INVISIBLE);

			ImageView myTabIndicator = (ImageView) findViewById(R.id.current_mytab_view);
			myTabIndicator.setVisibility(View.VISIBLE);
			ImageView taTabIndicator = (ImageView) findViewById(R.id.current_tatab_view);
			taTabIndicator.setVisibility(View.INVISIBLE);
		} else {
			for (int i = 0; i < 8; i++) {
				if (taHabbitSlots[i] >= 0) {
					n++;
				}
			}
			n += taLabels.size();

			myCountView.setVisibility(View.INVISIBLE);
			taCountView.setVisibility(View.VISIBLE);
			if (n == 0) {
				taCountView.setVisibility(View.INVISIBLE);
			} else if (n < 10) {
				taCountView.setBackgroundResource(R.drawable.num_single);
			} else {
				taCountView.setBackgroundResource(R.drawable.num_double);
			}
			taCountView.setText(String.valueOf(n));

			ImageView myTabIndicator = (ImageView) findViewById(R.id.current_mytab_view);
			myTabIndicator.setVisibility(View.INVISIBLE);
			ImageView taTabIndicator = (ImageView) findViewById(R.id.current_tatab_view);
			taTabIndicator.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Linear scan using equals, so the comparison is exact and case-sensitive; it returns false on
	 * the first match.
	 */
	public final boolean isUniqueLabel(String query) {
		boolean flag = false;
		int i = 0;
		while (i < this.currentLabels.size()) {
			if (query.equals(this.currentLabels.get(i))) {
				flag = false;
				return flag;
			} else {
				i += 1;
				continue;
			}

		}
		flag = true;
		return flag;
	}

	public final void onAddClick() {
		// An index inside the list means an existing label was tapped, so an action dialog is
		// offered. An index at or past the end opens the input panel to type a new label.
		if (this.currentIndex < this.currentLabels.size()) {
			RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(
					this);
			builder.setItems(getResources()
					.getStringArray(R.array.button_array_setting_item),
					this.actionListener);
			// The dialog is only created and shown while the activity is not finishing.
			if (!isFinishing()) {
				this.actionDialog = builder.create();
				this.actionDialog.setCanceledOnTouchOutside(false);
				this.actionDialog.getWindow().setGravity(Gravity.BOTTOM);
				this.actionDialog.show();
			}
		} else {
			// Tabs, save and close are locked while typing; they come back through hideInputPanel,
			// which calls unlockControls.
			lockControls();
			myTab.setClickable(false);
			taTab.setClickable(false);
			labelInput.setText("");
			if (inputPanel.getVisibility() != View.VISIBLE) {
				inputPanel.setVisibility(View.VISIBLE);
			}
			labelInput.requestFocus();
			InputMethodManager imm = (InputMethodManager) labelInput
					.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(labelInput, InputMethodManager.SHOW_FORCED);
		}

	}

	public final void removeCurrentLabel() {
		// Removes by int index. This throws if currentIndex is outside the current list.
		this.currentLabels.remove(this.currentIndex);
		refreshFlow();
	}

	public final void lockControls() {
		saveButton.setClickable(false);
		closeButton.setClickable(false);
		myTab.setClickable(false);
		taTab.setClickable(false);
		this.locked = true;
	}

	/**
	 * The tabs are restored as refreshTabs sets them: only the inactive tab becomes clickable
	 * again.
	 */
	public final void unlockControls() {
		saveButton.setClickable(true);
		closeButton.setClickable(true);
		myTab.setClickable(!isMyTab);
		taTab.setClickable(isMyTab);
		this.locked = false;
	}

	public final void uploadLabels() {
		INetResponse listener = new INetResponse() {
			@Override
			public final void onResponse(INetRequest request, JsonValue result) {
				// errCode keeps -1 when the result is null or not a JsonObject, and that case
				// falls through to the generic failure toast.
				int errCode = -1;
				String errMsg = null;
				boolean success = false;
				LabelChooseActivity.this.dismissLoading();
					
				if ((result != null) && (result instanceof JsonObject)) {
					JsonObject jsonObj = (JsonObject) result;
					errCode = (int) jsonObj.getNum("code");
					// Success needs both Methods.handleResponse to accept the response and a code
					// of 0.
					if (Methods.handleResponse(request, jsonObj)) {
						if (errCode == 0) {
							success = true;
						} else {
							errMsg = jsonObj.getString("msg");
						}
					}
				}

				// On success the updated person info goes back to the caller with load_status true
				// before the activity finishes.
				if (success) {
					Intent resultIntent = new Intent();
					personInfo.writeToIntent(resultIntent);
					resultIntent.putExtra("load_status", true);
					setResult(resultCode, resultIntent);

					Methods.showToast("标签保存成功", false);
					finish();
				} else {
					// Codes 200007 and 200008 show the errcode_403 message. Code 400000 is only
					// logged, with no toast. Every other failure shows the generic save-failed
					// toast.
					if (errCode != 200007 && errCode != 200008) {
						if (errCode == 400000) {
							RenrenLog.debug(TAG, "封禁用户");
						} else {
							Methods.showToast("标签保存失败", false);
						}
			            return;
			        }
					
					Methods.showToast(RenrenApplication.getInstance().getResources().getString(R.string.errcode_403),
							false);
				}
			}
		};

		JsonObject jsonObj = new JsonObject();
		personInfo.writeToJson(jsonObj);

		// The loading dialog is shown before the requests go out; the response listener dismisses
		// it first.
		this.runOnUiThread(new Runnable() {
			public void run() {
				loadingDialog.show();
			}
		});

		// The labels go to the tag endpoints: TA labels first (result not awaited), then my labels,
		// whose reply closes the screen.
		ServiceProvider.updateTaTag(new INetResponse() {
			@Override
			public void onResponse(INetRequest request, JsonValue result) {
			}
		}, MeetHabbit.serializeTags(personInfo.getHabit().expectedTagList));
		ServiceProvider.updateMyAttributeTag(listener, MeetHabbit.serializeTags(personInfo.getHabit().selfTagList));
	}
	
	/**
	 * Restores the tab clickability for the active tab, closes the input panel, and refreshes the
	 * flow and counts after the keyboard goes away.
	 */
	@Override
	public final void onSoftKeyboardHide() {
		if (this.isMyTab) {
			myTab.setClickable(false);
			taTab.setClickable(true);
		} else {
			myTab.setClickable(true);
			taTab.setClickable(false);
		}

		hideInputPanel();
		refreshFlow();
	}
	
	Dialog loadingDialog;

    public final void dismissLoading() {
        // The dismiss goes through runOnUiThread, which runs it straight away when already on the
        // UI thread.
        if (loadingDialog.isShowing()) {
            this.runOnUiThread(new Runnable() {
                public void run() {
                    loadingDialog.dismiss();
                }
            });
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_labelchoose);
		
		findViewById(R.id.back_button);
		findViewById(R.id.delete_button);
		
		loadingDialog = CommonMethods.createMessageDialog(this, "上传标签中");
		// Cancelling the loading dialog cancels all pending HTTP requests and resets the wrapper,
		// so an in-flight upload callback may never arrive.
		loadingDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				HttpProviderWrapper.cancelAll();
				HttpProviderWrapper.reset();
			}
		});

		System.out.println("LabelChooseActivity constructTitle");

		closeButton = (ImageView) findViewById(R.id.close_button);
		saveButton = (ImageView) findViewById(R.id.ok_button);
		// Rebuilds both MeetHabbit objects from the eight working slots and the custom lists,
		// stores them on personInfo, then starts the upload.
		saveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MeetHabbit myHabbit = new MeetHabbit();
				for (int i = 0; i < 8; i++)
					myHabbit.labelSlots.add(Integer.valueOf(myHabbitSlots[i]));
				myHabbit.customLabels.clear();
				for (int i = 0; i < myLabels.size(); i++)
					myHabbit.customLabels.add((String) myLabels.get(i));
				personInfo.setMyLabels(myHabbit);

				MeetHabbit taHabbit = new MeetHabbit();
				taHabbit.labelSlots.clear();
				for (int i = 0; i < 8; i++)
					taHabbit.labelSlots.add(Integer.valueOf(taHabbitSlots[i]));
				taHabbit.customLabels.clear();
				for (int i = 0; i < taLabels.size(); i++)
					taHabbit.customLabels.add((String) taLabels.get(i));
				personInfo.setTaLabels(taHabbit);

				uploadLabels();
			}
		});

		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The intent must carry both label sets with at least eight labelSlots each, or the copy
		// loop below throws.
		personInfo = new MeetPersonInfo();
		personInfo.readFromIntent(getIntent());

		MeetHabbit myHabbit = personInfo.getMyLabels();
		MeetHabbit taHabbit = personInfo.getTaLabels();

		myHabbitSlots = new int[8];
		taHabbitSlots = new int[8];
		for (int i = 0; i < 8; i++) {
			myHabbitSlots[i] = ((Integer) myHabbit.labelSlots.get(i));
			taHabbitSlots[i] = ((Integer) taHabbit.labelSlots.get(i));
		}

		// Custom labels are copied into new lists, so edits here leave personInfo untouched until
		// save.
		myLabels = new ArrayList();
		myLabels.clear();
		System.out.print("On create ");
		for (int i = 0; i < myHabbit.customLabels.size(); i++) {
			myLabels.add((String) myHabbit.customLabels.get(i));
			System.out.print((String) myLabels.get(i) + " ");
		}
		System.out.println();

		taLabels = new ArrayList();
		taLabels.clear();
		System.out.print("On create ");
		for (int i = 0; i < taHabbit.customLabels.size(); i++) {
			taLabels.add((String) taHabbit.customLabels.get(i));
			System.out.print((String) taLabels.get(i) + " ");
		}

		currentLabels = myLabels;

		System.out.println();

		labelFlow = (ViewFlowNoSizeChange) findViewById(R.id.labelflowview);
		// The adapter receives the same arrays and lists, not copies, so additions and removals
		// made here are what it displays.
		adapter = new LabelChooseAdapter(this, this, myHabbitSlots,
				taHabbitSlots, myLabels, taLabels);
		labelFlow.setAdapter(adapter);

		CircleFlowIndicatorForNoSizeChange indicator = (CircleFlowIndicatorForNoSizeChange) findViewById(R.id.labelselect_flowindicator);
		indicator.setStrokeColor(0xff1298ee);
		indicator.setFillColor(getResources().getColor(
				R.color.label_active_text_color));
		labelFlow.setFlowIndicator(indicator);
		labelFlow.setOnSoftKeyboardChangeListener(this);

		// Starts on the "my" tab, matching currentLabels = myLabels above.
		isMyTab = true;

		myTab = (LinearLayout) findViewById(R.id.mytab);
		taTab = (LinearLayout) findViewById(R.id.tatab);

		myTabText = (TextView) findViewById(R.id.mytab_text);
		myTabText.setText("我的标签");
		taTabText = (TextView) findViewById(R.id.tatab_text);
		taTabText.setText("Ta的标签");

		myTabIcon = (ImageView) findViewById(R.id.mytab_view);
		taTabIcon = (ImageView) findViewById(R.id.tatab_view);
		myCountView = (TextView) findViewById(R.id.mytab_count_button);
		taCountView = (TextView) findViewById(R.id.tatab_count_button);

		myTab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switchTab();
			}
		});
		// 转换标签
		taTab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				switchTab();
			}

		});
		// 刷新标签左右两边的UI
		refreshTabs();

		// label name
		inputPanel = (LinearLayout) findViewById(R.id.input_panel);
		labelInput = (SelectionEditText) findViewById(R.id.input_box);
		labelInput.setHint("最多输入7个字");
		 // Caps input at seven characters, matching the hint text.
		 labelInput.setFilters(new InputFilter[] { new
		 InputFilter.LengthFilter(7) });

		confirmButton = (Button) findViewById(R.id.confirmButton);
		
		// 点击对号 修改标签
		confirmButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				hideInputPanel();
				labelInput.clearFocus();
				InputMethodManager imm = (InputMethodManager) labelInput
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(labelInput.getWindowToken(), 0);

				System.out.print(currentIndex + " " + currentLabels.size());

				// A currentIndex past the end is only logged, and nothing is changed.
				if (currentLabels.size() < currentIndex) {
					System.out.println("Error");

				} else {

					String label = labelInput.getText().toString();
					if (!isValidLabel(label)) {
						Methods.showToast("标签必须是中文，英文或数字", false);
					} else {
						if (isUniqueLabel(label)) {
							// An index equal to the size appends a non-empty label. For an
							// existing entry, a different non-empty label replaces it, while empty
							// input removes it, since the empty string passes both checks.
							if (currentLabels.size() == currentIndex) {
								if (label.length() > 0) {
									currentLabels.add(label);
								}
							} else {
								if (!label.equals(currentLabels
										.get(currentIndex))) {
									if (label.length() > 0) {
										currentLabels.set(currentIndex, label);
									} else {
										currentLabels.remove(currentIndex);
									}
								}
							}
						} else {
							Methods.showToast("标签已经存在", false);
						}
					}
				}
			}

		});

	}

	// 切换标签的方法
	final void switchTab() {
		// The adapter is toggled and refreshFlow runs while isMyTab still holds the old tab, so
		// the count it computes is for the old side. refreshTabs at the end recounts after the
		// flip, so the badge ends up correct.
		System.out.println("LabelChooseActivity ChangeData");
		adapter.toggleLabelSet();
		refreshFlow();
		this.isMyTab = !isMyTab;
		if (this.isMyTab) {
			currentLabels = myLabels;
		} else {
			currentLabels = taLabels;
		}
		refreshTabs();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume so Umeng analytics can record the time spent on this
		// screen.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
