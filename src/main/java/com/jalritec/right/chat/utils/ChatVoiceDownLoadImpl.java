/*
 * Reacts to the download of one voice message by updating that message and its ChatListAdapter.
 * Start registers the model with the adapter's views updater for periodic redraws. Error, success
 * and cancel unregister it and remove it from the shared static voiceDownloadQueue. Success and
 * cancel then call downloadNextVoice, so the queue moves on to another item, while error does not.
 */
package com.jalritec.right.chat.utils;

import com.jalritec.right.R;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.chat.ChatListAdapter;
import com.jalritec.right.chat.ChatMessageModel;
import com.jalritec.right.network.talk.db.MessageStatus;
import com.jalritec.right.utils.Methods;
import com.jalritec.right.voice.VoiceManager;

public class ChatVoiceDownLoadImpl implements ChatVoiceDownLoadCallBack {

  ChatMessageModel message = null;
  ChatListAdapter adapter = null;

  public ChatVoiceDownLoadImpl(ChatMessageModel message, ChatListAdapter adapter) {
    this.message = message;
    this.adapter = adapter;
  }
  
  /**
   * Drops the adapter's playing model and resets the shared voice player.
   */
  private void clearPlayingState() {
    adapter.playingModel = null;
    VoiceManager.getInstance().resetPlayer();
  }

  @Override
  public void onDownloadStart() {
    message.setLevel(1);
    message.notifyProgress(10, 0);
    adapter.viewsUpdater.addModel(message);
  }

  @Override
  public void onDownloadError() {
    ChatListAdapter.voiceDownloadQueue.remove(message);
    message.setLevel(3);
    message.notifyProgress(11, 0);
    adapter.viewsUpdater.removeModel(message);
    Methods.showToast(RenrenApplication.getInstance().getResources().getString(R.string.chat_play_voice_download_error), true);
  }

  @Override
  public void onDownloadSuccess() {
	message.setStatus(MessageStatus.SEND_SUCCESS);
	message.setLevel(3);
	message.notifyProgress(11, 0);
    adapter.viewsUpdater.removeModel(message);
    ChatListAdapter.voiceDownloadQueue.remove(message);
    // For a group message or one marked deleted, and only while nothing is recording, playback
    // state is cleared; isDeleted is reset in every case.
    if (message.isGroup && !VoiceManager.getInstance().isRecording()) {
      clearPlayingState();
    } else if (message.isDeleted && !VoiceManager.getInstance().isRecording()) {
      clearPlayingState();
    }
    message.isDeleted = false;
    adapter.downloadNextVoice();
  }

  @Override
  public void onDownloadCancel() {
    // Cancel marks SEND_FAILED and, unlike error and success, makes no notifyProgress call.
    message.setStatus(MessageStatus.SEND_FAILED);
    message.setLevel(3);
    adapter.viewsUpdater.removeModel(message);
    ChatListAdapter.voiceDownloadQueue.remove(message);
    adapter.downloadNextVoice();
  }


}
