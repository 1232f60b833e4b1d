/*
 * Two-position slider bar that mirrors a ViewPager and can also drive it. setViewPager registers
 * it as the pager's page change listener. onPageScrolled then places the drawn slider from
 * currentPage plus pageOffset, and every callback is forwarded to the listener set with
 * setOnPageChangeListener. Touches work the other way: slider movement in bitmap pixels is scaled
 * by totalWidth into fake drags on the pager, and a tap or release picks, through status, which of
 * the first two pages to show. The background bitmap's size sets the slider's travel and both
 * label positions.
 */
package com.jalritec.right.meet.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.jalritec.right.R;
import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.utils.Methods;

public class SlipButtonIndicator extends View implements PageIndicator {
	public static final String TAG = SlipButtonIndicator.class.getSimpleName();

	SlipButtonIndicator(Context context)
	{
		this(context, null);
	}

	private Context context;

	public SlipButtonIndicator(final Context context, final AttributeSet attrs) {
		// default style attribute
		this(context, attrs, R.attr.vpiTitlePageIndicatorStyle);
	}

	public SlipButtonIndicator(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		resources = getResources();

		// Loaded before initTextPositions, which reads the background's width and height.
		loadBitmaps();

		initTextPositions();

		this.context = context;

		if (isInEditMode()) {
			return;
		}

		final ViewConfiguration configuration = ViewConfiguration.get(context);
		// A drag begins only once the slider has moved more than these 8 pixels from where the
		// touch started; until then a release counts as a tap.
		this.touchSlop = 8;

	}

	private void loadBitmaps()
	{
		backgroundBitmap = BitmapFactory.decodeResource(resources, R.drawable.layout_change_bar);
		sliderBitmap = BitmapFactory.decodeResource(resources, R.drawable.nav_mine_slider);
	}

	// Slider position for the current touch x, clamped to the background
	private float getMoveX() {
		// Centres the slider on nowX and keeps it between 0 and the background width minus the
		// slider width. Example with a 200 px background and an 80 px slider: nowX 150 gives 110,
		// nowX 30 gives -10 and is clamped to 0, nowX 250 gives 160 and is clamped to 120.
		float move_x = 0;
		if (nowX >= backgroundBitmap.getWidth()) {
			move_x = backgroundBitmap.getWidth() - sliderBitmap.getWidth() / 2;
		} else {
			move_x = nowX - sliderBitmap.getWidth() / 2;
		}
		if (move_x < 0) {
			move_x = 0;
		} else if (move_x > (backgroundBitmap.getWidth() - sliderBitmap.getWidth())) {
			move_x = backgroundBitmap.getWidth() - sliderBitmap.getWidth();
		}
		RenrenLog.debug(TAG, "move x: " + move_x + " " + backgroundBitmap.getWidth() + " " + sliderBitmap.getWidth());
		return move_x;
	}
	
	public void initTextPositions() {
		leftTextX = 0.25f * backgroundBitmap.getWidth();
		rightTextX = 0.75f * backgroundBitmap.getWidth();
		
		// Labels are centred at a quarter and three quarters of the width. The baseline is half
		// the height plus 0.4 of the scaled text size, which roughly centres the glyphs
		// vertically.
		leftTextY = rightTextY =  backgroundBitmap.getHeight() * 0.5f + Methods.scaleWidth(textSize) * 0.4f;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);

		Matrix background_m = new Matrix();
		Paint background_p = new Paint();

		if (currentPage == -1 && viewPager != null) {
			currentPage = viewPager.getCurrentItem();
		}
		// draw background bitmap
		float offsetXPixels = (currentPage + pageOffset)
				* (backgroundBitmap.getWidth() - sliderBitmap.getWidth());
		canvas.drawBitmap(backgroundBitmap, background_m, background_p);

		// draw slider
		RenrenLog.debug(TAG, "onDraw: " + offsetXPixels);

		// The slider offset computed above is currentPage plus pageOffset, times the travel. With
		// a 120 px travel, page 0 scrolled halfway gives 60 and page 1 gives the full 120.
		canvas.drawBitmap(sliderBitmap, offsetXPixels, 0, background_p);

		Paint paint_text = new Paint();
		paint_text.setColor(Color.WHITE);
		paint_text.setTextSize(Methods.scaleHeight(textSize));
		paint_text.setTextAlign(Paint.Align.CENTER);

		Paint paint_text_2 = new Paint();
		paint_text_2.setColor(0xff1298ee);
		paint_text_2.setTextSize(Methods.scaleHeight(textSize));
		paint_text_2.setTextAlign(Paint.Align.CENTER);

