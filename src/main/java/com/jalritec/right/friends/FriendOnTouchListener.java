/*
 * Hides the soft keyboard of the given text field's window on every touch. It then returns false,
 * so the touched view still handles the event normally.
 */
package com.jalritec.right.friends;

import android.content.Context;
import android.os.Binder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class FriendOnTouchListener implements View.OnTouchListener {
    private EditText editText;
    private Context context;

    public FriendOnTouchListener(Context context, EditText editText) {
        this.context = context;
        this.editText = editText;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        event.getAction();
        // With a null editText the touch passes through without touching the keyboard.
        if (editText != null) {
            Binder binder = (Binder) editText.getWindowToken();
            InputMethodManager manager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves a keyboard that was opened with SHOW_FORCED on screen.
            manager.hideSoftInputFromWindow(binder,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return false;
    }

}
