/*
 * Shows one user's profile screen and lets the viewer like, dislike, block, report, write a note
 * or open a chat with that user. onCreate binds the views and reads the launch extras; each
 * onResume then fetches the profile through ServiceProvider.getUserInfoV6. A successful reply
 * replaces personInfo, after which updateUserInfo fills the views and updateViewVisibility shows
 * or hides sections. Most choices compare userId with LogRegVariable.getUserId(), and like,
 * dislike and back paths end in setResult plus finish. The note count is kept equal across
 * personInfo, the persisted "note_count" setting and LogRegVariable.pendingCount, and
 * checkNoteCount compares them to detect new notes.
 */
package com.jalritec.right.meet;

import com.meltavex.meet.utils.json.JsonValue;
import com.meltavex.meet.net.INetRequest;
import com.jalritec.right.R;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.chat.ChatContentFragment;
import com.jalritec.right.img.recycling.AutoAttachRecyclingImageView;
import com.jalritec.right.img.recycling.LoadOptions;
import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.login.CommonMethods;
import com.jalritec.right.meet.feed.FeedItem;
import com.jalritec.right.meet.feed.PersonFeedDetailActivity;
import com.jalritec.right.meet.widget.ScrollViewForResizeHead;
import com.jalritec.right.meet.widget.ScrollViewForResizeHead$OnScrollListener;
import com.jalritec.right.network.talk.db.module.Session;
import com.jalritec.right.network.talk.db.orm.query.Select;
import com.jalritec.right.network.talk.eventhandler.actions.DBEvent;
import com.jalritec.right.network.talk.eventhandler.DBRequest;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.ui.RenrenConceptDialog;
import com.jalritec.right.ui.RoundedImageView;
import com.jalritec.right.ui.base.BaseActivity;
import com.jalritec.right.ui.newui.TerminalIAcitvity;
import com.jalritec.right.utils.LinkAndEmotionParserUtil;
import com.jalritec.right.utils.Methods;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.nineoldandroids.animation.ObjectAnimator;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonObject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MeetUserInfoActivity extends BaseActivity implements ScrollViewForResizeHead$OnScrollListener {
	
	/**
	 * Used as the log tag and also as the extra value that finish() broadcasts when the screen is
	 * a first-level menu page.
	 */
	public static final String TAG = MeetUserInfoActivity.class.getSimpleName() ;
	
	/**
	 * Result codes passed to setResult on exit. RESULT_DEFAULT is used only when leaving without a
	 * like, dislike or sent note.
	 */
	public static int RESULT_DEFAULT = 0;
	public static int RESULT_LIKE = 1;
	public static int RESULT_DISLIKE = -1;
	
	/**
	 * Id of the profile shown, read in onCreate from the "userId" long extra and narrowed to int.
	 * It is compared with LogRegVariable.getUserId() throughout to pick which sections, buttons
	 * and menus appear.
	 */
	int userId;
	
	private FrameLayout headContainer, headCover ;

	private AutoAttachRecyclingImageView headPhoto ;
	
	private LinearLayout feedLayout ;
	private AutoAttachRecyclingImageView feedImage ;
	private TextView feedText ;
	
	private TextView nameText, hometownText,
			companyText, schoolText, cityText, signText, statusText,
			togetherEmptyText, noteEmptyText, friendEmptyText, friendTitleText, tagTitleText,
			togetherTitleText, ageText, ageSummaryText, noteCountText;
	TextView idText;
	private View overlayView ;
	private ImageView likeButton, dislikeButton, sexIcon, selfActionIcon,
			chatIcon, backButton, vipBadge, noteIcon ;
	ImageView feedRedDot;
	private LinearLayout signLayout, cityLayout, hobbyLayout, companyLayout,
			schoolLayout, tagsLayout, noteEmptyLayout, extraLayout, friendEmptyLayout,
			togetherEmptyLayout, noteButtonLayout, blockLayout, photoDotsLayout, 
			togetherLayout, feedOwnerLayout;
	private ScrollViewForResizeHead scrollHead ;
	
	private GridView tagGrid, hobbyGrid;
	private HorizontalListView friendList, togetherList;
	
	private ViewPager photoPager;
	private UserImageAdapter photoAdapter;
	private UserFriendAdapter friendAdapter;
	private UserTagAdapter tagAdapter, hobbyAdapter;
	private MeetUserTogetherInfoAdapter togetherAdapter ;
	
	/**
	 * Six slots each for thumbnail frames, page dots and thumbnail images, bound one-to-one to the
	 * photo_0..5, dot_0..5 and avatar_0..5 views in onCreate.
	 */
	private RelativeLayout[] photoThumbLayouts = new RelativeLayout[6];
	private ImageView[] photoDots = new ImageView[6];
	private RoundedImageView[] photoThumbs = new RoundedImageView[6];

	/**
	 * Created in onCreate with a cancel listener that finishes the activity, so cancelling the
	 * loading spinner closes the screen.
	 */
	Dialog loadingDialog = null;
	
	private FrameLayout noteButtonFrame, chatButtonFrame ;
	
	/**
	 * Set in initFeedView from the "is_from_chat" extra, defaulting to false.
	 */
	boolean fromChat = false;

	/**
	 * Starts as an empty MeetPersonInfo in onCreate and is replaced as a whole by each successful
	 * requestUserInfo reply. Every update method reads it, so they may run only after onCreate has
	 * created it.
	 */
	MeetPersonInfo personInfo = null;

	FrameLayout photoOverlayFrame;
	/**
	 * Pager index opened from the "album_pos" extra, default 0. On exit it is compared with the
	 * current page to decide whether to return the viewed photo. startChat callers reset it to 0.
	 */
	private int initialPhotoPos = 0;
	/**
	 * True only when the launch intent carries "album_pos". In that case a like or dislike returns
	 * its result directly instead of calling the server.
	 */
	private boolean fromAlbum = false;
	/**
	 * Both are overwritten in initHeadSize. headHeight becomes the head container height, and
	 * scrollThreshold becomes headHeight minus the scroll_threshold dimension. So onHeadResized's
	 * switch point, headHeight - scrollThreshold, equals that dimension: with headHeight 1000 and
	 * a dimen of 200, scrollThreshold is 800 and the switch point is 200.
	 */
	private int headHeight = 0, scrollThreshold = 100 ;

	ImageView avatarView;
	TextView nameView, schoolView;

	private int lastPhotoPos = -1;
	/**
	 * Set from the "isFirstLevelMenu" extra. When true, the back icon becomes a menu icon, back
	 * opens LeftMenuActivity instead of finishing, finish() sends a broadcast, and onResume may
	 * show the feed red dot.
	 */
	boolean firstLevelMenu = false;
	
	/**
	 * Set by onNoteSent. finishWithPhotoResult then reports RESULT_LIKE instead of RESULT_DEFAULT.
	 */
	private boolean noteSent = false ;
	
	public final int maxScrollOffset = 100;
	
	/**
	 * First built by initNoteDialog. showNoteDialog replaces it with a new dialog, so later show()
	 * calls display whichever dialog was built last.
	 */
	RenrenConceptDialog noteDialog;

	private int pageState = 0;

	/**
	 * Back and menu icon clicks are ignored while this is true.
	 */
	private boolean isLoading = false;
	
	private Intent launchIntent ;
	
	/**
	 * Keeps onResume from registering unreadReceiver more than once across repeated resumes.
	 */
	private boolean unreadReceiverRegistered = false;
	
	/**
	 * Each broadcast of the action registered in onResume reruns updateNoteButtons. That method
	 * queries chat sessions again, so the note and chat buttons follow new sessions.
	 */
	private BroadcastReceiver unreadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			updateNoteButtons();
		}

	};

	/**
	 * Menu used when the profile is not a match (the other_menu array). Position 0 likes and 1
	 * dislikes; 3 opens the block dialog unless userId equals LogRegVariable.getUserId(); 4 opens
	 * the report reasons. Any other position does nothing.
	 */
	public AdapterView.OnItemClickListener otherMenuListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (position) {
			case 0: {
				setNightOverlay(true);
				break;
			}
			case 1: {
				setNightOverlay(false);
				break;
			}
			case 3:
				if (userId != LogRegVariable.getUserId()) {
					showBlockDialog();
				}
				break;
			case 4:
				// The chosen position indexes R.array.report_type, so that array must have at
				// least as many entries as R.array.report, in the same order.
				new RenrenConceptDialog.Builder(MeetUserInfoActivity.this)
						.setItems(getResources().getStringArray(R.array.report),
								new AdapterView.OnItemClickListener() {
									public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {
										String type = "";
										String[] types = getResources()
												.getStringArray(R.array.report_type);
										type = types[position];
										reportUser(type);
									}
								}).create().show();
				break;

			}
		}

	};

	/**
	 * Menu used for matched profiles (the match_other_menu array). Block and report sit at
	 * positions 2 and 3, one lower than in otherMenuListener, so each listener must stay paired
	 * with its own string array.
	 */
	public AdapterView.OnItemClickListener matchMenuListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (position) {
			case 0: {
				setNightOverlay(true);
				break;
			}
			case 1: {
				setNightOverlay(false);
				break;
			}
			case 2:
				showBlockDialog();
				break;
			case 3:
				new RenrenConceptDialog.Builder(MeetUserInfoActivity.this)
						.setItems(getResources().getStringArray(R.array.report),
								new AdapterView.OnItemClickListener() {
									public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {
										String type = "";
										String[] types = getResources()
												.getStringArray(R.array.report_type);
										type = types[position];
										reportUser(type);
									}
								}).create().show();
				break;
			}
		}

	};

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	};

	/**
	 * Sets the result but does not finish; callers finish afterwards. Extras are added only if
	 * there are photos and the pager has left initialPhotoPos. For example, opened at 2 and now on
	 * 4 returns photoUrls[4] with album_pos 4, while still on 2 returns an empty intent.
	 */
	private void finishWithPhotoResult() {
		Intent intent = new Intent();
		if (personInfo.getPhotoUrls().size() > 0
				&& photoPager.getCurrentItem() != initialPhotoPos) {
			intent.putExtra("current_image_uri", (String) personInfo.getPhotoUrls().get(
					photoPager.getCurrentItem()));
			intent.putExtra("album_pos", photoPager.getCurrentItem());
		}
		if (noteSent) {
			setResult(RESULT_LIKE, intent);
		} else {
			setResult(RESULT_DEFAULT, intent);
		}
	}

	/**
	 * Constructed on the thread that creates the activity, so handleMessage runs there. what 0
	 * likes, 1 dislikes, and 3 takes arg1 as the new note count and then checks it for new notes.
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				setNightOverlay(true);
				break;
			case 1:
				setNightOverlay(false);
				break;
			
			case 3:
				int userPhotoNum = msg.arg1;
				updateNoteCount(userPhotoNum);
				checkNoteCount();
				break;
			}
		}

	};

	/**
	 * When fromAlbum and needDlg are both true, no request is sent: finishWithLike returns the
	 * choice to the caller. Otherwise likeOrDislike is posted, and only a response whose code is 0
	 * reaches handleMatchResult. Any other reply leaves the screen open with no message.
	 */
	private void sendLikeOrDislike(final boolean like, boolean needDlg) {
		Log.d(TAG, "sendLikeOrDislike");
		if (fromAlbum && needDlg) {
			finishWithLike(like);
		} else {
			INetResponse json = new INetResponse() {

				@Override
				public void onResponse(INetRequest request, JsonValue value) {
					// A non-object reply or a missing "code" (default -1) counts as failure.
					JsonObject response = value instanceof JsonObject ? (JsonObject) value : null;
					if (response != null && (int) response.getNum("code", -1) == 0) {
						handleMatchResult(response, like);
					}
				}
			};

			ServiceProvider.likeOrDislike(json, userId, like, false);
		}
	}

	/**
	 * Runs on the network callback path after a successful like or dislike. An "isMatch" of 1
	 * queues a DB request whose operation returns null and whose finish callback does nothing. The
	 * result intent stays null unless the pager moved away from initialPhotoPos, and then the
	 * screen finishes with a fade.
	 */
	private void handleMatchResult(JsonObject object, boolean like) {
		if ((int) object.getNum("isMatch", 0L) == 1) {
			DBEvent.sendDbRequest(new DBRequest(null) {

				@Override
				public Object dbOperation(Object arg) {
					return null;
				}

				@Override
				public void onDbOperationFinish(Object arg, Object result) {
				}
			});
		}
		Intent intent = null;
		if (personInfo.getPhotoUrls().size() > 0
				&& photoPager.getCurrentItem() != initialPhotoPos) {
			intent = new Intent();
			intent.putExtra("current_image_uri", (String) personInfo.getPhotoUrls().get(
					photoPager.getCurrentItem()));
			intent.putExtra("album_pos", photoPager.getCurrentItem());
		}
		if (like) {
			setResult(RESULT_LIKE, intent);
		} else {
			setResult(RESULT_DISLIKE, intent);
		}
		finish();
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	/**
	 * Sends a like (true) or dislike (false) through sendLikeOrDislike with needDlg true. The like
	 * and dislike buttons, both menus and uiHandler messages 0 and 1 all come through here.
	 */
	private void setNightOverlay(boolean like) {
		sendLikeOrDislike(like, true);
	}

	/**
	 * Makes only the dot at pos visible. The loop runs over the tiny-url count, so dots past that
	 * count keep their previous visibility. The pager listener passes position % 6.
	 */
	private void updatePhotoIndicator(int pos) {
		for (int i = 0; i < personInfo.getTinyUrls().size(); i++)
			if (i == pos)
				photoDots[i].setVisibility(View.VISIBLE);
			else
				photoDots[i].setVisibility(View.INVISIBLE);
	}

	/**
	 * Builds the same photo extras as finishWithPhotoResult but reports RESULT_LIKE or
	 * RESULT_DISLIKE, then finishes with a fade. It is reached only on album launches, without any
	 * server call.
	 */
	private void finishWithLike(boolean like) {
		Intent intent = new Intent();
		if (personInfo.getPhotoUrls().size() > 0
				&& photoPager.getCurrentItem() != initialPhotoPos) {
			intent.putExtra("current_image_uri", (String) personInfo.getPhotoUrls().get(
					photoPager.getCurrentItem()));
			intent.putExtra("album_pos", photoPager.getCurrentItem());
		}
		if (like) {
			setResult(RESULT_LIKE, intent);
		} else {
			setResult(RESULT_DISLIKE, intent);
		}
		finish();
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	/**
	 * Both buttons are hidden when userId equals LogRegVariable.getUserId(). Otherwise a match, or
	 * a local Session row with sid equal to userId, shows chat. Failing both shows the note
	 * button, with the count clamped to 0..5: 8 becomes 5 and -2 becomes 0. A positive clamped
	 * value shows LogRegVariable.pendingCount with the filled icon; zero hides the count.
	 */
	public void updateNoteButtons() {
		if (userId == LogRegVariable.getUserId()) {
			noteButtonFrame.setVisibility(View.GONE);
			chatButtonFrame.setVisibility(View.GONE);
		} else {
			// The session query runs on the calling thread; callers reach this from the receiver,
			// runOnUiThread or updateViewVisibility.
			List<Session> list = new Select().from(
					Session.class).where(" sid = ?", String.valueOf(userId)).execute();
			if (personInfo.isMatch() || (list != null && list.size() > 0)) {
				noteButtonFrame.setVisibility(View.GONE);
				chatButtonFrame.setVisibility(View.VISIBLE);
			} else {
				noteButtonFrame.setVisibility(View.VISIBLE);
				chatButtonFrame.setVisibility(View.GONE);
				int userPhotoNum = Math.max(
						Math.min(personInfo.getNoteCount(), 5), 0);
				if (userPhotoNum > 0) {

					noteCountText.setText(String.valueOf(LogRegVariable.pendingCount));
					noteIcon.setImageResource(R.drawable.ic_auth);
				} else {
					noteCountText.setVisibility(View.GONE);
					noteIcon.setImageResource(R.drawable.ic_auth_empty);
				}
			}
		}
	}

	/**
	 * Called by ScrollViewForResizeHead with the current head height. With a switch point of 200,
	 * a height of 150 shows the small head photo and loads the current pager page's url, while 250
	 * hides it. The visibility checks keep the image from reloading on every scroll event.
	 */
	@Override public void onHeadResized(int headHeight) {
		RenrenLog.debug("onScrollChanged", "headHeight: " + headHeight + "thershold " 
		+ (this.headHeight - scrollThreshold));
		if (headHeight <= this.headHeight - scrollThreshold && headPhoto.getVisibility() == View.GONE) {
			headPhoto.setVisibility(View.VISIBLE);
			headPhoto.loadImage((String) photoAdapter.getImageUrls().get(photoPager.getCurrentItem()));
		} else if (headHeight > this.headHeight - scrollThreshold && headPhoto.getVisibility() == View.VISIBLE) {
			headPhoto.setVisibility(View.GONE);
		}
	}

	/**
	 * On a first-level menu page, opens LeftMenuActivity with launch_para 3 and a blurred snapshot
	 * of this screen as bytes, and does not finish. Otherwise sets the photo result and finishes.
	 * Both paths apply the fade transition.
	 */
	public void onBackClicked() {
		if (firstLevelMenu) {
			Intent intent = new Intent(this, LeftMenuActivity.class);
			intent.putExtra("launch_para", 3);
			intent.putExtra("background", Methods.bitmapToBytes(AeroGlassUtils.blurActivity(this)));
			startActivity(intent);
		} else {
			finishWithPhotoResult();
			finish();
		}
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	/**
	 * Writes the same count to personInfo, the persisted "note_count" and
	 * LogRegVariable.pendingCount. checkNoteCount later detects new notes from the gap between
	 * personInfo and the persisted value.
	 */
	public void updateNoteCount(int noteCount) {
		personInfo.setNoteCount(noteCount);
		PermanentSettingManager.getInstance().putInt("note_count", noteCount);
		LogRegVariable.pendingCount = noteCount;
		RenrenLog.debug(TAG, "noteNum: " + LogRegVariable.pendingCount);
	}

	/**
	 * The response callback hands the toast to the UI thread. Success means a JsonObject whose
	 * "code" is 0, and here a missing code also counts as 0.
	 */
	private void reportUser(String reson) {
		Log.d(TAG, "report");
		
			INetResponse json = new INetResponse() {

				@Override
				public void onResponse(INetRequest request, JsonValue value) {
					JsonObject resultObject = value instanceof JsonObject ? (JsonObject) value : null;
					final boolean success = resultObject != null
							&& (int) resultObject.getNum("code", 0) == 0;
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (success) {
								Methods.showToast(
										getResources().getString(R.string.report_success), false);
							} else {
								Methods.showToast(
										getResources().getString(R.string.report_failed), false);
							}
						}
					});
				}
			};

			ServiceProvider.report(json, userId, reson, false);
		
	}

	/**
	 * The match menu is used only for a matched profile with a non-zero id that differs from
	 * LogRegVariable.getUserId(); every other case gets other_menu. The dialog is pinned to the
	 * bottom and cannot be dismissed by touching outside.
	 */
	public void showMoreMenu() {
		RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(this);
		if (personInfo.isMatch() && personInfo.getUserId() != 0 && 
				personInfo.getUserId() != LogRegVariable.getUserId()) {
			builder.setItems(getResources().getStringArray(R.array.match_other_menu),
					matchMenuListener);
		} else {
			builder.setItems(getResources().getStringArray(R.array.other_menu),
					otherMenuListener);
		}

		RenrenConceptDialog conceptDialog = builder.create();
		conceptDialog.setCanceledOnTouchOutside(false);
		Window window = conceptDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		conceptDialog.show();
		// After show(), the dialog width is set again to the full display width in pixels.
		Display defaultDisplay = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams attributes = conceptDialog.getWindow()
				.getAttributes();
		attributes.width = defaultDisplay.getWidth();
		conceptDialog.getWindow().setAttributes(attributes);
	}

	/**
	 * Returns without a dialog for counts outside 1..5 or while the photo overlay is visible. Each
	 * call builds a fresh dialog with race_hint formatted with the count and stores it in
	 * noteDialog. The positive button opens a chat starting from the first photo.
	 */
	public void showNoteDialog(final int noteCount) {
		if (noteCount < 1 || noteCount > 5)
			return;
		if(photoOverlayFrame.getVisibility() == View.VISIBLE)
			return;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(
						MeetUserInfoActivity.this);
				builder.setMessage(getResources().getString(
						R.string.race_hint, noteCount));
				builder.setPositiveButton("现在写", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						initialPhotoPos = 0;
						startChat();
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("下次写", (DialogInterface.OnClickListener) null);
				noteDialog = builder.create();
				noteDialog.show();
			}
		});
	}

	/**
	 * The confirm button sends likeOrDislike with like false, unless userId equals
	 * LogRegVariable.getUserId(). A reply with code 0 hides blockLayout, and the callback switches
	 * to the UI thread before touching views.
	 */
	public void showBlockDialog() {
		final INetResponse blockResponse = new INetResponse() {
			
			@Override
			public void onResponse(INetRequest request, JsonValue value) {
				JsonObject response = value instanceof JsonObject ? (JsonObject) value : null;
				final boolean success = response != null
						&& (int) response.getNum("code", -1) == 0;
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (success) {
							blockLayout.setVisibility(View.GONE);
							Methods.showToast("举报成功", true);
						} else {
							Methods.showToast("举报失败，请稍后重试", true);
						}
					}
				});
			}
		};
		RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(this);

		RenrenConceptDialog conceptDialog = builder
				.setMessage(R.string.dialog_confirm_note)
				.setPositiveButton(R.string.general_dlg_confirm,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (userId != LogRegVariable.getUserId()) {
									ServiceProvider.likeOrDislike(blockResponse, userId, false, false);
								}
							}
						})
				.setNegativeButton(R.string.general_no,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		conceptDialog.show();
	}

	/**
	 * Every finish path, including handleMatchResult and a failed profile load, sends the
	 * "Fragment type" broadcast carrying TAG while firstLevelMenu is true.
	 */
	@Override
	public void finish() {
		if (firstLevelMenu) {
			Intent intent = new Intent() ;
			intent.putExtra("Fragment type", TAG) ;
			intent.setAction("Fragment type") ;
			sendBroadcast(intent) ;
		}
		super.finish();
	}

	/**
	 * Uses the persisted "photo_size" when it is positive; otherwise the screen height minus the
	 * action bar height, e.g. 1920 - 144 = 1776. The height is written into the existing layout
	 * params, and this must run before initScrollHead, which copies headHeight into the scroll
	 * view.
	 */
	public void initHeadSize() {
		WindowManager wm = this.getWindowManager();
		final int width = wm.getDefaultDisplay().getWidth();
		final int height = wm.getDefaultDisplay().getHeight();
		Resources res = RenrenApplication.getInstance().getResources();
		int headSize = AccessTokenKeeper.getInstance().getInt(RenrenApplication.getInstance(), "photo_size");
		if (headSize <= 0) {
			headSize = height - res.getDimensionPixelSize(R.dimen.action_bar_height);
		}
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headContainer
				.getLayoutParams();
		layoutParams.height = headSize;
		headHeight = headSize ;
		scrollThreshold = headHeight - res.getDimensionPixelSize(R.dimen.scroll_threshold) ;
	}

	/**
	 * Posts to the UI thread and does nothing if the dialog is null or already showing.
	 */
	public void showLoading() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (loadingDialog != null) {
					if (!loadingDialog.isShowing())
						loadingDialog.show();
				}
			}
		});
	}

	/**
	 * isShowing is checked on the calling thread, then the dismiss is posted to the UI thread.
	 */
	public void dismissLoading() {
		if (loadingDialog.isShowing())
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					loadingDialog.dismiss();
				}
			});
	}

	/**
	 * Whether this screen shows the unread-feed dot and so wants the unread broadcast: only when it is
	 * open as a first-level menu page.
	 */
	public boolean hasUnreadMessages() {
		return firstLevelMenu;
	}

	public boolean isFirstLevelMenu() {
		return firstLevelMenu;
	}

	/**
	 * Binds the note button, chat button and photo overlay and builds the default note dialog.
	 * updateNoteButtons and onBackPressed use these fields, so this must run in onCreate before
	 * either.
	 */
	public void initBottomButtons() {
		noteButtonFrame = (FrameLayout) findViewById(R.id.note_btn);
		noteCountText = (TextView) findViewById(R.id.note_count);
		noteIcon = (ImageView) findViewById(R.id.note_icon);
		noteButtonFrame.setOnClickListener(noteClickListener);
		
		chatButtonFrame = (FrameLayout) findViewById(R.id.chatter_btn);
		chatButtonFrame.setOnClickListener(chatClickListener);
		
		photoOverlayFrame = (FrameLayout) findViewById(R.id.photo_overlay);
		photoOverlayFrame.setOnClickListener(closeClickListener);
		
		initNoteDialog() ;
	}

	/**
	 * Default note dialog built from need_coins_hint. The positive button opens a chat from the
	 * first photo. Both buttons dismiss through the noteDialog field rather than the dialog
	 * argument.
	 */
	public void initNoteDialog() {
		RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.need_coins_hint));
		builder.setPositiveButton("现在写", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				initialPhotoPos = 0;
				startChat();
				noteDialog.dismiss();
			}
		});
		builder.setNegativeButton("下次写", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				noteDialog.dismiss();
			}
		});
		noteDialog = builder.create();
	}

	/**
	 * Does nothing unless Methods.isNetworkAvailable passes. Otherwise opens TerminalIAcitvity
	 * hosting ChatContentFragment, passing the user's id, name, first head url (empty string when
	 * there is none) and isFromPush true. The launchIntent field is overwritten with this chat
	 * intent.
	 */
	public void startChat() {
		if (Methods.isNetworkAvailable(this, true)) {
			launchIntent = new Intent(this, TerminalIAcitvity.class);
			launchIntent.putExtra("isFromUserInfoActivity", true);
			launchIntent
					.putExtra("the_show_fragment",ChatContentFragment.class.getName());

			Bundle bundle = new Bundle();
			bundle.putLong("sessionId", personInfo.getUserId());
			bundle.putString("sessionName", personInfo.getUserName());
			String url = new String();
			bundle.putString("sessionUrl",personInfo.getHeadUrls().size() > 0 ? (String) personInfo
							.getHeadUrls().get(0) : url);
			bundle.putBoolean("isFromPush", true);
			launchIntent.putExtra("the_fragment_args", bundle);
			startActivity(launchIntent);
		}
	}

	/**
	 * Returns true only when the note count is at least 1 and no note has been used; otherwise it
	 * shows a toast and returns false. The count is checked first, so a zero count with a used
	 * note shows dislike_first.
	 */
	public boolean checkCanNote() {
		if (personInfo.getNoteCount() < 1) {

			Methods.showToast(
					getResources().getString(R.string.dislike_first), false);
		} else if (personInfo.isNoteUsed()) {
			Methods.showToast(getResources().getString(R.string.had_chatter),
					false);
		} else {
			return true;
		}
		return false;
	}

	/**
	 * The reply is handled by friendResponse, which may open the block dialog.
	 */
	public void sendFriendRequest() {
		ServiceProvider.getIsShieldChatMessage(friendResponse, personInfo.getUserId());
	}

	public void onEmptyAction() {
	}

	/**
	 * Request 15 with result 30 reloads personInfo from the returned intent. Result 447 from any
	 * request replaces the together list with a single item read from the intent, with join status
	 * 0. Both branches then refresh the views.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG,"onActivityResult  requestCode  " + requestCode   +" resultCode "+  resultCode +" data " + data) ;
		if (requestCode == 15 && resultCode == 30) {
			personInfo.readFromIntent(data);
			updateUserInfo();
		} else if (resultCode == 447) {
			MeetUserTogetherInfoItem tmpItem = new MeetUserTogetherInfoItem() ;
			tmpItem.fillFromIntent(data);
			tmpItem.setJoinStatus(0);
			List<MeetUserTogetherInfoItem> tmpLIst = new ArrayList<MeetUserTogetherInfoItem>() ;
			tmpLIst.add(tmpItem);
			togetherAdapter.setItems(tmpLIst) ;
			personInfo.setActivityList(tmpLIst);
			updateUserInfo() ;
		}
	}

	/**
	 * Back first closes the photo overlay if it is visible. Otherwise, for album launches it
	 * records the photo result before the default back handling finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		if (photoOverlayFrame.getVisibility() == View.VISIBLE) {
			photoOverlayFrame.setVisibility(View.GONE);
		} else {
			if (fromAlbum) {
				finishWithPhotoResult();
			}
			super.onBackPressed();
		}
	}

	/**
	 * Order matters here: the extras must be read before the adapters that take firstLevelMenu and
	 * userId, initHeadSize must run before initScrollHead, and personInfo must exist before
	 * initBottomButtons. getExtras() is used without a null check, so the screen must be launched
	 * with extras.
	 */
	@Override
	protected void  onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_user_info);
		Methods.logInfo(this, "MeetUserInfoActivity");
		loadingDialog = CommonMethods.createMessageDialog(this, getResources()
				.getString(R.string.label_loading));
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				MeetUserInfoActivity.this.finish();
			}
		});
		photoDotsLayout = (LinearLayout) findViewById(R.id.photo_dots);

		this.pageState = 0;
		photoThumbLayouts[0] = (RelativeLayout) findViewById(R.id.photo_0);
		photoThumbLayouts[1] = (RelativeLayout) findViewById(R.id.photo_1);
		photoThumbLayouts[2] = (RelativeLayout) findViewById(R.id.photo_2);
		photoThumbLayouts[3] = (RelativeLayout) findViewById(R.id.photo_3);
		photoThumbLayouts[4] = (RelativeLayout) findViewById(R.id.photo_4);
		photoThumbLayouts[5] = (RelativeLayout) findViewById(R.id.photo_5);
		photoDots[0] = (ImageView) findViewById(R.id.dot_0);
		photoDots[1] = (ImageView) findViewById(R.id.dot_1);
		photoDots[2] = (ImageView) findViewById(R.id.dot_2);
		photoDots[3] = (ImageView) findViewById(R.id.dot_3);
		photoDots[4] = (ImageView) findViewById(R.id.dot_4);
		photoDots[5] = (ImageView) findViewById(R.id.dot_5);
		photoThumbs[0] = (RoundedImageView) findViewById(R.id.avatar_0);
		photoThumbs[1] = (RoundedImageView) findViewById(R.id.avatar_1);
		photoThumbs[2] = (RoundedImageView) findViewById(R.id.avatar_2);
		photoThumbs[3] = (RoundedImageView) findViewById(R.id.avatar_3);
		photoThumbs[4] = (RoundedImageView) findViewById(R.id.avatar_4);
		photoThumbs[5] = (RoundedImageView) findViewById(R.id.avatar_5);
		photoThumbLayouts[0].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPhoto(0);
			}
		});
		photoThumbLayouts[1].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPhoto(1);
			}
		});
		photoThumbLayouts[2].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPhoto(2);
			}
		});
		photoThumbLayouts[3].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPhoto(3);
			}
		});
		photoThumbLayouts[4].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPhoto(4);
			}
		});
		photoThumbLayouts[5].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPhoto(5);
			}
		});
		headContainer = (FrameLayout) findViewById(R.id.head_container);
		headCover = (FrameLayout) findViewById(R.id.head_cover);
		headPhoto = (AutoAttachRecyclingImageView) findViewById(R.id.user_head);
		togetherAdapter = new MeetUserTogetherInfoAdapter(this) ;
		togetherList = (HorizontalListView) findViewById(R.id.together_list) ;
		togetherList.setAdapter(togetherAdapter) ;
		nameText = (TextView) findViewById(R.id.nameText);
		ageText = (TextView) findViewById(R.id.age_text);
		ageSummaryText = (TextView) findViewById(R.id.age_summary);
		signText = (TextView) findViewById(R.id.sign_text);
		idText = (TextView) findViewById(R.id.id_text);
		signLayout = (LinearLayout) findViewById(R.id.sign_layout);
		cityText = (TextView) findViewById(R.id.city_text);
		cityLayout = (LinearLayout) findViewById(R.id.city_layout);
		schoolText = (TextView) findViewById(R.id.school_text);
		schoolLayout = (LinearLayout) findViewById(R.id.school_layout);
		companyText = (TextView) findViewById(R.id.company_text);
		hobbyLayout = (LinearLayout) findViewById(R.id.hobby_layout);
		hometownText = (TextView) findViewById(R.id.hometown_text);
		companyLayout = (LinearLayout) findViewById(R.id.company_layout);

		tagGrid = (GridView) findViewById(R.id.tag_grid);
		tagGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		hobbyGrid = (GridView) findViewById(R.id.hobby_grid);
		hobbyGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

		launchIntent = getIntent();
		Bundle extras = getIntent().getExtras();
		blockLayout = (LinearLayout) findViewById(R.id.accusation_layout);
		vipBadge = (ImageView) findViewById(R.id.vip_badge);
		feedOwnerLayout = (LinearLayout) findViewById(R.id.feed_owner_layout) ;
		tagTitleText = (TextView) findViewById(R.id.tag_title) ;
		tagsLayout = (LinearLayout) findViewById(R.id.tags_layout) ;
		noteEmptyText = (TextView) findViewById(R.id.note_empty_text) ;
		noteEmptyLayout = (LinearLayout) findViewById(R.id.note_empty_layout) ;
		extraLayout = (LinearLayout) findViewById(R.id.extra_layout) ;
		noteEmptyLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openFeedDetail() ;
			}
		}) ;
		friendTitleText = (TextView) findViewById(R.id.friend_title) ;
		togetherLayout = (LinearLayout) findViewById(R.id.together_layout) ;
		friendEmptyText = (TextView) findViewById(R.id.friend_empty_text) ;
		friendEmptyLayout = (LinearLayout) findViewById(R.id.friend_empty_layout) ;
		friendEmptyLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		togetherTitleText = (TextView) findViewById(R.id.together_title) ;
		togetherEmptyLayout = (LinearLayout) findViewById(R.id.together_empty_layout) ;
		togetherEmptyText = (TextView) findViewById(R.id.together_empty_text) ;
		noteButtonLayout = (LinearLayout) findViewById(R.id.note_button_layout) ;
		noteButtonLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openFeedDetail() ;
			}
		}) ;
		
		// A "userId" above Integer.MAX_VALUE wraps when cast to int. A missing "album_pos" gives
		// initialPhotoPos 0 and fromAlbum false.
		firstLevelMenu = extras.getBoolean("isFirstLevelMenu", false);
		userId = (int)extras.getLong("userId", 0L);
		initialPhotoPos = extras.getInt("album_pos", 0);
		fromAlbum = extras.getInt("album_pos", -1) != -1;

		photoPager = (ViewPager) findViewById(R.id.photoPager);
		photoAdapter = new UserImageAdapter(this, this, firstLevelMenu);
		photoPager.setAdapter(photoAdapter);
		// Keeps five pages on each side alive, which covers six photos.
		photoPager.setOffscreenPageLimit(5);
		photoPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// position % 6 keeps the dot index inside the six photoDots.
				updatePhotoIndicator(position % 6);
				updateFeedPreview() ;
			}

			@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int activateState) {
			}
		});
		friendList = (HorizontalListView) findViewById(R.id.friendList);
		friendAdapter = new UserFriendAdapter(this);
		friendList.setAdapter(friendAdapter);

		// The second argument is true when userId equals LogRegVariable.getUserId().
		tagAdapter = new UserTagAdapter(this, LogRegVariable.getUserId() == userId);
		tagGrid.setAdapter(tagAdapter);
		hobbyAdapter = new UserTagAdapter(this, LogRegVariable.getUserId() == userId);
		hobbyGrid.setAdapter(hobbyAdapter);
		sexIcon = (ImageView) findViewById(R.id.sex_icon);
		likeButton = (ImageView) findViewById(R.id.like_button);
		dislikeButton = (ImageView) findViewById(R.id.dislike_button);
		backButton = (ImageView) findViewById(R.id.back_bt);
		
		// The feed red dot is bound to the user_avatar view; onResume decides whether it shows.
		feedRedDot = (ImageView) findViewById(R.id.user_avatar);
		if(firstLevelMenu){
			backButton.setImageResource(R.drawable.top_bar_menu);
		}
		selfActionIcon = (ImageView) findViewById(R.id.self_action_icon);
		chatIcon = (ImageView) findViewById(R.id.chat_icon);
		statusText = (TextView) findViewById(R.id.status_text);

		likeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setNightOverlay(true);
			}
		});
		dislikeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setNightOverlay(false);
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				if(!isLoading)
				onBackClicked();
			}
		});
		selfActionIcon.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				if (!isLoading)
				showMoreMenu();
			}
		});
		chatIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isLoading)
					showMoreMenu();
			}
		});
		
		initFeedView() ;

		initHeadSize() ;
		personInfo = new MeetPersonInfo();

		initBottomButtons();
		// Hides the together section for other users before any data arrives; updateViewVisibility
		// applies the same rule after loading.
		if(userId != LogRegVariable.getUserId())
		{
			togetherLayout.setVisibility(View.GONE) ;
		}
		initScrollHead() ;
	}

	/**
	 * Gives the scroll view headHeight as its threshold and headContainer as the view to resize,
	 * then registers this activity so onHeadResized receives the head height.
	 */
	private void initScrollHead() {
		overlayView = findViewById(R.id.overlay_view) ;
		scrollHead = (ScrollViewForResizeHead) findViewById(R.id.scroll_head);
		scrollHead.setOverScrollMode(View.OVER_SCROLL_NEVER);
		scrollHead.scrollThreshold = this.headHeight;
		scrollHead.content = headContainer;
		scrollHead.setOnScrollListener(this);
		if (overlayView != null && scrollHead != null) {
			int headContainerHeight = this.headHeight;
				
			int height = getWindowManager().getDefaultDisplay().getHeight() ;
			
			// slide the content up from the bottom of the screen to just below the head
			ObjectAnimator animator = ObjectAnimator.ofFloat(overlayView,"translationY",height,headContainerHeight) ;
			// The one-second animation starts while onCreate is still running, before the profile
			// data arrives.
			animator.setDuration(1000) ;
			animator.start() ;
			
		}
	}

	/**
	 * Tapping the feed preview opens the feed detail screen. updateFeedPreview can make the
	 * preview non-clickable.
	 */
	private void initFeedView() {
		feedLayout = (LinearLayout) findViewById(R.id.feed_content_layout) ;
		feedImage = (AutoAttachRecyclingImageView) findViewById(R.id.feed_content_image) ;
		feedText = (TextView) findViewById(R.id.feed_content_text) ;
		
		feedLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openFeedDetail() ;
			}
		}) ;
		
		fromChat = getIntent().getBooleanExtra("is_from_chat", false) ;
	}

	/**
	 * Passes userId under TargetId, plus the match flag and user name from the current personInfo,
	 * then slides the screen in from the right.
	 */
	final void openFeedDetail() {
		Intent intent = new Intent(this, PersonFeedDetailActivity.class);
		intent.putExtra("TargetId", userId);
		intent.putExtra("isMatch", personInfo.isMatch());
		intent.putExtra("userName", personInfo.getUserName());
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(unreadReceiver);
		super.onDestroy();
	}

	/**
	 * Five drawables, indexed 0..4.
	 */
	static int[] levelIcons = new int[] { R.drawable.note_add1, R.drawable.note_add2, R.drawable.note_add3, R.drawable.note_add4, R.drawable.note_add5 };

	@Override
	public void onPause() {
		super.onPause() ;
		MobclickAgent.onPause(this); 
	}
	
	/**
	 * The profile is requested again on every resume. updateViewVisibility runs right away on the
	 * current personInfo and again when the reply arrives. The red dot shows only on a first-level
	 * menu page when the persisted unread flag is set.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); 
		requestUserInfo();
		updateViewVisibility() ;
		if (!unreadReceiverRegistered) {
			registerReceiver(unreadReceiver, new IntentFilter(
					"com.jalritec.right.meet.update_chat_unread_state"));
			unreadReceiverRegistered = true;
		}
		if(PermanentSettingManager.getInstance().getBoolean("feed_first_level_menu_unread", false) && firstLevelMenu) {
			feedRedDot.setVisibility(View.VISIBLE) ;
		} else {
			feedRedDot.setVisibility(View.GONE) ;
		}
	}
	
	/**
	 * Shows the current noteDialog only when checkCanNote passes.
	 */
	View.OnClickListener noteClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			boolean isSendNote = checkCanNote();
			if (isSendNote) {
				noteDialog.show();
			}
		}
	};
	
	/**
	 * Opens the chat from the first photo without any note checks.
	 */
	View.OnClickListener chatClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			initialPhotoPos = 0;
			startChat();
		}
	};
	
	View.OnClickListener closeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			photoOverlayFrame.setVisibility(View.GONE);
		}
	};

	/**
	 * Marks the note as sent, so the exit result becomes RESULT_LIKE, then opens the chat. It
	 * lowers the count by one (3 becomes 2), marks the note used, syncs all three stores and
	 * refreshes the buttons on the UI thread.
	 */
	public void onNoteSent() {
		noteSent = true;
		startChat();
		personInfo.setNoteCount(personInfo.getNoteCount() -1);
		personInfo.setNoteUsed(true);
		updateNoteCount(personInfo.getNoteCount());
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				updateNoteButtons();
			}
		});
	}

	/**
	 * A one-time guide. It shows noteDialog only while "guide_note_hint" is unset (-1), for an
	 * unmatched other user with no session. It then stores 1 at once, on the calling thread, so
	 * the guide never shows again.
	 */
	public void showGuideHint() {
		List<Session> list = new Select().from(Session.class).where(" sid = ?", String.valueOf(userId)).execute() ;
		if (PermanentSettingManager.getInstance().getInt("guide_note_hint", -1) == -1
				&& userId != LogRegVariable.getUserId()
				&& !personInfo.isMatch()
				&& (list == null || list.size() == 0)) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					noteDialog.show();
				}
			});

			PermanentSettingManager.getInstance().putInt("guide_note_hint", 1);
		}
	}

	/**
	 * 0 hides the badge, 1..9 uses the single-width background, and 10 or more uses the
	 * double-width one. The text is always set, so negative counts take the 1..9 branch.
	 */
	public void updateNoteBadge() {
		int userPhotoNum = personInfo.getNoteCount();
		if (userPhotoNum == 0) {
			noteCountText.setVisibility(View.GONE);
		} else if (userPhotoNum < 10) {
			noteCountText.setVisibility(View.VISIBLE);
			noteCountText.setBackgroundResource(R.drawable.text_unread);
		} else {
			noteCountText.setVisibility(View.VISIBLE);
			noteCountText.setBackgroundResource(R.drawable.text_unread_double);
		}
		noteCountText.setText(String.valueOf(userPhotoNum));
	}

	/**
	 * Runs only for an unmatched other user with no chat session. New notes are the current count
	 * minus the persisted "note_count": stored 2 and current 5 gives 3, and showNoteDialog(3)
	 * runs. The stored value is then set to the current count whether or not a dialog appeared, so
	 * the same rise is not reported twice.
	 */
	public void checkNoteCount() {
		List<Session> list = new Select().from(
				Session.class).where(" sid = ?", String.valueOf(userId)).execute() ;
		if (userId != LogRegVariable.getUserId()
				&& (list == null || list.size() == 0)
				&& !personInfo.isMatch()) {
			int newNoteNum = personInfo.getNoteCount() - PermanentSettingManager.getInstance().getInt("note_count", 0);
			if (newNoteNum > 0
					&& personInfo.getUserId() != LogRegVariable.getUserId()
					&& !personInfo.isMatch()) {
				String noteStr = getResources().getString(
						R.string.race_hint,
						newNoteNum);
				showNoteDialog(newNoteNum);
				updateNoteCount(personInfo.getNoteCount());
			}
			PermanentSettingManager.getInstance().putInt("note_count",personInfo.getNoteCount());
			LogRegVariable.pendingCount = personInfo.getNoteCount();
		}
	}
	/**
	 * Reply to the shield-chat query, handled on the UI thread. A missing or negative code runs
	 * updateFriendState, hides blockLayout and shows a toast. Code 0 opens the block dialog, and
	 * positive codes do nothing.
	 */
	INetResponse friendResponse = new INetResponse() {
		
		@Override
		public void onResponse(INetRequest request, JsonValue value) {
			final JsonObject response = value instanceof JsonObject ? (JsonObject) value : null;
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					int code = response == null ? -1 : (int) response.getNum("code", -1);
					if (code < 0) {
						updateFriendState();
						blockLayout.setVisibility(View.GONE);
						Methods.showToast("举报失败，请稍后重试", true);
					} else if (code == 0) {
						showBlockDialog();
					}
				}
			});
		}
	};

	/**
	 * Fewer than two photo urls hide the dots and leave the thumbnails unchanged. Otherwise up to
	 * six tiny thumbnails load and the unused frames are hidden. An empty photo list becomes a
	 * one-entry list holding null, so the pager still has one page. The pager then jumps to
	 * initialPhotoPos without animation.
	 */
	final void updateUserInfo() {
		if (personInfo.getPhotoUrls().size() < 2)
			photoDotsLayout.setVisibility(View.GONE);
		else {
			LoadOptions options = new LoadOptions();
			options.loadingResId = R.drawable.photo_loading;
			options.failResId = R.drawable.photo_loading;
			for (int k = 0; k < 6; k++) {
				if (k < personInfo.getTinyUrls().size()) {
					photoThumbs[k].loadImage(personInfo
							.getTinyUrls().get(k), options, null);
					photoThumbLayouts[k].setVisibility(View.VISIBLE);
				} else
					photoThumbLayouts[k].setVisibility(View.GONE);
			}
			updatePhotoIndicator(0);
			photoDotsLayout.setVisibility(View.VISIBLE);
		}
		if(personInfo.getPhotoUrls().size() == 0){
			ArrayList<String> photoList = new ArrayList<String>();
			photoList.add(null);
			photoAdapter.setImageUrls(photoList);
		}else{
			photoAdapter.setImageUrls(personInfo.getPhotoUrls());
		}

		if (photoAdapter.getCount() > 0) {
			photoPager.setCurrentItem(initialPhotoPos, false);
		}
		tagAdapter.setItems(personInfo.getAttributeTags());
		hobbyAdapter.setItems(personInfo.getInterestTags());
		friendAdapter.setItems(personInfo.getCommonFriends());
		nameText.setText(Methods.truncateText(personInfo.getUserName(),
				7));
		// getConstellation() is used directly as an index into the constellation_name array.
		statusText.setText(getResources().getStringArray(
				R.array.constellation_name)[personInfo.getConstellation()]);

		cityText.setText(personInfo.getHometown());
		schoolText.setText(personInfo.getPlace());
		companyText.setText(personInfo.getWork());
		hometownText.setText(personInfo.getIntroduction());
		ageText.setText(personInfo.getFormattedDistance()
				+ "  "
				+ getResources().getString(R.string.label_hot_degree)
				+ personInfo.getPopularity());
		ageSummaryText.setText(getResources().getString(R.string.label_hot_degree)
				+ personInfo.getPopularity());
		idText.setText(personInfo.getUniversityName()
				+ ((personInfo.getClub() == null || personInfo.getClub()
						.equals("")) ? "" : ("(" + personInfo
						.getClub() + ")")));
		idText.setText(personInfo.getUniversityName());

		idText.post(new Runnable() {

			@Override
			public void run() {
			}
		});
		// The age in years since the birthday is shown in signText after a comma, e.g. ",24".
		int age = Methods.getYearsSince(personInfo.getBirthday()
				.getTime());
		signText.setText("," + String.valueOf(age));
		
		// With no activities, the title, empty text and note button show only when userId equals
		// LogRegVariable.getUserId(), and everything is hidden for others. With activities, the
		// title and list show.
		if (null == personInfo.getActivityList()
				|| personInfo.getActivityList().size() == 0) {
			if (LogRegVariable.getUserId() == userId) {
				togetherEmptyLayout.setVisibility(View.GONE);
				togetherTitleText.setVisibility(View.VISIBLE);
				togetherList.setVisibility(View.GONE);
				togetherEmptyText.setVisibility(View.VISIBLE);
				noteButtonLayout.setVisibility(View.VISIBLE);
			} else {
				togetherEmptyLayout.setVisibility(View.GONE);
				togetherTitleText.setVisibility(View.GONE);
				togetherList.setVisibility(View.GONE);
				togetherEmptyText.setVisibility(View.GONE);
				noteButtonLayout.setVisibility(View.GONE);
			}
		} else {
			togetherEmptyLayout.setVisibility(View.GONE);
			togetherTitleText.setVisibility(View.VISIBLE);
			togetherList.setVisibility(View.VISIBLE);
			togetherEmptyText.setVisibility(View.GONE);
			noteButtonLayout.setVisibility(View.GONE);
		}
	
		// Gender 2 selects the male icon and 1 the female icon; any other value keeps the previous
		// image.
		if (personInfo.getGender() == 2) {
			sexIcon.setImageResource(R.drawable.home_guest_male);
		} else if (personInfo.getGender() == 1) {
			sexIcon.setImageResource(R.drawable.home_guest_female);
		}
	}
	/**
	 * Does nothing while the network is unavailable. Otherwise it shows the loading dialog and
	 * then sends the request. On the UI thread, code 0 replaces personInfo and refreshes the
	 * views. Any other result, including a non-object reply, finishes the screen, showing a toast
	 * first for code 30001.
	 */
	final void requestUserInfo() {
		
		Log.d(TAG, "getUserInfo");
		
		if (Methods.isNetworkAvailable(this, true)) {
			
				INetResponse json = new INetResponse() {

					@Override
					public void onResponse(INetRequest request, JsonValue value) {
						final JsonObject jsonObject = value instanceof JsonObject ? (JsonObject) value : null;
						final int code = jsonObject == null ? -1 : (int) jsonObject.getNum("code", -1) ;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dismissLoading();
								if(jsonObject != null&&code == 0) {
									personInfo = new MeetPersonInfo(jsonObject.getJsonObject("data"));
									updateUserInfo();
									updateViewVisibility();
								} else {
									if (code == 30001) {
										Methods.showToast("该用户不存在", true);
									}
									MeetUserInfoActivity.this.finish();
								}
							}
						});
					}
				};
				
				showLoading();
			
				ServiceProvider.getUserInfoV6(json,userId,false);
		}
	}
	
	/**
	 * The tag section hides completely for another user who has no attribute tags. The interest
	 * and together area is shown only when userId equals LogRegVariable.getUserId().
	 */
	final void updateViewVisibility() {
		
		if (personInfo.getAttributeTags() == null || personInfo.getAttributeTags().size() == 0) {
			tagGrid.setVisibility(View.GONE);
			if (userId == LogRegVariable.getUserId()) {
				tagTitleText.setVisibility(View.VISIBLE) ;
				noteEmptyLayout.setVisibility(View.VISIBLE) ;
				noteEmptyText.setVisibility(View.VISIBLE) ;
				tagsLayout.setVisibility(View.VISIBLE) ;
			} else {
				tagsLayout.setVisibility(View.GONE) ;
			}
		} else {
			tagTitleText.setVisibility(View.VISIBLE) ;
			tagGrid.setVisibility(View.VISIBLE) ;
			noteEmptyLayout.setVisibility(View.GONE) ;
			noteEmptyText.setVisibility(View.GONE) ;
			tagsLayout.setVisibility(View.VISIBLE) ;
		}
		if(userId == LogRegVariable.getUserId()) {
			if (personInfo.getInterestTags() == null || personInfo.getInterestTags().size() == 0) {
				hobbyGrid.setVisibility(View.GONE);
				friendTitleText.setVisibility(View.VISIBLE) ;
				friendEmptyLayout.setVisibility(View.VISIBLE) ;
				friendEmptyText.setVisibility(View.VISIBLE) ;
				togetherLayout.setVisibility(View.VISIBLE) ;
			} else {
				friendTitleText.setVisibility(View.VISIBLE) ;
				hobbyGrid.setVisibility(View.VISIBLE);
				friendEmptyLayout.setVisibility(View.GONE) ;
				friendEmptyText.setVisibility(View.GONE) ;
				togetherLayout.setVisibility(View.VISIBLE) ;
			}
		} else {
			togetherLayout.setVisibility(View.GONE) ;
		}
					

		if (userId == LogRegVariable.getUserId()) {
			selfActionIcon.setVisibility(View.VISIBLE);
			updateFriendState() ;
			feedOwnerLayout.setVisibility(View.GONE) ;
		} else {
			chatIcon.setVisibility(View.VISIBLE);
			// Liked 1 shows vipBadge and hides the block row through updateFriendState. Liked 0 or
			// -1 shows the block row and hides the badge, and other values change neither.
			if (personInfo.getLiked() == 1) {
				vipBadge.setVisibility(View.VISIBLE);
				updateFriendState() ;
			} else if (personInfo.getLiked() == 0||personInfo.getLiked() == -1) {
			 	
				blockLayout.setVisibility(View.VISIBLE);
				vipBadge.setVisibility(View.GONE);
			}
			if (null == personInfo.getCommonFriends()
					|| personInfo.getCommonFriends().size() == 0) {
				feedOwnerLayout.setVisibility(View.GONE) ;
			} else {
				feedOwnerLayout.setVisibility(View.VISIBLE) ;
			}
		}
		// Each row hides when its field is empty: signLayout on university name, hobbyLayout on
		// work, companyLayout on introduction, schoolLayout on place, and cityLayout on hometown.
		if (TextUtils.isEmpty(personInfo.getUniversityName())) {
			signLayout.setVisibility(View.GONE);
		} else {
			signLayout.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(personInfo.getWork())) {
			hobbyLayout.setVisibility(View.GONE);
		} else {
			hobbyLayout.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(personInfo.getIntroduction())) {
			
			companyLayout.setVisibility(View.GONE);
			
		} else {
			companyLayout.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(personInfo.getPlace())) {
			schoolLayout.setVisibility(View.GONE);
		} else {
			schoolLayout.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(personInfo.getHometown())) {
			cityLayout.setVisibility(View.GONE);
		} else {
			cityLayout.setVisibility(View.VISIBLE);
		}
		updateNoteButtons() ;
		updateFeedPreview() ;
		
	}
	
	/**
	 * Copies the activity list into a new list before handing it to the adapter.
	 */
	final void updateTogetherList() {
		List<MeetUserTogetherInfoItem> tmpList = new ArrayList<MeetUserTogetherInfoItem>() ;
		tmpList.addAll(personInfo.getActivityList()) ;
		togetherAdapter.setItems(tmpList);
	}

	/**
	 * Shows the short popularity text instead of the distance line on a first-level menu page or
	 * when userId equals LogRegVariable.getUserId(). It always hides the block row.
	 */
	private void updateFriendState() {
		if (firstLevelMenu || userId == LogRegVariable.getUserId()) {
			ageSummaryText.setVisibility(View.VISIBLE);
			ageText.setVisibility(View.GONE);
		}
		blockLayout.setVisibility(View.GONE);
	}

	/**
	 * Also runs on every pager page change. The arrow drawable gets fixed 11 by 18 pixel bounds
	 * because setCompoundDrawables needs them set. With no feed, the owner sees a placeholder that
	 * cannot be clicked and others see nothing. With a feed, the image shows only when it has a
	 * head url.
	 */
	public void updateFeedPreview() {
		FeedItem mFeedItem = personInfo.getFeedItem() ;
		Drawable mDrawable = getResources().getDrawable(R.drawable.sup) ;
		mDrawable.setBounds(0, 0, 11, 18) ;
		if (mFeedItem == null) {
			if (userId == LogRegVariable.getUserId()) {
				feedLayout.setVisibility(View.VISIBLE) ;
				feedLayout.setClickable(false) ;
				feedImage.setVisibility(View.GONE) ;
				feedText.setText("你还没有任何内容，去一起创建吧~") ;
				feedText.setCompoundDrawables(null, null, null, null) ;
				feedText.setTextColor(getResources().getColor(R.color.cut_line_color)) ;
			} else {
				feedLayout.setVisibility(View.GONE) ;
				feedLayout.setClickable(true) ;
				feedText.setCompoundDrawables(null, null, mDrawable, null) ;
				feedText.setTextColor(getResources().getColor(R.color.dark_blue_text_color)) ;
			}
		} else {
			feedLayout.setVisibility(View.VISIBLE) ;
			feedLayout.setClickable(true) ;
			if (!TextUtils.isEmpty(mFeedItem.getHeadUrl())) {
				feedImage.setVisibility(View.VISIBLE) ;
				feedImage.loadImage(mFeedItem.getHeadUrl()) ;
			} else {
				feedImage.setVisibility(View.GONE) ;
			}
			feedText.setCompoundDrawables(null, null, mDrawable, null) ;
			feedText.setTextColor(getResources().getColor(R.color.dark_blue_text_color)) ;
			feedText.setText(LinkAndEmotionParserUtil.getInstance().parseText(this, mFeedItem.getContent())) ;
		}
	}
	
	/**
	 * Jumps without animation. The dot is also updated directly, in addition to the pager's own
	 * onPageSelected callback.
	 */
	public void showPhoto(int pos) {
		photoPager.setCurrentItem(pos, false);
		updatePhotoIndicator(pos);
	}
}
