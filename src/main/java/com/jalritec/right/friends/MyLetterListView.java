/*
 * Vertical letter bar: setChars supplies the characters, onDraw spaces them evenly down the view,
 * and dispatchTouchEvent maps the touch height to a slot and tells the listener when the slot
 * changes. onSizeChanged decides from the view's on-screen bottom edge whether the bar is shown;
 * while it is hidden, the bar draws nothing and does not consume touches.
 */
package com.jalritec.right.friends;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.jalritec.right.utils.Variables;
import com.jalritec.right.R;

public class MyLetterListView extends View
{
	MyLetterListView$OnTouchingLetterChangedListener listener;

	/**
	 * Set only by onSizeChanged, so it is false until the first size change.
	 */
	boolean showLetters = false;
	/**
	 * Copy of the array passed to setChars; while it is null, touches are consumed and nothing is
	 * drawn.
	 */
	char[] letters = null;

	/**
	 * Slot of the last reported letter, or -1 when no touch is active; repeated events in the same
	 * slot are not reported again.
	 */
	int selectedIndex = -1;
	Paint paint = new Paint();

	int textColor = getResources().getColor(R.color.friends_list_letter_bar_text_color);

	Context context;

	public MyLetterListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		this.context = context;
	}

	public MyLetterListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.context = context;
	}

	public MyLetterListView(Context context)
	{
		super(context);

		this.context = context;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// Returning false while hidden leaves the touch unhandled by this view.
		if (!showLetters)
			return false;

		if (letters == null || letters.length == 0)
			return true;

		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = selectedIndex;
		// Maps y to a letter slot, truncating. Example: height 260, 26 letters, y 135
		// gives 135/260*26 = 13.5, which is 13.
		final int c = (int) (y / getHeight() * letters.length);
		final MyLetterListView$OnTouchingLetterChangedListener listener = this.listener;

		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
			// This background is shown only while a finger is down; ACTION_UP and ACTION_CANCEL
			// restore the transparent one.
			setBackgroundResource(R.drawable.vc_0_0_1_friends_letter_bar_bg);

			if (oldChoose != c)
			{
				// Slots 0 and length-1 hold the blanks that updateLetterIndex pads with, so they are
				// never reported or selected.
				if (listener != null && c > 0 && c < letters.length - 1)
				{
					listener.onTouchingLetterChanged(letters[c]);
					selectedIndex = c;
					invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag above or below the view yields c outside 1..length-2 and is ignored, so the
			// last selection stays.
			if (oldChoose != c)
			{
				if (listener != null && c > 0 && c < letters.length - 1)
				{
					listener.onTouchingLetterChanged(letters[c]);
					selectedIndex = c;
					invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundResource(R.drawable.v5_3_0_friend_background_transparent);
			// Resetting to -1 lets the next press report the same slot again.
			selectedIndex = -1;
			invalidate();
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		if (!showLetters)
			return;

		if (letters == null || letters.length == 0)
			return;

		int height = getHeight();
		int width = getWidth();
		// Integer division: with height 260 and 28 letters, each slot is 9 px and the last 8 px
		// stay empty. Each letter is centred horizontally with its baseline offset px above the
		// slot's middle.
		int singleHeight = height / letters.length;
		for (int i = 0; i < letters.length; i++)
		{

			paint.setColor(textColor);

			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			paint.setTextSize(10 * Variables.displayDensity);

			int offset = 10;
			// In landscape, the text size is a fixed 8 rather than scaled by density, and the
			// baseline moves 6 px below the slot's middle.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				paint.setTextSize(8);
				offset = -6;
			}

			float xPos = width / 2 - paint.measureText(String.valueOf(letters[i])) / 2;
			float yPos = singleHeight * i + singleHeight / 2;

			canvas.drawText(String.valueOf(letters[i]), xPos, yPos - offset, paint);
			// reset clears every paint setting, which is why colour, typeface and size are set
			// again for each letter.
			paint.reset();

		}

	}

	public void setPaintColor(int color)
	{
		textColor = color;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		// The bar shows only if its bottom edge on screen is within 200 dp of longSide in
		// portrait, or within 100 dp of shortSide in landscape. Example: longSide 1920 at density
		// 3 hides it when rect.bottom is below 1320.
		Rect rect = new Rect();
		getGlobalVisibleRect(rect);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			if (rect.bottom < Variables.longSide - Variables.displayDensity * 200)
			{
				showLetters = false;
			}
			else
			{
				showLetters = true;
			}
		}
		else
		{
			if (rect.bottom < Variables.shortSide - Variables.displayDensity * 100)
			{
				showLetters = false;
			}
			else
			{
				showLetters = true;
			}
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		Log.i("ll", "======ll");

		return super.onTouchEvent(event);
	}

	public void setChars(char[] letters)
	{
		// Null or empty input is ignored and the previous letters remain; otherwise the letters
		// are copied element by element, so later changes to the caller's array do not reach the
		// bar.
		if (letters == null || letters.length == 0)
			return;

		this.letters = new char[letters.length];
		for (int i = 0; i < letters.length; i++)
		{
			this.letters[i] = letters[i];
		}

		invalidate();
	}

	public void setOnTouchingLetterChangedListener(MyLetterListView$OnTouchingLetterChangedListener listener)
	{
		this.listener = listener;
	}

}
