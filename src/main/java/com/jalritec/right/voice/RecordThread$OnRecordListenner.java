/*
 * Recording callbacks for volume, start, stop and a capture gate, plus encoding results.
 */
package com.jalritec.right.voice;

public interface RecordThread$OnRecordListenner extends Pcm2OggEncoder$OnEncoderListenner {
	void onVolume(int value);

	void onRecordStart(String path);

	void onRecordStop(String path);

	boolean canRecord();
}
