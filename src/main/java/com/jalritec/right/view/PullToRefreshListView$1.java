package com.jalritec.right.view;

import android.view.View;
import android.widget.AbsListView;

/**
 * Recycler listener that does nothing when views move to the scrap heap.
 */
class PullToRefreshListView$1 implements AbsListView.RecyclerListener
{
  final PullToRefreshListView listView;

  PullToRefreshListView$1(PullToRefreshListView paramPullToRefreshListView)
  {
    this.listView = paramPullToRefreshListView;
  }

  @Override
  public void onMovedToScrapHeap(View paramView)
  {
  }
}
