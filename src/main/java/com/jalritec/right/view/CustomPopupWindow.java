/*
 * Holds one static PopupWindow that is shared with its touch listener.
 */
package com.jalritec.right.view;

import android.widget.PopupWindow;

public class CustomPopupWindow {

    protected static PopupWindow popupWindow = null;
}
