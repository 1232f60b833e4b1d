/*
 * Extends the phone registration activity so that views and click handlers are bound whenever
 * content is set. onCreate installs its own OnViewChangedNotifier, registers itself into it, runs
 * the parent onCreate, restores the previous notifier, then sets the registration layout. Every
 * setContentView override tells that notifier, which calls onViewChanged. That method fills nine
 * view fields, attaches the five click forwarders, then calls initViews.
 */
package com.jalritec.right.login;

import com.jalritec.right.R;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MeetPhoneRegisterActivity_ extends MeetPhoneRegisterActivity implements HasViews, OnViewChangedListener
{

    // SDK 35 declares Activity.findViewById generic; HasViews needs this plain override.
    @Override
    public android.view.View findViewById(int id) {
        return super.findViewById(id);
    }


    /**
     * Collects the listeners registered while it is the installed notifier; notifyViewChanged on
     * it calls onViewChanged with this activity.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener adds to whichever notifier replaceNotifier last installed.
        // So viewNotifier must be swapped in before initViewListener, and the previous one put
        // back afterwards so later registrations go elsewhere.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        initViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate, so onViewChanged, and with it initViews, runs only once the
        // parent's onCreate has finished.
        setContentView(R.layout.meet_phone_register_activity);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the layout is inflated so findViewById can find the views; each
        // further setContentView call rebinds fields and listeners and runs initViews again.
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    private void initViewListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout leaves its field null; a view of another type fails with
        // ClassCastException.
        titleView = ((TextView) hasViews.findViewById(R.id.btn_default_title));
        clearPhoneIcon = ((ImageView) hasViews.findViewById(R.id.login_phone_input_clear_iv));
        phoneInput = ((EditText) hasViews.findViewById(R.id.et_register_phone_input));
        agreementCheckIcon = ((ImageView) hasViews.findViewById(R.id.agreement_check_icon));
        passwordInput = ((EditText) hasViews.findViewById(R.id.et_register_password_input));
        agreementText = ((TextView) hasViews.findViewById(R.id.agreement_text));
        codeInput = ((EditText) hasViews.findViewById(R.id.et_register_code_input));
        sendCodeButton = ((TextView) hasViews.findViewById(R.id.btn_send_code));
        loginText = ((TextView) hasViews.findViewById(R.id.login_text));
        {
            View view = hasViews.findViewById(R.id.agreement_check_icon);
            // Missing views are skipped, so a layout without this id gets no click handler and
            // raises no error.
            if (view != null) {
                view.setOnClickListener(new MeetPhoneRegisterActivity_$1(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_send_code);
            if (view != null) {
                view.setOnClickListener(new MeetPhoneRegisterActivity_$2(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_default_title);
            if (view != null) {
                view.setOnClickListener(new MeetPhoneRegisterActivity_$3(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.agreement_text);
            if (view != null) {
                view.setOnClickListener(new MeetPhoneRegisterActivity_$4(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.login_phone_input_clear_iv);
            if (view != null) {
                view.setOnClickListener(new MeetPhoneRegisterActivity_$5(this));
            }
        }
        // Runs last, once every field and listener is set.
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only below ECLAIR, and only for a first, non-repeated back press, is onBackPressed
        // called here; super.onKeyDown still runs in every case.
        if ((((SdkVersionHelper.getSdkInt())<(android.os.Build.VERSION_CODES.ECLAIR))&&(keyCode == KeyEvent.KEYCODE_BACK))&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

}
