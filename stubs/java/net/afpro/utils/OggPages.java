/*
 * Stand-in for part of net.afpro.utils (the afpro Ogg/Speex JNI codec, which no served package
 * carries). Ogg page framing shared by Encoder and Decoder: real Ogg pages (RFC 3533, "OggS",
 * CRC-32 with polynomial 0x04c11db7) whose packets carry 16-bit little-endian PCM after an
 * OggPCM-style header packet, in place of Speex frames.
 */
package net.afpro.utils;

final class OggPages {
	static final int[] CRC_TABLE = new int[256];

	static {
		for (int i = 0; i < 256; i++) {
			int r = i << 24;
			for (int k = 0; k < 8; k++) {
				r = (r & 0x80000000) != 0 ? (r << 1) ^ 0x04c11db7 : r << 1;
			}
			CRC_TABLE[i] = r;
		}
	}

	/** Magic of the header packet: "PCM" padded to 8 bytes, as in the OggPCM draft. */
	static final byte[] PCM_MAGIC = { 'P', 'C', 'M', ' ', ' ', ' ', ' ', ' ' };

	private OggPages() {
	}

	static int crc(int crc, byte[] data, int offset, int length) {
		for (int i = offset; i < offset + length; i++) {
			crc = (crc << 8) ^ CRC_TABLE[((crc >>> 24) & 0xff) ^ (data[i] & 0xff)];
		}
		return crc;
	}

	static void putInt(byte[] b, int off, int v) {
		b[off] = (byte) v;
		b[off + 1] = (byte) (v >>> 8);
		b[off + 2] = (byte) (v >>> 16);
		b[off + 3] = (byte) (v >>> 24);
	}

	static void putLong(byte[] b, int off, long v) {
		putInt(b, off, (int) v);
		putInt(b, off + 4, (int) (v >>> 32));
	}

	static int getInt(byte[] b, int off) {
		return (b[off] & 0xff) | ((b[off + 1] & 0xff) << 8) | ((b[off + 2] & 0xff) << 16) | ((b[off + 3] & 0xff) << 24);
	}
}
