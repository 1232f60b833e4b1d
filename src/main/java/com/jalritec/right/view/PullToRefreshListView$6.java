package com.jalritec.right.view;

import android.view.View;

class PullToRefreshListView$6
  implements Runnable
{
  PullToRefreshListView listView;

  @Override
  public void run()
  {
    // Restores the idle footer: clears the loading flag, shows the text and hides the progress.
    // listView must be assigned first.
    this.listView.footerLoading = false;
    this.listView.footerText.setVisibility(View.VISIBLE);
    this.listView.footerText.setText(this.listView.context.getResources().getString(2131034261));
    this.listView.footerProgress.setVisibility(View.GONE);
  }
}
