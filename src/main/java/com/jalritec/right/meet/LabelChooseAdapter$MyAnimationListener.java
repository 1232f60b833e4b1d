/*
 * Chains the flip animations over the adapter's pickedViews list. When one view's rotation ends,
 * it clears that animation, advances animIndex and starts the same rotation on the next view,
 * attaching a fresh listener so that the chain continues. The activity's controls stay locked
 * while views remain and are unlocked after the last one finishes.
 */
package com.jalritec.right.meet;

import android.view.animation.Animation;
import android.widget.TextView;

import com.jalritec.right.meet.widget.RotateAnimation;

class LabelChooseAdapter$MyAnimationListener implements Animation.AnimationListener {
	private LabelChooseAdapter adapter;

	LabelChooseAdapter$MyAnimationListener(LabelChooseAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		((TextView) adapter.pickedViews.get(adapter.animIndex)).clearAnimation();
		adapter.animIndex++;
		adapter.activity.lockControls();
		// The chain ends once animIndex passes the last picked view; with two picked views, it
		// stops after the view at index 1 finishes.
		if (adapter.animIndex != -1
				&& adapter.animIndex < adapter.pickedViews.size()) {
			TextView tv = (TextView) adapter.pickedViews.get(adapter.animIndex);

			final float centerX = tv.getWidth() / 2.0f;
			final float centerY = tv.getHeight() / 2.0f;
			final RotateAnimation rotation = new RotateAnimation(
					centerX, centerY, true);
			rotation.setInterpolatedTimeListener(adapter);
			rotation.setFillAfter(true);
			rotation.setAnimationListener(new LabelChooseAdapter$MyAnimationListener(adapter));
			adapter.animating = true;
			tv.startAnimation(rotation);
		} else {
			adapter.activity.unlockControls();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
};
