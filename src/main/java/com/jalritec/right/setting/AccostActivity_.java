/*
 * Binds AccostActivity's views and click handlers at run time for the AndroidAnnotations
 * @EActivity setup. onCreate puts its own notifier in place while super.onCreate runs, registering
 * this class as its listener, then inflates the layout. Every setContentView variant then
 * notifies, which calls onViewChanged. That looks up each @ViewById field by id, attaches click
 * listeners for the clear, back and send views, and finally calls init.
 */
package com.jalritec.right.setting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalritec.right.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AccostActivity_ extends AccostActivity
        implements HasViews, OnViewChangedListener {

    // SDK 35 declares Activity.findViewById generic; HasViews needs this plain override.
    @Override
    public android.view.View findViewById(int id) {
        return super.findViewById(id);
    }


    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    private void registerNotifier(Bundle savedInstanceState) {
        // The static call registers with whichever notifier is current, which onCreate has just
        // swapped to this class's own notifier; the bundle is not used.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is found by its layout id. These assignments must come before init, which
        // reads them.
        thirdBox = (CheckBox) hasViews.findViewById(R.id.accost_third_box);
        secondBox = (CheckBox) hasViews.findViewById(R.id.accost_second_box);
        firstBox = (CheckBox) hasViews.findViewById(R.id.accost_first_box);
        titleText = (TextView) hasViews.findViewById(R.id.title_text);
        accostInput = (EditText) hasViews.findViewById(R.id.accost_input);
        fourthBox = (CheckBox) hasViews.findViewById(R.id.accost_fourth_box);
        sendButton = (ImageView) hasViews.findViewById(R.id.icon_send);
        countText = (TextView) hasViews.findViewById(R.id.count_text);

        {
            // Click wiring is skipped for any id the layout lacks, leaving that handler
            // unattached.
            View view = hasViews.findViewById(R.id.accost_clear_btn);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        AccostActivity_.this.showClearDialog();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.back_btn);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        AccostActivity_.this.onBackClick();
                    }
                });
            }
        }
        {
            // The send icon is both the sendButton field and the send click target.
            View view = hasViews.findViewById(R.id.icon_send);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        AccostActivity_.this.onSendClick();
                    }
                });
            }
        }

        // Runs last, once every field and click listener is set.
        init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(notifier);
        registerNotifier(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the notifier that was current before, so the swap spans only super.onCreate.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate so AccostActivity's loading dialog exists before the
        // notification runs init, which starts loading.
        setContentView(R.layout.setting_accost_activity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On API levels below 5, a first, non-repeated back key press is passed to onBackPressed;
        // the key event still goes to super either way.
        if (SdkVersionHelper.getSdkInt()
                < 5 && (keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three overloads notify after the view is set, so binding and init follow whichever
        // overload is used.
        notifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged((HasViews) this);
    }
}
