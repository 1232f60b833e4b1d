/*
 * Callback run at the end of each setState call with the new state and the pull offset divided by
 * the header height.
 */
package com.jalritec.right.view;

public abstract interface PullToRefreshListView$HeadStateChangeListener
{
  public abstract void onStateChanged(int state, float offsetRatio);
}
