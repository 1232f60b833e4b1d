/*
 * A plain holder for a tag's id, name and type, with final getters and setters and no checks.
 */
package com.jalritec.right.meet;

public class MeetUserTagItem {
	private int tagId;
	private String tagName;
	private int tagType;

	public final int getTagId() {
		return tagId;
	}

	public final void setTagId(int tagId) {
		this.tagId = tagId;
	}

	public final void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public final int getTagType() {
		return tagType;
	}

	public final void setTagType(int tagType) {
		this.tagType = tagType;
	}

	public final String getTagName() {
		return this.tagName;
	}
}
