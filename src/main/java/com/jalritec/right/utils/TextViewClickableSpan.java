/*
 * Clickable text span that passes clicks to an optional View.OnClickListener. It can tint the text
 * and always removes the underline.
 */
package com.jalritec.right.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class TextViewClickableSpan extends ClickableSpan {
    View.OnClickListener listener;
    /**
     * Zero means keep the paint's current colour.
     */
    int color = 0;
    String text;

    public TextViewClickableSpan(int color, View.OnClickListener listener) {
        this.listener = listener;
        this.color = color;
    }

    public TextViewClickableSpan(String text, int color, View.OnClickListener listener) {
        this.listener = listener;
        this.color = color;
        this.text = text;
    }

    @Override
    public void onClick(View view) {
        // A null listener makes the click do nothing.
        if (listener != null) {
            listener.onClick(view);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (color != 0) {
            ds.setColor(color);
        }
        // Overrides ClickableSpan's default underline.
        ds.setUnderlineText(false);
    }
}
