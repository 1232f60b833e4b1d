package com.jalritec.right.ui.emotion.common;

import android.view.MotionEvent;
import android.view.View;

/**
 * Same rule for the gif pages. Other actions return false, so taps still reach the cells.
 */
class EmotionService$3 implements View.OnTouchListener
{
  final EmotionService service;

  EmotionService$3(EmotionService service)
  {
    this.service = service;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    // consume move events so the grid does not scroll
    return 2 == event.getAction();
  }
}
