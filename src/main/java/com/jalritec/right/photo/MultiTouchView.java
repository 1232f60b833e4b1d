/*
 * Draws one bitmap through a matrix built from two parts. fitMatrix scales the bitmap to the
 * screen area's width and centers it vertically; userMatrix adds zoom and pan on top.
 * updateViewMatrix combines them into viewMatrix, which onDraw concatenates onto the canvas, so
 * every change must be followed by updateViewMatrix and invalidate. Zoom, scroll and rotation
 * adjust one of the two matrices, then shift the image so it is centered when smaller than the
 * area or leaves no edge gap when larger.
 */
package com.jalritec.right.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.os.Handler;
import android.support.v4.widget.EdgeEffectCompat;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.network.talk.utils.L;
import com.jalritec.right.utils.Variables;

import java.util.concurrent.atomic.AtomicBoolean;

public class MultiTouchView extends View {
  public MultiTouchView(Context context) {
    super(context);
    init();
  }

  public MultiTouchView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public MultiTouchView(Context context, AttributeSet attrs, int i) {
    super(context, attrs, i);
    init();
  }

  /**
   * Installs the bitmap with reset matrices, then zooms about the area center to the scales stored
   * by setBitmap. zoomTo also bounds the image and invalidates.
   */
  private void applyBitmap(Bitmap newBitmap) {
    this.resetBitmap(newBitmap);
    this.updateViewMatrix();
    Pair widthHeight = this.getWidthHeight();
    this.zoomTo(this.targetScaleX, this.targetScaleY, ((Float) widthHeight.first).floatValue() / 2.0F,
        ((Float) widthHeight.second).floatValue() / 2.0F, null);
  }

  /**
   * Clears rotation and both matrices so nothing from the previous bitmap carries over. viewMatrix
   * stays stale until updateViewMatrix runs.
   */
  private void resetBitmap(Bitmap newBitmap) {
    this.bitmap = newBitmap;
    this.fitMatrix.reset();
    this.userMatrix.reset();
    this.rotation = 0;
    this.fitBitmap();
  }

  private void init() {
    this.setClickable(false);
    this.setLongClickable(false);
  }

  /**
   * Makes the possibly turned bitmap exactly as wide as the area and centers it vertically.
   * Example: 500x1000 at rotation 90 uses width 1000 and height 500; in a 1080x1860 area the scale
   * is 1.08 and offsetY is (1860 - 540) / 2 = 660.
   */
  private void fitBitmap() {
    this.fitMatrix.reset();
    float fitWidth;
    float fitHeight;
    // a quarter turn swaps the bitmap's sides
    if ((this.rotation + 180) % 180 != 0) {
      fitWidth = this.bitmap.getHeight();
      fitHeight = this.bitmap.getWidth();
    } else {
      fitWidth = this.bitmap.getWidth();
      fitHeight = this.bitmap.getHeight();
    }

    Pair widthHeight = this.getWidthHeight();
    float scale = (Float) widthHeight.first / fitWidth;
    float offsetY = ((Float) widthHeight.second - fitHeight * scale) / 2.0F;
    this.fitMatrix.postScale(scale, scale);
    this.fitMatrix.postTranslate(0.0F, offsetY);
  }

  protected float getMatrixScaleX(Matrix matrix) {
    return this.getMatrixValue(matrix, 0);
  }

  /**
   * Copies all nine values into the shared matrixValues buffer. Index 0 is the horizontal scale
   * entry and 4 the vertical one, as in android.graphics.Matrix.
   */
  protected float getMatrixValue(Matrix matrix, int index) {
    matrix.getValues(this.matrixValues);
    return this.matrixValues[index];
  }

  /**
   * postConcat applies the user transform after the fit, so zoom and pan act in screen
   * coordinates.
   */
  protected void updateViewMatrix() {
    this.viewMatrix.set(this.fitMatrix);
    this.viewMatrix.postConcat(this.userMatrix);
  }

  protected void translateBy(float dx, float dy) {
    this.userMatrix.postTranslate(dx, dy);
  }

