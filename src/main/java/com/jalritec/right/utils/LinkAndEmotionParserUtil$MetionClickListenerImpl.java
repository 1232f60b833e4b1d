/*
 * Click handler for the "@name(id)" mentions that applyMentionSpans rewrites. The constructor
 * stores the owning util, the id and the name.
 */
package com.jalritec.right.utils;

import android.text.TextUtils;
import android.view.View;

class LinkAndEmotionParserUtil$MetionClickListenerImpl implements
        View.OnClickListener {
    final LinkAndEmotionParserUtil util;
    /**
     * Holds the digits found inside the parentheses, trimmed. mentionName holds the name without
     * its leading "@".
     */
    final String mentionId;
    final String mentionName;

    LinkAndEmotionParserUtil$MetionClickListenerImpl(LinkAndEmotionParserUtil util,
            String mentionId, String mentionName) {
        this.util = util;
        this.mentionId = mentionId;
        this.mentionName = mentionName;
    }

    @Override
    public void onClick(View view) {
        this.util.stopSoundPlayback();
        // A mention click does nothing beyond stopping playback.
        if (TextUtils
                .isEmpty(this.mentionId)) {
        }

    }
}
