/*
 * Host callbacks: onPullDown when a refresh should start, onFooterClick when the load-more footer
 * is tapped.
 */
package com.jalritec.right.view;

public abstract interface PullToRefreshListView$OnPullDownListener
{
  public abstract void onPullDown(PullToRefreshListView$RefreshTargetType targetType);

  public abstract void onFooterClick();
}
