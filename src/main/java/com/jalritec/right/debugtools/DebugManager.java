/*
 * Loads debug overrides for the API base URL, talk host and ports, channel, emotion URL and skin
 * URL from the private "debug_config" preferences, falling back to built-in defaults. loadConfig
 * stores them in static fields and then pushes them out: the URLs go to ServiceProvider, the talk
 * settings go out as a broadcast, and the channel goes into Variables. The lazily built singleton
 * takes its Context from RenrenApplication, so that instance must exist before getInstance is
 * first called.
 */
package com.jalritec.right.debugtools;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.network.talk.utils.Config;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.utils.Variables;

/**
 * 调试信息管理器.
 */
public class DebugManager {

  private static String defaultChannel = "9100218";
  /**
   * Captured once at class initialisation; loadConfig falls back to these values when a key is
   * absent.
   */
  private static final String defaultMcs = ServiceProvider.getDefaultApiUrl();
  private static final String defaultHost = Config.HOST_NAME;
  private static final int defaultHttpPort = Config.HTTP_DEFAULT_PORT;
  private static final int defaultSocketPort = Config.SOCKET_DEFAULT_PORT;
  private static final String defaultEmotion = ServiceProvider.getDefaultEmotionUrl();
  // 环境皮肤也要判断测试设置
  private static final String defaultSkin = ServiceProvider.getDefaultSkinUrl();

  /**
   * Working copies that start at the defaults and change only when loadConfig runs.
   */
  private static String mcs = defaultMcs;
  private static String talkHost = defaultHost;
  private static int talkHttpPort = defaultHttpPort;
  private static int talkSocketPort = defaultSocketPort;

  private static String channel = defaultChannel;
  private static String emotion = defaultEmotion;
  // 环境皮肤SkinUrl
  private static String skin = defaultSkin;
  private static DebugManager instance = null;
  private Context context = null;
  private SharedPreferences preferences = null;
  DebugInfoItems infoItems = null;

  /**
   * Synchronized, so concurrent first calls still create a single instance.
   */
  public static synchronized DebugManager getInstance() {
    if (instance == null) {
      instance = new DebugManager();
    }
    return instance;
  }

  /**
   * 发送调试服务配置广播.
   */
  private void sendConfigBroadcast(Bundle bundle) {
    Intent intent = new Intent();
    intent.setAction("com.jalritec.right.network.talk.TALK_CONFIG_ACTION");
    intent.putExtras(bundle);
    this.context.sendBroadcast(intent);
  }

  private DebugManager() {
    this.context = RenrenApplication.getInstance();
    this.preferences = this.context.getApplicationContext().getSharedPreferences(
        "debug_config", Context.MODE_PRIVATE);
  }

  public static boolean isTalkEnabled() {
    return true;
  }

  public static boolean isCommonEnabled() {
    return true;
  }

  /**
   * 加载配置信息到内存.
   */
  public void loadConfig() {
    mcs = this.preferences.getString("debug_mcs", defaultMcs);
    // Talk keys reuse KEY enum names, e.g. "TALK_HOST", so preference keys and broadcast extras
    // share one naming.
    talkHost = this.preferences.getString(DebugInfoItem.KEY.TALK_HOST.name(), defaultHost);
    talkHttpPort = this.preferences.getInt(DebugInfoItem.KEY.TALK_HTTP_PORT.name(), defaultHttpPort);
    talkSocketPort = this.preferences.getInt(DebugInfoItem.KEY.TALK_SOCKET_PORT.name(), defaultSocketPort);

    channel = this.preferences.getString("debug_channel", defaultChannel);
    emotion = this.preferences.getString("debug_emotion", defaultEmotion);
    skin = this.preferences.getString("debug_skin", defaultSkin);

    ServiceProvider.setApiBaseUrl(mcs);

    // Talk调试服务
    Bundle bundle = new Bundle();
    bundle.putString(DebugInfoItem.KEY.TALK_HOST.name(), talkHost);
    bundle.putInt(DebugInfoItem.KEY.TALK_HTTP_PORT.name(), talkHttpPort);
    bundle.putInt(DebugInfoItem.KEY.TALK_SOCKET_PORT.name(), talkSocketPort);
    this.sendConfigBroadcast(bundle);

    ServiceProvider.setEmotionUrl(emotion);

    ServiceProvider.setSkinUrl(skin);

    // Integer.valueOf throws NumberFormatException for a non-numeric stored channel; the default
    // "9100218" gives 9100218. It runs last, after the broadcast and URL updates.
    Variables.channelId = Integer.valueOf(channel);
  }
}
