/*
 * Callback that receives the view and its new on or off state once a SlipButton gesture ends.
 */
package com.jalritec.right.view;

import android.view.View;

public interface SlipButton$OnChangedListener {
    public void onChanged(View v, boolean checkState);
}
