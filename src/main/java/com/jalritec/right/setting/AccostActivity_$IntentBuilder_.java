/*
 * Declares an empty public class with no fields or methods.
 */
package com.jalritec.right.setting;

public class AccostActivity_$IntentBuilder_ {
}
