/*
 * Recycler listener that holds the list view but does nothing when a row view moves to the scrap
 * heap.
 */
package com.jalritec.right.view;

import android.view.View;
import android.widget.AbsListView;

class PullToRefreshListView$1 implements AbsListView.RecyclerListener
{
  final PullToRefreshListView listView;

  PullToRefreshListView$1(PullToRefreshListView listView)
  {
    this.listView = listView;
  }

  @Override
  public void onMovedToScrapHeap(View view)
  {
  }
}
