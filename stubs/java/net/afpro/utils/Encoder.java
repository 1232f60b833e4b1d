/*
 * Stand-in for net.afpro.utils.Encoder (the afpro Ogg/Speex JNI encoder, which no served package
 * carries). The original's members, named for what they do (its build has them obfuscated): feed
 * 16-bit PCM with encode(short[],int,int) between start() and finish(); each finished Ogg page is
 * handed to onPage(header, body), onStarted() is called on start and onClosed() once the stream is
 * closed. The pages carry PCM (see OggPages), not Speex; Decoder reads them back.
 */
package net.afpro.utils;

import java.io.ByteArrayOutputStream;

public abstract class Encoder {
	/** Samples per packet: 20 ms at the sample rate, like a Speex frame. */
	private final int frameSamples;
	private final int sampleRate;
	protected final boolean vbr;
	protected final boolean denoise;
	protected final boolean enhancer;
	protected final int quality;
	private boolean ogg = true;

	private final int serial = (int) System.nanoTime();
	private int pageSeq;
	private long granule;
	private boolean started;
	private final ByteArrayOutputStream packet = new ByteArrayOutputStream();
	private final ByteArrayOutputStream pageBody = new ByteArrayOutputStream();
	private final ByteArrayOutputStream lacing = new ByteArrayOutputStream();

	public Encoder(int sampleRate, boolean vbr, boolean denoise, boolean enhancer, int quality) {
		this.sampleRate = sampleRate;
		this.vbr = vbr;
		this.denoise = denoise;
		this.enhancer = enhancer;
		this.quality = quality;
		this.frameSamples = Math.max(1, sampleRate / 50);
	}

	/** Ogg framing on (default) or raw packets only. */
	public void setOgg(boolean ogg) {
		this.ogg = ogg;
	}

	/** Started callback. */
	protected abstract void onStarted();

	/** One output page: header bytes then body bytes, written in this order. */
	protected abstract void onPage(byte[] header, byte[] body);

	/** Stream closed callback (after the last page). */
	protected abstract void onClosed();

	/** Starts a stream: writes the header packet. */
	public synchronized void start() {
		pageSeq = 0;
		granule = 0;
		packet.reset();
		pageBody.reset();
		lacing.reset();
		started = true;
		byte[] head = new byte[28];
		System.arraycopy(OggPages.PCM_MAGIC, 0, head, 0, 8);
		head[8] = 0; // version major
		head[9] = 0; // version minor
		head[10] = 0; // header packets after this one
		head[11] = 0;
		OggPages.putInt(head, 12, 0x00000000); // format: 16-bit signed little endian
		OggPages.putInt(head, 16, sampleRate);
		head[20] = 16; // significant bits
		head[21] = 1; // channels
		addPacket(head);
		flushPage(0x02, false);
		onStarted();
	}

	/** Feeds len samples of pcm from offset. */
	public synchronized void encode(short[] pcm, int offset, int len) {
		if (!started) {
			start();
		}
		for (int i = offset; i < offset + len; i++) {
			packet.write(pcm[i] & 0xff);
			packet.write((pcm[i] >> 8) & 0xff);
			if (packet.size() >= frameSamples * 2) {
				emitPacket();
			}
		}
	}

	/** Finishes the stream: last packet, end-of-stream page, then onClosed(). */
	public synchronized void finish() {
		if (!started) {
			return;
		}
		if (packet.size() > 0) {
			emitPacket();
		}
		flushPage(0x04, true);
		started = false;
		onClosed();
	}

	private void emitPacket() {
		byte[] data = packet.toByteArray();
		packet.reset();
		granule += data.length / 2;
		addPacket(data);
		// about one second of audio per page
		if (pageBody.size() >= sampleRate * 2 || lacing.size() > 200) {
			flushPage(0, false);
		}
	}

	private void addPacket(byte[] data) {
		int n = data.length;
		while (n >= 255) {
			lacing.write(255);
			n -= 255;
		}
		lacing.write(n);
		pageBody.write(data, 0, data.length);
	}

	private void flushPage(int flags, boolean force) {
		if (!ogg) {
			byte[] body = pageBody.toByteArray();
			if (body.length > 0) {
				onPage(new byte[0], body);
			}
			pageBody.reset();
			lacing.reset();
			return;
		}
		if (pageBody.size() == 0 && lacing.size() == 0 && !force) {
			return;
		}
		byte[] body = pageBody.toByteArray();
		byte[] segs = lacing.toByteArray();
		pageBody.reset();
		lacing.reset();
		// a page holds at most 255 lacing values: split longer runs over several pages
		int segStart = 0;
		int bodyStart = 0;
		boolean continued = false;
		do {
			int count = Math.min(255, segs.length - segStart);
			int bodyLen = 0;
			for (int i = 0; i < count; i++) {
				bodyLen += segs[segStart + i] & 0xff;
			}
			boolean last = segStart + count >= segs.length;
			byte[] header = new byte[27 + count];
			header[0] = 'O';
			header[1] = 'g';
			header[2] = 'g';
			header[3] = 'S';
			header[4] = 0;
			header[5] = (byte) ((continued ? 0x01 : 0) | (last ? flags : (flags & 0x02)));
			OggPages.putLong(header, 6, last ? granule : -1L);
			OggPages.putInt(header, 14, serial);
			OggPages.putInt(header, 18, pageSeq++);
			OggPages.putInt(header, 22, 0);
			header[26] = (byte) count;
			System.arraycopy(segs, segStart, header, 27, count);
			byte[] pageData = new byte[bodyLen];
			System.arraycopy(body, bodyStart, pageData, 0, bodyLen);
			int crc = OggPages.crc(0, header, 0, header.length);
			crc = OggPages.crc(crc, pageData, 0, pageData.length);
			OggPages.putInt(header, 22, crc);
			continued = count > 0 && (segs[segStart + count - 1] & 0xff) == 255;
			segStart += count;
			bodyStart += bodyLen;
			onPage(header, pageData);
		} while (segStart < segs.length);
	}
}
