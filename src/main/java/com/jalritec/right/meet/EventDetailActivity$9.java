/*
 * Emotion button listener that switches between the emotion panel and the soft keyboard. A closed
 * panel is attached and shown after the keyboard is hidden. An open panel is hidden and the
 * keyboard is brought back.
 */
package com.jalritec.right.meet;

import android.view.View;

import com.jalritec.right.utils.Methods;

class EventDetailActivity$9 implements android.view.View.OnClickListener {

    EventDetailActivity$9(EventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        if (activity.emotionLayout.getVisibility() != View.VISIBLE)
        {
            Methods.hideKeyboard(activity.inputEdit);
            activity.inputEdit.requestFocus();
            // The component is attached to the layout every time the panel opens, not once.
            activity.emotionComponent.attachTo(activity.emotionLayout);
            activity.showEmotionPanel();
        } else
        {
            activity.hideEmotionPanel();
            Methods.showKeyboard(activity.inputEdit);
        }
    }

    final EventDetailActivity activity;
}