  public void animateZoom(float targetScale, float pivotX, float pivotY) {
    if (this.getBitmap() != null) {
      float startX = this.getMatrixValue(this.userMatrix, 0);
      float startY = this.getMatrixValue(this.userMatrix, 4);
      this.handler.post(new MultiTouchView$ZoomRunnable(this, startX, startY, targetScale, pivotX, pivotY));
    }
  }

  /**
   * Scales are absolute targets for userMatrix, so each is divided by the current scale. Example:
   * a current horizontal scale of 1.5 and scaleX 3 give postScale 2. Afterwards the image is
   * shifted into bounds and redrawn. Nothing happens without a bitmap.
   */
  public void zoomTo(float scaleX, float scaleY, float pivotX, float pivotY, MultiTouchView$Options options) {
    float deltaX = 0.0F;
    if (this.bitmap != null) {
      if (options != null && options.useMatrix) {
        float sourceScaleX = this.getMatrixScaleX(options.sourceMatrix);
        options.targetMatrix = new Matrix();
        options.targetMatrix.set(options.sourceMatrix);
        options.targetMatrix.postScale(scaleX / sourceScaleX, scaleY / this.getMatrixValue(options.sourceMatrix, 4),
            pivotX, pivotY);
      } else {
        float scale = this.getScale();
        this.userMatrix.postScale(scaleX / scale, scaleY / this.getMatrixValue(this.userMatrix, 4), pivotX, pivotY);
      }

      if (options != null && options.useMatrix) {
        this.userMatrix.postConcat(options.targetMatrix);
      }

      RectF currentRect = this.getCurrentRect();
      float height = currentRect.height();
      float width = currentRect.width();
      Pair widthHeight = this.getWidthHeight();
      float deltaY;
      // center the image when it is smaller than the view, else keep its edges at the view's edges
      if (height < (Float) widthHeight.second) {
        deltaY = ((Float) widthHeight.second - height) / 2.0F - currentRect.top;
      } else if (currentRect.top > this.getTop()) {
        deltaY = -currentRect.top;
      } else if (currentRect.bottom < this.getBottom()) {
        deltaY = (Float) widthHeight.second - currentRect.bottom;
      } else {
        deltaY = 0.0F;
      }

      if (width < (Float) widthHeight.first) {
        deltaX = ((Float) widthHeight.first - width) / 2.0F - currentRect.left;
      } else if (currentRect.left > 0.0F) {
        deltaX = -currentRect.left;
      } else if (currentRect.right < (Float) widthHeight.first) {
        deltaX = (Float) widthHeight.first - currentRect.right;
      }

      L.v("delta (%f, %f)", deltaX, deltaY);
      this.translateBy(deltaX, deltaY);
      this.updateViewMatrix();
      this.invalidate();
    }
  }

  public void zoomToScale(float scale, float pivotX, float pivotY, MultiTouchView$Options options) {
    this.zoomTo(scale, scale, pivotX, pivotY, options);
  }

  /**
   * Any non-zero component passes the Float.MIN_VALUE check. Only dy is limited: it is dropped
   * when the image is shorter than the area, otherwise cut so the edge stops at the view's top or
   * bottom. dx passes unchanged.
   */
  public void scrollWithEdgeEffect(float dx, float dy, EdgeEffectCompat topEdge, EdgeEffectCompat bottomEdge) {
    if (Float.compare(Math.abs(dx), Math.abs(Float.MIN_VALUE)) >= 0
        || Float.compare(Math.abs(dy), Math.abs(Float.MIN_VALUE)) >= 0) {
      RectF currentRect = this.getCurrentRect();
      Pair widthHeight = this.getWidthHeight();
      if (currentRect != null && currentRect.height() >= (Float) widthHeight.second) {
        // pull the edge glow and stop at the edge instead of scrolling past it
        if (dy > 0.0F && currentRect.top + dy > this.getTop()) {
          topEdge.onPull(dy / (Float) widthHeight.second);
          if (!bottomEdge.isFinished()) {
            bottomEdge.onRelease();
          }

          // Example: top -10, dy 30 and getTop 0 give 20 past the edge. The glow is pulled by
          // 30/height and dy becomes 10, landing the top at 0.
          dy = this.getTop() - currentRect.top;
        } else if (dy < 0.0F && currentRect.bottom + dy < this.getBottom()) {
          bottomEdge.onPull(-dy / (Float) widthHeight.second);
          if (!topEdge.isFinished()) {
            topEdge.onRelease();
          }

          dy = this.getBottom() - currentRect.bottom;
        }
      } else {
        dy = 0.0F;
      }

      this.translateBy(dx, dy);
      this.updateViewMatrix();
      this.invalidate();
    }
  }

