/*
 * End action for the collapse animation; it records the target state only after the header padding
 * has reached its final value.
 */
package com.jalritec.right.view;

class PullToRefreshListView$4
  implements Runnable
{
  final PullToRefreshListView listView;
  final int state;

  PullToRefreshListView$4(PullToRefreshListView listView, int state)
  {
    this.listView = listView;
    this.state = state;
  }

  @Override
  public void run()
  {
    this.listView.curState = this.state;
  }
}
