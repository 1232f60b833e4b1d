/*
 * Declares an annotation with no elements that can be placed on fields and is kept for runtime
 * reflection.
 */
package com.jalritec.right.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewMappingUtil$ViewMapping {
}
