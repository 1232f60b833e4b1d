package com.jalritec.right.meet;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalritec.right.R;
import com.jalritec.right.chat.ChatAction;
import com.jalritec.right.chat.ChatContentFragment;
import com.jalritec.right.friends.CommonFriendItemViewHolder;
import com.jalritec.right.friends.FriendItem;
import com.jalritec.right.network.talk.db.MessageSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Results of the chat-session search: one row per matched friend (head picture and name, from the
 * chat session it came from); tapping a row opens the chat with that friend.
 */
public class ChatSearchAdapter extends BaseAdapter {

	private final Activity activity;
	private final LayoutInflater inflater;
	private List<FriendItem> items = new ArrayList<FriendItem>();

	public ChatSearchAdapter(Activity activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
	}

	public void updateItems(List<FriendItem> friends) {
		items = friends != null ? friends : new ArrayList<FriendItem>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return items.get(position).getUserId();
	}

	private static String headUrlOf(FriendItem item) {
		if (item.session != null && item.session.headUrls != null && !item.session.headUrls.isEmpty()) {
			return (String) item.session.headUrls.get(0);
		}
		return item.getHeadUrl();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonFriendItemViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.friends_item, parent, false);
			holder = new CommonFriendItemViewHolder();
			holder.findViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CommonFriendItemViewHolder) convertView.getTag();
		}
		final FriendItem item = items.get(position);
		holder.nameText.setText(item.getUserName());
		holder.infoText.setVisibility(View.GONE);
		holder.timeText.setVisibility(View.GONE);
		holder.moreButton.setVisibility(View.GONE);
		holder.actionButton.setVisibility(View.GONE);
		holder.checkBox.setVisibility(View.GONE);
		holder.statusIcon.setVisibility(View.GONE);
		final String headUrl = headUrlOf(item);
		holder.avatar.setImageResource(R.drawable.default_avatar_big);
		if (headUrl != null && headUrl.length() > 0) {
			holder.avatar.loadImage(headUrl);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MessageSource source = item.session != null && item.session.source != null ? item.session.source
						: MessageSource.SINGLE;
				ChatContentFragment.startChatWithName(activity, item.getUserId(), item.getUserName(), headUrl, source,
						ChatAction.NORMAL_MESSAGE);
				activity.finish();
			}
		});
		return convertView;
	}
}
