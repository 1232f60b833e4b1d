/*
 * Send callback for an image message. Besides updating this message, each outcome looks up a
 * second ChatListAdapter for the session in Variables.friendMap and, if it is a different adapter,
 * updates the copy with the same localId there. On success it also reloads the message whose
 * msgKey matches exchangeMsgId when exchangeFlag is 2. It then deletes the local image file on a
 * background thread if the file lies under the image cache directory.
 */
package com.jalritec.right.chat.utils;

import android.text.TextUtils;

import com.jalritec.right.chat.ChatListAdapter;
import com.jalritec.right.chat.ChatMessageModel;
import com.jalritec.right.gallery.MultiImageManager;
import com.jalritec.right.network.talk.db.MessageStatus;
import com.jalritec.right.utils.Variables;

import java.io.File;

public class ImageSendImpl implements MessageSendCallBack {
  public ChatMessageModel message = null;
  public ChatListAdapter adapter = null;

  public ImageSendImpl(ChatMessageModel message, ChatListAdapter adapter) {
    this.message = message;
    this.adapter = adapter;
  }

  @Override
  public void onSendSuccess() {
    // sessionId must parse as a long, or parseLong throws NumberFormatException before any update
    // is made.
    ChatListAdapter otherAdapter = (ChatListAdapter) Variables.friendMap.get(
        Long.parseLong(message.getMessage().sessionId));
    if (otherAdapter != null && !otherAdapter.equals(adapter)) {
      // Models with an empty localId are skipped, and only the first match is updated.
      for (ChatMessageModel model : otherAdapter.messages) {
        if (!TextUtils.isEmpty(model.getMessage().localId) &&
            model.getMessage().localId.equals(message.getMessage().localId)) {
          model.notifyProgress(7, 0);
          model.getMessage().status = MessageStatus.SEND_SUCCESS;
          otherAdapter.notifyDataSetChanged();
          break;
        }
      }
    }
    // This step runs even when otherAdapter is this same adapter.
    if (otherAdapter != null && message.getMessage().exchangeFlag == 2
        && message.getMessage().exchangeMsgId != 0) {
      for (ChatMessageModel model : otherAdapter.messages) {
        if (model.getMessage().msgKey == message.getMessage().exchangeMsgId) {
          model.getMessage().reload();
          otherAdapter.notifyDataSetChanged();
          break;
        }
      }
    }
    message.notifyProgress(7, 0);
    // The file is deleted on a separate thread to keep file I/O off the caller; a localImageUrl
    // outside the cache directory is left in place.
    new Thread(new Runnable() {

      @Override
      public void run() {
        String localurl = message.getMessage().localImageUrl;
        if (!TextUtils.isEmpty(localurl) && localurl.startsWith(
            MultiImageManager.getCacheDirectory())) {
          File file = new File(localurl);
          if (file.exists()) {
            file.delete();
          }
        }
      }
    }).start();

  }
  
  @Override
  public void onSendFailed(boolean needShowError) {
    ChatListAdapter otherAdapter = (ChatListAdapter) Variables.friendMap.get(
        Long.parseLong(message.getMessage().sessionId));
    // Failure mirrors the success path's cross-adapter update, but it neither reloads an exchanged
    // message nor deletes the file.
    if (otherAdapter != null && !otherAdapter.equals(adapter)) {
      for (ChatMessageModel model : otherAdapter.messages) {
        if (!TextUtils.isEmpty(model.getMessage().localId) &&
            model.getMessage().localId.equals(message.getMessage().localId)) {
          model.notifyProgress(6, 0);
          model.getMessage().status = MessageStatus.SEND_FAILED;
          otherAdapter.notifyDataSetChanged();
          break;
        }
      }
    }
    message.notifyProgress(6, 0);
  }

}
