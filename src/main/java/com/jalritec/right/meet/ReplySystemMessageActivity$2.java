/*
 * Task that opens the soft keyboard for inputEdit; initViews posts it on the main handler with a
 * 300 ms delay.
 */
package com.jalritec.right.meet;

import com.jalritec.right.utils.Methods;

class  ReplySystemMessageActivity$2
  implements Runnable
{
  final ReplySystemMessageActivity activity;

  ReplySystemMessageActivity$2(ReplySystemMessageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    Methods.showKeyboard(this.activity.inputEdit);
  }
}
