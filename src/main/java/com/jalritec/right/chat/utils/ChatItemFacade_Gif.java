/*
 * Fills a gif emotion bubble. The message text is handed to CoolEmotionLayout as the emotion code.
 * A tap starts GifPreViewActivity with that same code in the "gif_path" extra, and a long press
 * opens the message menu through bindMenu.
 */
package com.jalritec.right.chat.utils;

import android.content.Intent;
import android.view.View;

import com.jalritec.right.R;
import com.jalritec.right.chat.ChatItemView;
import com.jalritec.right.chat.ChatListAdapter;
import com.jalritec.right.chat.ChatMessageModel;
import com.jalritec.right.ui.CoolEmotionLayout;

/**
 * A cool (gif) emotion: the message text is the emotion code, e.g. "[小象--犯困]". A tap opens the
 * full-screen preview.
 */
public class ChatItemFacade_Gif extends ChatItemFacade {

	@Override
	protected void bindContent(ChatItemView view, final ChatMessageModel model, final ChatListAdapter adapter) {
		CoolEmotionLayout gif = (CoolEmotionLayout) view.findViewById(R.id.chatitem_gif);
		// Held in a final local, so the click listener uses the text as it was when the row was
		// bound.
		final String code = model.getMessage().text;
		gif.loadEmotion(code);
		gif.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(adapter.activity, GifPreViewActivity.class);
				intent.putExtra("gif_path", code);
				adapter.activity.startActivity(intent);
			}
		});
		bindMenu(gif, model, adapter);
	}
}
