/*
 * Receives the new content height each time ScrollViewForResizeHead stretches its head.
 */
package com.jalritec.right.meet.widget;

public interface ScrollViewForResizeHead$OnScrollListener{
    public void onHeadResized(int height);
}
