/*
 * An empty public class with no fields or methods.
 */
package com.jalritec.right.photo;

public class NewsfeedUtils {
}
