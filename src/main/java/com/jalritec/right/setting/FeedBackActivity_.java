/*
 * Adds view wiring to FeedBackActivity. onCreate points the shared OnViewChangedNotifier at this
 * activity's own notifier while the parent's onCreate runs, puts the previous one back, then loads
 * the feed_back layout. Each setContentView override fires that notifier, which calls
 * onViewChanged. onViewChanged assigns the view fields, attaches the submit and back click
 * handlers, and finally calls init. The view lookups therefore happen only after a layout has been
 * set.
 */
package com.jalritec.right.setting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import com.jalritec.right.R;

public final class FeedBackActivity_
    extends FeedBackActivity
    implements HasViews, OnViewChangedListener
{

    // SDK 35 declares Activity.findViewById generic; HasViews needs this plain override.
    @Override
    public android.view.View findViewById(int id) {
        return super.findViewById(id);
    }


    /**
     * Belongs to this activity alone; it holds the listener added in registerViewListener and is
     * fired after every content change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This runs after the restore, and through the override below it triggers onViewChanged
        // once the layout exists.
        setContentView(R.layout.feed_back);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void registerViewListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id absent from the layout, and each cast assumes the
        // layout's widget type.
        contentInput = ((EditText) hasViews.findViewById(R.id.feedback_info_et));
        sendButton = ((TextView) hasViews.findViewById(R.id.submit));
        accountText = ((EditText) hasViews.findViewById(R.id.feedback_name_et));
        deviceModelInput = ((EditText) hasViews.findViewById(R.id.feedback_phone_type_et));
        limitText = ((TextView) hasViews.findViewById(R.id.text_limit));
        emailInput = ((EditText) hasViews.findViewById(R.id.feedback_email_et));
        countText = ((TextView) hasViews.findViewById(R.id.text_counter));
        // submit is looked up a second time to attach its listener; the null check skips wiring
        // when the view is absent.
        View view_080054 = hasViews.findViewById(R.id.submit);
        if (view_080054 != null) {
            view_080054.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onSubmitClick();
                }

            }
            );
        }
        View view_08004b = hasViews.findViewById(R.id.back);
        if (view_08004b != null) {
            view_08004b.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    onBackClick();
                }

            }
            );
        }
        // init comes last so that it sees every field and listener already assigned.
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before API level 5 the platform did not route Back to onBackPressed, so the first,
        // non-repeated press is sent there by hand. The event then still goes on to super.
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)){
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public static class IntentBuilder_ {
    }

}
