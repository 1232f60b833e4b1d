/*
 * Frame layout that watches its own height changes and reports a soft keyboard opening or closing
 * to the listener set through setOnSoftInputOpenListener. A shrink larger than the
 * input_minimum_change_amount dimension counts as opening, and a growth of that size counts as
 * closing. A change equal to the difference between Variables.longSide and Variables.shortSide
 * counts as neither. With no listener set, size changes return early.
 */
package com.jalritec.right.meet.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.jalritec.right.R;
import com.jalritec.right.utils.Variables;

/* 
 * 展示和隐藏系统默认的输入法时是会触发onSizeChanged的方法
 * 原理是如果原先自身能够获得焦点，而且获得焦点时光标闪动，所以我们以此来在屏幕尺寸发生改变时来判断系统输入法的打开和关闭状态
 * 但是不能解决第三方的输入法，或者系统输入法在切换的过程中的状态变更算法为
 * 	如果高度减少大于一定阈值并且两者之差不等于长宽之差的话判定为系统输入法打开
 *  如果高度增加大于一定阈值并且两者只差不等于长宽只差的话判定为系统输入法关闭
 * 之所以这样的原因是系统手机虚拟按键会使得高度变化，但是增减的绝对值就是长宽的差值，这个时候不应该予以对待
 */
public class SoftInputShowAndHideFragment extends FrameLayout {
	public interface OnSoftInputOpenListener {
		// 当键盘唤起时的状态
		void onSoftInputOpen();
		// 当键盘关闭时刻调用的状态
		void onSoftInputClosed();
	}

	private OnSoftInputOpenListener softInputListener;
	
	public SoftInputShowAndHideFragment(Context context) {
		super(context);
	}

	public SoftInputShowAndHideFragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public SoftInputShowAndHideFragment(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	// 本值用来记录目前键盘的开关状态
	private boolean softInputOpen = false;
		
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	
		// 保证在xml中和非xml中都将button设定成为可以获得焦点的状态
		setPressed(true);
		setClickable(true);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if(softInputListener == null) {
			return;
		}
		
		int minChange = getResources().getDimensionPixelSize(R.dimen.input_minimum_change_amount);
		//底部导航栏引起的高度变化不算
		if (h + minChange < oldh && oldh - h != Math.abs(Variables.longSide - Variables.shortSide)) {
			softInputOpen = true;
			softInputListener.onSoftInputOpen();
		} else if (h - minChange > oldh && h - oldh != Math.abs(Variables.longSide - Variables.shortSide)) {
			softInputOpen = false;
			softInputListener.onSoftInputClosed();
		}
		
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * 设置一个监听者监听软键盘的打开和关闭
	 * 
	 * @param l
	 */
	public void setOnSoftInputOpenListener(OnSoftInputOpenListener l) {
		softInputListener = l;
	}
}