  public void rotateBy(int quarterTurns) {
    this.rotation += quarterTurns * 90;
    this.fitBitmap();
    // postRotate without a pivot turns about the origin, swinging the image off the area, so
    // constrainToBounds moves it back.
    this.fitMatrix.postRotate(this.rotation);
    this.updateViewMatrix();
    this.constrainToBounds(true, true, null);
    this.invalidate();
  }

  /**
   * Example: area width 1080 and an image 800 wide with left 100 give deltaX = 140 - 100 = 40.
   * With useMatrix the shift goes into options.targetMatrix and nothing is redrawn.
   */
  public void constrainToBounds(boolean horizontal, boolean vertical, MultiTouchView$Options options) {
    if (this.bitmap == null) {
      if (options == null || !options.useMatrix) {
        this.updateViewMatrix();
        this.invalidate();
      }
    } else {
      RectF currentRect = this.getCurrentRect();
      float height = currentRect.height();
      float width = currentRect.width();
      Pair widthHeight = this.getWidthHeight();
      float deltaY;
      if (vertical) {
        if (height < (Float) widthHeight.second) {
          deltaY = ((Float) widthHeight.second - height) / 2.0F - currentRect.top;
        } else if (currentRect.top > 0.0F) {
          deltaY = -currentRect.top;
        } else if (currentRect.bottom < (Float) widthHeight.second) {
          deltaY = (Float) widthHeight.second - currentRect.bottom;
        } else {
          deltaY = 0.0F;
        }
      } else {
        deltaY = 0.0F;
      }

      float deltaX;
      if (horizontal) {
        if (width < (Float) widthHeight.first) {
          deltaX = ((Float) widthHeight.first - width) / 2.0F - currentRect.left;
        } else if (currentRect.left > 0.0F) {
          deltaX = -currentRect.left;
        } else if (currentRect.right < (Float) widthHeight.first) {
          deltaX = (Float) widthHeight.first - currentRect.right;
        } else {
          deltaX = 0.0F;
        }
      } else {
        deltaX = 0.0F;
      }

      if (deltaX != 0.0F || deltaY != 0.0F) {
        if (options != null && options.useMatrix) {
          options.targetMatrix.postTranslate(deltaX, deltaY);
        } else {
          this.translateBy(deltaX, deltaY);
          this.updateViewMatrix();
          this.invalidate();
        }
      }
    }
  }

  public Bitmap getBitmap() {
    return this.bitmap;
  }

  public int getBottomExceedOffset() {
    return this.bitmap != null ? Math.max((int) this.getCurrentRect().bottom - this.getHeight(), 0) : 0;
  }

  /**
   * Screen-space bounds under a freshly rebuilt view matrix; an empty rect without a bitmap.
   */
  public RectF getCurrentRect() {
    RectF rect;
    if (this.bitmap == null) {
      rect = new RectF();
    } else {
      Matrix matrix = this.getViewMatrix();
      rect = new RectF(0.0F, 0.0F, this.bitmap.getWidth(), this.bitmap.getHeight());
      matrix.mapRect(rect);
    }

    return rect;
  }

  public float getLeftExceedOffset() {
    return this.bitmap != null ? Math.max(-this.getCurrentRect().left, 0.0F) : 0.0F;
  }

