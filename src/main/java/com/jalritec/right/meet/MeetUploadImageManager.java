/*
 * Holds only a log tag and a private constructor, so no outside code can create an instance.
 */
package com.jalritec.right.meet;

public class MeetUploadImageManager {

	private static MeetUploadImageManager instance = null;
	public static final String TAG = MeetUploadImageManager.class
			.getSimpleName();

	private MeetUploadImageManager() {

	}

}
