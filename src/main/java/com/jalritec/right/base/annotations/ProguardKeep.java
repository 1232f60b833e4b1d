/*
 * Marks methods and fields with a runtime-retained marker that declares no values of its own.
 */
package com.jalritec.right.base.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface ProguardKeep {
}
