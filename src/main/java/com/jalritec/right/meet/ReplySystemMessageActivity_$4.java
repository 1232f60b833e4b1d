/*
 * Click listener on the close view; each tap calls closeActivity, which finishes the reply screen.
 */
package com.jalritec.right.meet;

import android.view.View;

class  ReplySystemMessageActivity_$4
  implements View.OnClickListener
{
  final ReplySystemMessageActivity_ activity;

  ReplySystemMessageActivity_$4(ReplySystemMessageActivity_ activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.closeActivity();
  }
}
