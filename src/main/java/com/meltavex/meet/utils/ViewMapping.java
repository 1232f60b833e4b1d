package com.meltavex.meet.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds resources for {@link ViewMapUtil}: on a class (an activity, a fragment or a view holder)
 * it names the layout to inflate; on a field it names the id of the view stored in that field.
 */
@Target({ ElementType.TYPE, ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewMapping {
	/** The layout id (on a class) or the view id (on a field). */
	int value();
}
