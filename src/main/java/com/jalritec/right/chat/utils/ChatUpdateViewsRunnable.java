/*
 * Redraws a set of message models every 300 ms on a Handler by calling notifyProgress(0, 0) on
 * each. addModel starts the chain only when it is not already running, removeModel stops it once
 * the list is empty, and clearModels empties the list and cancels the chain.
 */
package com.jalritec.right.chat.utils;

import android.os.Handler;

import com.jalritec.right.chat.ChatMessageModel;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ChatUpdateViewsRunnable implements Runnable {
  
  List models = new LinkedList();
  Handler handler = null;
  
  private boolean running = false;
  
  public ChatUpdateViewsRunnable(Handler h) {
    handler = h;
  }
  
  /**
   * Cancels any pending post, so a later add starts the only refresh chain.
   */
  public void clearModels() {
    models.clear();
    running = false;
    handler.removeCallbacks(this);
  }
  
  public void addModel(ChatMessageModel msg) {
    // Duplicate adds are ignored; contains scans the linked list, so its cost grows with the list
    // size.
    if (!models.contains(msg)) {
      models.add(msg);
    }
    
    if (!running) {
      running = true;
      handler.post(this);
    }
  }
  
  public void removeModel(ChatMessageModel msg) {
    models.remove(msg);
    if (models.size() == 0) {
      running = false;
      handler.removeCallbacks(this);
    }
  }

  @Override
  public void run() {
    // A run posted before running was set false does nothing and does not repost.
    if (running) {
      Iterator it = models.iterator();
      while (it.hasNext()) {
        ChatMessageModel msg = (ChatMessageModel) it.next();
        msg.notifyProgress(0, 0);
      }
      
      // An empty list ends the chain; the next addModel restarts it.
      if (models.size() == 0) {
        running = false;
      } else {
        handler.postDelayed(this, 300);
      }
    }
  }

}
