/*
 * Cancel listener for the activity's progress dialog, attached in onCreate; cancelling calls
 * setKeepAliveEnabled on the shared HttpProviderWrapper and changes nothing in the activity.
 */
package com.jalritec.right.meet;

import android.content.DialogInterface;

import com.meltavex.meet.net.http.HttpProviderWrapper;

class  ReplySystemMessageActivity$1
  implements DialogInterface.OnCancelListener
{
  final ReplySystemMessageActivity activity;

  ReplySystemMessageActivity$1(ReplySystemMessageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onCancel(DialogInterface dialog)
  {
    HttpProviderWrapper.getInstance().setKeepAliveEnabled();
  }
}
