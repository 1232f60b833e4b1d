package com.jalritec.right.chat.utils;

import android.text.TextUtils;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.chat.ChatItemView;
import com.jalritec.right.chat.ChatListAdapter;
import com.jalritec.right.chat.ChatMessageModel;

/**
 * A grey notice line in the middle of the chat (weak tips such as "对方已拒绝"), also used for
 * message types this version cannot show.
 */
public class ChatItemFacade_SoftMessage extends ChatItemFacade {

	@Override
	protected void bindContent(ChatItemView view, ChatMessageModel model, ChatListAdapter adapter) {
		TextView text = (TextView) view.findViewById(R.id.chatitem_text);
		String content = model.getMessage().text;
		if (TextUtils.isEmpty(content)) {
			content = view.getResources().getString(R.string.chat_unsupported_message);
		}
		text.setText(content);
	}
}
