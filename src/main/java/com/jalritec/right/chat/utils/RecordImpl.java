/*
 * Holds one message model and its list adapter, which the request and runnable classes read
 * through their owner field.
 */
package com.jalritec.right.chat.utils;

import com.jalritec.right.chat.ChatListAdapter;
import com.jalritec.right.chat.ChatMessageModel;

public class RecordImpl implements RecordCallBack {

  ChatMessageModel message = null;
  ChatListAdapter adapter = null;

}
