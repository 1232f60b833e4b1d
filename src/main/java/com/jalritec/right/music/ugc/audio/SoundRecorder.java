/*
 * Owns the single AudioRecord and runs recording sessions. startRecording makes a temporary cache
 * name, builds a 16-bit mono AudioRecord at the configured rate and starts a RecordingTask thread.
 * stopRecording clears the shared flag, waits up to one second for that thread, releases the
 * AudioRecord under the lock and reports the file path to record listeners. The task reads the
 * shared lock, audioRecord, flag, path and buffer size directly and reports back through
 * notifyProgress and notifyError.
 */
package com.jalritec.right.music.ugc.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.text.TextUtils;

import com.jalritec.right.cache.file.FileCacheProvider;
import com.jalritec.right.cache.file.factory.AudioCacheFactory;
import com.jalritec.right.music.ugc.SoundConfig;
import com.jalritec.right.music.ugc.model.ErrorEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class SoundRecorder {

    /**
     * Encoded MP3 byte total for the current session, added to by the recording thread.
     */
    int encodedLength = 0;

    /** 监听器列表 **/
    private List<SoundRecorder$SoundRecordListerner> recordListeners = new CopyOnWriteArrayList<SoundRecorder$SoundRecordListerner>();
    private List<SoundRecorder$SoundRecordErrorListerner> errorListeners = new ArrayList<SoundRecorder$SoundRecordErrorListerner>();

    public static SoundRecorder getInstance() {
        return INSTANCE;
    }

    final void notifyProgress(int power, int progress) {
        for (SoundRecorder$SoundRecordListerner listerner : recordListeners) {
            listerner.onProgress(power, progress);
        }
    }

    /**
     * Every error also stops recording, so listeners see onFinished with the current path after
     * onError.
     */
    void notifyError(ErrorEvent e) {

        int size = errorListeners.size();
        for (int i = 0; i < size; i++) {
            SoundRecorder$SoundRecordErrorListerner l = errorListeners.get(i);
            l.onError(e);
        }
        stopRecording();
    }

    private void notifyFinished(String path) {
        int size = recordListeners.size();
        for (int i = 0; i < size; i++) {
            // Re-checks the index on each pass because the list may shrink while listeners run.
            if (i <= recordListeners.size() - 1) {
                SoundRecorder$SoundRecordListerner listerner = recordListeners.get(i);
                listerner.onFinished(path);
            }
        }
    }

    private static SoundRecorder INSTANCE = new SoundRecorder();;

    private SoundRecorder() {

    }

    private void releaseRecorder() {
        synchronized (lock) {
            if (audioRecord != null) {
                // Stops only if actually recording, then releases; the null assignment is what the
                // recording thread checks under the same lock.
                if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    audioRecord.stop();
                }
                audioRecord.release();
                audioRecord = null;
            }
        }
    }

    public void addRecordListener(SoundRecorder$SoundRecordListerner listerner) {
        if (listerner != null && !recordListeners.contains(listerner)) {
            recordListeners.add(listerner);
        }
    }

    AudioRecord audioRecord = null;

    Object lock = new Object();

    public void deleteFile(String path) {

        cacheProvider.remove(path);
    }

    public String getFilePath(String path) {

        return cacheProvider.getTemporaryPath(path);
    }

    public void startRecording() {
        if (recording.get()) {
            return;
        }

        // The flag is set before any failure check; on the empty-name path, notifyError's
        // stopRecording clears it again.
        recording.set(true);
        currentFilePath = cacheProvider.createTemporaryName();
        if (TextUtils.isEmpty(currentFilePath)) {
            this.notifyError(new ErrorEvent(3000, "文件创建失败"));

        } else {

            // Minimum buffer for 16-bit mono at the configured rate; the AudioRecord gets double
            // that, while the task reads blocks of the minimum size.
            minBufferSize = AudioRecord.getMinBufferSize(SoundConfig.sampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);

            // An existing AudioRecord is reused; only releaseRecorder or a failed initialization
            // sets it back to null.
            if (audioRecord == null) {
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SoundConfig.sampleRate,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 2);
            }
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    audioRecord.stop();
                }
                audioRecord.release();
                audioRecord = null;
                recording.set(false);
                // The record is released and the flag cleared before the error is sent, and
                // notifyError's stopRecording then reports onFinished.
                notifyError(new ErrorEvent(2001, "系统录制错误"));
                return;
            } else {
                encodedLength = 0;
                recordThread = new Thread(new SoundRecorder$RecordingTask(this, minBufferSize));
                recordThread.start();
            }

        }

    }

    public void removeRecordListener(SoundRecorder$SoundRecordListerner listerner) {

        if (listerner != null && recordListeners.contains(listerner)) {
            recordListeners.remove(listerner);
        }
    }

    public int getSampleRate() {

        return SoundConfig.sampleRate;
    }

    public void stopRecording() {
        if (recording.get()) {
            recording.set(false);
        }
        if (recordThread != null) {
            try {
                // Waits at most one second for the task to flush and close the file.
                recordThread.join(1000);
            } catch (InterruptedException e) {

            }
            recordThread = null;
        }
        releaseRecorder();
        notifyFinished(currentFilePath);
    }

    AtomicBoolean recording = new AtomicBoolean(false);
    private Thread recordThread = null;
    String currentFilePath;
    FileCacheProvider cacheProvider = AudioCacheFactory.getCacheProvider();
    int minBufferSize;
}
