/*
 * Movement method for TextViews that fires a ClickableSpan only when a press and release on that
 * span are less than half a second apart, and selects the span's text on press. lastPressTime
 * links the down and up events, and every other action goes to the default link handling.
 */
package com.jalritec.right.utils;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class CustomLinkMovementMethod extends LinkMovementMethod {
	private static CustomLinkMovementMethod sInstance;
	 
	private long lastPressTime = 0;
	  
	  /**
	   * The instance is created on the first call and shared after that, so every TextView using
	   * it shares lastPressTime.
	   */
	  public static MovementMethod getInstance() {  
	    if (sInstance == null)  
	      sInstance = new CustomLinkMovementMethod();  
	 
	    return sInstance;  
	  }  
	 
	  @Override  
	  public boolean onTouchEvent(TextView widget, Spannable buffer,  
	      MotionEvent event) {  
	    int action = event.getAction();  
	 
	    if (action == MotionEvent.ACTION_UP || action==MotionEvent.ACTION_DOWN) {  
	        
	        if (action==MotionEvent.ACTION_DOWN) {
	        	lastPressTime = System.currentTimeMillis();
	        }
	        
	        int x = (int) event.getX();  
	        int y = (int) event.getY(); 
	 
	        // Converts the touch point from view coordinates to layout coordinates by removing
	        // padding and adding scroll, so that it maps to a text offset.
	        x -= widget.getTotalPaddingLeft();  
	        y -= widget.getTotalPaddingTop();  
	 
	        x += widget.getScrollX();  
	        y += widget.getScrollY();  
	 
	        Layout layout = widget.getLayout();  
	        int line = layout.getLineForVertical(y);  
	        int off = layout.getOffsetForHorizontal(line, x);  
	 
	        // Only the first span at the touched offset is selected or clicked.
	        ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);  
	 
	        if (link.length != 0) {  
	        	if (action==MotionEvent.ACTION_UP) {
	        		//如果这次“点击”开始和结束的时间差小于0.5秒，那么就认为是一次有效点击 
	        		if (System.currentTimeMillis()-lastPressTime<500) {
	        			link[0].onClick(widget);
	        		}
	        	} else if (action == MotionEvent.ACTION_DOWN) {  
	        		Selection.setSelection(buffer,  
	                    buffer.getSpanStart(link[0]),  
	                    buffer.getSpanEnd(link[0]));  
	        	}
	 
	        	return true;  
	        } else {  
	        	// A touch outside any span clears the selection and falls through to the default
	        	// handling.
	        	Selection.removeSelection(buffer); 
	        }  
	    }  
	 
	    return super.onTouchEvent(widget, buffer, event);  
	  }  
}