  public float getMaxZoom() {
    return this.bitmap == null ? 1.0F : 2.5F;
  }

  public float getRightExceedOffset() {
    return this.bitmap == null ? 0.0F
        : Math.max(this.getCurrentRect().right - ((Float) this.getWidthHeight().first).floatValue(), 0.0F);
  }

  /**
   * Only the user zoom: 1 means the fitted size.
   */
  public float getScale() {
    return this.getMatrixScaleX(this.userMatrix);
  }

  public int getTopExceedOffset() {
    return this.bitmap != null ? Math.max((int) -this.getCurrentRect().top, 0) : 0;
  }

  protected Matrix getViewMatrix() {
    this.updateViewMatrix();
    return this.viewMatrix;
  }

  /**
   * Uses stored screen sizes, not this view's size. Rotation 1 or 3 is sideways, so the sides
   * swap; then the notification icon height is subtracted. Example: sides 1080 and 1920 with bar
   * 60 give (1080, 1860) upright and (1920, 1020) sideways.
   */
  protected Pair getWidthHeight() {
    float width = Variables.shortSide;
    float height = Variables.longSide;
    int barHeight = Variables.getNotificationIconHeight();
    Display display = ((WindowManager) RenrenApplication.getInstance().getSystemService("window")).getDefaultDisplay();
    float fullHeight;
    // in landscape the screen sides are swapped
    if (display.getRotation() != 1 && display.getRotation() != 3 || !(width < height)) {
      fullHeight = height;
    } else {
      fullHeight = width;
      width = height;
    }

    float availableHeight = fullHeight - barHeight;
    return new Pair<>(width, availableHeight);
  }

  /**
   * Draws with viewMatrix as last built; isDrawing records whether a usable bitmap was drawn.
   */
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (this.bitmap != null && !this.bitmap.isRecycled()) {
      this.isDrawing.set(true);
      canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
      canvas.save();
      canvas.concat(this.viewMatrix);
      canvas.drawBitmap(this.bitmap, 0.0F, 0.0F, null);
      canvas.restore();
    } else {
      this.isDrawing.set(false);
    }
  }

  public void recycleBitmap() {
    if (this.bitmap != null && !this.bitmap.isRecycled()) {
      this.bitmap.recycle();
    }
  }

  public void rotateRight() {
    this.rotateBy(1);
  }

  public void setBitmap(Bitmap newBitmap, float scaleX, float scaleY) {
    assert newBitmap != null;
    this.targetScaleX = scaleX;
    this.targetScaleY = scaleY;
    this.applyBitmap(newBitmap);
  }

  /**
   * After the reset the user scale is 1, so the ratios act directly: a fitted width of 1080 with
   * maxWidth 540 zooms to 0.5.
   */
  public void setBitmapWithMax(Bitmap newBitmap, int maxWidth, int maxHeight) {
    assert newBitmap != null;
    this.resetBitmap(newBitmap);
    Pair widthHeight = this.getWidthHeight();
    float pivotX = (Float) widthHeight.first / 2.0F;
    float pivotY = (Float) widthHeight.second / 2.0F;
    RectF currentRect = this.getCurrentRect();
    this.zoomTo(maxWidth / currentRect.width(), maxHeight / currentRect.height(), pivotX, pivotY, null);
    this.updateViewMatrix();
    this.requestLayout();
  }

  protected final Matrix fitMatrix = new Matrix();
  protected Matrix userMatrix = new Matrix();
  /**
   * Bound to the constructing thread's looper, where zoom steps run.
   */
  Handler handler = new Handler();
  private final Matrix viewMatrix = new Matrix();
  private final float[] matrixValues = new float[9];
  protected Bitmap bitmap = null;
  public AtomicBoolean isDrawing = new AtomicBoolean(false);
  /**
   * Total turn in degrees, never wrapped; only its value modulo 180 and multiples of 90 matter.
   */
  int rotation = 0;
  float targetScaleX;
  float targetScaleY;
}
