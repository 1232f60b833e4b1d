/*
 * Shows one row per one-to-one chat session, with its last message, time and unread badge, and a
 * popularity line above the list. Rows come from Session.getSessionList(), which loadSessions()
 * runs on the DB thread. Its UI-thread callback then hands them to SessionAdapter. loadSessions()
 * runs on every onResume and for each session broadcast the receiver gets. The receiver is
 * registered in onActivityCreated and unregistered in markDetached, and the static isShowing and
 * isActive flags follow those same lifecycle points for other code to read. Removing a session
 * goes through a confirm dialog, a DB delete, a reload and a SESSION_UPDATE_ACTION broadcast.
 */
package com.jalritec.right.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.img.recycling.AutoAttachRecyclingImageView;
import com.jalritec.right.img.recycling.LoadOptions;
import com.jalritec.right.network.talk.db.MessageSource;
import com.jalritec.right.network.talk.db.MessageType;
import com.jalritec.right.network.talk.db.SingleDao;
import com.jalritec.right.network.talk.db.module.Session;
import com.jalritec.right.network.talk.eventhandler.DBInUiRequest;
import com.jalritec.right.network.talk.eventhandler.actions.DBEvent;
import com.jalritec.right.settingManager.SettingManager;
import com.jalritec.right.ui.base.BaseActivity;
import com.jalritec.right.ui.base.fragment.BaseFragment;
import com.jalritec.right.ui.base.fragment.FragmentManager;
import com.jalritec.right.ui.emotion.RenrenEmotionTools;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat session list (the desktop's chat tab): one row per one-to-one chat, newest first, with
 * the last message, its time and the unread count, plus the popularity line on top. A tap opens
 * the chat, a long press offers to remove the session. The list reloads on the session broadcasts.
 */
public class ChatSessionFragment extends BaseFragment {

	/** Sent when sessions changed (a message came in, was read or sent): the list reloads. */
	public static final String UPDATE_CHAT_SESSION_LIST = "com.jalritec.right.update_chat_session_list";
	/** Sent when the session list changed; friend search screens reload on it. */
	public static final String SESSION_UPDATE_ACTION = "com.jalritec.right.session_update_action";
	/** Sent when the unread counts were refreshed from the server. */
	public static final String ACTION_REFRESH_SESSION = "com.jalritec.right.action_refresh_session";
	/** Sent when the user's popularity changed. */
	public static final String ACTION_REFRESH_POPULARITY = "com.jalritec.right.action_refresh_popularity";
	/** The plain form some talk code sends. */
	static final String UPDATE_CHAT_SESSION_LIST_SHORT = "update_chat_session_list";

	/** True while the list is on screen (between onResume and onPause). */
	public static boolean isShowing = false;
	/** True while the fragment exists (from creation to detach). */
	public static boolean isActive = false;

	private ListView listView;
	private TextView emptyView;
	private TextView popularityView;
	private View popularityNewMark;
	/**
	 * Created in createContentView and null before that, which is why the DB callback in
	 * loadSessions checks it.
	 */
	private SessionAdapter adapter;

	/**
	 * One receiver serves all four actions: a popularity change only rebinds the popularity line,
	 * and every other action reloads the whole session list.
	 */
	private final BroadcastReceiver sessionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_REFRESH_POPULARITY.equals(intent.getAction())) {
				bindPopularity();
			} else {
				loadSessions();
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isActive = true;
		// Both the full and the short form of the update action are registered, so a sender using
		// either string triggers a reload.
		IntentFilter filter = new IntentFilter();
		filter.addAction(UPDATE_CHAT_SESSION_LIST);
		filter.addAction(UPDATE_CHAT_SESSION_LIST_SHORT);
		filter.addAction(ACTION_REFRESH_SESSION);
		filter.addAction(ACTION_REFRESH_POPULARITY);
		// Registered on the host activity, so it must be unregistered there; markDetached does
		// that.
		getActivity().registerReceiver(sessionReceiver, filter);
	}

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.chat_session_layout, container, false);
		listView = (ListView) root.findViewById(R.id.chat_session_list);
		emptyView = (TextView) root.findViewById(R.id.chat_session_empty);
		popularityView = (TextView) root.findViewById(R.id.chat_session_popularity);
		popularityNewMark = root.findViewById(R.id.chat_session_popularity_new);
		adapter = new SessionAdapter(inflater);
		listView.setAdapter(adapter);
		// The empty view replaces the list whenever the adapter has zero rows, including before
		// the first load has delivered its result.
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openSession((Session) adapter.getItem(position));
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				confirmRemove((Session) adapter.getItem(position));
				// Returning true consumes the long press, so it does not also fire the item click.
				return true;
			}
		});
		// Bound here as well as in onResume, so the line has text as soon as the view exists.
		bindPopularity();
		return root;
	}

	@Override
	public String getTitleText() {
		// Returns an empty title while no activity is attached, because the string resource needs
		// one.
		return getActivity() == null ? "" : getActivity().getString(R.string.chat_session_title);
	}

	@Override
	public void onResume() {
		super.onResume();
		isShowing = true;
		// Each resume reloads the sessions and rebinds popularity, so the screen is current when
		// the user comes back to it.
		loadSessions();
		bindPopularity();
	}

	@Override
	public void onPause() {
		// Only isShowing is reset on pause; isActive stays true until markDetached.
		isShowing = false;
		super.onPause();
	}

	@Override
	public void markDetached() {
		isShowing = false;
		isActive = false;
		// unregisterReceiver throws if the receiver is not registered, for example when detaching
		// twice. That is caught here so super.markDetached still runs.
		try {
			getActivity().unregisterReceiver(sessionReceiver);
		} catch (RuntimeException e) {
			// not registered
		}
		super.markDetached();
	}

	/**
	 * Back from the session list: to the previous screen of the desktop, or the app goes to the
	 * background when the list is the only one.
	 */
	public void handleBackPressed() {
		BaseActivity host = getActivity();
		if (host == null) {
			return;
		}
		FragmentManager fm = host.getFragmentManagerCompat();
		// With more than one fragment on the compat stack, the top one is popped. Otherwise
		// moveTaskToBack(true) sends the whole task to the background instead of finishing the
		// activity.
		if (fm != null && fm.getFragmentCount() > 1) {
			fm.pop();
		} else {
			host.moveTaskToBack(true);
		}
	}

	/** Reads the sessions on the DB thread and shows them. */
	void loadSessions() {
		// The request carries no argument. dbOperation runs on the DB thread, and its return value
		// arrives as result in onDbOperationFinishInUI on the UI thread.
		DBEvent.sendDbRequest(new DBInUiRequest(null) {
			@Override
			public Object dbOperation(Object arg) {
				return Session.getSessionList();
			}

			@Override
			public void onDbOperationFinishInUI(Object arg, Object result) {
				// The adapter is null if the view was never created, and a result arriving then is
				// dropped.
				if (adapter != null) {
					// dbOperation returns Object, so the raw list is passed on; setSessions casts
					// each element to Session.
					adapter.setSessions((List) result);
				}
			}
		});
	}

	void bindPopularity() {
		// Nothing can be bound until createContentView has found the view.
		if (popularityView == null) {
			return;
		}
		SettingManager settings = SettingManager.getInstance();
		// The popularity value from SettingManager is formatted into the chat_session_popularity
		// string. The new-mark is visible only while isShowLikeAreaNotifyIcon() is true.
		popularityView.setText(getResources().getString(R.string.chat_session_popularity, settings.getLikePopularity()));
		if (popularityNewMark != null) {
			popularityNewMark.setVisibility(settings.isShowLikeAreaNotifyIcon() ? View.VISIBLE : View.GONE);
		}
	}

	void openSession(Session session) {
		// The system message session opens no chat, and any other sid must parse as a long. For
		// example, sid "12345" opens chat 12345, while a non-numeric sid returns without doing
		// anything.
		if (session == null || Session.SYSTEM_MESSAGE_SESSION_ID.equals(session.sid)) {
			return;
		}
		long id;
		try {
			id = Long.parseLong(session.sid);
		} catch (NumberFormatException e) {
			return;
		}
		// The first head URL becomes the avatar; with no URLs, an empty string is passed.
		String head = session.headUrls != null && !session.headUrls.isEmpty() ? String.valueOf(session.headUrls.get(0)) : "";
		ChatContentFragment.startChatWithName(getActivity(), id, session.name, head, MessageSource.SINGLE,
				ChatAction.NORMAL_MESSAGE);
	}

	void confirmRemove(final Session session) {
		if (session == null) {
			return;
		}
		// Only the positive button calls removeSession; the negative button has no listener and
		// just dismisses the dialog.
		new android.app.AlertDialog.Builder(getActivity())
				.setMessage(R.string.chat_session_remove_confirm)
				.setPositiveButton(R.string.meet_conform, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						removeSession(session);
					}
				})
				.setNegativeButton(R.string.meet_cancel, null)
				.show();
	}

	void removeSession(final Session session) {
		DBEvent.sendDbRequest(new DBInUiRequest(null) {
			@Override
			public Object dbOperation(Object arg) {
				// The delete runs on the DB thread, and the reload starts from the UI callback, so
				// the list is read only after the delete has finished.
				SingleDao.removeItemFromSession(session.sid);
				return null;
			}

			@Override
			public void onDbOperationFinishInUI(Object arg, Object result) {
				// The broadcast also waits for the delete, so receivers such as the friend search
				// screens read the updated sessions. getActivity() is checked because the fragment
				// may have been detached while the delete ran.
				loadSessions();
				if (getActivity() != null) {
					getActivity().sendBroadcast(new Intent(SESSION_UPDATE_ACTION));
				}
			}
		});
	}

	/** Rows of the session list. */
	class SessionAdapter extends BaseAdapter {
		private final LayoutInflater inflater;
		private final List<Session> sessions = new ArrayList<Session>();

		SessionAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		/**
		 * Replaces all rows. The list is emptied first, and a null list leaves it empty. Each
		 * element is cast to Session, so an element of another type throws ClassCastException
		 * here.
		 */
		void setSessions(List list) {
			sessions.clear();
			if (list != null) {
				for (Object o : list) {
					sessions.add((Session) o);
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return sessions.size();
		}

		@Override
		public Object getItem(int position) {
			return sessions.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as it is. Every view in it is rebound below, so no text,
			// badge or avatar from an earlier session stays.
			View row = convertView != null ? convertView : inflater.inflate(R.layout.chat_session_item, parent, false);
			Session session = sessions.get(position);
			AutoAttachRecyclingImageView head = (AutoAttachRecyclingImageView) row.findViewById(R.id.chat_session_head);
			TextView name = (TextView) row.findViewById(R.id.chat_session_name);
			TextView text = (TextView) row.findViewById(R.id.chat_session_text);
			TextView time = (TextView) row.findViewById(R.id.chat_session_time);
			TextView unread = (TextView) row.findViewById(R.id.chat_session_unread);

			// A missing or empty name shows the common_not_found string instead.
			name.setText(TextUtils.isEmpty(session.name) ? row.getResources().getString(R.string.common_not_found) : session.name);
			String last = session.lastMsgText == null ? "" : session.lastMsgText;
			// Image and voice messages show a fixed label instead of their text. Other types show
			// lastMsgText, with emotion codes turned into images by toSpannableBuilder.
			if (session.lastMsgType == MessageType.C_IMG) {
				last = row.getResources().getString(R.string.chat_session_image);
			} else if (session.lastMsgType == MessageType.C_VOICE) {
				last = row.getResources().getString(R.string.chat_session_voice);
			}
			text.setText(RenrenEmotionTools.toSpannableBuilder(last));
			// A time of zero or less leaves the time blank; otherwise it is shown relative to now.
			time.setText(session.lastMsgTime > 0 ? DateUtils.getRelativeTimeSpanString(session.lastMsgTime) : "");
			// A null unreadCount counts as zero, which hides the badge. Above 99 the badge reads
			// "99+", so 150 shows as 99+ and 7 shows as 7.
			int count = session.unreadCount == null ? 0 : session.unreadCount;
			unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
			unread.setText(count > 99 ? "99+" : String.valueOf(count));

			// Same avatar choice as openSession, except that no URLs gives null rather than an
			// empty string; both end in the default_man image.
			String url = session.headUrls != null && !session.headUrls.isEmpty() ? String.valueOf(session.headUrls.get(0)) : null;
			if (TextUtils.isEmpty(url)) {
				head.setImageResource(R.drawable.default_man);
			} else {
				LoadOptions options = new LoadOptions();
				options.loadingResId = R.drawable.default_man;
				options.failResId = R.drawable.default_man;
				head.loadImage(url, options, null);
			}
			return row;
		}
	}
}
