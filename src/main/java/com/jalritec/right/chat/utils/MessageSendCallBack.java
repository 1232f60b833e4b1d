/*
 * Reports the outcome of sending one message: success, or failure with a needShowError flag.
 */
package com.jalritec.right.chat.utils;

public interface MessageSendCallBack {
  
  public void onSendSuccess();
  public void onSendFailed(boolean needShowError);
  
}
