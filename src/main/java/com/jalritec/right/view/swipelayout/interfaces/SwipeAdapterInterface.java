package com.jalritec.right.view.swipelayout.interfaces;

/**
 * Implemented by adapters where each item has its own swipe layout.
 */
public interface SwipeAdapterInterface {
    /**
     * Returns the swipe layout id for the item at the given position.
     */
    public int getSwipeLayoutId(int position);

}
