package com.jalritec.right.chat;

/**
 * The listener interface for receiving audioChatRecordTime events.
 * The class that is interested in processing a audioChatRecordTime
 * event implements this interface, and the object created
 * with that class is registered with a component using the
 * component's setOnAudioChatRecordTimeListener method. When
 * the audioChatRecordTime event occurs, that object's appropriate
 * method is invoked.
 */
public interface AudioChatRecordTimeListener {
	
	/**
	 * on time out
	 * void.
	 */
	void onTimeout();
}
