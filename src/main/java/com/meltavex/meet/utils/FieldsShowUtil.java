/*
 * The class body is empty; it declares no fields or methods.
 */
package com.meltavex.meet.utils;

public class FieldsShowUtil {

}
