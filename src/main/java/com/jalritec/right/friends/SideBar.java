/*
 * Fixed A–Z index bar for a ListView. Letters are drawn every 29 px from the top, and a press or
 * drag maps the touch height to a letter, asks the list's SectionIndexer for that letter's
 * position and scrolls there. setListView must be given a ListView whose adapter implements
 * SectionIndexer before the bar is touched.
 */
package com.jalritec.right.friends;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;

public class SideBar extends View{

	private char[] letters;
	private ListView listView;
	private final int itemHeight = 29;
	private SectionIndexer sectionIndexer = null;
	
	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLetters();
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLetters();
	}

	public SideBar(Context context) {
		super(context);
		initLetters();
	}

	/**
	 * 初始化 A-Z 字母表
	 */
	private void initLetters() {
		letters = new char[] {'A', 'B', 'C', 'D', 'E', 'F', 'G',
							  'H', 'I', 'J', 'K', 'L', 'M', 'N',
							  'O', 'P', 'Q', 'R', 'S', 'T', 'U',
							  'V', 'W', 'X', 'Y', 'Z'};
		
		setBackgroundColor(0x44ffffff);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(0xffa6a9aa);
		paint.setTextSize(20);
		paint.setTextAlign(Paint.Align.CENTER);
		float widthCenter = getMeasuredWidth() / 2;
		for (int i = 0; i < letters.length; i++) {
			// Baselines fall at 29, 58, and so on, so letter i sits near the band from i*29 to
			// (i+1)*29 that onTouchEvent maps back to i.
			canvas.drawText(String.valueOf(letters[i]), widthCenter, itemHeight + (i * itemHeight), paint);
		}
		super.onDraw(canvas);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		
		Log.i("zhangsan", "Got------TouchEvent");
		
		// The slot is clamped to 0..25, so touches above or below the bar pick A or Z. Example: y
		// 100 gives 100/29 = 3, which is D.
		int select = (int) ((event.getY()) / itemHeight);
		final int index;
		if (select >= letters.length)
			index = letters.length - 1;
		else if (select < 0) 
			index = 0;
		else
			index = select;
		
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
			
			// Fetches the indexer again when it is null, which picks up an adapter that was set
			// after setListView.
			if(null == sectionIndexer){
				sectionIndexer = (SectionIndexer) listView.getAdapter();
			}
			// The letter char itself is passed as the section number (65 for A); a result of -1 is
			// ignored and the list stays where it is.
			int position = sectionIndexer.getPositionForSection(letters[index]);
			if(position == -1){
				return true;
			}
			// 只跳转到分组标题项
			if (listView.getAdapter().getItemViewType(position) == 1) {
				listView.setSelection(position);
			}
		}
		// Every touch is consumed, including UP and CANCEL, which do nothing else.
		return true;
	}
	
	/**
	 * 绑定列表
	 * @param listView
	 */
	public void setListView(ListView listView) {
		this.listView = listView;
		sectionIndexer = (SectionIndexer) listView.getAdapter();
	}
}
