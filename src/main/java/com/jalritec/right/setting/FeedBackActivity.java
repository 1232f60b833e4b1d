/*
 * Collects a feedback message with the account name, an optional email, the device model and the
 * app version, and posts them through ServiceProvider.feedback. init fills the device model from
 * Build.MODEL and the account from LogRegVariable, focuses the message field, opens the keyboard
 * after a short delay and attaches a watcher that shows the character count. onSubmitClick checks,
 * in order, the network, a non-empty message of at most 100 characters and the email format,
 * stopping with a toast at the first failure. While the request runs, the loading dialog shows and
 * the send button is unclickable. Success closes the screen; failure leaves it open for another
 * try.
 */
package com.jalritec.right.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.text.Editable;
import android.text.TextWatcher;

import com.jalritec.right.R;
import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.login.CommonMethods;
import com.jalritec.right.meet.LogRegVariable;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.ui.base.BaseActivity;
import com.jalritec.right.utils.Methods;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.net.http.HttpProviderWrapper;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public class FeedBackActivity extends BaseActivity {
    private static final String TAG = AboutMeetActivity.class.getSimpleName();

    @ViewById
    protected EditText contentInput;
    @ViewById
    protected EditText accountText;
    @ViewById
    protected EditText emailInput;

    @ViewById
    protected EditText deviceModelInput;
    @ViewById
    protected TextView countText;
    @ViewById
    protected TextView limitText;
    @ViewById
    protected TextView sendButton;

    Dialog loadingDialog = null;
    private InputMethodManager inputMethodManager = null;
    /**
     * Stays empty if the package lookup fails; it is refilled on each submit.
     */
    private String appVersion = "";

    private void bindTextWatcher() {
        contentInput.addTextChangedListener(new TextWatcher() {
            // Shows the raw length, spaces included, in gray when empty and black otherwise.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int len = s.length();
                countText.setText("" + len);

                if (len > 0) {
                    countText.setTextColor(Color.BLACK);
                } else {
                    countText.setTextColor(Color.GRAY);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Runs after onTextChanged, so past 100 characters the red it sets overrides
            // onTextChanged's colour; 100 is the same limit onSubmitClick enforces.
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 100) {
                    limitText.setTextColor(Color.RED);
                    countText.setTextColor(Color.RED);
                } else {
                    limitText.setTextColor(Color.BLACK);

                    if (s.toString().length() > 0) {
                        countText.setTextColor(Color.BLACK);
                    } else {
                        countText.setTextColor(Color.GRAY);
                    }
                }
            }
        });
    }

    @AfterViews
    protected void init() {
        deviceModelInput.setText(Build.MODEL);
        accountText.setText(LogRegVariable.getUserName());
        contentInput.requestFocus();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // The keyboard is toggled 300 ms later on the Timer's thread; cancelling the timer after
        // it fires lets that thread end.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                showSoftInput();
                timer.cancel();
            }
        }, 300);

        bindTextWatcher();
    }

    public void showSoftInput() {
        Log.d(TAG, "showSoftInput...");
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void hideSoftInput() {
        if (contentInput != null) {
            inputMethodManager.hideSoftInputFromWindow(contentInput.getWindowToken(), 0);
        }
    }


    @Click
    protected void onBackClick() {
        finish();
    }

    @Click
    protected void onSubmitClick() {
        if (!Methods.isNetworkAvailable(FeedBackActivity.this, false)) {
            Methods.showToast(FeedBackActivity.this.getResources().getString(R.string.network_fail), false);
            return;
        }
        // The message is not trimmed, so whitespace-only text passes the empty check and counts
        // toward the limit.
        String content = contentInput.getText().toString();
        if (content == null || content.length() == 0) {
            Methods.showToast(FeedBackActivity.this.getResources().getString(R.string.feedback_content_null), false);
            return;
        }

        // Example: a 100-character message is sent, and a 101-character one is rejected with the
        // limit toast.
        if (content.length() > 100) {
            Methods.showToast(FeedBackActivity.this.getResources().getString(R.string.feedback_count_limit), false);
        } else {
            String email = emailInput.getText().toString();
            if (!email.isEmpty() && !email.matches("^[\\w+-]+(\\.[\\w+-]+)*@[\\w-]+(\\.[\\w-]+)*\\.\\w{2,}$")) {
                Methods.showToast(this.getString(R.string.feedback_tip_email), false);
            } else {
                PackageManager manager = this.getPackageManager();
                String pkName = this.getPackageName();
                try {
                    // versionName is read fresh on each submit and sent with the report.
                    PackageInfo info = manager.getPackageInfo(pkName, 0);
                    appVersion = info.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                INetResponse listener = new INetResponse() {

                    public void onResponse(INetRequest request, JsonValue response) {
                        if ((response instanceof JsonObject)) {
                            JsonObject result = (JsonObject) response;
                            // Success needs a JSON object, handleResponse returning true and code
                            // 0, with a missing code counting as -1. Any other response shows the
                            // failure toast and keeps the typed text for a retry.
                            if ((Methods.handleResponse(request, result))
                                    && ((int) result.getNum("code", -1L) == 0)) {
                                Methods.showPostedResToast(R.string.feedback_post_submit_success, false);
                                hideLoading();
                                resetSendButton();
                                finish();
                                return;
                            }
                        }
                        Methods.showPostedResToast(R.string.feedback_post_submit_fail, false);
                        hideLoading();
                        resetSendButton();
                    }
                };

                // The dialog is shown and the button disabled before the request so a second tap
                // cannot post the same feedback twice; both response branches undo this.
                showLoading();
                disableSendButton();
                ServiceProvider.feedback(listener, content, accountText.getText().toString(), email,
                        deviceModelInput.getText().toString(), appVersion);
            }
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

        // Created here so it exists before any submit; cancelling it re-enables the send button.
        loadingDialog = CommonMethods.createMessageDialog(
                this, getResources().getString(R.string.feedback_posting));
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
        // Hides the keyboard tied to the message field's window when the screen is destroyed.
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
        FeedBackActivity.this.runOnUiThread(new Runnable() {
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
            FeedBackActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                }
            });
        }
    }
}
