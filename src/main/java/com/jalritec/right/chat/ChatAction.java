package com.jalritec.right.chat;

/**
 * The Enum ChatAction.
 */
public enum ChatAction {
	/** The normal message. */
	NORMAL_MESSAGE,
	/** The forward message. */
	FORWARD_MESSAGE,
	/** The feed to talk. */
	FEED_TO_TALK,
	/** The lbs activity message. */
	LBS_ACTIVITY_MESSAGE,
	/** The group card. */
	GROUP_CARD,
	/** The group chat. */
	GROUP_CHAT,
	/** The public account. */
	PUBLIC_ACCOUNT,
	/** The appshare to talk. */
	APPSHARE_TO_TALK
}
