/*
 * Each run computes a scale that grows linearly with elapsed time (startValue + speed × elapsed,
 * capped at duration), applies it through zoomToScale, and reposts itself until duration has
 * passed.
 */
package com.jalritec.right.photo;

class MultiTouchView$1 implements Runnable {
  @Override
  public void run() {
    long now = System.currentTimeMillis();
    float elapsed = Math.min(this.duration, now - this.startTime);
    float value = this.startValue + this.speed * elapsed;
    this.view.zoomToScale(value, this.originY, this.scale, null);
    if (elapsed < this.duration) {
      this.view.handler.post(this);
    }
  }

  MultiTouchView view;
  float speed;
  float scale;
  float startValue;
  float originY;
  float duration;
  long startTime;
}
