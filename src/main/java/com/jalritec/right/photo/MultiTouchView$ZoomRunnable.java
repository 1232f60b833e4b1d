/*
 * Animates a zoom with an ease-out, using the view's handler to run one step per post. startX and
 * startY are the user matrix's horizontal and vertical scales, not positions. Each step moves a
 * fixed fraction of what remains and calls zoomTo with the absolute scale start + moved. Once a
 * step would be tiny, it jumps exactly to the target and stops reposting.
 */
package com.jalritec.right.photo;

class MultiTouchView$ZoomRunnable implements Runnable {
  MultiTouchView$ZoomRunnable(MultiTouchView view, float startX, float startY, float targetScale, float pivotX,
      float pivotY) {
    this.view = view;
    this.movedX = 0.0F;
    this.movedY = 0.0F;
    this.frameCount = 0;
    this.started = false;
    this.pivotX = pivotX;
    this.pivotY = pivotY;
    this.startX = startX;
    this.startY = startY;
    // The distance still to go on each axis; the step code keeps moved + remaining equal to target
    // - start.
    this.remainingX = targetScale - this.startX;
    this.remainingY = targetScale - this.startY;
  }

  @Override
  public void run() {
    // each frame moves a fifth of the remaining distance towards the target scale
    float deltaX = this.remainingX * 0.2F;
    float deltaY = this.remainingY * 0.2F;
    // This branch ends the animation once a fifth of the remainder is under 0.01. Example: going
    // from scale 1 to 2, the scale passes 1.2, 1.36, 1.488 and so on. It stops when the remainder
    // drops below 0.05, then lands on 2.
    if (!(Math.abs(deltaX) >= 0.01F) && !(Math.abs(deltaY) > 0.01F)) {
      if (!(Math.abs(deltaX) > 0.01F) && !(Math.abs(deltaY) > 0.01F)) {
        // close enough: jump straight to the target
        this.view.zoomTo(this.movedX + this.startX + this.remainingX, this.movedY + this.startY + this.remainingY,
            this.pivotX, this.pivotY, null);
      } else {
        if (!this.started) {
          this.stepX = deltaX * 0.5F;
          this.stepY = deltaY * 0.5F;
          this.started = true;
        }

        this.movedX += this.stepX;
        this.remainingX -= this.stepX;
        this.movedY += this.stepY;
        this.remainingY -= this.stepY;
        if (this.movedX != 0.0F && this.movedY != 0.0F) {
          this.view.zoomTo(this.movedX + this.startX, this.movedY + this.startY, this.pivotX, this.pivotY, null);
          this.view.handler.post(this);
        }
      }
    } else {
      // This is an ordinary step: add the fifth to moved, take it from remaining, redraw, and
      // schedule the next frame.
      this.movedX += deltaX;
      this.movedY += deltaY;
      this.remainingX -= deltaX;
      this.remainingY -= deltaY;
      this.frameCount++;
      this.view.zoomTo(this.movedX + this.startX, this.movedY + this.startY, this.pivotX, this.pivotY, null);
      this.view.handler.post(this);
    }
  }

  float stepX;
  float stepY;
  final MultiTouchView view;
  float movedX;
  float movedY;
  int frameCount;
  boolean started;
  float pivotX;
  float pivotY;
  float startX;
  float startY;
  float remainingX;
  float remainingY;
}
