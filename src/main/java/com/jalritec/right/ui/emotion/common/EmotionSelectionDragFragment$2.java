/*
 * Worker started by setEditing that writes the new flag into every listed kind, then queues
 * message 106 so the handler redraws the rows with or without the delete background.
 */
package com.jalritec.right.ui.emotion.common;

import android.os.Message;

final class EmotionSelectionDragFragment$2 extends Thread
{
	final boolean selected;

	EmotionSelectionDragFragment$2(boolean selected)
	{
		this.selected = selected;
	}

	@Override
	public void run()
	{
		int i = 0;
		while (i < EmotionSelectionDragFragment.emotionKinds.size())
		{
			((EmotionSelectionDragFragment$EmotionKind)EmotionSelectionDragFragment.emotionKinds.get(i)).setSelected(selected);
			i += 1;
		}
		Message message = EmotionSelectionDragFragment.handler.obtainMessage();
		message.what = 106;
		EmotionSelectionDragFragment.handler.sendMessage(message);
	}
}
