/*
 * Click listener shared by the close image and the blank area, so both close the menu through its
 * animation.
 */
package com.jalritec.right.meet;

import android.view.View;

class LeftMenuActivity$2
  implements View.OnClickListener
{
  final LeftMenuActivity activity;

  LeftMenuActivity$2(LeftMenuActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    this.activity.closeMenu();
  }
}
