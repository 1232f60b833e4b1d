/*
 * Empty marker interface declaring no methods, kept with the swipe layout interfaces.
 */
package com.jalritec.right.view.swipelayout.interfaces;

public interface SwipeItemMangerInterface {


}
