/*
 * Clickable text span that draws its text in a given color without an underline and passes clicks
 * to an optional listener; with a null listener, clicks do nothing.
 */
package com.jalritec.right.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ChatTextViewClickableSpan extends ClickableSpan {

	View.OnClickListener listener;
	int color ;
	
	public ChatTextViewClickableSpan(int linkColor,View.OnClickListener listener){
		this.listener = listener;
		this.color = linkColor;
	} 
	
	@Override
	public void onClick(View widget) {
		if(listener != null){
			listener.onClick(widget);
		}
		
	}
	
	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(color);// 设置p链接颜色
		ds.setUnderlineText(false);// 设置是否开启下划线
	}
}
