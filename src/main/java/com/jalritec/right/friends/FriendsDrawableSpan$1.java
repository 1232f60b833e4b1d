/*
 * Click listener whose only action is to log a line.
 */
package com.jalritec.right.friends;

import android.view.View;

import com.jalritec.right.utils.Methods;

class FriendsDrawableSpan$1 implements View.OnClickListener {
    
    @Override
    public void onClick(final View v) {
        Methods.logInfo((Object) "", "--onclick ");

    }
}
