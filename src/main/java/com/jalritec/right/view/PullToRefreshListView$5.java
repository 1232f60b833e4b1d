/*
 * End action for the auto-refresh expand animation; it moves the list to state 2, which runs the
 * refreshing animation.
 */
package com.jalritec.right.view;

class PullToRefreshListView$5
  implements Runnable
{
  final PullToRefreshListView listView;

  PullToRefreshListView$5(PullToRefreshListView listView)
  {
    this.listView = listView;
  }

  @Override
  public void run()
  {
    this.listView.setState(2);
  }
}
