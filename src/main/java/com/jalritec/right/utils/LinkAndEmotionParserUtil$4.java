package com.jalritec.right.utils;

import android.content.Context;
import android.view.View;

/**
 * Click handler for the spans that linkifyUrls adds. It stops playback, then opens the stored URL.
 */
class LinkAndEmotionParserUtil$4 implements View.OnClickListener {
    final LinkAndEmotionParserUtil util;
    final String url;
    final Context context;

    LinkAndEmotionParserUtil$4(LinkAndEmotionParserUtil util, String url, Context context) {
        this.util = util;
        this.url = url;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        this.util.stopSoundPlayback();
        Methods.openUrl(this.url, this.context);
    }
}
