/*
 * When useMatrix is set, zoom and bounds math work on targetMatrix.
 */
package com.jalritec.right.photo;

import android.graphics.Matrix;

class MultiTouchView$Options {
  public boolean useMatrix;
  public Matrix sourceMatrix;
  public Matrix targetMatrix;
}
