/*
 * Receives a level and elapsed seconds during recording, then the file path.
 */
package com.jalritec.right.music.ugc.audio;

/** 录制进度,完毕监听器 **/
public interface SoundRecorder$SoundRecordListerner {
    void onProgress(int radio, int timeProgress);

    void onFinished(String path);
}
