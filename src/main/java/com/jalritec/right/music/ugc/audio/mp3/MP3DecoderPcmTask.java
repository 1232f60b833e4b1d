/*
 * Decodes queued MP3 chunks into PCM on its own thread and pushes PcmData to the next
 * StreamDataTreator. run takes chunks in order and only parses headers until one yields MP3
 * metadata. It then emits a PcmHead and decodes every later chunk into 16-bit samples. Control
 * markers from the provider are turned into PCM markers, and on any exit an end marker is sent and
 * the queue, counters and decoder are reset.
 */
package com.jalritec.right.music.ugc.audio.mp3;

import android.media.AudioFormat;
import android.util.Log;

import com.meltavex.mobile.android.music.ugc.codec.MP3Decoder;
import com.meltavex.mobile.android.music.ugc.codec.MP3MetaData;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class MP3DecoderPcmTask implements MyService.ServiceTask , StreamDataTreator {
	public final String className ="com.jalritec.right.music.ugc.audio.mp3.MP3DecoderPcmTask";
	private BlockingQueue mp3Queue = new LinkedBlockingQueue<MP3Data>(1300);
	private StreamDataTreator treator;
	private MP3Decoder decoder;
	/**
	 * totalDuration sums the queued chunk lengths and decodedDuration sums the decoded ones; both
	 * serve only the logged percentage.
	 */
	private float totalDuration;
	private float decodedDuration;

	public MP3DecoderPcmTask() {
		this.decoder = new MP3Decoder();
	}
	
	/**
	 * Returns null for anything other than one or two channels, and run turns that into an error.
	 */
	private PcmHead buildHead(MP3MetaData mp3MetaData) {
		PcmHead head;
		int channels = mp3MetaData.getChannelCount();
		if (!isSupportedChannels(channels)) {
			head = null;
		} else {
			head = new PcmHead();
			head.sampleRate = mp3MetaData.getSampleRate();
			switch (channels) {
			case 1:
				head.channelConfig = AudioFormat.CHANNEL_OUT_MONO;
				break;
			case 2:
				head.channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
				break;
			}
		}
		return head;
	}
	
	/**
	 * Example: a total of 2048 and a current of 512 give "25.0%". A total of 0 gives "error".
	 */
	private String percentText(float total, float current) {
		String percent;
		if (total == 0.0F)
			percent = "error";
		else
			percent = String.valueOf(current / total * 100.0F) + "%";
		return percent;
	}
	
	private void emitError(int errorCode) {
		PcmData data = new PcmData();
		data.length = -1000;
		data.errorCode = errorCode;
		emit(data);
	}

	private void emit(PcmData getData) {
		if(treator != null){
			treator.feed(getData);
		}
	}
	
	private void emitSamples(short[] samples, int length) {
		PcmData data = new PcmData();
		data.samples = samples;
		data.length = length;
		emit(data);
	}
	
	private void reset() {
		this.totalDuration = 0.0F;
		this.decodedDuration = 0.0F;
		this.mp3Queue.clear();
		this.treator = null;
		if (this.decoder != null)
			this.decoder.release();
	}
	
	private void trackProgress(MP3Data mp3Data) {
		if (mp3Data == null) {
			return;
		}
		int length = mp3Data.length;
		if (length < 1) {
			return;
		}
		this.decodedDuration += length;
		Log.v("decode", "decode buffer % = " + percentText(this.totalDuration, this.decodedDuration));
	}
	
	private boolean isSupportedChannels(int channels) {
		boolean result;
		switch (channels) {
		case 1:
		case 2:
			result = true;
			break;
		default:
			result = false;
		}
		return result;
	}

	private void emitEndMarker() {
		PcmData data = new PcmData();
		data.length = -1;
		emit(data);
	}

	/**
	 * Returns true when run must stop. An end marker first drains the decoder's remaining PCM, so
	 * the tail of the audio is not lost.
	 */
	private boolean handleControl(MP3Data mp3Data) {
		boolean result;
		if (mp3Data != null)
			switch (mp3Data.length) {
			case -1000:
				emitError(mp3Data.errorCode);
				result = true;
				break;
			case -1:
				flushAndEnd();
				result = true;
				break;
			default:
				result = false;
			}
		else
			result = true;
		return result;
	}
	
	private boolean sleepInterrupted() {
		boolean result = false;
		try {
			Thread.sleep(1L);
			result = false;
		} catch (InterruptedException e) {
			e.printStackTrace();
			result = true;
		}
		return result;
	}
	
	private void flushAndEnd() {
		decodeAndEmit();
		emitEndMarker();
		return;
	}
	
	private void decodeAndEmit() {
		short[] samples = this.decoder.readPcm();
		if (samples != null)
			emitSamples(samples, samples.length);
	}
	
	@Override
	public void stop() {

	}

	/**
	 * put blocks when the 1300-slot queue is full, which holds back the provider thread. If the
	 * wait is interrupted, the caller's interrupt flag is restored, and the provider's next 1 ms
	 * sleep detects it.
	 */
	public void enqueue(MP3Data mp3Data) {
		if ((this.mp3Queue == null) || (mp3Data == null))
			return;

		try {
			this.mp3Queue.put(mp3Data);
			this.totalDuration += mp3Data.length;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public void setTreator(StreamDataTreator treator) {
		this.treator = treator;
	}

	@Override
	public void feed(Object entity) {
		enqueue((MP3Data) entity);
	}

	@Override
	public void run() {
		int state =0;
		do {
			if (sleepInterrupted()) {
				break;
			}
			MP3Data mp3Data; 
			try {
				mp3Data = (MP3Data) this.mp3Queue.take();
				trackProgress(mp3Data);

			} catch (InterruptedException e) {
				break;
			}
			// the first decodable frame yields the PCM head
			if (state == 0) {
				if (handleControl(mp3Data)) {
					break;
				}
				// The chunk that yields the header is used only for the header and is never passed
				// to decode.
				MP3MetaData mp3MetaData = this.decoder.parseHeader(mp3Data.bytes, mp3Data.length);
				if (mp3MetaData == null)
					continue;
				PcmHead pcmHead = buildHead(mp3MetaData);
				if (pcmHead == null) {
					// An unsupported channel count ends decoding with an error marker.
					emitError(mp3Data.errorCode);
					break;
				}
				emit(pcmHead);
				state = 1;
				continue;
			}
			if (handleControl(mp3Data))
				break;
			if (sleepInterrupted()) {
				break;
			}
			short[] samples = this.decoder.decode(mp3Data.bytes, mp3Data.length);
			// A chunk that produces no samples is skipped.
			if (samples == null)
				continue;
			if (sleepInterrupted()) {
				break;
			}
			emitSamples(samples, samples.length);
		} while (true);

		// Sent on every exit, even after an interrupt, so the player's loop always ends.
		emitEndMarker();
		// reset releases the decoder, which is created only in the constructor.
		reset();
	}

}
