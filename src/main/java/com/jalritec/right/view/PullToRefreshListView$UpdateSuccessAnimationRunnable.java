package com.jalritec.right.view;

import android.view.animation.DecelerateInterpolator;

/**
 * Animates the header's top padding by reposting itself on the header each frame, then posts
 * endAction on the list.
 */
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

  PullToRefreshListView$UpdateSuccessAnimationRunnable(PullToRefreshListView paramPullToRefreshListView)
  {
    this.listView = paramPullToRefreshListView;
    this.interpolator = new DecelerateInterpolator(1.0F);
  }

  private void updateFrames(float paramFloat)
  {
    if (this.listView.loadingAnimation != null)
    {
      int i = this.listView.loadingAnimation.getNumberOfFrames();
      if (i != 0)
      {
        int j = (int)(i * paramFloat * 2.0F) - 1;
      }
    }
  }

  public void setAnimation(int paramInt1, int paramInt2, int paramInt3)
  {
    this.fromPadding = paramInt1;
    this.toPadding = paramInt2;
    // Duration scales with distance: 350 ms per headerHeight, capped at 350. Example: 60 px with
    // headerHeight 120 gives 175 ms. Integer division throws if headerHeight is 0.
    this.duration = (350 * Math.abs(this.fromPadding - this.toPadding) / this.listView.headerHeight);
    this.duration = (this.duration <= 350 ? this.duration : 350);
    this.targetState = paramInt3;
  }

  public void setEndAction(Runnable paramRunnable)
  {
    this.endAction = paramRunnable;
  }

  @Override
  public void run()
  {
    // The clock starts on the first frame, so queue delay is not counted. started never resets, so
    // each instance runs once.
    if (!this.started)
    {
      this.startTime = System.currentTimeMillis();
      this.started = true;
    }
    long l = System.currentTimeMillis() - this.startTime;
    if (l < this.duration)
    {
      float f = this.interpolator.getInterpolation((float)l / this.duration);
      if ((this.targetState == 3) && (this.listView.curState != 5))
        updateFrames(f);
      // Example: from -120 to 0 at f 0.5 gives -60.
      int i = this.fromPadding - (int)(f * (this.fromPadding - this.toPadding));
      if (f != 0.0F)
        this.listView.headerView.setPadding(0, i, 0, 0);
      this.listView.headerView.post(this);
    }
    else
    {
      // The last frame snaps exactly to the target, because interpolated values are truncated.
      this.listView.headerView.setPadding(0, this.toPadding, 0, 0);
      if (this.endAction != null)
        this.listView.post(this.endAction);
    }
  }
}
