/*
 * Empty class with no fields or methods.
 */
package com.jalritec.right.utils;

public class Logger {
}
