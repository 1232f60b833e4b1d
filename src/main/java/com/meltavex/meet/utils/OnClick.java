package com.meltavex.meet.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method as the click handler of the views with these ids; wired up by
 * {@link ClickMapping#bindActivity} / {@link ClickMapping#bindView}. The method takes the clicked
 * View, or nothing.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
	int[] value();
}
