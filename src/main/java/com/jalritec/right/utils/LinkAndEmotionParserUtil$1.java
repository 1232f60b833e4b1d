/*
 * Click handler for URLs that parseMessage finds in chat text. On a click it stops any sound
 * playing and then opens the URL given to the constructor with the stored context.
 */
package com.jalritec.right.utils;

import android.content.Context;
import android.view.View;

class LinkAndEmotionParserUtil$1 implements View.OnClickListener {
    final LinkAndEmotionParserUtil util;
    final String url;
    final Context context;

    LinkAndEmotionParserUtil$1(LinkAndEmotionParserUtil util, String url, Context context) {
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
