/*
 * Subclass that supplies the layout and binds the views and click handlers of AboutMeetActivity
 * through AndroidAnnotations. onCreate swaps in this activity's notifier, registers itself as a
 * listener, runs the parent onCreate, which builds the loading dialog, restores the previous
 * notifier, and only then sets the layout. Every setContentView override notifies the listener.
 * onViewChanged then looks up the annotated views, attaches click handlers to four rows, and
 * finally calls initVersionInfo, which starts the version request.
 */
package com.jalritec.right.setting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritec.right.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AboutMeetActivity_
    extends AboutMeetActivity
    implements HasViews, OnViewChangedListener
{

    // SDK 35 declares Activity.findViewById generic; HasViews needs this plain override.
    @Override
    public android.view.View findViewById(int id) {
        return super.findViewById(id);
    }


    /**
     * Per-activity notifier; registration only reaches it while it is the installed notifier in
     * onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes registerViewListener attach this activity to its own notifier; the
        // previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerViewListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes after super.onCreate so that loadingDialog exists before onViewChanged runs
        // initVersionInfo and showLoading.
        setContentView(R.layout.about_meet_layout);
    }

    @Override
    public void setContentView(int resId) {
        super.setContentView(resId);
        // Each layout change rebinds the views and calls initVersionInfo again, which sends
        // another request.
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
        // A missing id leaves the matching field null.
        versionLabel = ((TextView) hasViews.findViewById(R.id.version_label));
        checkUpdateLayout = ((LinearLayout) hasViews.findViewById(R.id.abount_meet_check_new_version));
        upgradeBadge = ((ImageView) hasViews.findViewById(R.id.upgrade_badge));
        upgradeStatusText = ((TextView) hasViews.findViewById(R.id.upgrade_status_text));
        newFeatureLayout = ((LinearLayout) hasViews.findViewById(R.id.new_features_layout));
        View view_back = hasViews.findViewById(R.id.about_meet_header_view);
        // Each click handler is attached only if its view exists in the layout.
        if (view_back != null) {
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AboutMeetActivity_.this.onBackClicked();
                }
            });
        }
        View view_newFeature = hasViews.findViewById(R.id.new_features_layout);
        if (view_newFeature != null) {
            view_newFeature.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AboutMeetActivity_.this.onNewFeaturesClicked();
                }
            });
        }
        View view_feedback = hasViews.findViewById(R.id.feedback_layout);
        if (view_feedback != null) {
            view_feedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AboutMeetActivity_.this.onFeedbackClicked();
                }
            });
        }
        View view_check = hasViews.findViewById(R.id.abount_meet_check_new_version);
        if (view_check != null) {
            view_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AboutMeetActivity_.this.onCheckUpdateClicked();
                }
            });
        }
        // Called last because it writes to versionLabel and upgradeStatusText, which must already
        // be assigned.
        initVersionInfo();
    }

    private void registerViewListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK 5 the back key does not reach onBackPressed, so it is dispatched
        // here on the first, non-repeated press.
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        // The super result is returned in every case, so default key handling still runs after the
        // back dispatch.
        return super.onKeyDown(keyCode, event);
    }

}
