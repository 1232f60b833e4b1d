/*
 * Has no members; its only effect is loading the RRspeex native library when the class
 * initializes.
 */
package com.meltavex.mobile.android.audio;

class Speex {

	static {
		System.loadLibrary("RRspeex");
	}
}
