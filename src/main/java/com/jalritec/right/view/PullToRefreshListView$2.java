/*
 * Posted two seconds after the error state is shown; it collapses the header by moving the list to
 * state 3.
 */
package com.jalritec.right.view;

class PullToRefreshListView$2
  implements Runnable
{
  final PullToRefreshListView listView;

  PullToRefreshListView$2(PullToRefreshListView listView)
  {
    this.listView = listView;
  }

  @Override
  public void run()
  {
    this.listView.setState(3);
  }
}
