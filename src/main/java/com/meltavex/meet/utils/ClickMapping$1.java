/*
 * View finder for activities: casts the source to Activity and returns whatever findViewById gives
 * for the id.
 */
package com.meltavex.meet.utils;

import android.app.Activity;
import android.view.View;

final class ClickMapping$1
        implements
            ClickMapping$FindViewAbility {
    public View findViewInActivity(Activity activity, int id) {
        return activity.findViewById(id);
    }

    @Override
    public View findView(Object source, int id) {
        return findViewInActivity((Activity) source, id);
    }
}
