/*
 * Relative layout whose width is forced, exactly, to a value derived from durationLevel, whatever
 * width spec the parent passes; the height spec passes through unchanged. The width grows with the
 * level in segments, up to a cap.
 */
package com.jalritec.right.chat.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalritec.right.utils.Methods;
import com.jalritec.right.utils.Variables;

public class ChatVoiceItemContainer extends RelativeLayout {
  /**
   * Computed at class load from Variables.shortSide and recomputed in computeWidth when shortSide
   * was not yet set.
   */
  private static double maxPixelWidth = Variables.shortSide - Methods.scaleWidth(67 + 50 + 20);
  
  private int durationLevel = 2;

  public ChatVoiceItemContainer(Context context) {
    super(context);
  }


  public ChatVoiceItemContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  // Width of the voice bubble grows step-wise with the duration level
  private int computeWidth() {
    // A shortSide below 10 is treated as unset and replaced by the display width in pixels.
    if (Variables.shortSide < 10) {
      Variables.shortSide = this.getResources().getDisplayMetrics().widthPixels;
      maxPixelWidth = Variables.shortSide - Methods.scaleWidth(67 + 50 + 20);
    }

    int height = Variables.shortSide + Methods.scaleWidth(50 - 12);
    double layoutWidth = 0;
    // With h = shortSide + scaleWidth(38): level 2 gives 0.225h + 0.195h/9, and level 10 gives
    // about 0.42h. Level 11 is 0.425h. Levels 12 to 60 climb linearly to reach maxPixelWidth at
    // 60. Above 60 the width is 0.58h.
    if (durationLevel <= 1) {
      layoutWidth = 0.225 * height;
    } else if (durationLevel > 1 && durationLevel <= 10) {
      layoutWidth = 0.225 * height +  0.19499999999999998 * height / (10 - 2 + 1) * (durationLevel - 1);
    } else if (durationLevel == 11) {
      layoutWidth = 0.425 * height;
    } else if (durationLevel > 11 && durationLevel <= 60) {
      layoutWidth = 0.425 * height +  (maxPixelWidth - 0.425 * height) / (60 - 11) * (durationLevel - 11);
    } else if (durationLevel > 60) {
      layoutWidth = 0.58 * height;
    }

    return (int) layoutWidth;
  }

  public void setDurationLevel(int durationLevel) {
    // Levels below 2 are raised to 2, so an input of 0 or 1 yields the level-2 width.
    this.durationLevel = Math.max(durationLevel,2);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int newWidth = computeWidth();
    int newWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
        newWidth, View.MeasureSpec.EXACTLY);
    super.onMeasure(newWidthMeasureSpec, heightMeasureSpec);
  }

}
