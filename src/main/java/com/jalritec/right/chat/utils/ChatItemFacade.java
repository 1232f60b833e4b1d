package com.jalritec.right.chat.utils;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.chat.ChatItemView;
import com.jalritec.right.chat.ChatListAdapter;
import com.jalritec.right.chat.ChatMessageModel;
import com.jalritec.right.img.recycling.AutoAttachRecyclingImageView;
import com.jalritec.right.img.recycling.LoadOptions;
import com.jalritec.right.network.talk.db.MessageDirection;
import com.jalritec.right.network.talk.db.MessageStatus;
import com.jalritec.right.network.talk.db.module.MessageHistory;

/**
 * Binds one message to its chat row (a ChatItemView inflated from the facade's ChatItemLayouts).
 * The shared part shows the time header, the sender's avatar and the send state (sending
 * spinner, resend button); subclasses fill the bubble.
 */
public abstract class ChatItemFacade {

	public void bindItem(ChatItemView view, final ChatMessageModel model, final ChatListAdapter adapter) {
		bindTime(view, model);
		bindHead(view, model);
		bindState(view, model, adapter);
		bindContent(view, model, adapter);
	}

	/** Fills the bubble. */
	protected abstract void bindContent(ChatItemView view, ChatMessageModel model, ChatListAdapter adapter);

	/** The time header shows when the adapter's time grouping asked for one (model.sendable). */
	protected void bindTime(ChatItemView view, ChatMessageModel model) {
		TextView time = (TextView) view.findViewById(R.id.chat_item_time);
		if (time == null) {
			return;
		}
		if (model.sendable && model.timestamp > 0) {
			time.setVisibility(View.VISIBLE);
			time.setText(DateFormat.format("MM-dd kk:mm", model.timestamp));
		} else {
			time.setVisibility(View.GONE);
		}
	}

	protected void bindHead(ChatItemView view, ChatMessageModel model) {
		View head = view.findViewById(R.id.chat_item_head);
		if (!(head instanceof AutoAttachRecyclingImageView)) {
			return;
		}
		MessageHistory history = model.getMessage();
		String url = history.direction == MessageDirection.RECV_FROM_SERVER ? history.senderHeadUrl : null;
		LoadOptions options = new LoadOptions();
		options.loadingResId = R.drawable.default_man;
		options.failResId = R.drawable.default_man;
		if (TextUtils.isEmpty(url)) {
			((AutoAttachRecyclingImageView) head).setImageResource(R.drawable.default_man);
		} else {
			((AutoAttachRecyclingImageView) head).loadImage(url, options, null);
		}
	}

	/** Spinner while sending, resend button after a failed send (sent messages only). */
	protected void bindState(ChatItemView view, final ChatMessageModel model, final ChatListAdapter adapter) {
		ProgressBar sending = (ProgressBar) view.findViewById(R.id.sending);
		ImageView resend = (ImageView) view.findViewById(R.id.resend);
		MessageStatus status = model.getMessage().status;
		boolean sent = model.getMessage().direction != MessageDirection.RECV_FROM_SERVER;
		if (sending != null) {
			sending.setVisibility(sent && status == MessageStatus.SEND_ING ? View.VISIBLE : View.GONE);
		}
		if (resend != null) {
			resend.setVisibility(sent && status == MessageStatus.SEND_FAILED ? View.VISIBLE : View.GONE);
			resend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					adapter.showDeleteDialog(model);
				}
			});
		}
	}

	/** Long press on a bubble opens the message menu. */
	protected void bindMenu(View bubble, final ChatMessageModel model, final ChatListAdapter adapter) {
		bubble.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				adapter.showMessageMenu(model);
				return true;
			}
		});
	}
}
