package com.jalritec.right.utils;

/** Indicates a time value type */
public enum Methods$DataCheckType {
	/**
	 * Ordinals run 0, 1, 2 in declaration order, from year to day.
	 */
	Type_Year,
	Type_Month,
	Type_Day
}
