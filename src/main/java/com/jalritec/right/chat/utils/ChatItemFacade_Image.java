/*
 * Fills an image bubble for ChatItemFacade.bindItem. The thumbnail is loaded from the server
 * thumbnail URL, or failing that from the local file, with a loading drawable shown meanwhile and
 * on failure. A tap launches ChatImageViewActivity with the thumbnail, full and local addresses,
 * and a long press opens the message menu.
 */
package com.jalritec.right.chat.utils;

import android.text.TextUtils;
import android.view.View;

import com.jalritec.right.R;
import com.jalritec.right.chat.ChatImageViewActivity;
import com.jalritec.right.chat.ChatItemView;
import com.jalritec.right.chat.ChatListAdapter;
import com.jalritec.right.chat.ChatMessageModel;
import com.jalritec.right.img.recycling.AutoAttachRecyclingImageView;
import com.jalritec.right.img.recycling.LoadOptions;
import com.jalritec.right.network.talk.db.module.MessageHistory;

/**
 * An image bubble: the thumbnail (or the local file while it uploads); a tap opens the large image.
 */
public class ChatItemFacade_Image extends ChatItemFacade {

	@Override
	protected void bindContent(ChatItemView view, final ChatMessageModel model, final ChatListAdapter adapter) {
		AutoAttachRecyclingImageView image = (AutoAttachRecyclingImageView) view.findViewById(R.id.chatitem_image);
		MessageHistory history = model.getMessage();
		String uri = !TextUtils.isEmpty(history.thumbImageUrl) ? history.thumbImageUrl
				: (TextUtils.isEmpty(history.localImageUrl) ? null : "file://" + history.localImageUrl);
		LoadOptions options = new LoadOptions();
		options.loadingResId = R.drawable.chat_image_loading;
		options.failResId = R.drawable.chat_image_loading;
		if (uri == null) {
			image.setImageResource(R.drawable.chat_image_loading);
		} else {
			image.loadImage(uri, options, null);
		}
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The message is read again at click time, so addresses set on it after binding
				// are the ones passed.
				MessageHistory h = model.getMessage();
				ChatImageViewActivity.launch(adapter.activity, h.thumbImageUrl, h.imgUrl, h.localImageUrl, false);
			}
		});
		bindMenu(image, model, adapter);
	}
}
