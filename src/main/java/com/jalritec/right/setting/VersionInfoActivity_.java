/*
 * Subclass of VersionInfoActivity that binds its views and click handlers, then starts the version
 * check. onCreate routes listener registration into a per-instance notifier, calls the parent
 * onCreate so loadingDialog exists, and sets the layout. Each setContentView overload then fires
 * that notifier, which calls onViewChanged to look up views, attach click listeners and call
 * checkVersion. So every setContentView call repeats the lookup, the listeners and the network
 * check.
 */
package com.jalritec.right.setting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import com.jalritec.right.R;

public final class VersionInfoActivity_ extends VersionInfoActivity implements HasViews, OnViewChangedListener {

    // SDK 35 declares Activity.findViewById generic; HasViews needs this plain override.
    @Override
    public android.view.View findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * Per-instance notifier: this activity registers on it in onCreate, and each setContentView
     * overload fires it.
     */
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
    @Override 
    public final void onViewChanged(HasViews hasViews) {
        // checkLayout and the website click target both come from R.id.back, so that one view is
        // bound here and opens the website.
        this.checkLayout = (LinearLayout) hasViews.findViewById(R.id.back);
        this.latestVersionText = (TextView) hasViews.findViewById(R.id.version_latest_text);
        this.versionText = (TextView) hasViews.findViewById(R.id.version_text);
        hasViews.findViewById(R.id.version_guide);
        View websiteView = hasViews.findViewById(R.id.back);
        if (websiteView != null) {
            websiteView.setOnClickListener(new View.OnClickListener() {
                @Override 
                public void onClick(View view) {
                    VersionInfoActivity_.this.openWebsite();
                }
            });
        }
        View closeView = hasViews.findViewById(R.id.version_close);
        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override 
                public void onClick(View view) {
                    VersionInfoActivity_.this.closeActivity();
                }
            });
        }
        View guideView = hasViews.findViewById(R.id.version_guide);
        if (guideView != null) {
            guideView.setOnClickListener(new View.OnClickListener() {
                @Override 
                public void onClick(View view) {
                    VersionInfoActivity_.this.openUserGuide();
                }
            });
        }
        // Called last so versionText, latestVersionText and checkLayout are bound before
        // checkVersion uses them.
        checkVersion();
    }

    @Override 
    public final void onCreate(Bundle bundle) {
        // replaceNotifier makes this instance's notifier current so the next line's registration
        // lands on it; the previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate, so loadingDialog already exists when onViewChanged triggers
        // checkVersion.
        setContentView(R.layout.version_info);
    }

    @Override 
    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Before SDK 5 the platform did not call onBackPressed, so the back key on its first press,
        // not a repeat, calls it here.
        if (SdkVersionHelper.getSdkInt() < 5) {
            switch (i) {
                case KeyEvent.KEYCODE_BACK:
                    if (keyEvent.getRepeatCount() == 0) {
                        onBackPressed();
                        break;
                    }
                    break;
            }
        }
        // The key is passed on to the superclass on every SDK.
        return super.onKeyDown(i, keyEvent);
    }

    @Override 
    public final void setContentView(int i) {
        super.setContentView(i);
        // Notifies after the super call so the new hierarchy is in place before views are looked
        // up.
        this.viewChangedNotifier.notifyViewChanged((HasViews) this);
    }

    @Override 
    public final void setContentView(View view) {
        super.setContentView(view);
        this.viewChangedNotifier.notifyViewChanged((HasViews) this);
    }

    @Override 
    public final void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        this.viewChangedNotifier.notifyViewChanged((HasViews) this);
    }
}
