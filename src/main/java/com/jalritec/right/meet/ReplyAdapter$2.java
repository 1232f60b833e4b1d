/*
 * Avatar click handler; each tap opens the reply author's profile through the adapter's
 * openUserProfile.
 */
package com.jalritec.right.meet;

import android.view.View;

class  ReplyAdapter$2
  implements View.OnClickListener
{
  final ReplyAdapter adapter;
  final ReplyItem item;

  ReplyAdapter$2(ReplyAdapter adapter, ReplyItem item)
  {
    this.adapter = adapter;
    this.item = item;
  }

  @Override
  public void onClick(View v)
  {
    this.adapter.openUserProfile(this.item);
  }
}
