/*
 * Declares an empty class with no fields or methods.
 */
package com.jalritec.right.chat.utils;

public class CoordinateUtil {
}
