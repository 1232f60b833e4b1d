/*
 * Plain data holder for an item with id, title, count, summary, rank and flag, all set through
 * setters. typeName is the fixed string "GuessItem" on every instance, and flag can be set but has
 * no getter here.
 */
package com.jalritec.right.meet;

public class GuessItem {
	
	public final String typeName = "GuessItem";
	
	private int itemId;
	private String title;
	private int count;
	private String summary;
	private int rank;
	private int flag;
	
	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getTitle() {
		return title;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getRank() {
		return rank;
	}

}
