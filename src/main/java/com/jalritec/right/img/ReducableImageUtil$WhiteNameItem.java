/*
 * Pairs a pixel width with the URL suffix that is inserted for it.
 */
package com.jalritec.right.img;

class ReducableImageUtil$WhiteNameItem {
	public ReducableImageUtil$WhiteNameItem(int width, String urlSuffix) {
		this.width = width;
		this.urlSuffix = urlSuffix;
	}

	public int width;
	public String urlSuffix;
}
