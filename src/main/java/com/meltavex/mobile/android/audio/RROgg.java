/*
 * Loads the rroggz native library on class load; the first constructor call runs initialize,
 * guarded by a static flag.
 */
package com.meltavex.mobile.android.audio;

public class RROgg {

	static {
		System.loadLibrary("rroggz");
	}
	
	public static boolean initialized = false;
	
	public RROgg() {
		if (!initialized) {
			initialize();
			initialized = true;
		}
	}
	
	private void setup() {
	}
	
	public void initialize() {
		setup();
	}

}
