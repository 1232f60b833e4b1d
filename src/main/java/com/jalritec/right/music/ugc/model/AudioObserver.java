package com.jalritec.right.music.ugc.model;

/**
 * A view that shows one audio clip and follows its playback. Event ids: 0 refresh the display,
 * 1 duration (Integer seconds), 3 hide the status icon, 4 error (ErrorEvent), 5 show the play
 * button, 6 finished (Integer status), 7 loading.
 */
public interface AudioObserver {
	int EVENT_UPDATE = 0;
	int EVENT_DURATION = 1;
	int EVENT_HIDE_STATUS = 3;
	int EVENT_ERROR = 4;
	int EVENT_SHOW_BUTTON = 5;
	int EVENT_FINISH = 6;
	int EVENT_LOADING = 7;

	void onEvent(int eventId, Object data);

	/** The id of the clip this observer shows. */
	long getTagId();
}
