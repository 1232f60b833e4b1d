/*
 * BroadcastReceiver that LeftMenuActivity registers in onCreate. When the intent's
 * show-feed-red-bubble extra is true, it stores the feed unread flag permanently and makes the
 * menu adapter rebind its rows.
 */
package com.jalritec.right.meet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LeftMenuActivity$1 extends BroadcastReceiver
{
  final LeftMenuActivity activity;

  LeftMenuActivity$1(LeftMenuActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    // A missing extra reads as false, so other broadcasts do nothing.
    if (intent.getBooleanExtra("LeftMenuActivity_show_feed_red_bubble", false))
    {
      PermanentSettingManager.getInstance().putBoolean("feed_fragment_unread", true);
      this.activity.menuAdapter.notifyDataSetChanged();
    }
  }
}
