/*
 * Touch listener that dismisses the static CustomPopupWindow.popupWindow when a touch lands
 * outside it. It consumes only that event; popupWindow must be assigned before an outside touch
 * arrives.
 */
package com.jalritec.right.view;

import android.view.MotionEvent;
import android.view.View;

final class CustomPopupWindow$1
    implements View.OnTouchListener
{

    // touching outside the popup dismisses it
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        boolean flag = false;
        if(MotionEvent.ACTION_OUTSIDE == event.getAction())
        {
            CustomPopupWindow.popupWindow.dismiss();
            flag = true;
        }
        // Returning false for every other action leaves those events to the default handling.
        return flag;
    }

    CustomPopupWindow$1()
    {
    }
}
