/*
 * Builds the pull header in code: a centred horizontal row holding an icon and a text line, plus
 * an endless spin animation. onStateChanged maps each state code the list reports to an icon pose
 * and a message. Pulling tilts the icon in proportion to the pull, and the release state holds it
 * upside down. Refreshing spins it, and done or any unknown code resets it.
 */
package com.jalritec.right.meet.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.view.PullToRefreshListView$HeadStateChangeListener;

/**
 * Pull header of a PullToRefreshListView: an icon that turns with the pull and spins while the
 * list refreshes, and a line of text telling the state. The list sets it as its header view and
 * reports each state change to it.
 */
public class PullToRefreshAnimation implements PullToRefreshListView$HeadStateChangeListener {
    /**
     * These are compared with the state argument of onStateChanged, so they must equal the codes
     * the list sends. Code 4 has no case and takes the default reset.
     */
    private static final int STATE_RELEASE_TO_REFRESH = 0;
    private static final int STATE_PULL_TO_REFRESH = 1;
    private static final int STATE_REFRESHING = 2;
    private static final int STATE_DONE = 3;
    private static final int STATE_ERROR = 5;
    private static final int STATE_AUTO_REFRESH = 6;

    private final LinearLayout container;
    private final ImageView icon;
    private final TextView text;
    private final android.view.animation.RotateAnimation spin;

    public PullToRefreshAnimation(Context context) {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        icon = new ImageView(context);
        icon.setImageResource(R.drawable.pull_refresh_icon);
        container.addView(icon);
        text = new TextView(context);
        // Sets an 8dp gap between icon and text, converted to pixels by screen density; for
        // example, density 1.5 gives 12px.
        text.setPadding((int) (8 * context.getResources().getDisplayMetrics().density), 0, 0, 0);
        text.setText(R.string.pull_to_refresh_pull);
        container.addView(text);
        // Makes one full turn about the icon's centre every 800 ms, at constant speed, repeating
        // until clearAnimation.
        spin = new android.view.animation.RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setDuration(800);
        spin.setRepeatCount(Animation.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
    }

    public ViewGroup getView() {
        return container;
    }

    @Override
    public void onStateChanged(int state, float pullFraction) {
        switch (state) {
            case STATE_PULL_TO_REFRESH:
                icon.clearAnimation();
                // A NaN or infinite fraction leaves the icon at its last angle. Otherwise the
                // fraction is clamped to 0–1 and scaled to 0–180°, so 0.5 gives 90°.
                if (!Float.isNaN(pullFraction) && !Float.isInfinite(pullFraction)) {
                    icon.setRotation(Math.max(0f, Math.min(1f, pullFraction)) * 180f);
                }
                text.setText(R.string.pull_to_refresh_pull);
                break;
            case STATE_RELEASE_TO_REFRESH:
                icon.clearAnimation();
                icon.setRotation(180f);
                text.setText(R.string.pull_to_refresh_release);
                break;
            case STATE_REFRESHING:
            case STATE_AUTO_REFRESH:
                // The rotation is reset first, so the spin starts upright instead of offset by the
                // release pose's 180°.
                icon.setRotation(0f);
                icon.startAnimation(spin);
                text.setText(R.string.pull_to_refresh_refreshing);
                break;
            case STATE_ERROR:
                // The error state stops any spin but keeps the icon's current angle.
                icon.clearAnimation();
                text.setText(R.string.pull_to_refresh_error);
                break;
            case STATE_DONE:
            default:
                icon.clearAnimation();
                icon.setRotation(0f);
                text.setText(R.string.pull_to_refresh_pull);
                break;
        }
    }
}
