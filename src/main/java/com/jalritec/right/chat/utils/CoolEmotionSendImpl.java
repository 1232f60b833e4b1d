/*
 * Send callback for a cool emotion message that reports only to the model: notifyProgress(7, 0) on
 * success and notifyProgress(6, 0) on failure.
 */
package com.jalritec.right.chat.utils;

import com.jalritec.right.chat.ChatListAdapter;
import com.jalritec.right.chat.ChatMessageModel;

public class CoolEmotionSendImpl implements MessageSendCallBack {

  public ChatMessageModel message = null;
  public ChatListAdapter adapter = null;

  public CoolEmotionSendImpl(ChatMessageModel message, ChatListAdapter adapter) {
    this.message = message;
    this.adapter = adapter;
  }

  @Override
  public void onSendSuccess() {
    message.notifyProgress(7, 0);
  }

  @Override
  public void onSendFailed(boolean needShowError) {
    message.notifyProgress(6, 0);
  }

}
