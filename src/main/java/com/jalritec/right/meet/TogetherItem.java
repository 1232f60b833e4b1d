package com.jalritec.right.meet;

/**
 * Plain state holder. count and position start at 0, and every flag starts false.
 */
public class TogetherItem {
	public final String tag = "TogetherItem";
	private boolean expanded = false;
	public boolean checked = false;
	public boolean highlighted = false;

	private int count = 0;
	private boolean pinned = false;
	private boolean hidden = false;
	
	private int position = 0;
}
