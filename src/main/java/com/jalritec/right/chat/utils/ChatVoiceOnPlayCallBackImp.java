/*
 * Player listener for one voice message that moves its state changes onto the main thread. On
 * start it updates progress and level, records the message as the adapter's lastModel and enrolls
 * it in view and time updates. On stop it undoes those steps and asks the adapter for the next
 * voice if a playingModel remains. Each callback also broadcasts play_start or play_end from the
 * calling thread, which may happen before the posted work runs.
 */
package com.jalritec.right.chat.utils;

import android.content.Intent;
import android.util.Log;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.chat.ChatListAdapter;
import com.jalritec.right.chat.ChatMessageModel;
import com.jalritec.right.network.talk.db.MessageStatus;
import com.jalritec.right.voice.PlayerThread$OnPlayerListenner;

public class ChatVoiceOnPlayCallBackImp implements PlayerThread$OnPlayerListenner {

  /**
   * Neither field is assigned in this class, so whoever creates it must set both before playback
   * starts.
   */
  ChatListAdapter adapter = null;
  ChatMessageModel message = null;

  @Override
  public void onStart() {
    Log.v("wyf", "voice onPlayStart");
    RenrenApplication.getMainHandler().post(new Runnable() {

      @Override
      public void run() {
        Log.v("autoplay", "onStart");
        message.notifyProgress(3, 0);
        message.setLevel(2);
        Log.v("autoplay", "before initAutoPlayList");
        adapter.lastModel = message;
        adapter.onMessageUpdated(message);
        adapter.viewsUpdater.addModel(message);
        // The start time is stamped into sendTime as playback begins.
        message.sendTime = System.currentTimeMillis();
        adapter.scheduleTimeUpdate(message);
        message.setStatus(MessageStatus.SEND_SUCCESS);
      }
    });
    Intent intent = new Intent();
    intent.setAction("play_start");
    RenrenApplication.instance.sendBroadcast(intent);
  }

  @Override
  public void onStop() {
    Log.v("wyf", "voice onPlayStop");
    RenrenApplication.getMainHandler().post(new Runnable() {

      @Override
      public void run() {
        Log.v("autoplay", "onPlayStop");
        message.setLevel(3);
        adapter.cancelTimeUpdate(message);
        adapter.viewsUpdater.removeModel(message);
        adapter.lastModel = null;
        // Only while the adapter still holds a playingModel is the next voice started; with none,
        // nothing further happens here.
        if (adapter.playingModel != null) {
          Log.v("autoplay", "before playNext()");
          adapter.playNextVoice();
        }
      }
    });
    Intent intent = new Intent();
    intent.setAction("play_end");
    RenrenApplication.instance.sendBroadcast(intent);
  }

}
