/*
 * Fills a text bubble. The message text, with null shown as empty, is turned by RenrenEmotionTools
 * into a spannable that shows emotion images, and a long press on the text opens the message menu.
 */
package com.jalritec.right.chat.utils;

import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.chat.ChatItemView;
import com.jalritec.right.chat.ChatListAdapter;
import com.jalritec.right.chat.ChatMessageModel;
import com.jalritec.right.ui.emotion.RenrenEmotionTools;

/**
 * Text bubble; emotion codes such as "(酷)" show as images.
 */
public class ChatItemFacade_Text extends ChatItemFacade {

	@Override
	protected void bindContent(ChatItemView view, ChatMessageModel model, ChatListAdapter adapter) {
		TextView text = (TextView) view.findViewById(R.id.chatitem_text);
		String content = model.getMessage().text == null ? "" : model.getMessage().text;
		text.setText(RenrenEmotionTools.toSpannableBuilder(content));
		bindMenu(text, model, adapter);
	}
}
