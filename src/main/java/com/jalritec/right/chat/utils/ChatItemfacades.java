/*
 * Picks, for a stored message, a renderer object and its two layouts, the from layout and the to
 * layout. forHistory looks the message type up in a static table and falls back to
 * CHAT_UNKNOWN_FACADE when the type has no entry. Each constant creates its facade once, so every
 * row of that kind shares that one instance.
 */
package com.jalritec.right.chat.utils;

import com.jalritec.right.network.talk.db.MessageType;
import com.jalritec.right.network.talk.db.module.MessageHistory;

import java.util.HashMap;

public enum ChatItemfacades {
  /**
   * CHAT_UNKNOWN_FACADE and CHAT_INFO_FACADE each get their own ChatItemFacade_SoftMessage
   * instance, even though the class is the same.
   */
  CHAT_UNKNOWN_FACADE(new ChatItemFacade_SoftMessage(),
      ChatItemLayouts.CHAT_UNKNOWN_FACADE_FROM, ChatItemLayouts.CHAT_UNKNOWN_FACADE_TO),
  CHAT_TEXT_FACADE(new ChatItemFacade_Text(),
      ChatItemLayouts.CHAT_TEXT_FACADE_FROM,  ChatItemLayouts.CHAT_TEXT_FACADE_TO),
  CHAT_INFO_FACADE(new ChatItemFacade_SoftMessage(),
      ChatItemLayouts.CHAT_INFO_FACADE_FROM,  ChatItemLayouts.CHAT_INFO_FACADE_TO),
  CHAT_GIFEMOTION_FACADE(new ChatItemFacade_Gif(),
      ChatItemLayouts.CHAT_GIFEMOTION_FACADE_FROM, ChatItemLayouts.CHAT_GIFEMOTION_FACADE_TO),
  CHAT_IMAGE_FACADE(new ChatItemFacade_Image(),
      ChatItemLayouts.CHAT_IMAGE_FACADE_FROM,ChatItemLayouts.CHAT_IMAGE_FACADE_TO);
  
  
  private final ChatItemFacade facade;
  private final ChatItemLayouts fromLayout;
  private final ChatItemLayouts toLayout;
  
  ChatItemfacades(ChatItemFacade facade, ChatItemLayouts fromLayout, ChatItemLayouts toLayout) {
    this.facade = facade;
    this.fromLayout = fromLayout;
    this.toLayout = toLayout;
  }
  
  /**
   * Enum constants are created before this static initializer runs, so every put stores a non-null
   * constant. OTHER maps to CHAT_TEXT_FACADE, so such messages render like text and do not fall
   * back to the unknown facade.
   */
  private final static HashMap facadesByType = new HashMap() {{
    put(MessageType.C_TEXT, CHAT_TEXT_FACADE);
    put(MessageType.C_WEAK, CHAT_INFO_FACADE);
    put(MessageType.C_EMJ, CHAT_GIFEMOTION_FACADE);
    put(MessageType.C_IMG, CHAT_IMAGE_FACADE);
    put(MessageType.OTHER, CHAT_TEXT_FACADE);
  }};
  
  private static ChatItemfacades findByType(MessageType type) {
    return (ChatItemfacades) facadesByType.get(type);
  }

  /**
   * A null type or any type outside the five keys gives CHAT_UNKNOWN_FACADE; friendshipMessage
   * itself must be non-null.
   */
  public static ChatItemfacades forHistory(MessageHistory friendshipMessage) {
    ChatItemfacades itemfacades = findByType(friendshipMessage.type);
    return (itemfacades == null) ?
        CHAT_UNKNOWN_FACADE : itemfacades;
  }
  
  public ChatItemFacade getFacade() {
    return facade;
  }
  
  public ChatItemLayouts getFromLayout() {
    return fromLayout;
  }
  
  public ChatItemLayouts getToLayout() {
    return toLayout;
  }
}
