package com.jalritec.right.utils;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Keeps LinkMovementMethod's key handling but never consumes a touch, so tapping never fires a
 * link.
 */
public class ClearMovementMethod extends LinkMovementMethod {
  @Override
  public boolean onTouchEvent(
      TextView widget, Spannable buffer, MotionEvent event) {
    // Ignore all touch events instead of the default link handling
    return false;
  }
}
