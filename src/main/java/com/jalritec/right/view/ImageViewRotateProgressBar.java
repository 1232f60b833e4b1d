/*
 * An ImageView that turns its image one full revolution per second around its centre, at constant
 * speed, repeating until cancelled. The spin starts when the view is attached or becomes visible.
 * It is cancelled when the view is detached, made INVISIBLE or made GONE. spinEnabled gates every
 * automatic start and stop. It is never reassigned in this class, so every hook acts.
 */
package com.jalritec.right.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class ImageViewRotateProgressBar extends ImageView {

    // Whether the progress spinner should spin
    private boolean spinEnabled = true;

    private Animation rotateAnimation = null;

    public ImageViewRotateProgressBar(Context context) {
        this(context, null);
    }

    public ImageViewRotateProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors chain here, so rotateAnimation exists before any attach or visibility
     * callback runs. The 0.5f pivots relative to self place the rotation at the view's centre.
     */
    public ImageViewRotateProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
    }

    /**
     * Checks only this view's own visibility, not its ancestors'. startAnimation restarts the
     * rotation from 0 degrees.
     */
    void startSpinning() {
        // Lets not start spinning if we are not visible.
        if (this.getVisibility() == View.VISIBLE) {
            this.startAnimation(rotateAnimation);
        }
    }

    void stopSpinning() {
        // Cancelling also applies if the animation is not running.
        if (rotateAnimation != null)
            rotateAnimation.cancel();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (spinEnabled) {
            startSpinning();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (spinEnabled) {
            stopSpinning();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (spinEnabled) {
            if (visibility == View.GONE || visibility == View.INVISIBLE) {
                stopSpinning();
            } else {
                startSpinning();
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Skipping an unchanged value avoids restarting the spin from 0 degrees.
        // super.setVisibility also dispatches onVisibilityChanged, so start and stop can run
        // through both paths.
        int currentVisibility = getVisibility();
        if (currentVisibility != visibility) {
            super.setVisibility(visibility);
            if (spinEnabled) {
                if (visibility == View.GONE || visibility == View.INVISIBLE) {
                    stopSpinning();
                } else {
                    startSpinning();
                }
            }
        }
    }
}
