/*
 * Callback through which MyLetterListView reports the character under a touch whenever it changes,
 * with the char widened to int.
 */
package com.jalritec.right.friends;

public interface MyLetterListView$OnTouchingLetterChangedListener
{
	public void onTouchingLetterChanged(int letter);
}
