/*
 * Operations the drag grid calls on its adapter: hide a cell, move an entry, and remove an entry.
 */
package com.jalritec.right.meet;

public interface DragGridBaseAdapter {

	public void setHiddenPosition(int position);
	
	public void moveItem(int oldPosition, int newPosition);
	
	public void removeItem(int position);
}
