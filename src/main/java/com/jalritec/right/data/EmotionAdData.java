/*
 * Declares an empty public data class with no members.
 */
package com.jalritec.right.data;

public class EmotionAdData {
}
