/*
 * Holds four retry delays of 200 each, as an implicitly static final field.
 */
package com.jalritec.right.utils;

public interface Config {
	
	long[] retryDelays = { 200, 200, 200, 200 };
	
}
