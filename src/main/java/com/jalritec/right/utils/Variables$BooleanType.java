/*
 * Declares an empty final class with no fields or methods.
 */
package com.jalritec.right.utils;

public final class Variables$BooleanType {
}
