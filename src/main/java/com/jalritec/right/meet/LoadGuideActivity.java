/*
 * Runs a three-page swipe-through guide. onTouchEvent passes touches to a GestureDetector, whose
 * onFling callback starts one of four slide animations on the guide image, depending on the swipe
 * direction and currentPage. Each animation's listener then sets currentPage, the background, the
 * page indicators and the skip button's visibility as the slide begins, so the listeners and
 * onFling share the page number. The skip button either closes the guide or opens the login
 * screen, chosen by an intent flag read in onCreate.
 */
package com.jalritec.right.meet;

import com.jalritec.right.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalritec.right.ui.base.BaseActivity;

public class LoadGuideActivity extends BaseActivity  implements
		GestureDetector.OnGestureListener  {

	// 切换到第1页
	private static class AnimationListener1 implements Animation.AnimationListener {

		/**
		 * The activity whose page state and views this listener rewrites; the nested class is
		 * static, so the reference has to be passed in.
		 */
		private LoadGuideActivity activity;

		AnimationListener1(LoadGuideActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onAnimationEnd(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {
			// State changes when the slide starts, not when it ends, so a fling made during the
			// animation already uses page 1's transitions.
			activity.currentPage = 1;
			activity.guideContainer.setBackgroundResource(R.drawable.guide_page_one_bg);
			activity.indicatorFirst.setImageResource(R.drawable.guide_indicator_on);
			activity.indicatorSecond.setImageResource(R.drawable.guide_indicator_off);
		}
	}

	// 切换到第2页
	private static class AnimationListener2 implements Animation.AnimationListener {
		private LoadGuideActivity activity;

		AnimationListener2(LoadGuideActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onAnimationEnd(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {
			// This listener is attached to both the forward slide from page 1 and the backward
			// slide from page 3, so it has to cover arriving from either side.
			activity.currentPage = 2;
			activity.guideContainer.setBackgroundResource(R.drawable.guide_page_two_bg);
			// The skip button is hidden on page 2; only the page 3 listener makes it visible
			// again.
			activity.skipButton.setVisibility(View.GONE);
			activity.indicatorSecond.setImageResource(R.drawable.guide_indicator_on);
			activity.indicatorFirst.setImageResource(R.drawable.guide_indicator_off);
			// The third indicator is turned off too, because page 2 can be reached from page 3.
			activity.indicatorThird.setImageResource(R.drawable.guide_indicator_off);
		}

	}

	// 切换到第3页
	private static class AnimationListener3 implements Animation.AnimationListener {
		private LoadGuideActivity activity;

		AnimationListener3(LoadGuideActivity activity) {
			this.activity = activity;
		}
		@Override
		public void onAnimationEnd(Animation animation) {

		}
		@Override
		public void onAnimationRepeat(Animation animation) {

		}
		@Override
		public void onAnimationStart(Animation animation) {
			activity.currentPage = 3;
			activity.guideContainer.setBackgroundResource(R.drawable.guide_page_three_bg);
			// Page 3 is the only page whose listener shows the skip button.
			activity.skipButton.setVisibility(View.VISIBLE);
			activity.indicatorThird.setImageResource(R.drawable.guide_indicator_on);
			// Page 3 is entered only from page 2, so only the second indicator needs turning off.
			activity.indicatorSecond.setImageResource(R.drawable.guide_indicator_off);
		}
	}

	ImageView skipButton = null;
	/**
	 * Holds 1 to 3. Only the animation listeners write it, and onFling reads it to pick the next
	 * animation.
	 */
	int currentPage = 1;// 1 2 3
	/**
	 * Set from the intent in onCreate. It decides whether skip just closes the guide or goes on to
	 * the login screen.
	 */
	boolean isFromVersionInfo = false;
	FrameLayout guideContainer = null;
	// 指示器
	ImageView indicatorFirst = null;
	ImageView indicatorSecond = null;
	ImageView indicatorThird = null;
	// 引导图
	ImageView guideImage = null;

	/**
	 * Created in onCreate with this activity as its listener and fed every touch by onTouchEvent.
	 */
	private GestureDetector gestureDetector;

	/**
	 * 向左滑的动画
	 */
	private Animation stageOneAnimation;
	/**
	 * 向右滑的动画
	 */
	private Animation stageTwoAnimation;
	/**
	 * 向左滑的动画
	 */
	private Animation stageThreeAnimation;
	/**
	 * 向右滑动画
	 */
	private Animation stageFourAnimation;

	/**
	 * Request code 0 is the one the skip button uses when it starts MeetLoginTestActivity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 请求码0是登录界面
		if (requestCode == 0) {
			finish();
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		// 左滑翻到下一页
		if ((e1.getX() - e2.getX()) > 120 && Math.abs(velocityX) > 200) {
			// Reached when the finger moved more than 120 px to the left at over 200 px/s
			// horizontally. For example, going from x 500 to x 300 gives 200 > 120. A left swipe
			// on page 3 does nothing.
			if (currentPage == 1) {
				guideImage.startAnimation(stageOneAnimation);
			} else if (currentPage == 2) {
				guideImage.startAnimation(stageThreeAnimation);
			}
		}
		// 右滑翻到上一页
		if ((e2.getX() - e1.getX()) > 120 && Math.abs(velocityX) > 200) {
			// Mirror of the left swipe. A right swipe on page 1 does nothing, and both branches
			// cannot fire for one fling because the two differences have opposite signs.
			if (currentPage == 2) {
				guideImage.startAnimation(stageTwoAnimation);
			} else if (currentPage == 3) {
				guideImage.startAnimation(stageFourAnimation);
			}
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.load_guide);

		// Defaults to false when the launching intent carries no such extra.
		isFromVersionInfo = getIntent().getBooleanExtra("isFromVersionInfo",
				false);
		guideContainer = (FrameLayout) findViewById(R.id.news_guide_guide_frame);
		skipButton = (ImageView) findViewById(R.id.news_guide_skip_img);
		// 指示器
		indicatorFirst = (ImageView) findViewById(R.id.news_guide_first_indicater);
		indicatorSecond = (ImageView) findViewById(R.id.news_guide_second_indicater);
		indicatorThird = (ImageView) findViewById(R.id.news_guide_third_indicater);
		// 引导图
		guideImage = (ImageView) findViewById(R.id.news_guide_skip_button);
		// 获取屏幕宽高
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();

		// Only a screen exactly 800 px wide gets a 20 px left padding on the guide image; all
		// other widths keep the layout's padding.
		switch (screenWidth) {
		case 800:
			guideImage.setPadding(20, 0, 0, 0);
			break;
		default:
			break;
		}


		// 注册手势监听
		gestureDetector = new GestureDetector(this);

		// Judged by the listeners attached below: stageOne and stageFour both land on page 2,
		// stageThree lands on page 3 and stageTwo lands on page 1.
		stageOneAnimation = AnimationUtils.loadAnimation(this,R.anim.guide_one_to_two);
		stageTwoAnimation = AnimationUtils.loadAnimation(this,R.anim.guide_two_to_one);
		stageThreeAnimation = AnimationUtils.loadAnimation(this,R.anim.guide_two_to_three);
		stageFourAnimation = AnimationUtils.loadAnimation(this,R.anim.guide_three_to_two);

		// A listener is matched to the page its animation arrives at, not to the page it leaves.
		// Swapping these would put currentPage out of step with what is shown.
		stageOneAnimation.setAnimationListener(new AnimationListener2(this));
		stageFourAnimation.setAnimationListener(new AnimationListener2(this));

		stageThreeAnimation.setAnimationListener(new AnimationListener3(this));

		stageTwoAnimation.setAnimationListener(new AnimationListener1(this));
		skipButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When opened from version info, the guide just closes. Otherwise it opens the
				// login screen with request code 0.
				if (isFromVersionInfo) {
					finish();
				} else {
					Intent i = new Intent(LoadGuideActivity.this,
							MeetLoginTestActivity.class);
					LoadGuideActivity.this.startActivityForResult(i, 0);
					// The guide finishes right after starting the login screen.
					finish();
				}
			}
		});

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch goes through the detector. Without this, onFling is never called and the
		// pages cannot change.
		return this.gestureDetector.onTouchEvent(event);
	}

}
