/*
 * Collects the Ogg pages produced by the inherited Encoder in memory and, when encoding closes,
 * writes them to outputPath and reports the result once to its listener. RecordThread creates one
 * per recording, and RecordEncoderPool feeds it samples.
 */
package com.jalritec.right.voice;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.afpro.utils.Encoder;

class Pcm2OggEncoder extends Encoder {
	private String outputPath = null;
	private ByteArrayOutputStream buffer = new ByteArrayOutputStream(128);
	private boolean saveToFile = true;
	private Pcm2OggEncoder$OnEncoderListenner listener = null;

	public Pcm2OggEncoder(int sampleRate, boolean allowVbr, boolean denoisePlugEnabled, boolean enhancerPlugEnabled,
						  int quality) {
		super(sampleRate, allowVbr, denoisePlugEnabled, enhancerPlugEnabled, quality);
		setOgg(true);

	}

	/**
	 * Defaults: 8000 Hz, no VBR, denoise and enhancer on, quality 4.
	 */
	public Pcm2OggEncoder(String outputPath) {
		this(8000,
				false,
				true,
				true,
				4);
		this.outputPath = outputPath;
	}

	public String getOutputPath() {
		return outputPath;
	}

	public void setListener(Pcm2OggEncoder$OnEncoderListenner listener) {
		this.listener = listener;
	}

	public void setSaveToFile(boolean saveToFile) {
		// When false, onClosed writes nothing and the listener still gets success with null bytes.
		this.saveToFile = saveToFile;
	}

	@Override
	protected void onStarted() {
	}

	/**
	 * Accumulates both arrays in memory. Nothing reaches disk until onClosed() runs.
	 */
	@Override
	protected void onPage(byte[] header, byte[] body) {
		try {
			buffer.write(header);
			buffer.write(body);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onClosed() {
		try {
			byte[] b = null;
			if (saveToFile && outputPath != null) {
				File file = new File(outputPath);
				if (!file.exists()) {
					File dir = file.getParentFile();
					if (dir != null && !dir.exists())
						dir.mkdirs();
					file.createNewFile();
				}
				FileOutputStream output = new FileOutputStream(outputPath);
				try {
					b = buffer.toByteArray();
					output.write(b);
					output.flush();
				} finally {
					output.close();
				}
				buffer.close();
			}
			if (listener != null) {
				listener.onEncoded(outputPath, b, true);
				// Cleared after one call so a listener is notified at most once per encoder.
				listener = null;
			}
		} catch (Exception ex) {
			// Any failure while creating or writing the file reports null bytes and false.
			if (listener != null) {
				listener.onEncoded(outputPath, null, false);
				listener = null;
			}
		}
	}

}
