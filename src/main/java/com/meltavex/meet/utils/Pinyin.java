package com.meltavex.meet.utils;

/**
 * A stored name's pinyin as kept in the friends table: its index (the section letter the list
 * files it under) and its single-reading pinyin.
 */
public class Pinyin {
	public final String nameIndex;
	public final String pinyin;

	public Pinyin(String nameIndex, String pinyin) {
		this.nameIndex = nameIndex;
		this.pinyin = pinyin;
	}

	public String getNameIndex() {
		return nameIndex;
	}

	public String getPinyin() {
		return pinyin;
	}

	@Override
	public String toString() {
		return nameIndex + ":" + pinyin;
	}
}
