/*
 * An EditText that keeps a collapsed caret from resting inside an "@name(digits)" mention, then
 * notifies a listener. On each touch the base class places the caret first, skipMention corrects
 * it, and the listener sees the corrected position. Both steps run only once a listener is set.
 */
package com.jalritec.right.meet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.jalritec.right.utils.Methods;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SelectionEditText extends EditText{
	private SelectionEditText$OnSelectionChangedListener listener;
	
	public SelectionEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private void skipMention(){
		String text = getText().toString();
		int index = getSelectionStart();
		if(index == getSelectionEnd()){
			Methods.logWithCaller("index:"+index);
			
			Matcher mathcer = Pattern.compile("@{1}([^@]+?)\\(\\d+?\\)").matcher(text);
			while(mathcer.find()){
				int mstart = mathcer.start();
				int mend = mathcer.end();
				if(index>mstart && index<mend){
					Methods.logWithCaller("mstart:"+mstart+" mend:"+mend);
					setSelection(mend);
					return;
				}
			}
			
			mathcer = Pattern.compile("@{1}([^@]+?)\\(\\d+?\\)").matcher(text);
			while(mathcer.find()){
				int mstart = mathcer.start();
				int mend = mathcer.end();
				if(index>mstart && index<mend){
					Methods.logWithCaller("mstart:"+mstart+" mend:"+mend);
					setSelection(mend);
					return;
				}
			}
		}
	}
	
	public void setReplyDrawable(String userName){
	}
	
	public void setSelectionChangedListener(SelectionEditText$OnSelectionChangedListener l){
		listener = l;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		// Super runs first so that the selection read by skipMention already reflects this touch.
		boolean r = super.onTouchEvent(event);
		if(listener!=null){
			skipMention();
			listener.onSelectionChanged();
		}
		return r;
	}
}
