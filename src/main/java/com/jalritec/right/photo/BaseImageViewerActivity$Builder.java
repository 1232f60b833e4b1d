/*
 * Declares an empty class with no fields or methods.
 */
package com.jalritec.right.photo;

public class BaseImageViewerActivity$Builder {
}
