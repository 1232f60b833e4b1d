package com.jalritec.right.chat.utils;

import com.jalritec.right.network.talk.db.MessageDirection;

/**
 * A chat row bound to one message (CSubject): it redraws on progress codes and on playback state
 * changes. ChatItemView is the implementation.
 */
public interface CObserver {

	/** Drops a pending subject registration (see ChatItemView). */
	void onUpdate();

	/** A progress code (voice frame, send error or success, upload mask, new mark ...) with its value. */
	void onProgress(int progress, int arg);

	/** Playback level of the voice button (1 loading, 2 playing, 3 idle; 7 auto-play) and the message direction. */
	void onDirectionChanged(int progress, MessageDirection direction);

	/** The row now shows this subject. */
	void onSubjectChanged(CSubject subject);
}
