package com.jalritec.right.chat.utils;

import com.jalritec.right.R;

/**
 * Content layout of a chat row, per facade and direction (FROM: received, shown on the left; TO:
 * sent, on the right). The ordinal is the list view type, so the order must stay fixed.
 */
public enum ChatItemLayouts {
	CHAT_UNKNOWN_FACADE_FROM(R.layout.chat_item_unknown_from),
	CHAT_UNKNOWN_FACADE_TO(R.layout.chat_item_unknown_to),
	CHAT_TEXT_FACADE_FROM(R.layout.chat_item_text_from),
	CHAT_TEXT_FACADE_TO(R.layout.chat_item_text_to),
	CHAT_INFO_FACADE_FROM(R.layout.chat_item_info_from),
	CHAT_INFO_FACADE_TO(R.layout.chat_item_info_to),
	CHAT_GIFEMOTION_FACADE_FROM(R.layout.chat_item_gif_from),
	CHAT_GIFEMOTION_FACADE_TO(R.layout.chat_item_gif_to),
	CHAT_IMAGE_FACADE_FROM(R.layout.chat_item_image_from),
	CHAT_IMAGE_FACADE_TO(R.layout.chat_item_image_to);

	private final int layoutRes;

	ChatItemLayouts(int layoutRes) {
		this.layoutRes = layoutRes;
	}

	/** The layout inflated into the row's content container (-1: none). */
	public int getLayoutRes() {
		return layoutRes;
	}
}
