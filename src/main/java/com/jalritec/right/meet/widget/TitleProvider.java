package com.jalritec.right.meet.widget;

/**
 * The interface Providing the titles for the indicator's view.
 */
public interface TitleProvider {
}
