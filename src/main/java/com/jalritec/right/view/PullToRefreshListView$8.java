/*
 * Passes errorMsg to showRefreshMessage on the list, which puts it into the error state.
 */
package com.jalritec.right.view;

class PullToRefreshListView$8
  implements Runnable
{
  String errorMsg;
  PullToRefreshListView listView;

  @Override
  public void run()
  {
    this.listView.showRefreshMessage(this.errorMsg);
  }
}
