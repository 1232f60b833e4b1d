/*
 * Shared static scroll state: a locked flag, two counters and an object to synchronize on.
 */
package com.jalritec.right.chat.utils;

public class ScrollLock {
  
  public static boolean scrollLocked = false;
  public static int touchCount = 0;
  public static int pendingCount = 0;
  public static Object lock = new Object();
  
}
