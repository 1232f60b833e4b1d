/*
 * Click handler for the guide overlay. It stores -1 as the left-menu guide value, then hides all
 * three guide panels.
 */
package com.jalritec.right.meet;

import android.view.View;

class LeftMenuActivity$4
  implements View.OnClickListener
{
  final LeftMenuActivity activity;

  LeftMenuActivity$4(LeftMenuActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    AccessTokenKeeper.setGuideLeftMenu(-1);
    this.activity.hideFirstAndThirdPanels();
    this.activity.hideFirstAndSecondPanels();
  }
}
