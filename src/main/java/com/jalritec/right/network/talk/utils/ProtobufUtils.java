/*
 * Frames a payload as the two magic bytes "IM", a two-byte little-endian length and the payload,
 * and reads or writes that length field.
 */
package com.jalritec.right.network.talk.utils;

public class ProtobufUtils {

    public final static byte[] MAGIC_NUM = "IM".getBytes();

    protected static void copyInto(byte[] dest, byte[] src, int offset) {
        for (byte b : src) {
            dest[offset++] = b;
        }
    }

    public static short readLength(byte[] __data, int offset) {
        if (offset + 2 > __data.length) {
            return 0;
        }

        // The low byte is masked to 0..255 so its sign doesn't fill the upper byte; bytes 0x03,
        // 0x01 read as 259.
        return (short) ((((short) __data[offset + 1] << 8) | (((short) (char) (__data[offset] & 0xff)))));
    }

    public static byte[] wrap(byte[] data) {
        short size = (short) data.length;
        // For example, a 3-byte payload gives 7 bytes: 'I', 'M', 0x03, 0x00, then the payload.
        byte[] buf = new byte[size + 4];
        ProtobufUtils.copyInto(buf, MAGIC_NUM, 0);
        ProtobufUtils.writeLength(buf, 2, size);
        ProtobufUtils.copyInto(buf, data, 4);
        return buf;
    }

    public static boolean writeLength(byte[] __data, int offset, short data) {
        if (offset + 2 > __data.length) {
            return false;
        }

        __data[offset + 1] = (byte) ((data >> 8) & 0xff);
        __data[offset] = (byte) (data & 0xff);
        return true;
    }
}
