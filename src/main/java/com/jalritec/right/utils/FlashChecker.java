/*
 * Global mutable flash state: the mode starts at 0 and flash starts disabled.
 */
package com.jalritec.right.utils;

public class FlashChecker {
	public static int flashMode = 0;
	public static Boolean flashEnabled = false;
}
