/*
 * Click listener on btn_send; each tap goes to sendReply, which checks the input before sending
 * anything.
 */
package com.jalritec.right.meet;

import android.view.View;

class  ReplySystemMessageActivity_$2
  implements View.OnClickListener
{
  final ReplySystemMessageActivity_ activity;

  ReplySystemMessageActivity_$2(ReplySystemMessageActivity_ activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.sendReply();
  }
}
