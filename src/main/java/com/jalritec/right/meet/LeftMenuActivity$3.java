/*
 * End listener for the close animation started in closeMenu. It finishes the activity only after
 * the close image has scaled down to zero.
 */
package com.jalritec.right.meet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class LeftMenuActivity$3 extends AnimatorListenerAdapter
{
  final LeftMenuActivity activity;

  LeftMenuActivity$3(LeftMenuActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onAnimationEnd(Animator animator)
  {
    this.activity.finish();
  }
}
