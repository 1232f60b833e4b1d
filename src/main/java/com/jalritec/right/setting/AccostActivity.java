/*
 * Lets the user pick one of four preset greetings or type a custom one, and saves the choice to
 * the server. init runs once the views are bound. It wires the four checkboxes and a text watcher,
 * shows a one-time notice or the keyboard, and calls loadAccosts, whose response fills the boxes
 * and the saved choice through applyAccostData. The boxes and the text field exclude each other:
 * typing unchecks every box, and touches on a box are swallowed while the field holds text.
 * hasChanged compares the current choice with the saved one and decides whether back asks to save
 * and whether send posts an update, while the loading dialog and the send button's clickable flag
 * bracket each request.
 */
package com.jalritec.right.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.login.CommonMethods;
import com.jalritec.right.meet.LogRegVariable;
import com.jalritec.right.meet.PermanentSettingManager;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.ui.RenrenConceptDialog;
import com.jalritec.right.ui.base.BaseActivity;
import com.jalritec.right.utils.Methods;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.net.http.HttpProviderWrapper;
import com.meltavex.meet.utils.json.JsonArray;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public class AccostActivity extends BaseActivity {

    private static final String TAG = AccostActivity.class.getSimpleName();
    @ViewById
    protected EditText accostInput;
    @ViewById
    protected TextView countText;
    @ViewById
    protected TextView titleText;
    @ViewById
    protected ImageView sendButton;
    @ViewById
    protected CheckBox firstBox, secondBox, thirdBox, fourthBox;

    /**
     * Indexes 0 to 3 map to firstBox through fourthBox. The array is filled in init, so every
     * method that loops over it must run after init.
     */
    public CheckBox[] accostBoxes = new CheckBox[4];
    /**
     * Saved choice from the server: savedIndex is 0 to 3 for a preset box, or -1 for custom text
     * held in savedAccost. Until applyAccostData runs, savedIndex is 0 and savedAccost is null;
     * the null is only read when savedIndex is -1, which only applyAccostData sets.
     */
    String savedAccost;
    int savedIndex;
    /**
     * Created in onCreate; showLoading and hideLoading assume it exists.
     */
    Dialog loadingDialog = null;
    private RenrenConceptDialog clearDialog;
    private RenrenConceptDialog submitDialog;

    InputMethodManager inputMethodManager= null;
    private View.OnTouchListener boxTouchListener;

    /**
     * Posts its work to the UI thread because it is called from the network response listener.
     * Example: accostIndex 2 fills the box texts, unchecks boxes 0, 1 and 3 and checks box 2;
     * accostIndex -1 unchecks all four and puts myAccost in the text field instead.
     */
    private void applyAccostData(final JsonObject data) {
        AccostActivity.this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                JsonArray accosts = data.getJsonArray("accosts");
                savedAccost = data.getString("myAccost");
                if (savedAccost != null) {
                    // Trimmed so that hasChanged, which compares against trimmed input, does not
                    // report a change for surrounding spaces alone.
                    savedAccost = savedAccost.trim();
                } else {
                    savedAccost = "";
                }
                // A missing accostIndex becomes -1, the custom-text case.
                savedIndex = (int)data.getNum("accostIndex", -1L);

                // Fills at most four boxes; with fewer than four accosts, the remaining boxes keep
                // their current text.
                for (int i = 0; i < accosts.size() && i < 4; i++) {
                    accostBoxes[i].setText(accosts.get(i).toString());
                }
                selectBox(savedIndex);

                if (savedIndex > -1 && savedIndex < 4) {
                    accostBoxes[savedIndex].setChecked(true);
                }

                if (savedIndex == -1) {
                    // Setting the text fires the watcher, which updates the count and unchecks all
                    // boxes when the text is non-empty.
                    accostInput.setText(savedAccost);
                }
            }
        });
    }

    /**
     * 只能选中其中一个，其他的都取消掉
     */
    final void selectBox(int index) {
        // Unchecks every box except index, so -1 or any value outside 0 to 3 unchecks all four. It
        // never checks the chosen box itself.
        for (int i = 0; i < 4; i++) {
            if (index != i) {
                accostBoxes[i].setChecked(false);
            }
        }
    }

    /**
     * True when the selected box differs from the saved index, or when both mean custom text (-1)
     * and the trimmed input differs from savedAccost. Example: saved 2 with box 0 checked gives 2
     * != 0, so it is changed; saved -1 with "hi" and input "hi " trim to equal, so it is
     * unchanged.
     */
    private boolean hasChanged() {
        return ((savedIndex != getSelectedIndex()) || (savedIndex == -1 && !savedAccost
                .equals(accostInput.getText().toString().trim())));
    }

    private void watchInput() {
        accostInput.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int len = s.length();
                countText.setText("" + len);

                // Any typed text clears every box, so a custom greeting and a preset are not both
                // chosen; the count shown here is what the box touch listener reads.
                if (len > 0) {
                    selectBox(-1);
                    countText.setTextColor(Color.BLACK);
                } else {
                    countText.setTextColor(Color.GRAY);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                // Runs after onTextChanged, so its colours win. Above 100 characters the title and
                // count turn red; otherwise the count is black when non-empty and gray when empty.
                if (s.toString().length() > 100) {
                    titleText.setTextColor(Color.RED);
                    countText.setTextColor(Color.RED);
                } else {
                    titleText.setTextColor(Color.BLACK);

                    if (s.toString().length() > 0) {
                        countText.setTextColor(Color.BLACK);
                    } else {
                        countText.setTextColor(Color.GRAY);
                    }
                }
            }
        });
    }

    /**
     * Returns the text of the lowest-indexed checked box, or an empty string when none is checked.
     */
    private String getSelectedText() {
        for (int i = 0; i < 4; i++) {
            if (accostBoxes[i].isChecked()) {
                return accostBoxes[i].getText().toString();
            }
        }
        return "";
    }

    /**
     * Same scan as getSelectedText but returns the index; -1 means no box is checked, matching the
     * custom-text value of savedIndex.
     */
    private int getSelectedIndex() {
        for (int i = 0; i < 4; i++) {
            if (accostBoxes[i].isChecked()) {
                return i;
            }
        }
        return -1;
    }

    @AfterViews
    protected void init() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        boxTouchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // while custom text is entered the boxes swallow the touch
                int count = Integer.parseInt(countText.getText().toString().trim());
                if (count > 0) {
                    return true;
                }
                // The tag set in init carries this box's index, 0 to 3.
                int idx = (Integer) v.getTag();
                selectBox(idx);
                hideSoftInput();
                // Returning false lets the CheckBox handle the touch itself and toggle its checked
                // state, after the other boxes were cleared.
                return false;
            }
        };

        // Must be filled before watchInput and before any touch or response can reach selectBox,
        // which indexes this array.
        accostBoxes[0] = firstBox;
        accostBoxes[1] = secondBox;
        accostBoxes[2] = thirdBox;
        accostBoxes[3] = fourthBox;
        watchInput();

        // The notice shows only while the stored accost_status is -1 and the flag is not 1.
        // Writing 0 afterwards keeps it from showing on later visits. The notice's OK button opens
        // the keyboard, so the keyboard is opened here only in the other branch.
        if ((PermanentSettingManager.getInstance().getInt("accost_status") == -1)
                && (LogRegVariable.accostEnabled != 1)) {
            showClearDialog();
            PermanentSettingManager.getInstance().putInt("accost_status", 0);
        } else {
            showSoftInput();
        }

        for (int i = 0; i < 4; i++) {
            accostBoxes[i].setTag(Integer.valueOf(i));
            accostBoxes[i].setOnTouchListener(boxTouchListener);
        }

        // Loading starts last, after the boxes, tags and listeners are in place, since
        // applyAccostData writes into them.
        loadAccosts();
    }

    @Click
    protected void showClearDialog() {
        // Any earlier instance is dismissed first so that repeated clicks do not stack dialogs.
        if (clearDialog != null) {
            clearDialog.dismiss();
        }

        clearDialog =
                new RenrenConceptDialog.Builder(this).setTitle(R.string.feature_save_notice)
                        .setMessage(R.string.feature_dialog_desp)
                        .setPositiveButton(R.string.feature_dialog_ok, new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                showSoftInput();
                            }
                        }).create();
        clearDialog.setCanceledOnTouchOutside(false);
        clearDialog.show();
    }

    protected void showSubmitDialog() {
        if (submitDialog != null) {
            submitDialog.dismiss();
        }

        submitDialog =
                new RenrenConceptDialog.Builder(this)
                        .setMessage(R.string.exit_without_saving)
                        .setNegativeButton(R.string.give_up, new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                // Giving up finishes with RESULT_CANCELED and discards the edits.
                                setResult(RESULT_CANCELED);
                                finish();
                            }
                        }).setPositiveButton(R.string.not_give_up, new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                // Keeping the edits runs the normal send path, which checks the
                                // network and hasChanged again.
                                onSendClick();
                            }
                        }).create();
        submitDialog.show();
    }

    public void showSoftInput() {
        Log.d(TAG, "showSoftInput...");
        // The toggle waits 300 ms on a Timer thread; cancelling the timer after it fires lets that
        // thread end.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                timer.cancel();
            }
        }, 300);
    }

    public void hideSoftInput() {
        if (accostInput != null) {
            inputMethodManager.hideSoftInputFromWindow(accostInput.getWindowToken(), 0);
        }
    }

    @Click
    protected void onBackClick() {
        // The save prompt appears only when there is something to save and a network to save it
        // with; otherwise back leaves with RESULT_CANCELED.
        if (hasChanged() && Methods.isNetworkAvailable(AccostActivity.this, false)) {
            showSubmitDialog();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Click
    protected void onSendClick() {
        if (!Methods.isNetworkAvailable(AccostActivity.this, false)) {
            Methods.showToast(AccostActivity.this.getResources().getString(R.string.network_fail),
                    false);

        } else if (hasChanged()) {
            // A non-empty trimmed custom text wins over a checked box. With empty text, the
            // checked box's text is sent, or an empty string if no box is checked.
            String text = accostInput.getText().toString().trim();

            if (text == null || text.length() == 0) {
                text = getSelectedText();
            }

            INetResponse listener = new INetResponse() {

                @Override
                public void onResponse(INetRequest request, JsonValue response) {
                    if ((response instanceof JsonObject)) {
                        JsonObject result = (JsonObject) response;

                        // Success needs a JSON object, handleResponse returning true and code 0,
                        // with a missing code counting as -1. Only then does the screen close with
                        // RESULT_OK.
                        if ((Methods.handleResponse(request, result))
                                && ((int) result.getNum("code", -1L) == 0)) {
                            Methods.showPostedResToast(R.string.saved_succeed, false);
                            hideLoading();
                            resetSendButton();
                            setResult(RESULT_OK);
                            finish();
                            return;
                        }
                    }
                    // Every other outcome shows a failure toast and re-enables sending, so the
                    // user can retry without leaving.
                    Methods.showPostedResToast(R.string.post_failed, false);
                    hideLoading();
                    resetSendButton();
                }
            };

            // The button is made unclickable before the request so repeated taps cannot send
            // duplicate updates; both response paths make it clickable again.
            showLoading();
            disableSendButton();
            ServiceProvider.updateAccost(listener, text);
        } else {
            // Nothing changed, so the screen leaves without a request.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    protected void loadAccosts() {
        // Without a network nothing is requested, and the boxes keep their layout text.
        if (Methods.isNetworkAvailable(AccostActivity.this, true)) {
            INetResponse listener = new INetResponse() {
                @Override
                public void onResponse(INetRequest request, JsonValue response) {
                    if (response instanceof JsonObject) {
                        JsonObject result = (JsonObject) response;
                        if (Methods.handleResponse(request, result)
                                && ((int) result.getNum("code", -1L) == 0)) {
                            JsonObject data = result.getJsonObject("data");
                            applyAccostData(data);
                            hideLoading();
                            return;
                        }
                    }
                    // The loading dialog is dismissed on failure as well, leaving the screen
                    // editable with savedIndex still at its default 0.
                    hideLoading();
                }
            };

            showLoading();
            ServiceProvider.getDefaultAccost(listener);
        }
    }

    void disableSendButton() {
        sendButton.setClickable(false);
    }

    public void resetSendButton() {
        sendButton.setClickable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built here, before the subclass inflates the layout and runs init, because init's
        // loadAccosts calls showLoading.
        loadingDialog = CommonMethods.createMessageDialog(this, null);
        // Cancelling the loading dialog makes the send button clickable again.
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                HttpProviderWrapper.getInstance().setKeepAliveEnabled();
                resetSendButton();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideSoftInput();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing and resuming both make the send button clickable again.
        resetSendButton();
    }

    @Override
    public void onResume() {
        super.onResume();
        RenrenLog.debug("leiting", "onResume");
        resetSendButton();
    }

    public void showLoading() {
        AccostActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.show();
            }
        });
    }

    public void hideLoading() {
        // Dismisses only when the dialog is showing; the dismiss is posted to the UI thread, so
        // callers on any thread can use it.
        if (loadingDialog.isShowing()) {
            AccostActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                }
            });
        }
    }
}
