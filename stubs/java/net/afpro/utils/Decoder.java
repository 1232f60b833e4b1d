/*
 * Stand-in for net.afpro.utils.Decoder (the afpro Ogg/Speex JNI decoder, which no served package
 * carries). The original's members, named for what they do (its build has them obfuscated):
 * start() starts decoding on its own thread, which pulls input bytes from readInput() until
 * isFinished() says the stream has ended and hands each decoded packet to onDecoded(short[]) as
 * 16-bit PCM. Reads the Ogg pages that Encoder writes (see OggPages); pages with a bad CRC and
 * bytes after the end-of-stream page are skipped.
 */
package net.afpro.utils;

import java.io.ByteArrayOutputStream;

public abstract class Decoder {
	private byte[] pending = new byte[0];
	private final ByteArrayOutputStream packet = new ByteArrayOutputStream();
	private boolean headerSeen;
	private boolean ended;

	public Decoder() {
	}

	/** Next input bytes. */
	protected abstract byte[] readInput();

	/** Decoded PCM of one packet. */
	protected abstract void onDecoded(short[] pcm);

	/** True once there is no more input (or decoding should stop). */
	public abstract boolean isFinished();

	/** Starts decoding on a background thread. */
	public void start() {
		Thread t = new Thread("afpro-decoder") {
			@Override
			public void run() {
				decode();
			}
		};
		t.setDaemon(true);
		t.start();
	}

	/** Decodes on the calling thread until isFinished() is true. */
	public void decode() {
		while (!isFinished()) {
			byte[] data = readInput();
			if (data != null && data.length > 0 && !ended) {
				feed(data);
			}
		}
	}

	private void feed(byte[] data) {
		byte[] buf = new byte[pending.length + data.length];
		System.arraycopy(pending, 0, buf, 0, pending.length);
		System.arraycopy(data, 0, buf, pending.length, data.length);
		int pos = 0;
		while (!ended) {
			int start = find(buf, pos);
			if (start < 0) {
				pos = Math.max(pos, buf.length - 3);
				break;
			}
			if (buf.length - start < 27) {
				pos = start;
				break;
			}
			int segCount = buf[start + 26] & 0xff;
			int headerLen = 27 + segCount;
			if (buf.length - start < headerLen) {
				pos = start;
				break;
			}
			int bodyLen = 0;
			for (int i = 0; i < segCount; i++) {
				bodyLen += buf[start + 27 + i] & 0xff;
			}
			if (buf.length - start < headerLen + bodyLen) {
				pos = start;
				break;
			}
			if (!checkCrc(buf, start, headerLen, bodyLen)) {
				pos = start + 1;
				continue;
			}
			int flags = buf[start + 5] & 0xff;
			if ((flags & 0x01) == 0) {
				packet.reset();
			}
			int off = start + headerLen;
			for (int i = 0; i < segCount; i++) {
				int len = buf[start + 27 + i] & 0xff;
				packet.write(buf, off, len);
				off += len;
				if (len < 255) {
					onPacket(packet.toByteArray());
					packet.reset();
				}
			}
			pos = start + headerLen + bodyLen;
			if ((flags & 0x04) != 0) {
				ended = true;
			}
		}
		int keep = ended ? 0 : buf.length - pos;
		pending = new byte[Math.max(0, keep)];
		if (keep > 0) {
			System.arraycopy(buf, pos, pending, 0, keep);
		}
	}

	private static int find(byte[] b, int from) {
		for (int i = from; i + 3 < b.length; i++) {
			if (b[i] == 'O' && b[i + 1] == 'g' && b[i + 2] == 'g' && b[i + 3] == 'S') {
				return i;
			}
		}
		return -1;
	}

	private static boolean checkCrc(byte[] b, int start, int headerLen, int bodyLen) {
		int stored = OggPages.getInt(b, start + 22);
		byte[] header = new byte[headerLen];
		System.arraycopy(b, start, header, 0, headerLen);
		OggPages.putInt(header, 22, 0);
		int crc = OggPages.crc(0, header, 0, headerLen);
		crc = OggPages.crc(crc, b, start + headerLen, bodyLen);
		return crc == stored;
	}

	private void onPacket(byte[] data) {
		if (!headerSeen) {
			boolean magic = data.length >= 8;
			for (int i = 0; magic && i < 8; i++) {
				magic = data[i] == OggPages.PCM_MAGIC[i];
			}
			if (magic) {
				headerSeen = true;
				return;
			}
			headerSeen = true;
		}
		if (data.length < 2) {
			return;
		}
		short[] pcm = new short[data.length / 2];
		for (int i = 0; i < pcm.length; i++) {
			pcm[i] = (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8));
		}
		onDecoded(pcm);
	}
}
