/*
 * Handler that the fragment's worker threads message, so that adapter refreshes run on this
 * handler's looper rather than on those workers.
 */
package com.jalritec.right.ui.emotion.common;

import android.os.Handler;
import android.os.Message;

final class EmotionSelectionDragFragment$1 extends Handler
{
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		// 88: show the loaded kinds, 106: redraw after the kinds changed
		switch (msg.what)
		{
			case 88:
			  // From here on the adapter holds the same list object as emotionKinds, so later
			  // edits to that list show on the next redraw.
			  EmotionSelectionDragFragment.editAdapter.setKinds(EmotionSelectionDragFragment.emotionKinds);
			  EmotionSelectionDragFragment.editAdapter.notifyDataSetChanged();
			  break;
			case 106:
			  // 106 can come from setEditing before any adapter exists, hence the null check; 88
			  // is sent only after createContentView has built the adapter.
			  if (EmotionSelectionDragFragment.editAdapter != null)
				  EmotionSelectionDragFragment.editAdapter.notifyDataSetChanged();
			  break;
			default:
			  break;
		}
	}
}
