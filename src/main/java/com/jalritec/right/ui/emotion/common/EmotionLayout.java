/*
 * Stops ancestors from intercepting touches while a finger is down on this layout. It passes the
 * same flag to WrapFragmentLayout.setConsumedForAncestor, and it releases both when the gesture
 * ends.
 */
package com.jalritec.right.ui.emotion.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.jalritec.right.ui.base.WrapFragmentLayout;

/**
 * 触摸期间阻止父视图截获触摸事件
 */
public class EmotionLayout extends RelativeLayout
{

    public EmotionLayout(Context context)
    {
        super(context);
    }

    public EmotionLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public EmotionLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        int action = ev.getAction();
        // Only up and cancel release the claim; down, move and every other action keep it. The
        // parent must not be null, so the view must be attached.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
        {
            this.getParent().requestDisallowInterceptTouchEvent(false);
            WrapFragmentLayout.setConsumedForAncestor(this.getParent(), false);
        }
        else
        {
            this.getParent().requestDisallowInterceptTouchEvent(true);
            WrapFragmentLayout.setConsumedForAncestor(this.getParent(), true);
        }
        // The event still goes to the children as usual; only the parent's interception changes.
        return super.dispatchTouchEvent(ev);
    }
}
