/*
 * Callback interface that KBSpcetorFrameLayout calls on each size change it reports. Both methods
 * get the new width, new height, old width and old height, in that order.
 */
package com.jalritec.right.meet;

public interface KBSpcetorFrameLayout$OnSoftKeyboardChangeListener {
		void onSoftKeyboardShown(
				int alMeetLastXidthMeasureSpec,
				int alMeetLastHeightMeasureSpec,
				int attR1,
				int attR2);

		void onSoftKeyboardHidden(
				int attL1,
				int attT1,
				int attR1,
				int attB1);
}
