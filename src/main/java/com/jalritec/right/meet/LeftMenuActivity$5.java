/*
 * Click handler for the together-guide icon. It stores -1 as the guide value, hides the first and
 * third guide panels, and starts NewDesktopActivity with launch_para set to 1. It then finishes
 * the menu, so the menu does not remain under the new screen.
 */
package com.jalritec.right.meet;

import android.content.Intent;
import android.view.View;

import com.jalritec.right.desktop.NewDesktopActivity;

class LeftMenuActivity$5
  implements View.OnClickListener
{
  final LeftMenuActivity activity;

  LeftMenuActivity$5(LeftMenuActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    AccessTokenKeeper.setGuideLeftMenu(-1);
    this.activity.hideFirstAndThirdPanels();
    Intent intent = new Intent(this.activity, NewDesktopActivity.class);
    intent.putExtra("launch_para", 1);
    this.activity.startActivity(intent);
    this.activity.finish();
  }
}
