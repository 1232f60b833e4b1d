/*
 * Delayed collapse posted by scheduleCollapse; it leaves the header open while the list is in
 * state 5, the error state.
 */
package com.jalritec.right.view;

class PullToRefreshListView$7
  implements Runnable
{
  final PullToRefreshListView listView;

  PullToRefreshListView$7(PullToRefreshListView listView)
  {
    this.listView = listView;
  }

  @Override
  public void run()
  {
    if (this.listView.curState != 5)
      this.listView.collapseHeader();
  }
}
