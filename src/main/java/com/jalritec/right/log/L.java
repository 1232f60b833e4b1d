/*
 * Holds nothing: a final class whose private constructor blocks instantiation.
 */
package com.jalritec.right.log;

public final class L {
	private L() {
	}
}
