/*
 * Receives recording errors before the recorder stops itself.
 */
package com.jalritec.right.music.ugc.audio;

import com.jalritec.right.music.ugc.model.ErrorEvent;

/** 错误,异常监听器 **/
public interface SoundRecorder$SoundRecordErrorListerner {
    void onError(ErrorEvent errorInfo);
}
