/*
 * Declares an empty public class with no fields or methods.
 */
package com.jalritec.right.utils;

public class ViewMappingUtil {
}
