package com.jalritec.right.ui.emotion.common;

import android.view.MotionEvent;
import android.view.View;

/**
 * Used on the regular emotion grids. Other actions return false, so taps still reach item clicks.
 */
class EmotionService$2 implements View.OnTouchListener
{
  final EmotionService service;

  EmotionService$2(EmotionService service)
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
