/*
 * A one-shot guessing screen that starts behind a loading panel and asks the server for candidate
 * users. parseItems turns the reply into GuessItem objects in guessItems, and updateOptionViews
 * fills four avatar slots only when exactly four arrive. Tapping an avatar runs showItem, which
 * reveals that user's photo and label and shows the success panel if the item's rank is 1 or the
 * failure panel otherwise. A success also sends a guess request, which on an accepted reply stores
 * a local contact and an empty chat session. The chat, like and dislike buttons act on
 * selectedIndex, and every exit path goes through closeActivity.
 */
package com.jalritec.right.meet;

import com.jalritec.right.R;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalritec.right.chat.ChatAction;
import com.jalritec.right.chat.ChatContentFragment;
import com.jalritec.right.img.recycling.LoadOptions;
import com.jalritec.right.meet.widget.CustomDigitalClock;
import com.jalritec.right.network.talk.db.ContactType;
import com.jalritec.right.network.talk.db.MessageDirection;
import com.jalritec.right.network.talk.db.MessageSource;
import com.jalritec.right.network.talk.db.MessageStatus;
import com.jalritec.right.network.talk.db.MessageType;
import com.jalritec.right.network.talk.db.module.Contact;
import com.jalritec.right.network.talk.db.module.Session;
import com.jalritec.right.network.talk.db.orm.query.Select;
import com.jalritec.right.network.talk.eventhandler.SampleDBUIRequest;
import com.jalritec.right.network.talk.eventhandler.actions.DBEvent;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.ui.RoundedImageView;
import com.jalritec.right.ui.base.BaseActivity;
import com.jalritec.right.utils.Methods;
import com.jalritec.right.utils.Variables;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonArray;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MeetGuessActivity extends BaseActivity {

	public static final String TAG = MeetGuessActivity.class.getSimpleName();

	/**
	 * Static flag that is true from onCreate until onDestroy, so other classes can tell whether
	 * this screen is alive.
	 */
	public static boolean isRunning = false;

	private ImageView closeButton;

	/**
	 * These state values are final fields with constant initializers, which makes them constant
	 * expressions that showState can use as case labels: none is 0, success is 1 and failure is 2.
	 */
	private final int stateNone = 0;

	private final int stateSuccess = stateNone + 1;

	private final int stateFailure = stateNone + 2;

	/**
	 * Holds the last state passed to showState.
	 */
	private int currentState = stateNone;

	private RoundedImageView photo;

	private TextView currentInfo;
	private TextView resultText;

	private RoundedImageView avatarOne;

	private TextView infoOne;

	private RoundedImageView avatarTwo;

	private TextView infoTwo;

	private RoundedImageView avatarThree;

	private TextView infoThree;

	private RoundedImageView avatarFour;

	private TextView infoFour;

	/**
	 * Stays -1 until showItem records a pick; the chat, like and dislike handlers index guessItems
	 * with it, so they need a pick to have happened first.
	 */
	int selectedIndex = -1;

	private LinearLayout successLayout;

	private LinearLayout loadingLayout;

	private LinearLayout failureLayout;

	private RelativeLayout contentLayout;

	private String shareMessage;

	private RelativeLayout chatButton;

	private RelativeLayout likeButton;

	private RelativeLayout dislikeButton;

	/**
	 * Raw list of GuessItem objects, cleared and refilled by the requestGuessList callback; the
	 * avatar slots 0 to 3 index into it.
	 */
	List guessItems = new ArrayList();

	/**
	 * Set by the first accepted showItem call and not cleared anywhere in this class, so later
	 * avatar taps return early and only one pick is revealed per screen.
	 */
	private boolean isBusy = false;

	/**
	 * The loading placeholder is also the failure image, so a photo that fails to load still shows
	 * the placeholder.
	 */
	private LoadOptions imageOptions;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Methods.trackEvent(this, "guessNum");
		isRunning = true;
		imageOptions = new LoadOptions();
		imageOptions.loadingResId = R.drawable.meet_photo_loading;
		imageOptions.failResId = R.drawable.meet_photo_loading;
		super.setContentView(R.layout.meet_show_index);
		this.closeButton = (ImageView) this.findViewById(R.id.topbar_left_btn3);

		this.successLayout = (LinearLayout) this
				.findViewById(R.id.guess_success);
		this.failureLayout = (LinearLayout) this
				.findViewById(R.id.guess_failure);

		this.loadingLayout = (LinearLayout) this
				.findViewById(R.id.loadingLayout);
		this.contentLayout = (RelativeLayout) this
				.findViewById(R.id.contentLayout);

		// The loading panel stays up until showState swaps it for the content panel, which only
		// happens after an avatar is picked.
		loadingLayout.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);

		this.chatButton = (RelativeLayout) this.findViewById(R.id.guess_letter);
		this.likeButton = (RelativeLayout) this.findViewById(R.id.guess_like);
		this.dislikeButton = (RelativeLayout) this
				.findViewById(R.id.guess_dislike);

		this.photo = (RoundedImageView) this.findViewById(R.id.info_photo);
		this.photo.setImageResource(R.drawable.meet_photo_loading);
		this.currentInfo = (TextView) this.findViewById(R.id.info_content);
		this.resultText = (TextView) this.findViewById(R.id.guess_info);
		this.avatarOne = (RoundedImageView) this.findViewById(R.id.info_avatar1);
		avatarOne.setImageResource(R.drawable.meet_photo_loading);
		this.infoOne = (TextView) this.findViewById(R.id.info_text1);

		this.avatarTwo = (RoundedImageView) this.findViewById(R.id.info_avatar2);
		this.avatarTwo.setImageResource(R.drawable.meet_photo_loading);
		this.infoTwo = (TextView) this.findViewById(R.id.info_text2);

		this.avatarThree = (RoundedImageView) this
				.findViewById(R.id.info_avatar3);
		this.avatarThree.setImageResource(R.drawable.meet_photo_loading);
		this.infoThree = (TextView) this.findViewById(R.id.info_text3);

		this.avatarFour = (RoundedImageView) this
				.findViewById(R.id.info_avatar4);

		this.avatarFour.setImageResource(R.drawable.meet_photo_loading);
		this.infoFour = (TextView) this.findViewById(R.id.info_text4);

		// Formats the share text from a string resource with Variables.userIdCache filled in.
		this.shareMessage = this.getResources().getString(
				R.string.meet_share_intro, Variables.userIdCache);

		// Each avatar maps to a fixed index from 0 to 3; showItem ignores an index past the end of
		// the list, so a tap before the data arrives does nothing.
		avatarOne.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showItem(0);
			}
		});

		avatarTwo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showItem(1);
			}
		});

		avatarThree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showItem(2);
			}
		});
		avatarFour.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showItem(3);
			}
		});
		this.closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MeetGuessActivity.this.closeActivity();
			}
		});

		chatButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens a single chat using the picked user's id, name and photo URL (the summary
				// holds xlargeUrl), then closes this screen.
				ChatContentFragment.startChatWithName(MeetGuessActivity.this,
						((GuessItem) guessItems.get(selectedIndex))
								.getItemId(),
						((GuessItem) guessItems.get(selectedIndex)).getTitle(),
						((GuessItem) guessItems.get(selectedIndex))
								.getSummary(), MessageSource.SINGLE,
						ChatAction.NORMAL_MESSAGE);
				closeActivity();
			}
		});

		likeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends a like for the picked user and closes right away, so the server reply is
				// handled after finish.
				sendLikeOrDislike(true,
						(GuessItem) guessItems.get(selectedIndex));
				closeActivity();

			}
		});

		dislikeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendLikeOrDislike(false,
						(GuessItem) guessItems.get(selectedIndex));
				closeActivity();

			}
		});
		// The request is made last so that every view and listener exists before its callback can
		// fill them in.
		this.requestGuessList();
	}

	/**
	 * Maps each JSON object in order: userId to the item id, age in years from the birthday in
	 * milliseconds to count, "right" to rank, gender to flag, userName to title and xlargeUrl to
	 * summary. A missing birthday defaults to 0, the Unix epoch. A null or empty array gives an
	 * empty list.
	 */
	private List parseItems(JsonArray items) {
		List todayItems = new ArrayList();

		if (items != null && items.size() > 0) {
			for (int j = 0; j < items.size(); j++) {
				JsonObject item = (JsonObject) items.get(j);
				GuessItem guessItem = new GuessItem();
				guessItem.setItemId((int) item.getNum("userId"));
				guessItem
						.setCount(Methods.getYearsSince(new Date(item.getNum(
								"birthday", 0)).getTime()));

				guessItem.setRank((int) item.getNum("right"));
				guessItem.setFlag((int) item.getNum("gender"));
				guessItem.setTitle(item.getString("userName"));
				guessItem.setSummary(item.getString("xlargeUrl"));
				todayItems.add(guessItem);

			}
		}
		return todayItems;
	}

	/**
	 * Sends the guess with the user's id and rank. On a reply that Methods.handleResponse accepts,
	 * a background DB request makes sure a Contact exists and inserts a Session keyed by the user
	 * id only if none has that sid, so repeated calls do not duplicate sessions. An expired-auth
	 * reply shows a network error toast.
	 */
	private void sendGuessLike(final GuessItem item) {
		Log.d(TAG, "guessLikeYouUser");
		if (item != null) {

			ServiceProvider.guess(new INetResponse() {

				@Override
				public void onResponse(INetRequest req, JsonValue o) {

					Log.d(TAG, "guessLikeYouUser obj = " + o.toJsonString());
					if (o instanceof JsonObject) {

						if (Methods.handleResponse(req, (JsonObject) o)) {

							DBEvent.sendDbRequest(new SampleDBUIRequest() {
								@Override
								public void dbOperation() {
									Contact
											.getContact(
													String.valueOf(item
															.getItemId()),
													item.getTitle(),
													item.getSummary());
									Session session = new Select().from(
											Session.class).where(
											"sid = ?",
											String.valueOf(item.getItemId()))
											.executeSingle();
									if (session == null) {
										Session lastMsg = new Session();
										lastMsg.sid = String.valueOf(item
												.getItemId());
										lastMsg.source = MessageSource.SINGLE;
										lastMsg.name = String
												.valueOf(item.getTitle());
										// The photo URL becomes the session's head image.
										lastMsg.headUrls.add(item
												.getSummary());
										lastMsg.isSendNotification = true;
										lastMsg.unreadCount = 0;
										// The new session gets placeholder last-message fields:
										// empty text, the current time, a sent status and a text
										// type.
										lastMsg.lastMsgText = "";
										lastMsg.lastMsgTime = System
												.currentTimeMillis();
										lastMsg.lastMsgStatus = MessageStatus.SEND_SUCCESS;
										lastMsg.lastMsgDirection = MessageDirection.SEND_TO_SERVER;
										lastMsg.contactType = ContactType.COMMON_CONTACT;
										lastMsg.lastMsgType = MessageType.C_TEXT;
										lastMsg.save();
									}

								}

								@Override
								public void onDbOperationFinishInUI() {
								}
							});

						} else if (Methods.isAuthExpired((JsonObject) o)) {
							Methods.showDefaultNetErrorToast();
						}
					}
					// This runs for any reply, JSON object or not, re-enabling the avatars that
					// showItem disabled.
					MeetGuessActivity.this.setNightOverlay(true);
				}
			}, item.getItemId(), item.getRank(), false);

		}

	}

	/**
	 * Returns early when the index has no item or a pick is already in progress.
	 */
	private void showItem(int index) {
		if (guessItems == null || index >= guessItems.size() || this.isBusy) {
			return;
		}
		this.isBusy = true;
		// Avatars stay disabled until the guess reply in sendGuessLike re-enables them.
		this.setNightOverlay(false);
		final GuessItem item = (GuessItem) guessItems.get(index);
		// The summary is the photo URL; a blank one after trimming shows the default icon instead
		// of loading.
		String url = item.getSummary().trim();
		this.selectedIndex = index;
		if (url.equals("")) {
			this.photo.setImageResource(R.drawable.defaultiocn);
		} else {
			this.photo.loadImage(url, imageOptions,
					null);
		}
		// Tapping the photo opens the profile with request code 0; onActivityResult closes this
		// screen when the profile returns.
		photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent toIntent = new Intent(MeetGuessActivity.this,
						MeetUserInfoActivity.class);
				toIntent.putExtra("userId", (long) item.getItemId());
				MeetGuessActivity.this.startActivityForResult(toIntent, 0);
			}
		});
		// Shows the label as name, comma, age; for example, a title of Ann with count 25 reads
		// "Ann,25".
		this.currentInfo.setText(item.getTitle() + "," + item.getCount());
		// a rank of 1 marks the right guess
		if (item.getRank() == 1) {
			this.showState(stateSuccess);
			this.sendGuessLike(item);
		} else {
			this.showState(stateFailure);
		}
	}

	/**
	 * Only toggles whether the four avatars accept taps; the other views are untouched.
	 */
	private void setNightOverlay(boolean enabled) {
		avatarOne.setEnabled(enabled);
		avatarTwo.setEnabled(enabled);
		avatarThree.setEnabled(enabled);
		avatarFour.setEnabled(enabled);
	}

	final void updateOptionViews() {
		// With any count other than four, the slots keep their placeholder images and empty
		// labels.
		if (guessItems.size() == 4) {
			avatarOne.loadImage(
					((GuessItem) guessItems.get(0)).getSummary(), imageOptions,
					null);
			avatarTwo
					.loadImage(
							((GuessItem) guessItems.get(1)).getSummary(),
							imageOptions, null);
			avatarThree
					.loadImage(
							((GuessItem) guessItems.get(2)).getSummary(),
							imageOptions, null);
			avatarFour
					.loadImage(
							((GuessItem) guessItems.get(3)).getSummary(),
							imageOptions, null);

			// Each label is the title cut by Methods.truncateText with a limit of 3, then a comma
			// and the age.
			infoOne.setText(Methods.truncateText(((GuessItem) guessItems.get(0))
					.getTitle(), 3)
					+ "," + ((GuessItem) guessItems.get(0)).getCount());
			infoTwo.setText(Methods.truncateText(((GuessItem) guessItems.get(1))
					.getTitle(), 3)
					+ "," + ((GuessItem) guessItems.get(1)).getCount());
			infoThree.setText(Methods
					.truncateText(((GuessItem) guessItems.get(2)).getTitle(), 3)
					+ "," + ((GuessItem) guessItems.get(2)).getCount());
			infoFour.setText(Methods.truncateText(
					((GuessItem) guessItems.get(3)).getTitle(), 3)
					+ ","
					+ ((GuessItem) guessItems.get(3)).getCount());
		}
	}

	/**
	 * Always hides loading and shows content; a state other than success or failure leaves both
	 * result panels unchanged.
	 */
	private void showState(int state) {
		this.currentState = state;
		this.loadingLayout.setVisibility(View.GONE);
		this.contentLayout.setVisibility(View.VISIBLE);
		switch (state) {
		case stateSuccess:
			// Only a correct guess is counted in analytics.
			Methods.trackEvent(this, "guessSuccessNum");
			this.successLayout.setVisibility(View.VISIBLE);
			this.failureLayout.setVisibility(View.GONE);
			this.resultText.setText(this.getResources().getString(
					R.string.guess_success));
			break;
		case stateFailure:
			this.failureLayout.setVisibility(View.VISIBLE);
			this.successLayout.setVisibility(View.GONE);
			this.resultText.setText(this.getResources().getString(
					R.string.guess_failure));
			break;

		}
	}

	private void requestGuessList() {

		// No request is made without a network, and the screen then stays on the loading panel.
		if (Methods.isNetworkAvailable(this, true)) {
			ServiceProvider.getGuessUser(new INetResponse() {

				@Override
				public void onResponse(INetRequest req, JsonValue o) {
					Log.d(TAG, "getData obj = " + o.toJsonString());
					if (o instanceof JsonObject) {
						if (Methods.handleResponse(req, (JsonObject) o)) {
							// The candidate users come from the "data" array of the reply.
							JsonArray items = ((JsonObject) o).getJsonArray("data");
							if (items != null && items.size() > 0) {

								final List todayItems = parseItems(items);
								// The list is cleared before refilling so items from any earlier
								// reply do not stay behind.
								MeetGuessActivity.this.guessItems.clear();
								MeetGuessActivity.this.guessItems
										.addAll(todayItems);
								// The slot update is posted through runOnUiThread because it
								// touches views.
								MeetGuessActivity.this.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										updateOptionViews();
									}
								});
							} else {
								// An accepted reply with no users only shows the sorry toast, and
								// loading stays visible.
								Methods.showPostedResToast(
										R.string.toast_guess_sorry, true);
							}
						}
					}
				}
			}, false);
		}
	}

	/**
	 * Resets the static CustomDigitalClock.countdownTime to 30 before finishing; the close button,
	 * back key, chat, like and dislike buttons and the profile's return all come through here.
	 */
	public void closeActivity() {
		CustomDigitalClock.countdownTime = 30;
		this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code for request 0 closes the screen, including a cancel.
		if (requestCode == 0) {
			this.closeActivity();
		}
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes through closeActivity so the countdown reset happens, then the event still
		// goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MeetGuessActivity.this.closeActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Pairs with onResume so the analytics agent can measure time spent on this screen.
	 */
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// Cleared before the super call so the flag drops even if teardown fails.
		isRunning = false;
		super.onDestroy();
	}

	/**
	 * Sends a like or dislike for the item. Only when the accepted reply has isMatch equal to 1
	 * does it create the contact and session, the same way sendGuessLike does.
	 */
	final void sendLikeOrDislike(boolean isLike, final GuessItem item) {
		Log.d(TAG, "sendLikeOrDislike");
		if (item != null) {
			ServiceProvider.likeOrDislike(new INetResponse() {

				@Override
				public void onResponse(INetRequest req, JsonValue o) {
					Log.d(TAG, "sendLikeOrDislike obj = " + o.toJsonString());
					if (o instanceof JsonObject) {

						if (Methods.handleResponse(req, (JsonObject) o)) {
							// A missing isMatch defaults to 0, so an absent field counts as no
							// match.
							long isMatch = ((JsonObject) o).getNum("isMatch", 0);
							if ((int) isMatch == 1) {

								DBEvent.sendDbRequest(new SampleDBUIRequest() {
									@Override
									public void dbOperation() {
										Contact
												.getContact(
														String.valueOf(item
																.getItemId()),
														item.getTitle(),
														item.getSummary());
										Session session = new Select().from(
												Session.class).where(
												"sid = ?",
												String.valueOf(item.getItemId()))
												.executeSingle();

										// The session is inserted only when no session with this
										// sid exists, so a match with an existing chat leaves that
										// chat as it is.
										if (session == null) {

											Session lastMsg = new Session();
											lastMsg.sid = String.valueOf(item
													.getItemId());
											lastMsg.source = MessageSource.SINGLE;
											lastMsg.name = item.getTitle();
											lastMsg.headUrls.add(item
													.getSummary());
											lastMsg.isSendNotification = true;
											lastMsg.unreadCount = 0;
											lastMsg.lastMsgText = "";
											lastMsg.lastMsgTime = System
													.currentTimeMillis();
											lastMsg.lastMsgStatus = MessageStatus.SEND_SUCCESS;
											lastMsg.lastMsgDirection = MessageDirection.SEND_TO_SERVER;
											lastMsg.contactType = ContactType.COMMON_CONTACT;
											lastMsg.lastMsgType = MessageType.C_TEXT;
											lastMsg.save();
										}
									}

									@Override
									public void onDbOperationFinishInUI() {

									}
								});
							}
						}
					}
				}
			}, item.getItemId(), isLike, false);

		}

	}

}
