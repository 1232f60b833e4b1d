/*
 * A button that, in its init hook, hands itself to the shared ThemeManager together with a
 * background drawable resource and the name of the setter that should receive it.
 */
package com.jalritec.right.ui.newui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import com.jalritec.right.R;
import com.jalritec.right.ui.base.resources.ThemeManager;

public class ThemeButton extends BaseThemeButton {
    public ThemeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ThemeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeButton(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        Log.i("ThemeButton", "Test Add");
        // The setter is named as a string plus its parameter type, so the compiler does not check
        // that such a method exists on this class.
        ThemeManager.getInstance().setNodeTheme(this, "setBackgroundDrawable", R.drawable.relationship_button, Drawable.class);
    }
}
