/*
 * View finder for views: casts the source to View and searches its subtree by id.
 */
package com.meltavex.meet.utils;

import android.view.View;

final class ClickMapping$2
        implements
            ClickMapping$FindViewAbility {
    public View findViewInView(View view, int id) {
        return view.findViewById(id);
    }

    @Override
    public View findView(Object source, int id) {
        return findViewInView((View) source, id);
    }
}
