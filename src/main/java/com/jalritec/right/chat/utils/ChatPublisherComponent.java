package com.jalritec.right.chat.utils;

import android.view.View;
import android.widget.GridView;

import com.jalritec.right.R;
import com.jalritec.right.chat.ChatContentFragment;
import com.jalritec.right.chat.ChatInputAdapter;
import com.jalritec.right.network.talk.db.MessageSource;
import com.jalritec.right.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat publisher panel (the grid in the chat's action panel): photo and camera entries, wired
 * to the chat screen's InputEvent.
 */
public class ChatPublisherComponent {

	private final BaseActivity activity;
	private final ChatContentFragment.InputEvent inputEvent;
	private GridView grid;
	private MessageSource source;

	public ChatPublisherComponent(BaseActivity activity, ChatContentFragment.InputEvent inputEvent) {
		this.activity = activity;
		this.inputEvent = inputEvent;
	}

	/**
	 * Fills the publisher grid found under root. extra is reserved for group chats (unused for a
	 * one-to-one chat).
	 */
	public void attach(View root, MessageSource source, Object extra) {
		this.source = source;
		grid = (GridView) root.findViewById(R.id.chat_publisher_grid);
		if (grid == null) {
			return;
		}
		List<ChatInputAdapter.ChatInputItem> items = new ArrayList<ChatInputAdapter.ChatInputItem>();
		items.add(new ChatInputAdapter.ChatInputItem(R.drawable.chat_publisher_photo,
				activity.getString(R.string.chat_publisher_photo), inputEvent.photoListener));
		items.add(new ChatInputAdapter.ChatInputItem(R.drawable.chat_publisher_camera,
				activity.getString(R.string.chat_publisher_camera), inputEvent.cameraListener));
		grid.setAdapter(new ChatInputAdapter(items));
	}

	public MessageSource getSource() {
		return source;
	}
}
