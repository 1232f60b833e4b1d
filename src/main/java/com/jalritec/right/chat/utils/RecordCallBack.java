/*
 * Empty interface with no methods, implemented by RecordImpl.
 */
package com.jalritec.right.chat.utils;

public interface RecordCallBack {

}
