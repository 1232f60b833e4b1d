/*
 * Accepts pushed stream items; each implementation casts them to its own data type.
 */
package com.jalritec.right.music.ugc.audio.mp3;

public interface StreamDataTreator {
	void feed(Object object);
}
