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

    LinkAndEmotionParserUtil$4(LinkAndEmotionParserUtil util, String paramString, Context paramContext) {
        this.util = util;
        this.url = paramString;
        this.context = paramContext;
    }

    @Override
    public void onClick(View paramView) {
        this.util.stopSoundPlayback();
        Methods.openUrl(this.url, this.context);
    }
}
