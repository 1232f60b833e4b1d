package com.jalritec.right.meet;

import android.view.View;

/**
 * Shared by the menu image and the dismiss area. Both close through the animation rather than
 * finishing at once.
 */
class LeftMenuActivity$2
  implements View.OnClickListener
{
  final LeftMenuActivity activity;

  LeftMenuActivity$2(LeftMenuActivity paramLeftMenuActivity)
  {
    this.activity = paramLeftMenuActivity;
  }

  @Override
  public void onClick(View paramView)
  {
    this.activity.closeMenu();
  }
}
