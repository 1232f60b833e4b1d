/*
 * Click handler for a reply row's action icon and container; it passes the row's item to the
 * adapter's listener, or does nothing when none is set.
 */
package com.jalritec.right.meet;

import android.view.View;

class  ReplyAdapter$1
  implements View.OnClickListener
{
  final ReplyAdapter adapter;
  final ReplyItem item;

  ReplyAdapter$1(ReplyAdapter adapter, ReplyItem item)
  {
    this.adapter = adapter;
    this.item = item;
  }

  @Override
  public void onClick(View v)
  {
    if (this.adapter.listener != null)
      this.adapter.listener.onItemReplyClick(this.item);
  }
}
