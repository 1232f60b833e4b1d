/*
 * Puts the footer back to idle after a load: clears footerLoading, shows the load-more text from
 * resources and hides the progress bar.
 */
package com.jalritec.right.view;

import android.view.View;
import com.jalritec.right.R;

class PullToRefreshListView$6
  implements Runnable
{
  PullToRefreshListView listView;

  @Override
  public void run()
  {
    this.listView.footerLoading = false;
    this.listView.footerText.setVisibility(View.VISIBLE);
    this.listView.footerText.setText(this.listView.context.getResources().getString(R.string.load_more_item_layout_1));
    this.listView.footerProgress.setVisibility(View.GONE);
  }
}
