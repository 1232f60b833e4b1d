/*
 * Holds the text and container of one name grid cell, kept as its view's tag.
 */
package com.jalritec.right.friends;

import android.widget.LinearLayout;
import android.widget.TextView;

class NameViewHolder {
	final CommonFirstNameAdapter adapter;

	TextView text;

	LinearLayout container;

	NameViewHolder(CommonFirstNameAdapter adapter) {
		this.adapter = adapter;
	}
}
