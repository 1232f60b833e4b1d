/*
 * Click listener on emotion_toggle; each tap calls toggleEmotionPanel to switch between the
 * emotion panel and the keyboard.
 */
package com.jalritec.right.meet;

import android.view.View;

class  ReplySystemMessageActivity_$3
  implements View.OnClickListener
{
  final ReplySystemMessageActivity_ activity;

  ReplySystemMessageActivity_$3(ReplySystemMessageActivity_ activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.toggleEmotionPanel();
  }
}
