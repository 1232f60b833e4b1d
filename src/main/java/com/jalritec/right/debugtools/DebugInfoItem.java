/*
 * Describes one debug setting as a TYPE, defaulting to COMMON, plus a Bundle of extras; the KEY
 * names here double as preference and broadcast keys in DebugManager.
 */
package com.jalritec.right.debugtools;

import android.os.Bundle;

/**
 * 调试配置项.
 */
public class DebugInfoItem {

 // -------------- 调试类型扩展项 --------------

   /**
    * 附加配置KEY
    */
   public enum KEY {
      /** 调试信息附加注释 */
      COMMENT,
      /** Talk调试地址 */
      TALK_HOST,
      /** Talk调试HTTP端口 */
      TALK_HTTP_PORT,
      /** Talk调试SOCKET端口 */
      TALK_SOCKET_PORT;
   }

   /**
    * 调试类型.
    */
   public enum TYPE {
      /** 普通调试信息 */
      COMMON,
      /** Talk调试信息，包括host和端口 */
      TALK
   }

   private TYPE type = TYPE.COMMON;
   private Bundle extras = new Bundle();
}
