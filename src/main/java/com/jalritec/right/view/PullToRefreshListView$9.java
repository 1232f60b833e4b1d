/*
 * Calls showRefreshMessage with the network exception string, which puts the list into the error
 * state.
 */
package com.jalritec.right.view;

import com.jalritec.right.R;

class PullToRefreshListView$9
  implements Runnable
{
  PullToRefreshListView listView;

  @Override
  public void run()
  {
    this.listView.showRefreshMessage(this.listView.getResources().getString(R.string.network_exception));
  }
}
