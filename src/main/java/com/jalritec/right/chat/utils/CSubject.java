package com.jalritec.right.chat.utils;

/**
 * A message a chat row observes (ChatMessageModel). registerObserver(o) releases o when it is the
 * current observer, so a recycled row stops getting this message's updates.
 */
public interface CSubject {
	void registerObserver(CObserver observer);
}
