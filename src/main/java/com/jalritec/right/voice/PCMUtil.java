/*
 * Maps the loudness of a block of 16-bit samples to a level from 0 to 6.
 */
package com.jalritec.right.voice;

public class PCMUtil {

	public static int volumeLevel(short[] sams, int length) {
		
		if (sams != null) {
			double sum = 0;
			for (int i = 0; i < length; i++) {
				final int sam = sams[i];
				double val = (sam * sam);
				sum += val;
			}
			// Truncated RMS; for example, every sample at 500 gives 500 and level 2, while a zero
			// length gives NaN, which the cast turns into 0.
			double db = (int) Math.sqrt(sum / length);

			int vol = 0;
			if (db <= 0) {
				vol = 0;
			}
			else if (db > 0 && db <= 100) {
				vol = 1;
			}
			else if (db > 100 && db <= 1000) {
				vol = 2;
			}
			else if (db > 1000 && db <= 3000) {
				vol = 3;
			}
			else if (db > 3000 && db <= 8000) {
				vol = 4;
			}
			else if (db > 8000 && db <= 15000) {
				vol = 5;
			}
			else if (db > 15000 && db <= 32768) {
				vol = 6;
			}
			return vol;						
		}
		return 0;
		
	}

}
