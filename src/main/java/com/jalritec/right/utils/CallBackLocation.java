/*
 * Declares an empty CallBackLocation interface that has no methods.
 */
package com.jalritec.right.utils;

public interface CallBackLocation {
}
