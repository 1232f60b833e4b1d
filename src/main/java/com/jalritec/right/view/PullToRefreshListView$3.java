/*
 * End action for the animation toward state 2: it pins the header at zero top padding and records
 * the state. If a refresh was requested, it clears the request and calls onPullDown once with the
 * current target type.
 */
package com.jalritec.right.view;

import com.jalritec.right.img.ImageLoader;

class PullToRefreshListView$3
  implements Runnable
{
  final PullToRefreshListView listView;
  final int state;

  PullToRefreshListView$3(PullToRefreshListView listView, int state)
  {
    this.listView = listView;
    this.state = state;
  }

  @Override
  public void run()
  {
    this.listView.headerView.setPadding(0, 0, 0, 0);
    this.listView.curState = this.state;
    if (this.listView.refreshPending)
    {
      this.listView.refreshPending = false;
      if (this.listView.pullDownListener != null)
      {
        ImageLoader.debugLogs = true;
        this.listView.pullDownListener.onPullDown(this.listView.refreshTargetType);
      }
    }
  }
}
