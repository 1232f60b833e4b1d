/*
 * Runnable that animates head.content's height from a start value toward a target by reposting
 * itself on content until duration milliseconds have passed. The clock starts on the first run,
 * not at construction, and started is never cleared, so each instance animates only once. A
 * DecelerateInterpolator makes the height change fast at first and slowly near the end.
 */
package com.jalritec.right.meet.widget;

import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.jalritec.right.log.RenrenLog;

class ScrollViewForResizeHead$ResizeHeadView implements Runnable {

	boolean started;
	long startTime;
	int duration;
	DecelerateInterpolator interpolator;
	int fromHeight;
	int toHeight;

	final ScrollViewForResizeHead head;

	ScrollViewForResizeHead$ResizeHeadView(ScrollViewForResizeHead scrollViewForResizeHead, int start, int to, int duration) {
		super();
		head = scrollViewForResizeHead;
		started = false;
		interpolator = new DecelerateInterpolator(1.0f);// 减速
		fromHeight = start;
		toHeight = to;
		this.duration = duration;
	}

	@Override
	public void run() {
		if (!started) {
			startTime = System.currentTimeMillis();
			started = true;
		}
		long dis = System.currentTimeMillis() - startTime;
		if (dis < duration) {
			// Going from 700 to 500 over 200 ms, at 100 ms the interpolation gives 1-(1-0.5)^2 =
			// 0.75, so the height is 700 - 200*0.75 = 550.
			float ratio = interpolator.getInterpolation((float) dis / duration);
			RenrenLog.debug("ResizeHeadView", "dis: " + (toHeight - fromHeight) * ratio + fromHeight);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(head.content.getWidth(),
					(int) ((toHeight - fromHeight) * ratio + fromHeight));
			head.content.setLayoutParams(params);
			head.content.post(this);
		} else {
			// The last frame sets the height to head.scrollThreshold, which is the target the
			// owning view passes in, and stops reposting.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(head.content.getWidth(), head.scrollThreshold);
			head.content.setLayoutParams(params);
		}
	}
}
