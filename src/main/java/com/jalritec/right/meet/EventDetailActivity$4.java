/*
 * Soft keyboard listener for the reply area. It shows the keyboard for the input when the keyboard
 * appears. On hide, it collapses the keyboard frame unless a flag is set or the emotion panel is
 * open.
 */
package com.jalritec.right.meet;

import com.jalritec.right.utils.Methods;
import android.view.View;

class EventDetailActivity$4 implements KBSpcetorFrameLayout$OnSoftKeyboardChangeListener {

    EventDetailActivity$4(EventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSoftKeyboardShown(int l, int t, int r, int b)
    {
        Methods.showKeyboard(activity.inputEdit);
    }

    @Override
    public void onSoftKeyboardHidden(int l, int t, int r, int b)
    {
        if (!activity.isFromAdapter && !activity.isFromCreate && activity.emotionLayout.getVisibility() != View.VISIBLE)
        {
            activity.keyboardFrame.setVisibility(View.INVISIBLE);
        }
        // Both flags are one-shot: they are reset after every hide, so each one spares only the
        // next hide.
        activity.isFromAdapter = false;
        activity.isFromCreate = false;
    }

    final EventDetailActivity activity;
}
