/*
 * Callback that a SelectionEditText fires after each touch moves its selection.
 */
package com.jalritec.right.meet;

public interface SelectionEditText$OnSelectionChangedListener{
	public void onSelectionChanged();
}
