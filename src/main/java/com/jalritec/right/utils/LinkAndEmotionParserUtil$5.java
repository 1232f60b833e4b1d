/*
 * Click handler that stops sound playback and then opens url in context. Its fields have no
 * constructor and are null until assigned, so util must be set first.
 */
package com.jalritec.right.utils;

import android.content.Context;
import android.view.View;

class LinkAndEmotionParserUtil$5 implements View.OnClickListener {
    String url;
    Context context;
    LinkAndEmotionParserUtil util;

    @Override
    public void onClick(View view) {
        this.util.stopSoundPlayback();
        Methods.openUrl(this.url, this.context);
    }

}