		// Once the slider is past half its travel, the left label is drawn white and the right one
		// blue; otherwise the colours are swapped.
		if (offsetXPixels > (backgroundBitmap.getWidth() - sliderBitmap
				.getWidth()) / 2.0) {
			canvas.drawText(context.getResources().getString(leftStringId), leftTextX, leftTextY, paint_text);
			canvas.drawText(context.getResources().getString(rightStringId), rightTextX, rightTextY, paint_text_2);

		} else {
			canvas.drawText(context.getResources().getString(leftStringId), leftTextX, leftTextY, paint_text_2);
			canvas.drawText(context.getResources().getString(rightStringId), rightTextX, rightTextY, paint_text);
		}

		if (currentPage == -1 && viewPager != null) {
			currentPage = viewPager.getCurrentItem();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrollState
	 * Changed(int)
	 */
	@Override
	public void onPageScrollStateChanged(final int state) {
		scrollState = state;

		if (pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(state);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrolled
	 * (int, float, int)
	 */
	@Override
	public void onPageScrolled(final int position, final float positionOffset,
			final int positionOffsetPixels) {
		// Tracking every scroll step lets the slider follow a finger that swipes the pager itself.
		currentPage = position;
		pageOffset = positionOffset;
		invalidate();
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrolled(position, positionOffset,
					positionOffsetPixels);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageSelected
	 * (int)
	 */
	@Override
	public void onPageSelected(final int position) {
		// While the pager is still scrolling, onPageScrolled already keeps currentPage in step, so
		// only an idle selection updates it here.
		if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
			currentPage = position;
			invalidate();
		}

		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		if (super.onTouchEvent(event))
		{
			return true;
		}

		// Touches are refused when no pager is bound or its adapter has no items.
		if ((viewPager == null)
				|| (viewPager.getAdapter().getCount() == 0)) {
			return false;
		}

		final int action = event.getAction() & MotionEventCompat.ACTION_MASK;
		float move_x;
		float move = 0;
		float screenChange = 0;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			pointerId = MotionEventCompat.getPointerId(event, 0);
			RenrenLog.debug(TAG, "in action down mNowX: " + nowX);
			nowX = event.getX();
			// lastX holds the clamped slider position, not the raw x, so later moves compare
			// slider positions.
			lastX = getMoveX();
			break;
		case MotionEvent.ACTION_MOVE: {
			final int pointerIndex = MotionEventCompat.findPointerIndex(
					event, pointerId);

			RenrenLog.debug(TAG, "in action Move mNowX: " + nowX);
			nowX = MotionEventCompat.getX(event, pointerIndex);
			RenrenLog.debug(TAG, "mNow: " + nowX);

			move_x = getMoveX();

			// Converts slider travel into pager pixels. Example: with totalWidth 400 and a 120 px
			// travel, a 30 px slider move gives 100, and the pager is fake-dragged by -100, so
			// moving the slider right scrolls the content toward the next page.
			screenChange = (move_x - lastX) * totalWidth
					/ (backgroundBitmap.getWidth() - sliderBitmap.getWidth());

			if (status) {
				move = -1 * screenChange;
				RenrenLog.debug(TAG, "true move: " + move);
			} else {
				move = -1 * screenChange;
				RenrenLog.debug(TAG, "false move: " + move);
			}

			// Until the slop is passed, lastX stays at the down position, so the first fake drag
			// includes the whole distance moved so far.
			if (!dragging && Math.abs(move_x - lastX) > touchSlop) {
				dragging = true;
			}

			if (dragging) {
				lastX = move_x;
				// The fake drag starts on the first drag step and stays open until release.
				if (viewPager.isFakeDragging() || viewPager.beginFakeDrag())
				{
					RenrenLog.debug(TAG, ": " + move + " "  + getWidth());
					viewPager.fakeDragBy(move);
				}
			}
			invalidate();
			break;
		}
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			move_x = getMoveX();
			screenChange = (move_x - lastX) * totalWidth
					/ (backgroundBitmap.getWidth() - sliderBitmap.getWidth());

			if (status) {
				move = -1 * screenChange;
				RenrenLog.debug(TAG, "true move: " + move);
			} else {
				move = -1 * screenChange;
				RenrenLog.debug(TAG, "false move: " + move);
			}

			if (dragging) {
				lastX = move_x;
				if (viewPager.isFakeDragging() || viewPager.beginFakeDrag())
				{
					RenrenLog.debug(TAG, ": " + move + " " + getWidth());
					viewPager.fakeDragBy(move);
				}
			}
			// d is the middle of the slider's travel.
			float d = (backgroundBitmap.getWidth() - sliderBitmap.getWidth())/2.0f;
			// A cancel never changes status. On release, passing the middle from page 0 sets
			// status true, and falling short of it from page 1 sets it false.
			if(action != MotionEvent.ACTION_CANCEL) {
				if (viewPager.getCurrentItem() == 0 && move_x > d) {
					status = true;
				} else if (viewPager.getCurrentItem() == 1 && move_x < d) {
					status = false;
				}
			}
			RenrenLog.debug(TAG, "up:" + status);
			// A tap without a drag jumps straight to the page that status names, so tapping past
			// the middle while on page 0 shows page 1.
			if (!dragging) {
				if (status) {
					viewPager.setCurrentItem(1);
				} else {
					viewPager.setCurrentItem(0);
				}
			}

			dragging = false;
			pointerId = -1;
			// Ending the fake drag leaves the pager to settle from where the drag left it.
			if (viewPager.isFakeDragging()) {
				viewPager.endFakeDrag();
				RenrenLog.debug(TAG, "end fake drag: " + viewPager.getCurrentItem());
			}
			
			invalidate();
			break;
		case MotionEventCompat.ACTION_POINTER_DOWN: {
			// The new finger takes over, and resetting lastX from its position keeps the slider
			// from jumping.
			final int index = MotionEventCompat.getActionIndex(event);
			nowX = MotionEventCompat.getX(event, index);
			lastX = getMoveX();
			pointerId = MotionEventCompat.getPointerId(event, index);
			break;
		}
		case MotionEventCompat.ACTION_POINTER_UP:
			final int pointerIndex = MotionEventCompat.getActionIndex(event);
			final int pointerId = MotionEventCompat.getPointerId(event,
					pointerIndex);
			// When the tracked finger lifts, the other of the pointers at index 0 and 1 takes
			// over, and positions are re-read from it.
			if (pointerId == this.pointerId) {
				final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
				this.pointerId = MotionEventCompat.getPointerId(event,
						newPointerIndex);
			}
			nowX = MotionEventCompat.getX(event,
					MotionEventCompat.findPointerIndex(event, this.pointerId));
			lastX = getMoveX();
			break;
		}
		return true;
	}

	@Override
	public void setCurrentItem(final int item) {
		if (viewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		viewPager.setCurrentItem(item);
		currentPage = item;
		
		invalidate();
	}

	/**
	 * Both ids are resolved on every draw, so they must be set before the view first draws.
	 */
	public void setIndicatorStringId(final int stringId, final int stringId2) {
		leftStringId = stringId;
		rightStringId  = stringId2;
	}

	@Override
	public void setOnPageChangeListener(
			final ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;

	}

	public void setStatus(final boolean status) {
		this.status = status;
		
		// Puts nowX at the right edge or at 0, which getMoveX turns into the end of the travel;
		// the pager itself is not moved.
		if(this.status){
			nowX = backgroundBitmap.getWidth();
		}else{
			nowX = 0;
		}
		invalidate();
	}

	/**
	 * Pager pixels that equal one full slider travel; the default is 400.
	 */
	public void setTotalWidth(final float width) {
		totalWidth = width;
	}

	@Override
	public void setViewPager(final ViewPager view) {
		// Binding the same pager again does nothing. Switching pagers clears the old pager's
		// listener, and a pager without an adapter throws before it is stored.
		if (viewPager != view) {
			if (viewPager != null) {
				viewPager.setOnPageChangeListener(null);
			}
			final PagerAdapter adapter = view.getAdapter();
			if (adapter == null) {
				throw new IllegalStateException(
						"ViewPager does not have adapter instance.");
			}

			viewPager = view;
			viewPager.setOnPageChangeListener(this);
			invalidate();
		}
	}

	@Override
	public void setViewPager(final ViewPager view, final int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener pageChangeListener;
	private int currentPage = 0;
	private Bitmap backgroundBitmap;
	private Bitmap sliderBitmap;
	private Resources resources;

	// true when the slider stands on the second page
	private boolean status = false;

	private float lastX = -1;

	private float nowX;
	private int scrollState;
	/**
	 * Fraction of the way from currentPage to the next page, as reported by onPageScrolled.
	 */
	private float pageOffset;
	private boolean dragging;
	private int touchSlop;

	private float totalWidth = 400;
	private int pointerId = -1;

	private float leftTextX, leftTextY, rightTextX, rightTextY;
	private int leftStringId, rightStringId;
	private int textSize = 14;
}
