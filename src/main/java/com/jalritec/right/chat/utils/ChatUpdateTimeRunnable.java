/*
 * Ticks one message model once per second on a Handler. start binds the model and posts at once,
 * run calls updateTime and reposts while running, and stop or stopFor zero sendTime and end the
 * chain.
 */
package com.jalritec.right.chat.utils;

import android.os.Handler;

import com.jalritec.right.chat.ChatMessageModel;

public class ChatUpdateTimeRunnable implements Runnable {
  
  ChatMessageModel model = null;
  Handler handler = null;
  
  private boolean running = true;
  
  public ChatUpdateTimeRunnable(Handler h) {
    handler = h;
  }
  
  
  /**
   * With no model bound this does nothing; a callback already posted is not removed, so one last
   * run may call updateTime before it sees running false.
   */
  public void stop() {
    if (model != null) {
      model.sendTime = 0;
      running = false;
    }
  }
  
  public void start(ChatMessageModel msg) {
    model = msg;
    running = true;
    // Removing any pending callback first keeps a single tick chain when start is called again.
    handler.removeCallbacks(this);
    handler.post(this);
  }
  
  /**
   * Stops only if msg is the very instance currently bound.
   */
  public void stopFor(ChatMessageModel msg) {
    if (model != null && model == msg) {
      model.sendTime = 0;
      running = false;
    }
  }

  @Override
  public void run() {
    if (model != null) {
      model.updateTime();
      // Repeats every second until stopped
      if (running) {
        handler.postDelayed(this, 1000);
      }
    }
  }

}
