/*
 * Click handler that parseHtmlLinks attaches in place of each HTML anchor's URLSpan. It stops
 * sound playback and reads the URL from the kept span only when clicked. This works even though
 * that span has already been removed from the text.
 */
package com.jalritec.right.utils;

import android.content.Context;
import android.text.style.URLSpan;
import android.view.View;

class LinkAndEmotionParserUtil$3 implements View.OnClickListener {
    final LinkAndEmotionParserUtil util;
    final URLSpan span;
    final Context context;

    LinkAndEmotionParserUtil$3(LinkAndEmotionParserUtil util, URLSpan urlSpan, Context context) {
        this.util = util;
        this.span = urlSpan;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        this.util.stopSoundPlayback();
        Methods.openUrl(this.span.getURL(), this.context);
    }
}
