/*
 * Footer click handler: ignores clicks while a footer load is running, otherwise sets
 * footerLoading, swaps the text for the progress bar and asks the pull-down listener to load more.
 */
package com.jalritec.right.view;

import android.view.View;

class PullToRefreshListView$10
  implements View.OnClickListener
{
  final PullToRefreshListView listView;

  PullToRefreshListView$10(PullToRefreshListView listView)
  {
    this.listView = listView;
  }

  @Override
  public void onClick(View view)
  {
    if (this.listView.footerLoading)
      return;
    this.listView.footerLoading = true;
    this.listView.footerText.setVisibility(View.INVISIBLE);
    this.listView.footerProgress.setVisibility(View.VISIBLE);
    this.listView.pullDownListener.onFooterClick();
  }
}
