/*
 * Collects socket bytes in a queue and turns them into protobuf Packet frames for a reading
 * thread. A frame is read in three calls: readMagicWord finds the two marker bytes, readDataSize
 * takes a two-byte length, and readProtocol takes that many bytes and parses them. Each reader
 * sets TRIGGER_LEN to the count it needs and waits on TRIGGER_LOCK until CURRENT_LEN reaches it.
 * insertByte appends under the inputBuffer lock and notifies once the threshold is met.
 */
package com.jalritec.right.network.talk.messagecenter;

import client.net.Protocol.Packet;

import com.google.protobuf.InvalidProtocolBufferException;
import com.jalritec.right.network.talk.utils.ProtobufUtils;

import java.util.concurrent.ConcurrentLinkedQueue;

public class SocketByteBuffer {

    private ConcurrentLinkedQueue<Byte> inputBuffer = new ConcurrentLinkedQueue<Byte>();

    public final int STAGE_SEEK_IM = 0;

    public final int STAGE_READ_LEN = 1;

    public final int STAGE_READ_DATA = 2;


    public Object TRIGGER_LOCK = new Object();

    public final int TRIGGER_IM = 2;

    public final int TRIGGER_DATA_LEN = 2;

    /**
     * Byte count the current reader waits for; volatile because the reader sets it while
     * insertByte reads it on another thread.
     */
    public volatile int TRIGGER_LEN = 2;

    public volatile int CURRENT_LEN = 0;

    private int currentStage = 0;

    public void clearBuffer() {
        synchronized (inputBuffer) {
            inputBuffer.clear();
            CURRENT_LEN = inputBuffer.size();
        }
    }

    public void insertByte(byte[] bytesTemp) {
        if (bytesTemp == null || bytesTemp.length == 0) {
            return;
        }
        synchronized (inputBuffer) {
            for (int i = 0; i < bytesTemp.length; i++) {
                inputBuffer.add(bytesTemp[i]);
            }
            CURRENT_LEN = inputBuffer.size();

        }
        // Notified outside the inputBuffer lock; waiters check CURRENT_LEN again in their loops,
        // so an early or extra wakeup is harmless.
        if (CURRENT_LEN >= TRIGGER_LEN) {
            synchronized (TRIGGER_LOCK) {
                TRIGGER_LOCK.notifyAll();
            }
        }
    }

    public int readDataSize() throws InterruptedException {
        TRIGGER_LEN = TRIGGER_DATA_LEN;
        synchronized (TRIGGER_LOCK) {
            while (CURRENT_LEN < TRIGGER_LEN) {
                TRIGGER_LOCK.wait();
            }
        }
        byte[] src = new byte[2];
        synchronized (inputBuffer) {
            if (inputBuffer.size() > 0) {
                src[0] = inputBuffer.poll();
                src[1] = inputBuffer.poll();
                CURRENT_LEN -= 2;
            } else {
                return 0;
            }
        }
        // Non-positive lengths become 0, which readProtocol treats as nothing to read.
        int result = ProtobufUtils.readLength(src, 0);
        if (result <= 0) {
            return 0;
        }
        return result;
    }

    /**
     * Drops bytes until the two MAGIC_NUM bytes arrive in a row; returns false only if the queue
     * is found empty after waking.
     */
    public boolean readMagicWord() throws InterruptedException {
        boolean magicWordHit = false;
        TRIGGER_LEN = 2;
        while (true) {

            // Waits in a loop: a wakeup with too few bytes, or bytes that came before the wait,
            // must neither proceed nor be missed.
            synchronized (TRIGGER_LOCK) {
                while (CURRENT_LEN < TRIGGER_LEN) {
                    TRIGGER_LOCK.wait();
                }
            }

            synchronized (inputBuffer) {
                if (inputBuffer.size() > 0) {
                    Byte magicFirstBit = inputBuffer.poll();
                    CURRENT_LEN--;

                    if (magicFirstBit != ProtobufUtils.MAGIC_NUM[0]) {
                        continue;
                    }

                    // Waiting for two bytes guarantees a second byte to peek; if it is not the
                    // marker, it stays queued and is tested as a first byte in the next round.
                    if (inputBuffer.peek() == ProtobufUtils.MAGIC_NUM[1]) {
                        inputBuffer.poll();
                        CURRENT_LEN--;
                        magicWordHit = true;
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        return magicWordHit;
    }

    /**
     * Waits for the whole payload; the bytes are consumed even when parsing fails and null is
     * returned.
     */
    public Packet readProtocol(int dataSize) throws InterruptedException {
        if (dataSize <= 0) {
            return null;
        }

        Packet packet = null;
        TRIGGER_LEN = dataSize;
        try {
            // Waits in a loop: a wakeup with too few bytes, or bytes that came before the wait,
            // must neither proceed nor be missed.
            synchronized (TRIGGER_LOCK) {
                while (CURRENT_LEN < TRIGGER_LEN) {
                    TRIGGER_LOCK.wait();
                }
            }
            byte data[] = new byte[dataSize];
            synchronized (inputBuffer) {
                for (int i = 0; i < dataSize; i++) {
                    data[i] = inputBuffer.poll();
                }
                CURRENT_LEN -= dataSize;
            }
            packet = Packet.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            return null;
        }
        return packet;
    }
}
