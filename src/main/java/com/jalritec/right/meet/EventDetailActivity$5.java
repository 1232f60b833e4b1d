/*
 * Send button listener for replies. It trims the typed text and hides the keyboard and any open
 * emotion panel. If the text is non-empty and the network is available, it clears the field,
 * raises the overlay and posts the comment through ServiceProvider. The reply target comes from
 * the activity's static replyToCommentId, replyToUserId and replyContent fields.
 */
package com.jalritec.right.meet;

import android.text.TextUtils;
import android.view.View;

import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.utils.Methods;

class EventDetailActivity$5 implements android.view.View.OnClickListener {

    EventDetailActivity$5(EventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        String text = activity.inputEdit.getText().toString().trim();
        RenrenLog.debug(EventDetailActivity.TAG, text);
        Methods.hideKeyboard(activity.inputEdit);
        if (activity.emotionLayout.getVisibility() == View.VISIBLE)
        {
            activity.hideEmotionPanel();
            activity.keyboardFrame.setVisibility(View.INVISIBLE);
        }
        // Blank or whitespace-only input is dropped after the keyboard closes, and no request is
        // sent.
        if (!TextUtils.isEmpty(text))
        {
            Long replyToId = EventDetailActivity.replyToCommentId;
            // The input is cleared only when the send goes ahead, so text typed offline stays.
            if (Methods.isNetworkAvailable(activity, true))
            {
                activity.inputEdit.setText("");
                EventDetailActivity$5$1 callback = new EventDetailActivity$5$1(this, text);
                // The response callback clears this overlay, and it keeps the sent text to pass on
                // to onReplySuccess.
                activity.setNightOverlay(true);
                ServiceProvider.addEntryComment(EventDetailActivity.activityId.longValue(), activity.ownerId, EventDetailActivity.replyToUserId, replyToId.longValue(), text, EventDetailActivity.replyContent, callback, false);
            }
        }
    }

    final EventDetailActivity activity;
}
