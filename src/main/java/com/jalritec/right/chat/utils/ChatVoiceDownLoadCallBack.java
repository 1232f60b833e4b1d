/*
 * Callbacks for the stages of one voice download: start, error, success and cancel.
 */
package com.jalritec.right.chat.utils;

public interface ChatVoiceDownLoadCallBack {
  
  public void onDownloadStart();

  public void onDownloadError();
  
  public void onDownloadSuccess();
  
  public void onDownloadCancel();
  
}
