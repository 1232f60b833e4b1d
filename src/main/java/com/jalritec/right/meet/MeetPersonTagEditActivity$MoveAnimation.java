/*
 * Animates the chosen-tag layout's top margin from start to to over 500 ms on a decelerating
 * curve. Each run sets one frame's margin and posts itself back to the layout's queue until the
 * time is up.
 */
package com.jalritec.right.meet;

import android.view.animation.DecelerateInterpolator;

class MeetPersonTagEditActivity$MoveAnimation implements Runnable
{
    DecelerateInterpolator mInterpolator;
    int during;
    final MeetPersonTagEditActivity activity;
    int start;
    int to;
    boolean started;
    long begin_time;

    public MeetPersonTagEditActivity$MoveAnimation(MeetPersonTagEditActivity tagEditActivity, int startTop, int endTop)
    {
        activity = tagEditActivity;
        mInterpolator = new DecelerateInterpolator(1.0F);
        start = startTop;
        to = endTop;
        during = 500;
        started = false;
    }

    public void run()
    {
        // The clock starts on the first frame rather than at construction, so any delay before the
        // first post does not shorten the animation.
        if(!started)
        {
            begin_time = System.currentTimeMillis();
            started = true;
        }
        long current_time = System.currentTimeMillis();
        long past_time = current_time - begin_time;
        if(past_time < (long)during)
        {
            float alpha = mInterpolator.getInterpolation((float)past_time / (float)during);
            if(alpha != 0.0F)
            {
                // For example, start 1000, to 600 and alpha 0.5 give 1000 - 400 * 0.5 = 800.
                activity.setLayoutMargins(activity.selectedTagLayout, 0, start - (int)((float)(start - to) * alpha), 0, 0);
            }
            activity.selectedTagLayout.post(this);
        } else
        {
            // Setting the exact target here matters because the last timed frame stops short of
            // alpha 1.
            activity.setLayoutMargins(activity.selectedTagLayout, 0, to, 0, 0);
        }
    }
}
