/*
 * Records microphone PCM on its own thread and encodes it into an MP3 file in the audio cache. run
 * starts the shared AudioRecord under the recorder's lock, opens the output and writes an ID3v2
 * tag. It then loops while the recording flag is set: read a block, compute a 0–200 level and the
 * elapsed seconds for notifyProgress, then encode and write. When the flag clears, the encoder is
 * flushed and the streams closed; creation or write failures go to notifyError, which also stops
 * the recorder.
 */
package com.jalritec.right.music.ugc.audio;

import com.jalritec.right.music.ugc.SoundConfig;
import com.jalritec.right.music.ugc.model.ErrorEvent;
import com.jalritec.right.utils.Methods;
import com.meltavex.mobile.android.music.ugc.codec.MP3Encoder;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SoundRecorder$RecordingTask implements Runnable {
        private DataOutputStream output;
        private OutputStream outputStream;
        final SoundRecorder recorder;
        private int bufferSize;
        private byte[] leftPcm;
        private byte[] rightPcm;
        private byte[] mp3Buffer;
        private byte[] mp3FlushBuffer;
        private byte[] pcmBuffer;
        private MP3Encoder encoder;
        private long totalBytes;

        public SoundRecorder$RecordingTask(SoundRecorder recorder, int minBufferSize) {
            this.recorder = recorder;
            encoder = null;
            output = null;
            leftPcm = null;
            rightPcm = null;
            mp3Buffer = null;
            mp3FlushBuffer = null;
            pcmBuffer = null;
            bufferSize = 0;
            totalBytes = 0;
            bufferSize = minBufferSize;
            // pcmBuffer is as large as the minimum buffer size passed from SoundRecorder, while
            // the AudioRecord itself was built with twice that.
            pcmBuffer = new byte[bufferSize];
        }

        // 根据PCM数据计算音量等级(0~200)
        private int computeLevel(byte[] buffer, int readSize, int channelCount) {
            int i = 0;
            int ampl = 0;
            if (null == buffer || 0 == buffer.length) {
                return 0;
            }
            if (0 == channelCount)
                return 0;

            // Frames in the read are readSize over 2 bytes per sample times the channel count; for
            // example, 640 bytes of mono gives 320, and only the first channel's sample of each
            // frame is used.
            int quot = readSize / (channelCount * 2);
            if (0 == quot)
                return 0;

            double amplSum = 0d;
            for (i = 0; i < quot; i++) {

                ampl = (short) ((buffer[i * channelCount * 2] & 0xff) | ((buffer[i * channelCount * 2 + 1] & 0xff) << 8));
                amplSum += (ampl * ampl);
            }

            // For example, 320 samples each of amplitude 1000 give sqrt(320,000,000) ≈ 17888, and
            // dividing by 320 gives 55.
            int temp = (int) (Math.sqrt(amplSum) / quot);// 平均
            if (temp <= 0) {
                return 0;
            }
            // Continuing, log10(55) ≈ 1.74, so db is 17.4 and truncates to 17.
            double db = 10D * Math.log10(temp);

            int dbInt = 0;
            if (db > Integer.MAX_VALUE) {
                dbInt = Integer.MAX_VALUE;
            } else {
                dbInt = (int) db;
            }

            // Continuing, 15 + 17 × 3 = 66; results are clamped to 0..200, and a non-positive
            // average already returned 0 above.
            dbInt = 15 + dbInt * 3;// 图形结果控制
            if (dbInt > 200) {
                return 200;
            }
            if (dbInt < 0) {
                return 0;
            }
            return dbInt;
        }

        private void sleepQuietly(long timeMs) {
            try {
                Thread.sleep(timeMs);
            } catch (InterruptedException ex) {
            }
        }

        private boolean openOutput() {
            // Sized like pcmBuffer, since encodeAndWrite copies up to one full read into each.
            leftPcm = new byte[recorder.minBufferSize];
            rightPcm = new byte[recorder.minBufferSize];
            // MP3缓冲区: 输入样本数的1.25倍 + 7200
            int mp3tmpBufSize = (int) (7200.0 + (recorder.minBufferSize * 1.25));
            mp3Buffer = new byte[mp3tmpBufSize];
            mp3FlushBuffer = new byte[mp3tmpBufSize];
            encoder = new MP3Encoder();
            encoder.setInputSampleRate(SoundConfig.sampleRate);
            // The encoder is set to mono input, yet encodeAndWrite still passes the same samples
            // as both left and right.
            encoder.setChannels(1);
            outputStream = recorder.cacheProvider.getOutputStream(recorder.currentFilePath);
            // A null stream from the cache makes this return false, which run reports as code
            // 3000.
            if (outputStream == null) {
                return false;
            }
            output = new DataOutputStream(new BufferedOutputStream(outputStream));

            // 初始化
            byte[] id3Buf = new byte[4096];
            // writeId3v2Tag returns the tag size; if that exceeds the buffer, a buffer of that
            // size is allocated and the tag written again.
            int size = encoder.writeId3v2Tag(id3Buf);
            Methods.logWithCaller("size:"+size);
            while (size > id3Buf.length) {
                id3Buf = new byte[size];
                encoder.writeId3v2Tag(id3Buf);
            }
            try {
                output.write(id3Buf, 0, size);
            } catch (IOException e) {
                try {
                    outputStream.close();
                    output.close();
                } catch (Exception ex) {

                }
                return false;
            }
            return true;
        }

        private boolean encodeAndWrite(byte[] buffer, int readSize) {
            try {
                // The mono data is copied into both channel buffers that encodeFrame takes, and
                // readSize is passed as its length argument.
                System.arraycopy(buffer, 0, leftPcm, 0, readSize);
                System.arraycopy(buffer, 0, rightPcm, 0, readSize);
                int encodedSize = encoder.encodeFrame(leftPcm, rightPcm, readSize, mp3Buffer, mp3Buffer.length);
                Methods.logWithCaller("buffer:"+buffer.length+" length:"+readSize+" mp3Buffer:"+mp3Buffer.length+" leftPcm:"+leftPcm.length+" rightPcm:"+rightPcm.length);
                recorder.encodedLength+=encodedSize;
                Methods.logWithCaller("byteLength:"+recorder.encodedLength);
                if (encodedSize > 0) {
                    output.write(mp3Buffer, 0, encodedSize);
                    output.flush();
                }
            } catch (Exception ex) {
                try {
                    outputStream.close();
                    output.close();
                } catch (Exception exx) {

                }
                // On failure both streams are closed and output cleared; run then reports 3003 and
                // returns without flushing the encoder.
                output = null;
                return false;
            }
            return true;
        }

        private boolean finishEncoding() {
            try {
                int encodedSize = encoder.flushEncoder(mp3FlushBuffer, mp3FlushBuffer.length);
                if (encodedSize > 0) {
                    output.write(mp3FlushBuffer, 0, encodedSize);
                    output.flush();
                }
            } catch (Exception e) {
                try {
                    outputStream.close();
                    output.close();
                } catch (IOException ex) {

                }
                return false;
            }

            if (null != output) {
                try {
                    outputStream.close();
                    output.close();
                } catch (IOException e) {

                }
                output = null;
            }
            return true;
        }

        @Override
        public void run() {
            // Checked once without the lock and again inside it, since releaseRecorder on another
            // thread can set audioRecord to null in between.
            if (recorder.audioRecord == null) {
                return;
            }
            synchronized (recorder.lock) {
                if (recorder.audioRecord == null) {
                    return;
                }
                recorder.audioRecord.startRecording();
            }
            if (openOutput()) {
                int readSize = 0;
                int power = 0;
                // The loop ends when stopRecording clears the shared flag; the encoder is flushed
                // after that.
                while (recorder.recording.get()) {
                    readSize = bufferSize;
                    synchronized (recorder.lock) {
                        if (recorder.audioRecord != null) {
                            readSize = recorder.audioRecord.read(pcmBuffer, 0, readSize);
                        } else {
                            readSize = 0;
                        }
                    }
                    if (readSize <= 0) {
                        // Zero or negative reads, including AudioRecord error codes, wait 100 ms
                        // and retry rather than ending the loop.
                        sleepQuietly(100);
                        continue;
                    }
                    power = computeLevel(pcmBuffer, readSize, 1);
                    totalBytes += readSize;
                    // Elapsed whole seconds are bytes over 16000 samples × 2 bytes; for example,
                    // 96,000 bytes gives 3.
                    int time = (int) totalBytes / (SoundConfig.sampleRate * 2);
                    recorder.notifyProgress(power, time);
                    if (!encodeAndWrite(pcmBuffer, readSize)) {
                        // 处理数据写入错误
                        ErrorEvent error = new ErrorEvent(3003, "文件写入错误");
                        recorder.notifyError(error);
                        // Returns without finishEncoding; notifyError has already stopped the
                        // recorder.
                        return;
                    }
                }
                if (!finishEncoding()) {
                    ErrorEvent error = new ErrorEvent(3003, "文件写入错误");
                    recorder.notifyError(error);
                }
            } else {
                ErrorEvent error = new ErrorEvent(3000, "文件创建失败");
                recorder.notifyError(error);
            }
        }
    }
