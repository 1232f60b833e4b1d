/*
 * Click listener on the input field; each tap calls onInputClicked, which hides the emotion panel.
 */
package com.jalritec.right.meet;

import android.view.View;

class  ReplySystemMessageActivity_$1
  implements View.OnClickListener
{
  final ReplySystemMessageActivity_ activity;

  ReplySystemMessageActivity_$1(ReplySystemMessageActivity_ activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.onInputClicked();
  }
}
