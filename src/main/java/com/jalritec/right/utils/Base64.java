/*
 * Builds the standard Base64 alphabet tables once, when the class loads. encodeTable maps the
 * values 0 to 63 to A–Z, a–z, 0–9, + and /, and decodeTable maps those characters back, so 'c'
 * decodes to 'c' - 'a' + 26 = 28.
 */
package com.jalritec.right.utils;

/**
 * Base64 编码表和解码表
 */
public final class Base64 {
	private static byte[] decodeTable = new byte[255];
	private static byte[] encodeTable = new byte[64];

	static {
		for (int i = 0; i < 255; i++) {
			// Every byte that is not set below stays 0xff, which marks it as outside the alphabet.
			decodeTable[i] = (byte) 0xff;
		}
		for (int i = 'Z'; i >= 'A'; i--) {
			decodeTable[i] = (byte) (i - 'A');
		}
		for (int i = 'z'; i >= 'a'; i--) {
			decodeTable[i] = (byte) (i - 'a' + 26);
		}
		for (int i = '9'; i >= '0'; i--) {
			decodeTable[i] = (byte) (i - '0' + 52);
		}
		decodeTable['+'] = 62;
		decodeTable['/'] = 63;
		int encodeIndex = 0;
		for (int i = 0; i <= 25; i++) {
			encodeTable[encodeIndex++] = (byte) (i + 'A');
		}
		for (int i = 26, j = 0; i <= 51; i++, j++) {
			encodeTable[encodeIndex++] = (byte) (j + 'a');
		}
		for (int i = 52, j = 0; i <= 61; i++, j++) {
			encodeTable[encodeIndex++] = (byte) (j + '0');
		}
		encodeTable[encodeIndex++] = '+';
		encodeTable[encodeIndex++] = '/';
	}
}
