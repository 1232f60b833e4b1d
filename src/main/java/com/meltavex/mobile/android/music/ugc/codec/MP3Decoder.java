/*
 * Decodes MP3 bytes to 16-bit PCM through LAME's hip decoder over JNI, one native decoder per
 * instance. parseHeader must yield metadata before decode, which reads its channel count to
 * interleave. Decoded chunks are interleaved and queued, then drained as one array by decode or
 * readPcm; release empties the queue and frees the native decoder.
 */
package com.meltavex.mobile.android.music.ugc.codec;

import java.util.LinkedList;
import java.util.Queue;

public class MP3Decoder {
	private long decoderHandle = 0;
	private MP3MetaData metaData = null;
	private Queue<short[]> pcmQueue = new LinkedList<short[]>();
	private short[] leftBuffer = null;
	private short[] rightBuffer = null;
	private int pendingSamples = 0;

	/** Note:libmp3lame use hip, do not user lame function*/
	static {
		System.loadLibrary("Lame");
	}

	public MP3Decoder() {
		decoderHandle = hipDecodeInit();
	}
	private native int hipDecode(long pDecoder,byte[] buffer, int len, short[] pcm_l, short[] pcm_r);
	private int decodeFrameNative(byte[] buffer, int len, short[] pcm_l, short[] pcm_r){
		return hipDecode(decoderHandle,buffer, len, pcm_l, pcm_r);
	}
	
	private native int hipDecodeExit(long pDecoder);
	
	private native long hipDecodeInit();
	
	private native int hipDecode1Header(long pDecoder,byte[] buffer, int len, short[] pcm_l, short[] pcm_r, int[] mp3data);
	
	private int decodeHeaderNative(byte[] buffer, int len, short[] pcm_l, short[] pcm_r, int[] mp3data) {
		return hipDecode1Header(decoderHandle, buffer, len, pcm_l, pcm_r, mp3data);
	}

	/**
	 * Mono copies the first sampleSize samples; stereo alternates channels, so sampleSize 3 gives
	 * L0 R0 L1 R1 L2 R2. Other channel counts or short buffers return null, so nothing is queued.
	 */
	private short[] interleave(int channel, short[] pcm_l, short[] pcm_r, int sampleSize) {
		short[] data = null;
		if (channel == 1) {
			if (pcm_l != null && pcm_l.length >= sampleSize) {
				data = new short[sampleSize];
				System.arraycopy(pcm_l, 0, data, 0, sampleSize);
			}
		} else if (channel == 2) {
			if (pcm_l != null && pcm_r != null && sampleSize > 0 && pcm_l.length >= sampleSize && pcm_r.length >= sampleSize) {
				int length = sampleSize << 1;
				data = new short[length];
				for (int i = 0; i < length; i += 2) {
					data[i] = pcm_l[i >> 1];
					data[i + 1] = pcm_r[i >> 1];
				}
			}
		}
		return data;
	}

	/**
	 * Returns null when nothing is pending; otherwise concatenates chunks in queue order and
	 * resets the count.
	 */
	private short[] drainPcm() {
		short[] res = null;
		if (pendingSamples > 0) {
			res = new short[pendingSamples];
			int offest = 0;
			while (pcmQueue.size() > 0) {
				short[] cache = pcmQueue.poll();
				if (cache != null && cache.length > 0) {
					int len = cache.length;
					for (int i = offest, j = 0; i < pendingSamples && j < len; ++i, ++j) {
						res[i] = cache[j];
					}
					offest += len;
				}
			}
			pendingSamples = 0;
		}
		return res;
	}

	public MP3MetaData parseHeader(byte[] buffer, int len) {
		MP3MetaData data = null;

		if (buffer != null && buffer.length < len) {
			throw new IllegalArgumentException();
		}

		if (buffer != null && buffer.length != 0 && len != 0) {
			if (leftBuffer == null) {
				// len * 20 shorts per channel, allocated only once here; decode regrows them for a
				// larger len.
				leftBuffer = new short[len * 20];
			}
			if (rightBuffer == null) {
				rightBuffer = new short[len * 20];
			}

			// Entry 0 equal to 1 marks a header found; entries 2, 6 and 1 go to MP3MetaData in
			// that order.
			int[] mp3data = new int[7];
			int ret = decodeHeaderNative(buffer, len, leftBuffer, rightBuffer, mp3data);

			if (ret < 0) {
				throw new IllegalStateException("decodeHeader MP3 Decoder Error!");
			} else {
				if (mp3data[0] == 1) {
					metaData = new MP3MetaData(mp3data[2], mp3data[6], mp3data[1]);
					// A positive ret is the sample count per channel; this PCM waits for readPcm.
					if (ret > 0) {
						short[] ns = interleave(metaData.getChannelCount(), leftBuffer, rightBuffer, ret);
						if (ns != null && ns.length > 0) {
							pcmQueue.offer(ns);
							pendingSamples += ns.length;
						}
					}
				}
			}
			// Returns the last stored metadata even if this call found none, so a null result with
			// a valid buffer means no header has been parsed yet.
			data = metaData;
		}

		return data;
	}

	public void release() {
		pendingSamples = 0;
		pcmQueue.clear();
		leftBuffer = null;
		rightBuffer = null;
		hipDecodeExit(decoderHandle);
	}

	public short[] readPcm() {
		return drainPcm();
	}

	public short[] decode(byte[] buffer, int len) {
		short[] res = null;

		if (buffer != null && buffer.length < len) {
			throw new IllegalArgumentException();
		}

		// A null or empty buffer, or len 0, returns null without a native call.
		if (buffer != null && buffer.length != 0 && len != 0) {
			int arrayLength = len * 20;
			if (leftBuffer == null) {
				leftBuffer = new short[arrayLength];
			} else if (leftBuffer.length < arrayLength) {
				leftBuffer = null;
				leftBuffer = new short[arrayLength];
			}
			if (rightBuffer == null) {
				rightBuffer = new short[arrayLength];
			} else if (rightBuffer.length < arrayLength) {
				rightBuffer = null;
				rightBuffer = new short[arrayLength];
			}
			int ret = decodeFrameNative(buffer, len, leftBuffer, rightBuffer);

			if (ret < 0) {
				throw new IllegalStateException("decode MP3 Decoder Error!");
			} else if (ret > 0){
				short[] ns = interleave(metaData.getChannelCount(), leftBuffer, rightBuffer, ret);
				if (ns != null && ns.length > 0) {
					pcmQueue.offer(ns);
					pendingSamples += ns.length;
				}
			}

			// Also drains PCM left queued by parseHeader, so the result can exceed one frame.
			res = drainPcm();
		}

		return res;
	}
}
