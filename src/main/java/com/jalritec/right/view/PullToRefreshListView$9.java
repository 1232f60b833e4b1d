package com.jalritec.right.view;

class PullToRefreshListView$9
  implements Runnable
{
  PullToRefreshListView listView;

  @Override
  public void run()
  {
    // Shows the error state using a fixed string resource. listView must be assigned first.
    this.listView.showRefreshMessage(this.listView.getResources().getString(2131034225));
  }
}
