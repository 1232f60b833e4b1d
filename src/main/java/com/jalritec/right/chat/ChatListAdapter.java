/*
 * Backs a chat ListView with an ordered list of message models: each row inflates a left or right
 * bubble frame by message direction, and a facade chosen from the message history fills it.
 * Messages enter through addMessage, prependMessages, reloadMessages, addMessages and the database
 * query in loadRecentMessages. Each path skips entries whose localId is already shown, then sets
 * each model's sendable flag, which marks where a timestamp header appears. Per-type menu dialogs
 * are built once in the constructor and share one Event object, whose message field must be set
 * before a dialog is shown. Two static queues, for sends and voice downloads, are shared by every
 * adapter instance and are pruned when messages are removed or cleared.
 */
package com.jalritec.right.chat;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.jalritec.right.R;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.chat.utils.CObserver;
import com.jalritec.right.chat.utils.ChatItemFacade;
import com.jalritec.right.chat.utils.ChatItemLayouts;
import com.jalritec.right.chat.utils.ChatItemfacades;
import com.jalritec.right.chat.utils.ChatUpdateTimeRunnable;
import com.jalritec.right.chat.utils.ChatUpdateViewsRunnable;
import com.jalritec.right.chat.utils.ChatVoiceDownLoadImpl;
import com.jalritec.right.chat.utils.VoiceDownloadResponse;
import com.jalritec.right.network.talk.actions.MessageUtils;
import com.jalritec.right.network.talk.db.MessageDirection;
import com.jalritec.right.network.talk.db.MessageSource;
import com.jalritec.right.network.talk.db.MessageStatus;
import com.jalritec.right.network.talk.db.MessageType;
import com.jalritec.right.network.talk.db.SingleDao;
import com.jalritec.right.network.talk.db.module.MessageHistory;
import com.jalritec.right.network.talk.db.orm.query.Delete;
import com.jalritec.right.network.talk.eventhandler.DBInUiRequest;
import com.jalritec.right.network.talk.eventhandler.SampleDBUIRequest;
import com.jalritec.right.network.talk.eventhandler.actions.DBEvent;
import com.jalritec.right.network.talk.utils.T;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.ui.RenrenConceptDialog;
import com.jalritec.right.ui.base.BaseActivity;
import com.jalritec.right.ui.newui.TerminalIAcitvity;
import com.jalritec.right.webview.BaseWebViewFragment;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class ChatListAdapter extends BaseAdapter {
	/**
	 * Displayed models in list order; an index here is the ListView position, and getItemId
	 * returns that same position.
	 */
	public List<ChatMessageModel> messages = new ArrayList<ChatMessageModel>();
	public BaseActivity activity = null;
	public long originUserId = 0;
	public MessageSource messageSource = MessageSource.SINGLE;
	public ListView listView = null;
	/**
	 * Model whose voice playNextVoice replays; its row is found with indexOf.
	 */
	public ChatMessageModel playingModel = null;
	public ChatMessageModel lastModel = null;
	public boolean voicePlaying = false;
	/**
	 * Static, so shared by every adapter instance; removeMessage and clean take this adapter's
	 * models out, and addMessages treats a SEND_ING model that is absent here as no longer
	 * sending.
	 */
	public static List sendQueue = new LinkedList();
	/**
	 * Static FIFO of voice messages to fetch; downloadNextVoice always requests the head element
	 * and does not remove it itself.
	 */
	public static List voiceDownloadQueue = new LinkedList();

	public ChatUpdateTimeRunnable timeUpdater = new ChatUpdateTimeRunnable(
			RenrenApplication.getMainHandler());

	public ChatUpdateViewsRunnable viewsUpdater = new ChatUpdateViewsRunnable(
			RenrenApplication.getMainHandler());

	/**
	 * Longest run of rows per header when no time gap intervenes: with 10, a header is followed by
	 * nine rows without one, and the tenth row gets the next header.
	 */
	public static int groupSize = 10;
	/**
	 * Rows since the last header in the current grouping pass; cleared by resetTimeGroup, by a
	 * time gap and when a header is placed.
	 */
	private int groupCounter = 0;
	/**
	 * Timestamp of the previous model in the grouping pass; zero makes the next model count as the
	 * first, and the first always gets a header.
	 */
	public long lastMessageTime = 0l;
	public EditText inputEditText = null;
	public Handler handler = new Handler();

	/**
	 * Holds the menu listeners and the message they act on; it is created in the constructor
	 * before the dialogs that take its listeners.
	 */
	ChatListAdapter.Event event;

	/**
	 * Set from outside; when true, addMessage jumps straight to the last row instead of smooth
	 * scrolling.
	 */
	public boolean atBottom;

	RenrenConceptDialog.Builder messageMenuDialog;

	RenrenConceptDialog.Builder deleteConfirmDialog;

	RenrenConceptDialog.Builder textMenuDialog;

	RenrenConceptDialog.Builder imageMenuDialog;

	RenrenConceptDialog.Builder voiceMenuDialog;

	RenrenConceptDialog.Builder emojiMenuDialog;

	RenrenConceptDialog.Builder fileMenuDialog;
	
	/**
	 * May be null; notifyDataSetChanged calls it only while the list is non-empty.
	 */
	ChatContentFragment.IChatListChangedCallBack changeCallback;

	public ChatListAdapter(BaseActivity activity, long originUserId,
			MessageSource messageSource, ListView listView,ChatContentFragment.IChatListChangedCallBack callback) {
		this.changeCallback = callback;
		this.activity = activity;
		this.listView = listView;
		this.originUserId = originUserId;
		this.messageSource = messageSource;
		// Event must exist before the builders below, because setItems and the buttons read its
		// listener fields at configuration time.
		this.event = new Event(this);
		Resources resources = activity.getResources();
		this.messageMenuDialog = new RenrenConceptDialog.Builder(
				this.activity);
		this.deleteConfirmDialog = new RenrenConceptDialog.Builder(
				this.activity);
		this.textMenuDialog = new RenrenConceptDialog.Builder(
				this.activity);
		this.imageMenuDialog = new RenrenConceptDialog.Builder(
				this.activity);
		this.voiceMenuDialog = new RenrenConceptDialog.Builder(
				this.activity);
		this.emojiMenuDialog = new RenrenConceptDialog.Builder(
				this.activity);
		this.fileMenuDialog = new RenrenConceptDialog.Builder(
				this.activity);
		
		// Configured once here; showMessageMenu later replaces textMenuDialog's items depending on
		// whether the message is still sending.
		this.messageMenuDialog
				.setTitle(resources
						.getString(R.string.chat_message_menu_dialog_title))
				.setItems(resources.getStringArray(R.array.chat_message_menu),
						event.messageMenuListener);

		this.deleteConfirmDialog
				.setTitle(resources
						.getString(R.string.chat_message_menu_delete_confirm_title))
				.setPositiveButton(R.string.meet_conform, event.confirmDeleteListener)
				.setNegativeButton(R.string.meet_cancel, event.cancelListener);

		this.textMenuDialog
				.setTitle(resources
						.getString(R.string.chat_message_menu_dialog_title))
				.setItems(resources.getStringArray(R.array.chat_text_menu),
						event.textMenuListener);

		this.imageMenuDialog
				.setTitle(resources
						.getString(R.string.chat_message_menu_dialog_title))
				.setItems(resources.getStringArray(R.array.chat_image_menu),
						event.forwardMenuListener);

		this.voiceMenuDialog
				.setTitle(resources
						.getString(R.string.chat_message_menu_dialog_title))
				.setItems(resources.getStringArray(R.array.chat_voice_menu),
						event.voiceMenuListener);

		this.emojiMenuDialog
				.setTitle(resources
						.getString(R.string.chat_message_menu_dialog_title))
				.setItems(resources.getStringArray(R.array.chat_emoji_menu),
						event.emojiMenuListener);

		this.fileMenuDialog
				.setTitle(resources
						.getString(R.string.chat_message_menu_dialog_title))
				.setItems(resources.getStringArray(R.array.chat_file_menu),
						event.fileMenuListener);
	}

	/**
	 * Inflates the left frame for received messages and the right frame otherwise, then, unless
	 * the layout id is -1, adds the content layout for this view type into the frame's content
	 * container. viewType is the ChatItemLayouts ordinal from getItemViewType.
	 */
	private View createItemView(int viewType, ChatMessageModel model) {

		int contentLayoutId = ChatItemLayouts.values()[viewType]
				.getLayoutRes();

		View itemView;
		if (model.getMessage().direction == MessageDirection.RECV_FROM_SERVER) {
			itemView = LayoutInflater.from(RenrenApplication.getInstance())
					.inflate(R.layout.chat_list_item_left, null);
			if (contentLayoutId != -1) {
				final ViewGroup contentContainer = (ViewGroup) itemView
						.findViewById(R.id.chat_item_content_contanier);
				contentContainer.addView(LayoutInflater.from(
						RenrenApplication.getInstance()).inflate(
						contentLayoutId, null));
			}
		} else {
			itemView = LayoutInflater.from(RenrenApplication.getInstance())
					.inflate(R.layout.chat_list_item_right, null);
			if (contentLayoutId != -1) {
				final ViewGroup contentContainer = (ViewGroup) itemView
						.findViewById(R.id.chat_item_content_contanier);
				contentContainer.addView(LayoutInflater.from(
						RenrenApplication.getInstance()).inflate(
						contentLayoutId, null));
			}
		}
		return itemView;

	}

	/**
	 * Picks the ChatItemView that matches the message direction and registers it as the model's
	 * observer. A facade chosen from the history then shows and fills it; when there is no facade,
	 * the item is hidden.
	 */
	private void bindItemView(View itemView, ChatMessageModel model) {

		final ChatItemView chatItemView = findItemView(itemView, model);
		// The view may be a recycled one, so the observer is set again on every bind to point this
		// model at whatever view now shows it.
		model.setObserver(chatItemView);
		ChatItemfacades type = ChatItemfacades.forHistory(model
				.getMessage());
		ChatItemFacade facade = null;
		if (type != null) {
			facade = type.getFacade();
		}
		if (isFacadeVisible(facade, model)) {
			chatItemView.setVisibility(View.VISIBLE);
			facade.bindItem(chatItemView, model, this);
		} else {
			chatItemView.setVisibility(View.GONE);
		}
	}

	private boolean isFacadeVisible(ChatItemFacade facade,
			ChatMessageModel model) {

		model.getMessage();
		return facade != null;
	}

	/**
	 * The layout holds both a from and a to ChatItemView; only the one matching the direction is
	 * chosen and made visible here.
	 */
	private ChatItemView findItemView(View listItemContainer,
			ChatMessageModel model) {
		final ChatItemView fromChatItem = (ChatItemView) listItemContainer
				.findViewById(R.id.chat_item_from);
		final ChatItemView toChatItem = (ChatItemView) listItemContainer
				.findViewById(R.id.chat_item_to);

		ChatItemView chatItemView = model.getMessage().direction == MessageDirection.RECV_FROM_SERVER ? fromChatItem
				: toChatItem;
		chatItemView.setVisibility(View.VISIBLE);

		return chatItemView;
	}

	/**
	 * 根据与上一条消息的时间间隔，以及距上次显示时间后的消息条数，决定当前消息是否显示时间。
	 * 
	 * 1.第一条消息显示。 2.与上一条消息时间相差较大时显示。 3.每隔 groupSize 条消息显示一次。
	 * */
	private void updateTimeGroup(ChatMessageModel model) {
		if (lastMessageTime == 0l) {
			lastMessageTime = model.timestamp;
			model.sendable = true;
		} else {

			// Example with groupSize 10: after a header, groupCounter climbs 1..9 over nine quiet
			// messages; the tenth finds 9 >= 9, gets a header and resets the counter to 0.
			if (ChatMessageModel.isTimeGap(lastMessageTime, model.timestamp)) {
				lastMessageTime = model.timestamp;
				groupCounter = 0;
				model.sendable = true;
			} else {
				// lastMessageTime follows every message, so the gap check compares consecutive
				// messages, not the distance from the last header.
				lastMessageTime = model.timestamp;
				if (groupCounter >= groupSize - 1) {
					groupCounter = 0;
					model.sendable = true;
				} else {
					groupCounter++;
					model.sendable = false;
				}
			}

		}

	}

	/**
	 * Acts only on messages with SEND_FAILED status; any other status leaves the message in place.
	 * The row is deleted through DBEvent in a transaction, and the model leaves the list only in
	 * the UI-side finish callback, after the delete has finished.
	 */
	final void deleteFailedMessage(final ChatMessageModel model) {
		final MessageHistory history = model.getMessage();
		if (history.status == MessageStatus.SEND_FAILED) {
			DBEvent.sendDbRequest(new SampleDBUIRequest() {

				@Override
				public void dbOperation() {
					MessageUtils.deleteMessage(history);
				}

				@Override
				public boolean needTransaction() {
					return true;
				}

				@Override
				public void onDbOperationFinishInUI() {
					removeMessage(model);
				}

			});

		}
	}

	/**
	 * 让listView滚动到底部
	 */
	public void scrollToBottom() {
		// The ListView is scrolled on the main thread: from any other thread the scroll is posted
		// to the application's main handler.
		Looper currentLooper = Looper.myLooper();
		if (currentLooper == Looper.getMainLooper()) {
			// 滚动到最后一条
			listView.smoothScrollToPosition(listView
					.getLastVisiblePosition() + 1);
		} else {
			RenrenApplication.getMainHandler().post(new Runnable() {

				@Override
				public void run() {
					listView.smoothScrollToPosition(listView
							.getLastVisiblePosition() + 1);
				}
			});
		}
	}

	public void setInputEditText(EditText inputEditText) {
		this.inputEditText = inputEditText;
	}

	public void onMessageUpdated(ChatMessageModel model) {

	}

	/**
	 * Appends one model unless a shown model has the same non-empty localId; shown entries with no
	 * message or an empty localId are left out of the comparison.
	 */
	public void addMessage(ChatMessageModel model,boolean needScroll) {
		if (model == null) {
			return;
		}
		for(Object listItem:messages){
			ChatMessageModel thisModel = (ChatMessageModel)listItem;
			if(thisModel.getMessage() == null||TextUtils.isEmpty(thisModel.getMessage().localId)){
				continue;
			}
			if(model.getMessage() == null){
				return;
			}
			if(thisModel.getMessage().localId.equals(model.getMessage().localId)){
				Log.v("wyf", "info dubplicate");
				return;
			}
		}

		messages.add(model);
		// Grouping continues from the current lastMessageTime and groupCounter, so appending
		// computes only the new model's header flag without replaying the list.
		updateTimeGroup(model);

		notifyDataSetChanged();

		// needScroll or atBottom jumps to the last row with setSelection; otherwise scrollToBottom
		// smooth-scrolls.
		if(needScroll){
			listView.setSelection(getCount() - 1);
		}else if(atBottom){
			Log.v("adapter", "is AT BOTTOM");
			listView.setSelection(getCount() - 1);
		}else{
			Log.v("adapter", "not AT BOTTOM");
			this.scrollToBottom();
		}
	}

	/**
	 * Drops incoming models whose localId is already shown, removing them from the caller's list
	 * itself. The rest are reversed and inserted at index 0, then every header flag is recomputed.
	 * Example: incoming [m9, m8, m7] with m9 already shown leaves [m8, m7], which goes in front of
	 * the existing rows as [m7, m8].
	 */
	public void prependMessages(List newMessageList) {
		if (newMessageList != null && !newMessageList.isEmpty()) {
			Log.v("wyf", "before remove duplicate size --"+newMessageList.size());
			List duplicated = new ArrayList();
			for(Object newMessage:newMessageList){
				ChatMessageModel model  = (ChatMessageModel)newMessage;
				for(Object listItem:messages){
					ChatMessageModel shownModel  = (ChatMessageModel)listItem;
					// Every incoming and shown model must carry a message with a non-null localId
					// here, or equals throws.
					if(model.getMessage().localId.equals(shownModel.getMessage().localId)){
						duplicated.add(model);
						break;
					}
				}
			}
			newMessageList.removeAll(duplicated);
			Log.v("wyf", "after remove duplicate size ---"+newMessageList.size());
			// Reset before the replay, so the pass starts fresh at the new first element.
			resetTimeGroup();
			Collections.reverse(newMessageList);
			messages.addAll(0, newMessageList);
			refreshTimeGroups();
			notifyDataSetChanged();
		}
	}

	/**
	 * Runs updateTimeGroup in display order. Callers reset first; otherwise the pass continues
	 * from the previous state, for example the old last message's timestamp.
	 */
	public void refreshTimeGroups() {
		for (Object listItem : messages) {
			// 更新单聊时间
			ChatMessageModel model = (ChatMessageModel) listItem;
			updateTimeGroup(model);
		}
	}

	/**
	 * Removes the model from both static queues and the list, then replays grouping from scratch,
	 * since dropping one row can move the headers of every row after it.
	 */
	public void removeMessage(ChatMessageModel model) {
		sendQueue.remove(model);
		voiceDownloadQueue.remove(model);
		messages.remove(model);
		// 更新时间分组
		resetTimeGroup();
		refreshTimeGroups();

		notifyDataSetChanged();
	}

	/**
	 * Reverses the incoming list, appends it and drops the incoming models whose localId was
	 * already shown. Only the last 15 entries are kept; these are sorted by msgKey and regrouped.
	 * Example: 10 shown rows plus 8 new ones give 18 entries, and indices 3 through 17 survive.
	 */
	public void reloadMessages(List newMessageList) {
		if (newMessageList != null) {
			resetTimeGroup();
			Collections.reverse(newMessageList);
			List duplicated = new ArrayList();
			for(Object newMessage:newMessageList){
				ChatMessageModel model  = (ChatMessageModel)newMessage;
				for(Object listItem:messages){
					ChatMessageModel shownModel  = (ChatMessageModel)listItem;
					if(model.getMessage().localId.equals(shownModel.getMessage().localId)){
						duplicated.add(model);
						break;
					}
				}
			}
			messages.addAll(newMessageList);
			messages.removeAll(duplicated);
			// Matches the 15 rows loadRecentMessages asks the database for.
			int pageSize = 15;
			List subList = new ArrayList();
			// Trimming uses list position, before the sort, so the entries kept are the last 15 in
			// insertion order.
			for(int index = Math.max(0, messages.size() - pageSize);index<messages.size();index++){
				subList.add(messages.get(index));
			}
			messages.clear();
			messages.addAll(subList);
			Collections.sort(messages, new Comparator<ChatMessageModel>() {

				@Override
				public int compare(ChatMessageModel lhs, ChatMessageModel rhs) {

					return lhs.getMessage().msgKey < rhs.getMessage().msgKey ? -1:1;
				}
			});
			T.v("after reload, size:%s",messages.size());
			
			refreshTimeGroups();

			notifyDataSetChanged();
		}
	}

	/**
	 * Queries the last 15 history rows for the single-chat peer through DBEvent, and merges them
	 * in the UI callback: a row already shown updates its model in place, and a new row becomes a
	 * model. reloadMessages then takes the new models. Any other message source queries nothing,
	 * so the callback gets null and the list stays untouched.
	 */
	public void loadRecentMessages() {
		DBInUiRequest request = new DBInUiRequest(null) {

			protected List queryMessages(Object param) {
				List messageHistories = null;
				switch (messageSource) {
				case SINGLE: 
					messageHistories = SingleDao.getLastMessageByUid(
							originUserId, 15);
					break;
				default:
					break;
				}
				return messageHistories;
			}

			protected List mergeMessages(List messageHistories) {
				if (messageHistories != null && !messageHistories.isEmpty()) {
					List modelLlist = new ArrayList();
					for (Object historyItem : messageHistories) {
						MessageHistory history = (MessageHistory) historyItem;
						boolean needToAdd = true;
						for (int index = 0; index < messages.size(); index++) {
							ChatMessageModel item = messages
									.get(index);
							if (item.getMessage().localId
									.equals(history.localId)) {
								needToAdd = false;
								// 发送中的消息不覆盖
								if(history.status!=MessageStatus.SEND_ING) {
									item.setMessage(history);
									T.v("update ChatMessageModel(%d):%s",index,history);
								}
								break;
							}
						}
						if (needToAdd) {
							modelLlist.add(new ChatMessageModel(history));
							T.v("add ChatMessageModel:%s",history);
						}
					}

					// An empty list, returned when every row was already shown, still reaches
					// reloadMessages, which then only trims, sorts and regroups.
					return modelLlist;
				}
				return null;
			}

			@SuppressWarnings("unchecked")
			protected void onQueryFinished(Object param, List messageHistories) {
				if (messageHistories != null) {
					reloadMessages(messageHistories);
					// getCount is one past the last index, which scrolls to the end of the list.
					listView.smoothScrollToPosition(ChatListAdapter.this.getCount());
				}
				return;
			}

			@SuppressWarnings("unchecked")
			@Override
			public Object dbOperation(Object param) {
				return queryMessages(param);
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onDbOperationFinishInUI(Object param,
					Object messageHistories) {
				// Merging runs on the UI side because it reads and updates messages, the same list
				// the ListView draws from.
				onQueryFinished(param, mergeMessages((List)messageHistories));
			}
		};
		DBEvent.sendDbRequest(request);
	}

	/**
	 * Launches ChatContactContentFragment in TerminalIAcitvity with the serialized history, and
	 * passes this chat's user id under orgin_userid.
	 */
	public void forwardMessage(ChatMessageModel message) {
		final MessageHistory history = message.getMessage();
		Bundle b = new Bundle();
		b.putLong("userId", 0);
		b.putInt("type", 7);
		b.putInt("action_type", 4);
		b.putLong("orgin_userid", originUserId);
		b.putSerializable("forward_message", history);
		TerminalIAcitvity.launch(activity, ChatContactContentFragment.class, b);
	}

	/**
	 * Merges a batch of messages (a history page or a reload) into the list, skipping ones already
	 * shown (same localId), and keeps the list in time order. A message still marked SEND_ING that
	 * is no longer being sent (its send ended with the app) gets staleStatus.
	 */
	public void addMessages(List newModels, MessageStatus staleStatus) {
		if (newModels == null || newModels.isEmpty()) {
			return;
		}
		for (Object newModel : newModels) {
			ChatMessageModel model = (ChatMessageModel) newModel;
			MessageHistory history = model.getMessage();
			if (history == null) {
				continue;
			}
			boolean known = false;
			for (Object listItem : messages) {
				MessageHistory shown = ((ChatMessageModel) listItem).getMessage();
				// Shown entries with no message or no localId never match, so they never block an
				// incoming model.
				if (shown != null && shown.localId != null && shown.localId.equals(history.localId)) {
					known = true;
					break;
				}
			}
			if (known) {
				continue;
			}
			if (history.status == MessageStatus.SEND_ING && !sendQueue.contains(model)) {
				history.status = staleStatus;
			}
			messages.add(model);
		}
		// Sorts ascending by the message timeStamp; Collections.sort is stable, so rows with equal
		// stamps keep their existing order.
		Collections.sort(messages, new Comparator<ChatMessageModel>() {
			@Override
			public int compare(ChatMessageModel lhs, ChatMessageModel rhs) {
				return lhs.getMessage().timeStamp < rhs.getMessage().timeStamp ? -1
						: (lhs.getMessage().timeStamp == rhs.getMessage().timeStamp ? 0 : 1);
			}
		});
		// Reset and replay, since the new rows can land anywhere in the order.
		resetTimeGroup();
		refreshTimeGroups();
		notifyDataSetChanged();
	}

	/**
	 * Clears this conversation: its messages leave the talk database and the list.
	 */
	public void clean() {
		// Copied into finals for the anonymous request.
		final String sessionId = String.valueOf(originUserId);
		final MessageSource source = messageSource;
		DBEvent.sendDbRequest(new SampleDBUIRequest() {

			@Override
			public void dbOperation() {
				// Deletes the rows whose to_id is this peer's id and whose msg_source matches; the
				// list is emptied only after the delete, in the UI callback.
				new Delete().from(MessageHistory.class)
						.where("to_id = ? and msg_source = ?", sessionId, source).execute();
			}

			@Override
			public boolean needTransaction() {
				return true;
			}

			@Override
			public void onDbOperationFinishInUI() {
				// The queues are static, so only this adapter's models are taken out of them.
				sendQueue.removeAll(messages);
				voiceDownloadQueue.removeAll(messages);
				messages.clear();
				resetTimeGroup();
				// The list is empty at this point, so notifyDataSetChanged does not call
				// changeCallback.
				notifyDataSetChanged();
			}
		});
	}

	public void resetTimeGroup() {
		lastMessageTime = 0l;
		groupCounter = 0;
	}

	public void showDeleteDialog(ChatMessageModel model) {
		// Set before showing, because the dialog's button listener reads the message from Event.
		event.message = model;
		deleteConfirmDialog.create().show();
	}

	public void refreshTimers() {
		timeUpdater.stop();
		viewsUpdater.clearModels();
	}

	/**
	 * Takes the model out of the list and queues, then marks its history SEND_ING with the current
	 * time. Text and emoji messages go to sendTextMessage and images to sendImageMessage; other
	 * types are not sent here.
	 */
	protected void resendMessage(ChatMessageModel model) {
		removeMessage(model);
		MessageHistory history = model.getMessage();
		history.status = MessageStatus.SEND_ING;
		history.timeStamp = System.currentTimeMillis();

		switch (model.getMessage().type) {
		case C_TEXT:
		case C_EMJ:
			ChatContentFragment.sendTextMessage(model,this);
			break;
		case C_IMG:
			ChatContentFragment.sendImageMessage(model,this);
			break;
		default:
			break;
		}
	}

	/**
	 * Starts a download for the queue head, keyed by its sessionKey. The head is not dequeued
	 * here, so a later call requests the same model unless something removes it. An empty queue
	 * clears voicePlaying.
	 */
	public void downloadNextVoice() {
		if (voiceDownloadQueue.size() > 0) {
			ChatMessageModel model = (ChatMessageModel) voiceDownloadQueue
					.get(0);

			ChatVoiceDownLoadImpl voiceSaveAction = new ChatVoiceDownLoadImpl(
					model, this);
			VoiceDownloadResponse response = new VoiceDownloadResponse(model,
					voiceSaveAction);

			ServiceProvider.downloadVoice(model.sessionKey, response);
		} else {
			// 没有需要下载的接着播
			this.resetVoiceLoading();
		}
	}

	/**
	 * A text message gets the text menu, using its sending variant while SEND_ING; every other
	 * type gets the file menu, whose listener copies on item 0 and deletes on item 1.
	 * event.message is set before each dialog is shown.
	 */
	public void showMessageMenu(ChatMessageModel message) {

		if (message.getMessage().type == MessageType.C_TEXT) {
			if (message.getMessage().status == MessageStatus.SEND_ING) {
				// The builder is shared by both states, so its items are replaced on every call.
				this.textMenuDialog.setItems(
						activity.getResources().getStringArray(
								R.array.chat_sending_text_menu),
						event.textMenuListener);
			} else {
				this.textMenuDialog.setItems(
						activity.getResources().getStringArray(
								R.array.chat_text_menu),
						event.textMenuListener);
			}
			event.message = message;
			this.textMenuDialog.create().show();
		}
		else {
			event.message = message;
			this.fileMenuDialog.create().show();
		}
	}

	/**
	 * Selects the playing model's row, then simulates a tap on its voice bubble through the
	 * observer view that bindItemView registered. Nothing happens without a playingModel, and a
	 * model with no bound view only logs.
	 */
	public void playNextVoice() {
		Log.v("autoplay", "playnext--start");
		if (playingModel != null) {
			int index = messages.indexOf(playingModel);
			listView.setSelection(index);
			final CObserver observer = playingModel.observer;
			if (observer != null) {
				final View btnView = ((ChatItemView) observer)
						.findViewById(R.id.bubble_view_voice);
				btnView.performClick();
			} else {
				Log.v("autoplay", "observer is null");
			}
		}
	}

	public void scheduleTimeUpdate(ChatMessageModel model) {
		timeUpdater.start(model);
	}

	public int getCount() {
		return messages != null ? messages.size() : 0;
	}

	public Object getItem(int position) {
		return messages != null ? messages.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the ordinal of the from-layout or to-layout that the message's facade kind declares,
	 * chosen by direction; it stays below getViewTypeCount, which is the number of ChatItemLayouts
	 * values.
	 */
	@Override
	public int getItemViewType(int position) {
		final ChatMessageModel model = messages
				.get(position);
		final ChatItemfacades type = ChatItemfacades
				.forHistory(model.getMessage());
		final ChatItemLayouts viewItemLayoutType = (type != null ? (model
				.getMessage().direction == MessageDirection.RECV_FROM_SERVER ? type
				.getFromLayout() : type.getToLayout()) : null);
		return viewItemLayoutType.ordinal();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ChatMessageModel model = messages
				.get(position);

		final int viewType = getItemViewType(position);

		ChatViewHolder holder;
		// ListView passes back only views of the same getItemViewType, so a reused holder already
		// has the matching content layout, and only binding runs again.
		if (null == convertView) {
			holder = new ChatViewHolder();
			holder.itemView = createItemView(viewType, model);
			holder.itemView.setTag(holder);
		} else {
			holder = (ChatViewHolder) convertView.getTag();
		}

		bindItemView(holder.itemView, model);
		return holder.itemView;
	}

	@Override
	public int getViewTypeCount() {
		return ChatItemLayouts.values().length;
	}

	public void resetVoiceLoading() {
		voicePlaying = false;
	}

	public void cancelTimeUpdate(ChatMessageModel model) {
		timeUpdater.stopFor(model);
	}

	public static class ChatViewHolder {
		public View itemView = null;

	}

	/**
	 * One per adapter; message is set by showDeleteDialog or showMessageMenu, and every listener
	 * acts on whatever it holds at click time.
	 */
	public class Event {

		final ChatListAdapter adapter;

		public ChatMessageModel message;

		public OnClickListener confirmDeleteListener;

		public OnClickListener cancelListener;

		public OnItemClickListener messageMenuListener;

		public OnItemClickListener forwardMenuListener;

		public OnItemClickListener textMenuListener;

		public OnItemClickListener voiceMenuListener;

		public OnItemClickListener emojiMenuListener;

		public OnItemClickListener fileMenuListener;

		public Event(final ChatListAdapter adapter) {
			super();
			this.adapter = adapter;
			message = null;
			confirmDeleteListener = new View.OnClickListener() {

				public void onClick(View v) {

					adapter.resendMessage(message);
				}
			};

			cancelListener = new View.OnClickListener() {

				public void onClick(View v) {

				}
			};

			messageMenuListener = new OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// Positions follow the item order of chat_message_menu; any other position is
					// ignored.
					switch (position) {
					// delete message
					case 0:
						adapter.deleteFailedMessage(message);
						break;

					default:
						break;
					}
				}
			};

			// 图片消息转发弹框点击触发器
			forwardMenuListener = new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					switch (position) {
					// forward messsage
					case 0:
						adapter.forwardMessage(message);
						break;
					// delete message
					case 1:
						adapter.deleteFailedMessage(message);
						break;

					default:
						break;
					}
				}
			};

			// 文字消息弹框点击触发器
			textMenuListener = new OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					switch (position) {
					// copy message。复制文本内容到剪切板
					case 0:
						// android.text.ClipboardManager; the copied text comes from the history,
						// not the model.
						ClipboardManager cmb = (ClipboardManager) adapter.activity
								.getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText(message.getMessage().text);
						break;
					// forward message 消息转发
					case 1:
						adapter.forwardMessage(message);
						break;
					// delete message
					case 2:
						adapter.deleteFailedMessage(message);
						break;

					default:
						break;
					}
				}
			};

			// 语音消息弹框点击触发器
			voiceMenuListener = new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					switch (position) {
					// forward message
					case 0:
						adapter.forwardMessage(message);
						break;
					// 获取表情下载地址并打开
					case 1: {
						// Calls the GIF emotion service with the model's text. The response's html
						// field is itself parsed as JSON for downloadAddress. A non-empty address
						// opens a web view through runOnUiThread, so the fragment starts on the UI
						// thread whatever thread delivers the response.
						ServiceProvider.getGifEmotion(new INetResponse() {

							public void onResponse(INetRequest request,
									final JsonValue response) {
								// Responses that are not a JsonObject are ignored.
								if (response instanceof JsonObject) {
									final JsonObject json = (JsonObject) response;
									try {
										final String htmlContent = json.getString(
												"html").trim();
										JSONObject jsonObject = new JSONObject(
												htmlContent);

										final String downloadAdd = jsonObject
												.getString("downloadAddress");
										if (!TextUtils.isEmpty(downloadAdd)) {

											adapter.activity
													.runOnUiThread(new Runnable() {

														@Override
														public void run() {
															BaseWebViewFragment
																	.start(
																			adapter.activity,
																			"表情下载",
																			downloadAdd);

														}
													});
										}
									} catch (JSONException e) {
										// Malformed JSON is only printed, and no page opens.
										e.printStackTrace();
									}
								}
							}

						}, false, message.text);
						break;
					}
					case 2:
						adapter.deleteFailedMessage(message);
						break;
					default:
						break;
					}
				}
			};

			// 表情消息弹框点击触发器
			emojiMenuListener = new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					switch (position) {
					// forward message
					case 0:
						adapter.forwardMessage(message);
						break;
					// delete message
					case 1:
						adapter.deleteFailedMessage(message);
						break;

					default:
						break;
					}
				}
			};

			// 文件消息弹框点击触发器
			fileMenuListener = new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					switch (position) {
					case 0:// 复制
						ClipboardManager cmb = (ClipboardManager) adapter.activity
								.getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText(message.getMessage().text);
						break;
					case 1:// 删除
						adapter.deleteFailedMessage(message);
						break;

					default:
						break;
					}
				}
			};
		}
	}

	public ChatMessageModel getLastMessage() {
		// Null when empty, otherwise the newest row in display order.
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public enum ItemType {
		TEXT, OTHER;
	}

	public BaseActivity getActivity() {
		return activity;
	}
	
	/**
	 * Also notifies changeCallback after every change, but only while at least one message is
	 * shown, so clearing the list does not trigger it.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if(messages.size()>0){
			if(changeCallback!=null){
				changeCallback.onChatListChanged();
			}
		}
	}

}
