/*
 * Floats a TextView over a GridView as a scroll-position label. bindViews must run before the
 * first measure or layout: it stores both views, hides the text, builds a slide-out animation and
 * installs the grid's scroll listener. On each scroll, the text's top margin moves in proportion
 * to the scroll position. A listener then receives a derived index so it can call setText. Touch
 * scrolls and flings show the text, and going idle slides it out after a delay. onLayout caches
 * the sizes that the scroll math uses.
 */
package com.jalritec.right.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.jalritec.right.utils.Methods;

/**
 * 随gridView滚动浮动显示文字的layout
 */
public class FLoatTextFrameLayout extends FrameLayout {
	TextView textView;
	/**
	 * Receives only scroll-state changes, not onScroll.
	 */
	OnScrollListener scrollCallback;
	public FLoatTextFrameLayout(Context context) {
		this(context, null,0);
	}

	public FLoatTextFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FLoatTextFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 浮动区域滑动的距离
	 */
	float currentTop = 0;
	int gridHeight = 0;
	private int gridWidth = 0;
	private int textHeight = 0;
	int gridTop = 0;
	/**
	 * Grid top minus text height. At position 0 the text would sit just above the grid, but it is
	 * then clamped to gridTop.
	 */
	int hiddenTop = 0;
	private int gridBottomMargin = 0;
	boolean isScrolling = false;
	/**
	 * Cleared on the first touch scroll and never set back in this class, so only that first touch
	 * scroll re-shows hidden text; flings always show it.
	 */
	boolean canRestoreText = true;
	OnSetTextListener setTextListener;

	final void hideText() {
		Log.d("FloatText"," exitAnimation ");
		textView.startAnimation(exitAnimation);
		// Marked gone right after the animation starts; the animation's start offset keeps it on
		// screen for about 1.5 s before it slides away.
		textView.setVisibility(View.GONE);
	}

	private GridView gridView;
	TranslateAnimation exitAnimation;

	public void bindViews(GridView gridView, TextView floatTextView) {
		this.textView = floatTextView;
		textView.setVisibility(View.GONE);
		
		this.gridView = gridView;
		// Slides 300px to the right over 300 ms, starting after a 1500 ms offset.
		exitAnimation = new TranslateAnimation(0, 300, 0, 0);
		exitAnimation.setDuration(300);
		exitAnimation.setStartOffset(1500);

		this.gridView.setOnScrollListener(new OnScrollListener() {

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// For example, first 10, total 50 and visible 10 give 10/40 = 0.25. When total
				// equals visible and first is 0, this is 0/0, so pos is NaN.
				final float pos = (float) firstVisibleItem
						/ (totalItemCount - (visibleItemCount));
				final float delta = gridHeight * pos - currentTop;
				// For example, gridHeight 800, pos 0.25 and hiddenTop 60 (grid top 100 minus text
				// 40) give 260.
				currentTop = gridHeight * pos + hiddenTop;

				// The label never rises above the grid's top edge; a NaN pos also ends up here as
				// gridTop.
				currentTop = currentTop > gridTop ? currentTop : gridTop;

				MarginLayoutParams layoutParams = (FrameLayout.LayoutParams) textView
						.getLayoutParams();
				layoutParams.setMargins(layoutParams.leftMargin, (int) currentTop,
						layoutParams.rightMargin, layoutParams.bottomMargin);
				textView.setLayoutParams(layoutParams);

				// 通知数据的改变
				if (setTextListener != null) {
					// For example, pos 0.25 with total 50 reports 3 + 12 = 15; a NaN pos reports
					// 3.
					setTextListener.onPositionChanged(3 + ((int) (pos * totalItemCount)));
				}
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollCallback != null) {
					scrollCallback.onScrollStateChanged(view, scrollState);
				}
				Log.d("scroll", " scroll state " + scrollState);
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					// Cancels a pending slide-out so the label stays while the user drags.
					exitAnimation.cancel();
					MarginLayoutParams layoutParams = (FrameLayout.LayoutParams) textView
							.getLayoutParams();
					// Zeroing the side margins resets any horizontal offset left over from the
					// exit animation.
					layoutParams.setMargins(0, layoutParams.topMargin, 0,
							layoutParams.bottomMargin);
					textView.setLayoutParams(layoutParams);
					isScrolling = true;

					if (canRestoreText && textView.getVisibility() == View.GONE) {
						textView.setVisibility(View.VISIBLE);
						Log.d("FloatText",
								" case SCROLL_STATE_TOUCH_SCROLL interupted "
										+ isScrolling);
						canRestoreText = false;
					}
					break;
				case OnScrollListener.SCROLL_STATE_FLING:
					textView.setVisibility(View.VISIBLE);
					break;
				case OnScrollListener.SCROLL_STATE_IDLE:
					
					isScrolling = false;
					// Going idle starts the delayed slide-out.
					hideText();
					break;

				default:
					break;
				}
			}
		});
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		gridHeight = gridView.getMeasuredHeight();
		gridWidth = gridView.getMeasuredWidth();
		// Sizes are taken from the measure pass, which is why they are cached here before children
		// are laid out.
		hiddenTop = gridView.getTop() - textView.getMeasuredHeight();
		textHeight = textView.getMeasuredHeight();
		gridTop = gridView.getTop();
		
		// 获取gridView的底部边距
		if (Methods.isSdkAtLeast(14)) {
			FrameLayout.LayoutParams lp = (LayoutParams) this.gridView
					.getLayoutParams();
			this.gridBottomMargin = lp.bottomMargin;
		}else {
			this.gridBottomMargin = 0;
		}
		
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 测量gridView
		measureChild(gridView, MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setOnScrollListenerCallback(OnScrollListener onScrollListener) {
		this.scrollCallback = onScrollListener;
	}

	public void setSettextListener(OnSetTextListener onSetTextListener) {
		this.setTextListener= onSetTextListener ;
	}

	public void setText(String text) {
		textView.setText(text);
	}

	/**
	 *  接口，gridView滚动时回调当前的位置
	 */
	public interface OnSetTextListener {
		/**
		 * Receives 3 plus the scroll fraction times the item count, as computed in onScroll.
		 */
		void onPositionChanged(int newPosition);
	}

}
