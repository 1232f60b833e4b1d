/*
 * A 400 ms flip that turns the view about a horizontal axis through the pivot given to the
 * constructor. It uses a Camera that initialize creates, so applyTransformation relies on
 * initialize having run first. Each frame passes the interpolated time to the optional listener
 * and then writes the rotation into the transformation matrix.
 */
package com.jalritec.right.meet.widget;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class RotateAnimation extends Animation {
    private final boolean reverse;
    private final float pivotX, pivotY;
    private Camera camera;
    private RotateAnimation$InterpolatedTimeListener interpolatedTimeListener;

    public RotateAnimation(float centerWidth, float centerHeight, boolean isReverse) {
        pivotX = centerWidth;
        pivotY = centerHeight;
        reverse = isReverse;
        setDuration(400);
    }

    public void setInterpolatedTimeListener(RotateAnimation$InterpolatedTimeListener listener) {
        this.interpolatedTimeListener = listener;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (null != interpolatedTimeListener) {
            interpolatedTimeListener.onInterpolatedTime(interpolatedTime);
        }

        final float startDegree;
        float endDegree = 0;
        // With reverse the angle runs from 0 to 180, otherwise from 360 to 180. After the halfway
        // subtraction below, times 0.25 and 0.75 give 45 and -45 with reverse, and 315 and 45
        // without it.
        if(reverse) {
            startDegree = 0;
            endDegree = 180;
        } else if(!reverse) {
            startDegree = 360;
            endDegree = 180;
        } else {
            startDegree = 0;
        }
        float rotation = (endDegree - startDegree) * interpolatedTime + startDegree;

        float translateZ = 310;
        float deltaZ = translateZ * (0.5f - Math.abs(interpolatedTime - 0.5f));

        // 过半后减去180度，使后半程显示翻转后的正面
        final boolean needFilpLeft = (interpolatedTime > 0.5f);
        if (needFilpLeft) {
            rotation -= 180.0f;
        }

        final Matrix matrix = t.getMatrix();
        // save and restore leave the camera unrotated between frames, so each frame's matrix holds
        // only that frame's angle.
        camera.save();
        camera.rotateX(rotation);
        camera.getMatrix(matrix);
        camera.restore();

        // Moving the pivot to the origin before the rotation and back afterwards makes the view
        // turn about (pivotX, pivotY) instead of about its top-left corner.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

}
