/*
 * Singleton worker that encodes recorded sample buffers on its own thread. RecordThread enqueues
 * buffers, the worker passes each one to the current Pcm2OggEncoder, and an empty buffer makes it
 * finish that encoder. setEncoder must run before any buffers or the end marker reach the worker.
 */
package com.jalritec.right.voice;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class RecordEncoderPool implements Runnable {
    public static RecordEncoderPool instance = new RecordEncoderPool();
    public List queue = new LinkedList();
    public Thread thread = new Thread(this);
    public AtomicBoolean encoding = new AtomicBoolean(false);
    Pcm2OggEncoder encoder = null;

    public static RecordEncoderPool getInstance() {
        // The worker thread starts on the first getInstance call.
        if (instance.thread.getState() == Thread.State.NEW)
            instance.thread.start();
        return instance;
    }

    public void setEncoder(Pcm2OggEncoder encoder) {
        this.encoder = encoder;
    }

    public void stopEncoding(boolean keep) {
        // Keeping the recording appends the end marker after the queued buffers, so all of them
        // are encoded first.
        if (keep) {
            enqueue(new short[0]);
        } else {
            // Discarding turns off file output, drops the queued buffers and ends the encoder at
            // once.
            encoder.setSaveToFile(false);
            synchronized (queue) {
                queue.clear();
                // The worker thread finishes the encoder when it reaches the end marker.
                enqueue(new short[0]);
            }
            encoding.set(false);
        }
    }

    public void enqueue(short[] buffer) {
        synchronized (queue) {
            queue.add(buffer);
            queue.notify();
        }
    }

    @Override
    public void run() {
        while (true) {
            short[] buf = null;
            synchronized (queue) {
                if (queue.size() == 0) {
                    try {
                        // After a wakeup, the loop checks the queue again from the top.
                        queue.wait();
                        continue;
                    } catch (InterruptedException e) {
                    }
                }
                try {
                    buf = (short[]) queue.remove(0);
                } catch (Exception e) {
                    continue;
                }
            }
            if (buf == null)
                continue;
            // An empty buffer marks the end of the recording
            if (buf.length == 0) {
                encoder.finish();
                encoding.set(false);
            } else {
                encoding.set(true);
                encoder.encode(buf, 0, buf.length);
            }
        }
    }

}
