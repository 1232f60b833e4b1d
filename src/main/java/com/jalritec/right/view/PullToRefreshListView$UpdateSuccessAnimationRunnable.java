/*
 * Moves the header's top padding from one value to another by reposting itself on the header view
 * for each frame. setAnimation must run before the first run, because it fixes the start and end
 * padding, the duration and the target state. setEndAction optionally supplies a runnable that is
 * posted to the list once the end padding is set. The first run records the start time, and each
 * later run maps the elapsed time through a decelerate curve to a padding between the two ends.
 */
package com.jalritec.right.view;

import android.view.animation.DecelerateInterpolator;

class PullToRefreshListView$UpdateSuccessAnimationRunnable
  implements Runnable
{
  int fromPadding;
  int toPadding;
  int targetState;
  Runnable endAction;
  int duration;
  final PullToRefreshListView listView;
  DecelerateInterpolator interpolator;
  long startTime;
  boolean started;

  PullToRefreshListView$UpdateSuccessAnimationRunnable(PullToRefreshListView listView)
  {
    this.listView = listView;
    this.interpolator = new DecelerateInterpolator(1.0F);
  }

  private void updateFrames(float progress)
  {
    if (this.listView.loadingAnimation != null)
    {
      int frameCount = this.listView.loadingAnimation.getNumberOfFrames();
      if (frameCount != 0)
      {
        int frame = (int)(frameCount * progress * 2.0F) - 1;
      }
    }
  }

  public void setAnimation(int from, int to, int state)
  {
    this.fromPadding = from;
    this.toPadding = to;
    // The duration scales with distance: 350 ms for a full header height, capped at 350. For
    // example, with headerHeight 120, moving from -60 to 0 gives 350*60/120 = 175 ms, and moving
    // from -300 gives 875, capped to 350. headerHeight must be non-zero, since integer division by
    // zero throws.
    this.duration = (350 * Math.abs(this.fromPadding - this.toPadding) / this.listView.headerHeight);
    this.duration = (this.duration <= 350 ? this.duration : 350);
    this.targetState = state;
  }

  public void setEndAction(Runnable action)
  {
    this.endAction = action;
  }

  @Override
  public void run()
  {
    if (!this.started)
    {
      this.startTime = System.currentTimeMillis();
      this.started = true;
    }
    long elapsed = System.currentTimeMillis() - this.startTime;
    // When from equals to, the duration is 0, so the first run goes straight to the final padding
    // and the end action.
    if (elapsed < this.duration)
    {
      float progress = this.interpolator.getInterpolation((float)elapsed / this.duration);
      if ((this.targetState == 3) && (this.listView.curState != 5))
        updateFrames(progress);
      // Example: from -120 to 0 at progress 0.5 gives -60.
      int padding = this.fromPadding - (int)(progress * (this.fromPadding - this.toPadding));
      if (progress != 0.0F)
        this.listView.headerView.setPadding(0, padding, 0, 0);
      this.listView.headerView.post(this);
    }
    else
    {
      // Sets the exact end value, so the int rounding of the last frame leaves no offset behind.
      this.listView.headerView.setPadding(0, this.toPadding, 0, 0);
      if (this.endAction != null)
        this.listView.post(this.endAction);
    }
  }
}
