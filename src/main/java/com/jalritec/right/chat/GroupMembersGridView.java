/*
 * A GridView whose height grows to fit all its rows instead of being limited to a scrolling area.
 */
package com.jalritec.right.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GroupMembersGridView extends GridView {

    public GroupMembersGridView(Context context) {

        super(context);
    }

    public GroupMembersGridView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public GroupMembersGridView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, since
        // its top two bits store the mode; GridView then measures tall enough for every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
