/*
 * Subclass that binds the parent's annotated view and back click. onCreate makes its own notifier
 * current while the parent's onCreate runs, registers itself as listener, then restores the
 * previous notifier and sets the layout. Each setContentView overload then notifies the listener,
 * and onViewChanged looks up the views, wires the click and calls initViews.
 */
package com.jalritec.right.login;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import com.jalritec.right.R;

public final class AgreementInfoActivity_ extends AgreementInfoActivity
    implements HasViews, OnViewChangedListener
{

    // SDK 35 declares Activity.findViewById generic; HasViews needs this plain override.
    @Override
    public android.view.View findViewById(int id) {
        return super.findViewById(id);
    }


    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers on whichever notifier is current, so the swap makes this instance listen
        // on onViewChangedNotifier_; the previous notifier is put back once the parent's onCreate
        // returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged through the overridden setContentView, and that
        // is what runs initViews.
        setContentView(R.layout.agreement_info);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        agreementText = ((TextView) hasViews.findViewById(R.id.title));
        View view = hasViews.findViewById(R.id.back);
        // The click listener is attached only when the layout has a back view, so a missing view
        // leaves back unwired without failing.
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClicked();
                }
            });
        }
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // On SDK versions below 5, a first, non-repeated back key press is routed to onBackPressed
        // before normal key handling.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    public static class IntentBuilder_ {
    }

}
