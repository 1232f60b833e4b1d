/*
 * Frame layout that, while a touch gesture is in progress, asks its parent chain not to intercept
 * events and marks ancestors as consumed through WrapFragmentLayout. On ACTION_UP or ACTION_CANCEL
 * it releases both, and then it dispatches the event normally.
 */
package com.jalritec.right.chat.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.jalritec.right.ui.base.WrapFragmentLayout;

public class ChatPublisherLayout extends FrameLayout {

  public ChatPublisherLayout(Context context) {
    super(context);
  }

  public ChatPublisherLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ChatPublisherLayout(Context context, AttributeSet attrs,
      int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    int action = event.getAction();
    // Every other action, including DOWN and MOVE, re-asserts the claim, so ancestors stay blocked
    // for the whole gesture; getParent must be non-null, so the view must be attached.
    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
      getParent().requestDisallowInterceptTouchEvent(false);
      WrapFragmentLayout.setConsumedForAncestor(getParent(), false);
    } else {
      getParent().requestDisallowInterceptTouchEvent(true);
      WrapFragmentLayout.setConsumedForAncestor(getParent(), true);
    }
    return super.dispatchTouchEvent(event);
  }
}
