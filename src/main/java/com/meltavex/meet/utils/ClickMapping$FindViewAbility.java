/*
 * Strategy for finding a view by id inside a source object.
 */
package com.meltavex.meet.utils;

import android.view.View;

public interface ClickMapping$FindViewAbility {
        public abstract View findView(Object source, int id);
    }
