/*
 * Receives each interpolated time RotateAnimation applies, before the rotation is computed.
 */
package com.jalritec.right.meet.widget;

public interface RotateAnimation$InterpolatedTimeListener {
    void onInterpolatedTime(float interpolatedTime);
}
