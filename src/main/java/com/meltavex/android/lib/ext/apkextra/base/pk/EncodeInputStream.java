/*
 * Reads length-prefixed fields from a byte array. Each field is a two-byte big-endian length
 * followed by that many bytes, and it comes back either as a default-charset String or as a
 * two's-complement BigInteger.
 */
package com.meltavex.android.lib.ext.apkextra.base.pk;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.math.BigInteger;

public class EncodeInputStream extends ByteArrayInputStream {
	public EncodeInputStream(byte[] buf) {
		super(buf);
	}

	/**
	 * Fills the buffer with a single read; if fewer bytes remain than the prefix claims, the tail
	 * of the buffer stays zero.
	 */
	private byte[] readBytes() throws IOException {
		byte[] bytes = new byte[readLength()];
		this.read(bytes);
		return bytes;
	}

	// two bytes, big-endian length prefix
	private int readLength() throws EOFException {
		int ch1 = this.read();
		int ch2 = this.read();
		// If either read returns -1, the OR is negative. Example: the bytes 0x01 0x02 give a
		// length of 258.
		if ((ch1 | ch2) < 0) {
			throw new EOFException();
		}
		return ((ch1 << 8) + ch2);
	}

	public String readString() throws IOException {
		byte[] bytes = readBytes();
		return new String(bytes);
	}

	public BigInteger readBigInteger() throws IOException {
		byte[] bytes = readBytes();
		return new BigInteger(bytes);
	}

}
