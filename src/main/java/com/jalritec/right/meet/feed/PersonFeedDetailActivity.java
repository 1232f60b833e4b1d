/*
 * Shows one user's list of feed items, loaded page by page, together with a floating create menu
 * whose buttons fan out over a blurred copy of the screen. onCreate reads the target id from the
 * launching intent and sets up the screen only when that id is non-zero. pullFeed asks for a page
 * keyed by the last item's feed time, and onFeedPulled appends the results and may chain one more
 * page. The flags needMoreInfo, canLoad and hasMore are shared by updateLoadState, the scroll
 * listener and onFeedPulled; they cap another user's feed at five items when the viewer's profile
 * is incomplete. Results from child screens arrive in onActivityResult, which edits feedItems in
 * place and rebroadcasts the change.
 */
package com.jalritec.right.meet.feed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.img.recycling.AutoAttachRecyclingImageView;
import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.meet.AeroGlassUtils;
import com.jalritec.right.meet.CreateActivity;
import com.jalritec.right.meet.CreateMood;
import com.jalritec.right.meet.LogRegVariable;
import com.jalritec.right.meet.LogRegVariable$AccessTokenType;
import com.jalritec.right.meet.MeetCropImageActivity;
import com.jalritec.right.meet.MeetPersonInfo;
import com.jalritec.right.meet.MeetUserEditActivity;
import com.jalritec.right.meet.PhotoUpload;
import com.jalritec.right.meet.PhotoUpload.OnGetCoverListener;
import com.jalritec.right.meet.ShareItem;
import com.jalritec.right.meet.ShareItem$MessageType;
import com.jalritec.right.meet.ShareManager;
import com.jalritec.right.meet.ShareManager$ShareType;
import com.jalritec.right.meet.widget.SharePopupWindow;
import com.jalritec.right.meet.widget.SharePopupWindow.ShareMethod;
import com.jalritec.right.meet.feed.FeedAdapter.FeedUpdateListener;
import com.jalritec.right.meet.feed.MeetFeedFragment.ActivityType;
import com.jalritec.right.network.talk.utils.T;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.ui.base.BaseActivity;
import com.jalritec.right.ui.RenrenConceptDialog;
import com.jalritec.right.utils.Methods;
import com.jalritec.right.view.PullToRefreshListView;
import com.jalritec.right.view.PullToRefreshListView$OnPullDownListener;
import com.jalritec.right.meet.widget.PullToRefreshAnimation;
import com.jalritec.right.view.PullToRefreshListView$RefreshTargetType;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.ClickMapping;
import com.meltavex.meet.utils.OnClick;
import com.meltavex.meet.utils.ViewMapUtil;
import com.meltavex.meet.utils.ViewMapping;
import com.meltavex.meet.utils.json.JsonArray;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the listener for cover picking, feed item updates, share targets and the list's
 * pull-down, so PhotoUpload, FeedAdapter, SharePopupWindow and PullToRefreshListView all call back
 * into this one instance.
 */
@ViewMapping(value = R.layout.universal_feed_activity_layout)
public class PersonFeedDetailActivity extends BaseActivity implements OnGetCoverListener, FeedUpdateListener, ShareMethod,
		PullToRefreshListView$OnPullDownListener {
	
	public final static String TAG = PersonFeedDetailActivity.class.getSimpleName();
	static int pageSize = 20;
	/**
	 * Id of the user whose feed is shown. A missing TargetId extra reads as 0, and onCreate then
	 * skips all list, listener and upload setup.
	 */
	int targetId;
	String userName;
	/**
	 * Replaced in readIntentExtras, which defaults it to false. While it is false, reaching the
	 * end of a capped list opens the profile dialog.
	 */
	boolean isMatch = true;
	/**
	 * Set by updateLoadState when the feed belongs to someone else and the viewer lacks two photos
	 * or three tags; onFeedPulled then stops adding items once five are held.
	 */
	boolean needMoreInfo = false;
	/**
	 * Cleared by onFeedPulled when the five-item cap is hit. updateLoadState restores it once
	 * needMoreInfo is false, and the scroll listener loads more only while it is true.
	 */
	boolean canLoad = true;
	/**
	 * Starts true, so the profile dialog stays off until onResume or a first-page result clears
	 * it. showProfileDialog sets it again, so later idle scrolls do not reopen the dialog.
	 */
	boolean refreshing = true;
	/**
	 * Mirrors the hasMore field of the last page received; the scroll listener pulls again only
	 * while it is true.
	 */
	boolean hasMore = false;
	/**
	 * True for a refresh. pullFeed then sends -1 instead of the last item's time, and onFeedPulled
	 * clears the list before adding the new items.
	 */
	boolean firstPage = true;
	/**
	 * This flag and the next are cached by refreshProfileFlags from the signed-in user's photo and
	 * tag counts.
	 */
	boolean hasTwoPhotos = true;
	boolean hasThreeTags = true;
	/**
	 * Written only by setNightOverlay: raised when a menu animation starts and lowered when it
	 * ends, is cancelled or repeats.
	 */
	boolean busy = false;
	/**
	 * Keeps requests from overlapping. It is set before each pullFeed call and cleared when a
	 * reply ends the chain or fails.
	 */
	boolean isPulling = false;
	/**
	 * Tracks whether the create menu is open, so the feed button knows whether to open or close
	 * it.
	 */
	boolean menuExpanded = false;
	FeedAdapter adapter;
	/**
	 * Raw list holding FeedItem objects. Every insert, update and delete changes this list and
	 * then hands it to the adapter through notifyAdapter.
	 */
	List feedItems = new ArrayList();
	/**
	 * Receives the mainUrl from a handled upload reply in uploadResponse.
	 */
	String avatarUrl = new String();
	
	/**
	 * Anchors the share popup, and its height is what getTotalHeight reports to the adapter.
	 */
	@ViewMapping(value = R.id.switch_mood_layout)
	FrameLayout mRootView;
	
	@ViewMapping(value = R.id.topbar_back)
	ImageView mBackView;
	
	@ViewMapping(value = R.id.topbar_title)
	TextView mTitleView;
	
	/**
	 * Holds the blurred screenshot behind the open menu; tapping it closes the menu.
	 */
	@ViewMapping(value = R.id.create_activity_background)
	ImageView mCreateActivityBackgroundView;
	
	/**
	 * Container for the whole create menu. showBlurBackground makes it visible; it is hidden when
	 * the close animation ends or when any child screen returns.
	 */
	@ViewMapping(value = R.id.create_activity_layout)
	RelativeLayout mCreateActivityLayout;
	
	/**
	 * Label images for the four menu buttons. They fade in on open and fade out on close or when a
	 * button is chosen.
	 */
	@ViewMapping(value = R.id.create_activity_huodong_text)
	AutoAttachRecyclingImageView mCreateActivityHuodongTextView;
	
	@ViewMapping(value = R.id.create_activity_chifan_text)
	AutoAttachRecyclingImageView mCreateActivityChifanTextView;
	
	@ViewMapping(value = R.id.create_activity_sos_text)
	AutoAttachRecyclingImageView mCreateActivitySosTextView;
	
	@ViewMapping(value = R.id.create_mood_text)
	AutoAttachRecyclingImageView mCreateMoodTextView;
	
	/**
	 * Menu buttons. Opening moves each one out to its offset, and choosing one runs
	 * buildExitAnimator with that button as the primary view.
	 */
	@ViewMapping(value = R.id.create_activity_huodong_btn)
	AutoAttachRecyclingImageView mCreateActivityHuodongView;
	
	@ViewMapping(value = R.id.create_activity_chifan_btn)
	AutoAttachRecyclingImageView mCreateActivityChifanView;
	
	@ViewMapping(value = R.id.create_activity_sos_btn)
	AutoAttachRecyclingImageView mCreateActivitySosView;
	
	@ViewMapping(value = R.id.create_mood_btn)
	AutoAttachRecyclingImageView mCreateMoodView;
	
	/**
	 * The top and bottom shades are shown or hidden when scrolling stops, depending on whether the
	 * first or last row is on screen.
	 */
	@ViewMapping(value = R.id.feed_item_shade_top)
	ImageView mShadeTopView;
	
	@ViewMapping(value = R.id.feed_item_shade_bottom)
	ImageView mShadeBottomView;
	
	/**
	 * Floating button that toggles the create menu; it plays the same scale pulse on open and on
	 * close.
	 */
	@ViewMapping(value = R.id.mf_create_moment_btn)
	AutoAttachRecyclingImageView mCreateFeedView;
	
	@ViewMapping(value = R.id.lv_activity)
	PullToRefreshListView mFeedListView;
	
	PhotoUpload photoUpload;
	/**
	 * File uri of the photo last picked from the gallery. resetPhotoUpload hands its path to
	 * Methods.deletePath before the next pick.
	 */
	Uri photoUri;
	
	SharePopupWindow sharePopup;
	/**
	 * selectedItem and shareCover are stored by onShareItem and read later, when the user picks a
	 * target in the popup, so shareActivity depends on onShareItem having run first.
	 */
	FeedItem selectedItem;
	Bitmap shareCover;
	
	/**
	 * Handles an image upload reply. A handled JsonObject with a data object stores mainUrl into
	 * avatarUrl and sets set; any other reply leaves set false.
	 */
	INetResponse uploadResponse = new INetResponse() {
		
		@Override
		public void onResponse(INetRequest request, JsonValue value) {
			RenrenLog.debug(TAG, "UploadImage response, obj = " + value.toJsonString());
			// Picks which toast is shown at the end: the success text only when a data object was
			// found.
			boolean set = false;
			if (value instanceof JsonObject) {
				JsonObject jobj = (JsonObject) value;
				if (Methods.handleResponse(request, jobj)) {
					JsonObject result = jobj.getJsonObject("data");
					if (result != null) {
						avatarUrl = result.getString("mainUrl");
						set = true;
						runOnUiThread(new Runnable() {
							public void run() {
							}
						});
					}
				}
			}
			if (set) {
				Methods.showToast("上传图片成功", false);
			} else {
				Methods.showToast("出了点问题，请重新上传头像", false);
			}
		}
	};
	/**
	 * Receives status messages passed to ShareManager. Codes 2 and 6 are logged, and every other
	 * code is ignored.
	 */
	Handler shareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 2:
					RenrenLog.debug(TAG, "Share success");
					break;
				case 6:
					RenrenLog.debug(TAG, "WX not installed");
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Filled from the user info reply and written into the intent that opens the profile edit
	 * screen.
	 */
	MeetPersonInfo personInfo = new MeetPersonInfo();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Views must be inflated and bound before anything else runs, since readIntentExtras is
		// followed by setup methods that use the annotated fields.
		setContentView(ViewMapUtil.inflate(this));
		ClickMapping.bindActivity(this);
		
		readIntentExtras();
		// A zero target id leaves the screen without an adapter, listeners, share popup or
		// photoUpload, and no load starts.
		if (targetId != 0) {
			refreshTitle();
			
			setupFeedList();
			setupListeners();
			initSharePopup();
			
			photoUpload = new PhotoUpload(this);
			// The first load starts through the list widget only when a network is available.
			if (Methods.isNetworkAvailable(this, true))
				mFeedListView.refresh();
		}
	}
	
	/**
	 * Restores the button scale and alpha left behind by exit animations, clears refreshing so the
	 * profile dialog may show again, and re-checks the load flags, since the profile may have
	 * changed in another screen.
	 */
	@Override
	protected void onResume() {
		resetButtonTransforms();
		refreshing = false;
		updateLoadState();
		super.onResume();
	}
	
	private void setupListeners() {
		
		mFeedListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					case SCROLL_STATE_IDLE:
						// For a list of 10 rows, a last visible position of 9 hides the bottom
						// shade; a first visible position of 0 hides the top shade.
						if (mFeedListView.getLastVisiblePosition() == mFeedListView.getCount() - 1) {
							mShadeBottomView.setVisibility(View.GONE);
						} else
							mShadeBottomView.setVisibility(View.VISIBLE);
						if (mFeedListView.getFirstVisiblePosition() == 0) {
							mShadeTopView.setVisibility(View.GONE);
						} else
							mShadeTopView.setVisibility(View.VISIBLE);
						int lastVisiblePosition = mFeedListView.getLastVisiblePosition();
						// Compares against the adapter's count rather than feedItems.size(), so
						// any extra rows the adapter adds are counted here.
						if (lastVisiblePosition == mFeedListView.getAdapter().getCount() - 1) {
							// At the end of the list, if loading is blocked, no dialog guard is
							// set and this is not a match, the viewer is asked to complete the
							// profile.
							if (!canLoad
									&& !refreshing
									&& !isMatch)
								showProfileDialog();
						}
						// falls through: an idle list also checks whether more items should be loaded
					
					case SCROLL_STATE_TOUCH_SCROLL:
					case SCROLL_STATE_FLING:
						lastVisiblePosition = mFeedListView.getLastVisiblePosition();
						int itemCount = feedItems.size();
						// Prefetch threshold. With more than 7 items, loading starts once the last
						// visible position passes size minus 5: with 20 items that is position 16
						// or later. With 7 or fewer, it starts past the middle: with 6 items,
						// (6-1)/2 = 2, so position 3 or later.
						if ((itemCount > 7 && lastVisiblePosition > itemCount - 5)
								|| (itemCount <= 7 && lastVisiblePosition > (itemCount - 1) / 2)) {
							if (hasMore && !isPulling && canLoad) {
								if (Methods.isNetworkAvailable(PersonFeedDetailActivity.this, true)) {
									// isPulling is raised before pullFeed, so the next scroll
									// events do not start a second request.
									isPulling = true;
									pullFeed();
								}
							}
						}
						break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
		mCreateFeedView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opening measures the offsets first, because buildOpenAnimator reads them while
				// playEntryAnimation builds its set. Closing reuses the offsets measured last.
				if (!menuExpanded) {
					menuExpanded = !menuExpanded;
					measureButtonOffsets();
					showBlurBackground();
					playEntryAnimation();
				} else {
					menuExpanded = !menuExpanded;
					playCloseAnimation();
				}
				
			}
		});
		
		setupActivityButtons();
	}
	
	/**
	 * Each create button runs buildExitAnimator with itself as the primary view, which grows while
	 * the other buttons shrink. Its next screen opens only in onAnimationEnd.
	 */
	private void setupActivityButtons() {
		mCreateActivitySosView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The menu counts as closed as soon as a choice is made, so the feed button opens
				// it again rather than closing it.
				menuExpanded = false;
				
				AnimatorSet move = buildExitAnimator(mCreateActivitySosView, mCreateActivityChifanView,
						mCreateActivityHuodongView, mCreateFeedView, mCreateMoodView);
				move.addListener(new Animator.AnimatorListener() {
					
					@Override
					public void onAnimationCancel(Animator animation) {
						setNightOverlay(false);
					}
					
					@Override
					public void onAnimationEnd(Animator animation) {
						setNightOverlay(false);
						// The ActivityType chosen here depends on the button and reaches
						// CreateActivity as its ordinal.
						openCreateActivity(ActivityType.QIUZHU);
					}
					
					@Override
					public void onAnimationRepeat(Animator animation) {
						setNightOverlay(false);
					}
					
					@Override
					public void onAnimationStart(Animator animation) {
						setNightOverlay(true);
					}
				});
				move.start();
			}
		});
		mCreateActivityChifanView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				menuExpanded = false;
				
				AnimatorSet move = buildExitAnimator(mCreateActivityChifanView, mCreateActivitySosView,
						mCreateActivityHuodongView, mCreateFeedView, mCreateMoodView);
				move.addListener(new Animator.AnimatorListener() {
					
					@Override
					public void onAnimationCancel(Animator animation) {
						setNightOverlay(false);
					}
					
					@Override
					public void onAnimationEnd(Animator animation) {
						setNightOverlay(false);
						openCreateActivity(ActivityType.CHIFAN);
					}
					
					@Override
					public void onAnimationRepeat(Animator animation) {
						setNightOverlay(false);
					}
					
					@Override
					public void onAnimationStart(Animator animation) {
						setNightOverlay(true);
					}
				});
				move.start();
				
			}
		});
		mCreateActivityHuodongView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				menuExpanded = false;
				
				AnimatorSet move = buildExitAnimator(mCreateActivityHuodongView, mCreateActivityChifanView,
						mCreateActivitySosView, mCreateFeedView, mCreateMoodView);
				move.addListener(new Animator.AnimatorListener() {
					
					@Override
					public void onAnimationCancel(Animator animation) {
						setNightOverlay(false);
					}
					
					@Override
					public void onAnimationEnd(Animator animation) {
						setNightOverlay(false);
						openCreateActivity(ActivityType.HUODONG);
					}
					
					@Override
					public void onAnimationRepeat(Animator animation) {
					}
					
					@Override
					public void onAnimationStart(Animator animation) {
						setNightOverlay(true);
					}
				});
				move.start();
				
			}
		});
		// Tapping the blurred background closes the menu without choosing anything.
		mCreateActivityBackgroundView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				menuExpanded = false;
				playCloseAnimation();
			}
		});
		// The mood button leads to photo picking instead of a create screen: once the exit
		// animation ends, finishCreateAction opens the cover picker.
		mCreateMoodView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				menuExpanded = false;
				
				AnimatorSet move = buildExitAnimator(mCreateMoodView, mCreateActivityHuodongView,
						mCreateActivityChifanView, mCreateActivitySosView, mCreateFeedView);
				move.addListener(new Animator.AnimatorListener() {
					
					@Override
					public void onAnimationCancel(Animator animation) {
						setNightOverlay(false);
					}
					
					@Override
					public void onAnimationEnd(Animator animation) {
						setNightOverlay(false);
						finishCreateAction();
					}
					
					@Override
					public void onAnimationRepeat(Animator animation) {
					}
					
					@Override
					public void onAnimationStart(Animator animation) {
						setNightOverlay(true);
					}
				});
				move.start();
			}
		});
	}
	
	final void finishCreateAction() {
		setNightOverlay(false);
		
		resetPhotoUpload();
	}
	
	/**
	 * Passes the previously picked file's path to Methods.deletePath and clears photoUri, then
	 * calls setUploadFrom with 304 before pickCover.
	 */
	private void resetPhotoUpload() {
		if (photoUri != null) {
			Methods.deletePath(photoUri.getPath());
			photoUri = null;
		}
		photoUpload.setUploadFrom(304);
		photoUpload.pickCover();
	}
	
	/**
	 * Recomputes the load flags, then sets the title: a fixed title for the viewer's own feed, or
	 * userName plus a suffix for anyone else. Both branches hide the create button.
	 */
	public void refreshTitle() {
		updateLoadState();
		if (targetId == LogRegVariable.getUserId()) {
			mTitleView.setText("我的动态");
			mCreateFeedView.setVisibility(View.GONE);
		} else {
			mTitleView.setText(userName+"的动态");
			mCreateFeedView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The viewer's own feed is not capped: needMoreInfo is false and canLoad is true. Another
	 * user's feed needs at least two photos and three tags. Once needMoreInfo is false, a canLoad
	 * left false by an earlier cap is restored and hasMore is set to true, so scrolling resumes
	 * loading.
	 */
	private void updateLoadState() {
		refreshProfileFlags();
		if (targetId == LogRegVariable.getUserId()) {
			needMoreInfo = false;
			canLoad = true;
		} else {
			if (hasTwoPhotos && hasThreeTags) {
				needMoreInfo = false;
			} else {
				needMoreInfo = true;
			}
		}
		if (!needMoreInfo && !canLoad) {
			canLoad = true;
			hasMore = true;
		}
	}
	
	/**
	 * Exit animations leave buttons at scale 0 or 10 with alpha 0, so this puts all five buttons
	 * back at scale 1 and alpha 1. The label views are not touched.
	 */
	private void resetButtonTransforms() {
		mCreateActivitySosView.setScaleX(1);
		mCreateActivitySosView.setScaleY(1);
		mCreateActivitySosView.setAlpha(1f);
		
		mCreateActivityHuodongView.setScaleX(1);
		mCreateActivityHuodongView.setScaleY(1);
		mCreateActivityHuodongView.setAlpha(1f);
		
		mCreateActivityChifanView.setScaleX(1);
		mCreateActivityChifanView.setScaleY(1);
		mCreateActivityChifanView.setAlpha(1f);
		
		mCreateFeedView.setScaleX(1);
		mCreateFeedView.setScaleY(1);
		mCreateFeedView.setAlpha(1f);
		
		mCreateMoodView.setScaleX(1);
		mCreateMoodView.setScaleY(1);
		mCreateMoodView.setAlpha(1f);
	}
	
	/**
	 * The popup calls onShare on this activity through setShareMethod. 0x88000000 is black with
	 * alpha 0x88, about 53 percent opacity.
	 */
	private void initSharePopup() {
		View popupView = LayoutInflater.from(this).inflate(
				R.layout.share_popup_window, null);
		sharePopup = new SharePopupWindow(popupView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, this);
		sharePopup.setShareMethod(this);
		sharePopup.setOutsideTouchable(true);
		sharePopup.setFocusable(true);
		ColorDrawable cd = new ColorDrawable(0x88000000);
		sharePopup.setBackgroundDrawable(cd);
	}
	
	/**
	 * Posts to the UI thread so that callers on any thread can use it. It passes the current
	 * hasMore along with the list.
	 */
	private void notifyAdapter() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				adapter.setItems(feedItems, hasMore);
			}
		});
	}
	
	/**
	 * refreshing is set before posting, so idle scrolls that arrive in the meantime skip the
	 * dialog. The flags are re-read on the UI thread, so the message chosen matches the current
	 * counts: both missing, tags missing, or otherwise photos.
	 */
	final void showProfileDialog() {
		refreshing = true;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshProfileFlags();
				final RenrenConceptDialog dialog = new RenrenConceptDialog.Builder(
						PersonFeedDetailActivity.this).create();
				String msg = new String();
				if (!hasTwoPhotos && !hasThreeTags) {
					msg = "您的资料不够完善，至少上传两张照片，三个标签才能继续查看哦";
				} else if (!hasThreeTags) {
					msg = "您的资料不够完善，至少选择三个标签才能继续查看哦";
				} else {
					msg = "您的资料不够完善，至少上传两张个人照片才能继续查看哦";
				}
				dialog.setMessage(msg);
				// Confirm fetches the user's info and then opens profile editing. The cancel
				// listener does nothing of its own.
				dialog.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						requestUserInfoIfOnline();
					}
				});
				dialog.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				dialog.show();
			}
		});
	}
	
	/**
	 * A user with 2 photos and 3 tags passes both checks; a user with 1 photo fails the photo
	 * check, since it needs more than 1.
	 */
	final void refreshProfileFlags() {
		hasTwoPhotos = LogRegVariable.getPhotoUrls().size() > 1;
		hasThreeTags = LogRegVariable.getAttributeTags().size() > 2;
	}
	
	final void requestUserInfoIfOnline() {
		if (Methods.isNetworkAvailable(this, true)) {
			fetchUserInfo();
		}
	}
	
	/**
	 * On a handled reply it applies the ticket, parses data into personInfo and starts the edit
	 * screen with request 100001. onActivityResult checks result 565 on that request to re-check
	 * the load state.
	 */
	private void fetchUserInfo() {
		Log.d(TAG, "getUserInfo");
		if (Methods.isNetworkAvailable(this, true))
			ServiceProvider.getUserInfoV6(new INetResponse() {
				
				@Override
				public void onResponse(INetRequest request, JsonValue value) {
					RenrenLog.debug(TAG, "getUserInfo obj = " + value.toJsonString());
					if (value instanceof JsonObject) {
						JsonObject jobj = (JsonObject) value;
						if (Methods.handleResponse(request, jobj)) {
							LogRegVariable.applyTicket(jobj);
							JsonObject result = jobj.getJsonObject("data");
							personInfo.parseUserInfo(result);
							Intent intent = new Intent(PersonFeedDetailActivity.this, MeetUserEditActivity.class);
							personInfo.writeToIntent(intent);
							PersonFeedDetailActivity.this.startActivityForResult(intent,
									100001);
						}
					}
				}
			}, (int) LogRegVariable.getUserId(), false);
	}
	
	/**
	 * Only records busy; nothing else changes in response here.
	 */
	public void setNightOverlay(boolean isShow) {
		busy = isShow;
	}
	
	@Override
	public boolean isBusy() {
		return false;
	}
	
	@OnClick(value = R.id.topbar_back)
	protected void clickBackView() {
		exitActivity();
	}
	
	/**
	 * The back arrow and the back key both leave with the same fade transition.
	 */
	public void exitActivity() {
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	/**
	 * Raises busy when the entry set starts and lowers it when the set ends, is cancelled or
	 * repeats.
	 */
	final void playEntryAnimation() {
		AnimatorSet entry = buildEntryAnimator();
		entry.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationCancel(Animator animation) {
				setNightOverlay(false);
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				setNightOverlay(false);
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				setNightOverlay(false);
			}
			
			@Override
			public void onAnimationStart(Animator animation) {
				setNightOverlay(true);
			}
		});
		entry.start();
	}
	
	/**
	 * Resets transforms first, because the open animation moves and fades the buttons but does not
	 * scale them, so a scale of 0 left by an exit would persist. The background fade, the feed
	 * button pulse, the fan-out and the label fade all run together.
	 */
	private AnimatorSet buildEntryAnimator() {
		resetButtonTransforms();
		
		AnimatorSet enter = buildBackgroundFadeIn();
		AnimatorSet press = buildCreateFeedAnimator();
		AnimatorSet translate = buildOpenAnimator();
		AnimatorSet fadeTextIn = buildTextFadeIn();
		
		AnimatorSet sceneAnimator = new AnimatorSet();
		sceneAnimator.playTogether(enter, press, translate, fadeTextIn);
		return sceneAnimator;
	}
	
	/**
	 * Wraps one alpha ObjectAnimator in a set, so callers can set a duration and combine it like
	 * the other sets.
	 */
	private AnimatorSet buildFadeAnimator(View v, float fromAlpha, float toAlpha) {
		ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(v, "alpha",
				new float[] { fromAlpha, toAlpha });
		AnimatorSet animSet = new AnimatorSet();
		animSet.play(fadeAnimator);
		return animSet;
	}
	
	/**
	 * Window position of the feed button, filled by measureButtonOffsets.
	 */
	int[] location = new int[2];
	/**
	 * Target x and y translations of each menu button. Each value is the negated
	 * Methods.scaleWidth of a fixed design value; huodong, for example, goes to (-scaleWidth(44),
	 * -scaleWidth(114)).
	 */
	float[] huodongOffsets = new float[2];
	float[] chifanOffsets = new float[2];
	float[] sosOffsets = new float[2];
	float[] moodOffsets = new float[2];
	
	public void measureButtonOffsets() {
		int x[] = new int[2];
		mCreateFeedView.getLocationInWindow(location);
		mCreateFeedView.getLocationInWindow(x);
		// The offsets below depend only on Methods.scaleWidth and not on the measured location or
		// width.
		float width = mCreateFeedView.getHeight() / 120f;
		huodongOffsets[0] = -1 * Methods.scaleWidth(44);
		huodongOffsets[1] = -1 * Methods.scaleWidth(114);
		chifanOffsets[0] = -1 * Methods.scaleWidth(98);
		chifanOffsets[1] = -1 * Methods.scaleWidth(77);
		sosOffsets[0] = -1 * Methods.scaleWidth(130);
		sosOffsets[1] = -1 * Methods.scaleWidth(14);
		moodOffsets[0] = -1 * Methods.scaleWidth(-15);
		moodOffsets[1] = -1 * Methods.scaleWidth(130);
	}
	
	/**
	 * Passed as the second argument to AeroGlassUtils.applyBrightness on the blurred bitmap.
	 */
	double blurRadius = 0.7;
	/**
	 * Blurred screenshot owned by this activity. hideBlurBackground recycles it and sets the field
	 * to null.
	 */
	Bitmap blur = null;
	
	public void showBlurBackground() {
		blur = AeroGlassUtils.blurActivity(this);
		AeroGlassUtils.applyBrightness(blur, blurRadius);
		// When no blur bitmap was produced, a solid color resource is used as the background
		// instead.
		if (blur != null) {
			mCreateActivityBackgroundView.setBackgroundDrawable(new BitmapDrawable(blur));
		} else {
			mCreateActivityBackgroundView.setBackgroundColor(getResources().getColor(R.color.renren_black_1t));
		}
		
		mCreateActivityLayout.setVisibility(View.VISIBLE);
	}
	
	public void hideBlurBackground() {
		mCreateActivityLayout.setVisibility(View.GONE);
		// The drawable is removed before recycling, so the view does not keep drawing a recycled
		// bitmap.
		mCreateActivityBackgroundView.setBackgroundDrawable(null);
		if (blur != null) {
			blur.recycle();
			blur = null;
		}
	}
	
	/**
	 * The layout is hidden and the blur freed only in onAnimationEnd, once the close set finishes.
	 */
	public void playCloseAnimation() {
		AnimatorSet close = buildCloseSequence();
		close.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationCancel(Animator animation) {
				setNightOverlay(false);
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				setNightOverlay(false);
				hideBlurBackground();
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				setNightOverlay(false);
			}
			
			@Override
			public void onAnimationStart(Animator animation) {
				setNightOverlay(true);
			}
		});
		close.start();
	}
	
	/**
	 * Press pulse: scale 1 to 1.1 over 300 ms, 1.1 to 0.98 over 100 ms, then 0.98 to 1 over 100
	 * ms, 500 ms in total.
	 */
	public AnimatorSet buildCreateFeedAnimator() {
		
		AnimatorSet pressAnimator = buildScaleAnimator(mCreateFeedView, 1, 1.1f, 300);
		AnimatorSet bounceAnimator = buildScaleAnimator(mCreateFeedView, 1.1f, 0.98f, 100);
		AnimatorSet release = buildScaleAnimator(mCreateFeedView, 0.98f, 1, 100);
		
		AnimatorSet sceneAnimator = new AnimatorSet();
		sceneAnimator.playSequentially(pressAnimator, bounceAnimator,
				release);
		return sceneAnimator;
	}
	
	public AnimatorSet buildBackgroundFadeIn() {
		AnimatorSet fadeAnimator = buildFadeAnimator(mCreateActivityBackgroundView, 0, 1f);
		fadeAnimator.setDuration(200);
		return fadeAnimator;
	}
	
	/**
	 * Overshoots to 104 percent of the target in 400 ms, falls back to 99 percent in 66 ms, then
	 * lands in 33 ms, 499 ms in total, matching the 499 ms button fade. For a target x of -100 the
	 * path is -104, -99, -100. When the target is 0, as on closing, all three steps end at 0, so
	 * the whole move happens in the first 400 ms.
	 */
	public AnimatorSet buildPulseAnimator(View v, float fromX, float toX, float fromY, float toY) {
		
		AnimatorSet tt = buildTranslateAnimator(v, fromX, 1.04f * toX, fromY, 1.04f * toY);
		tt.setDuration(400);
		
		AnimatorSet st = buildTranslateAnimator(v, 1.04f * toX, 0.99f * toX, 1.04f * toY, 0.99f * toY);
		st.setDuration(66);
		
		AnimatorSet toFinalAnimator = buildTranslateAnimator(v, 0.99f * toX, toX, 0.99f * toY, toY);
		toFinalAnimator.setDuration(33);
		
		AnimatorSet scalePulseAnimator = new AnimatorSet();
		scalePulseAnimator.playSequentially(tt, st, toFinalAnimator);
		return scalePulseAnimator;
	}
	
	/**
	 * playSequentially puts the empty set v1 ahead of the 200 ms background fade-out.
	 */
	public AnimatorSet buildBackgroundFadeOut() {
		AnimatorSet v1 = new AnimatorSet();
		v1.setDuration(500);
		
		AnimatorSet fadeOutAnimator = buildFadeAnimator(mCreateActivityBackgroundView, 1f, 0);
		fadeOutAnimator.setDuration(200);
		
		AnimatorSet backgroundFadeAnimator = new AnimatorSet();
		backgroundFadeAnimator.playSequentially(v1, fadeOutAnimator);
		return backgroundFadeAnimator;
	}
	
	/**
	 * Same pulse as buildCreateFeedAnimator, built as a new set for the close sequence.
	 */
	public AnimatorSet buildFeedPulseAnimator() {
		AnimatorSet pressAnimator = buildScaleAnimator(mCreateFeedView, 1, 1.1f, 300);
		AnimatorSet bounceAnimator = buildScaleAnimator(mCreateFeedView, 1.1f, 0.98f, 100);
		AnimatorSet release = buildScaleAnimator(mCreateFeedView, 0.98f, 1, 100);
		
		AnimatorSet buttonPressAnimator = new AnimatorSet();
		buttonPressAnimator.playSequentially(pressAnimator, bounceAnimator,
				release);
		return buttonPressAnimator;
	}
	
	/**
	 * Each button moves from its resting position to its measured offset while fading in. The 499
	 * ms set on fadeAnimator applies to its child animations.
	 */
	public AnimatorSet buildOpenAnimator() {
		AnimatorSet huodongTranslate = buildPulseAnimator(mCreateActivityHuodongView, 0,
				huodongOffsets[0], 0, huodongOffsets[1]);
		AnimatorSet chifanTranslate = buildPulseAnimator(mCreateActivityChifanView, 0, chifanOffsets[0],
				0, chifanOffsets[1]);
		AnimatorSet sosTranslate = buildPulseAnimator(mCreateActivitySosView, 0, sosOffsets[0], 0,
				sosOffsets[1]);
		AnimatorSet moodTranslate = buildPulseAnimator(mCreateMoodView, 0, moodOffsets[0], 0,
				moodOffsets[1]);
		AnimatorSet translateAnimator = new AnimatorSet();
		translateAnimator.playTogether(huodongTranslate, chifanTranslate, sosTranslate, moodTranslate);
		
		AnimatorSet huodongAnimator = buildFadeAnimator(mCreateActivityHuodongView, 0f, 1f);
		AnimatorSet chifanAnimator = buildFadeAnimator(mCreateActivityChifanView, 0f, 1f);
		AnimatorSet sosAnimator = buildFadeAnimator(mCreateActivitySosView, 0f, 1f);
		AnimatorSet moodAnimator = buildFadeAnimator(mCreateMoodView, 0f, 1f);
		AnimatorSet fadeAnimator = new AnimatorSet();
		fadeAnimator.setDuration(499);
		fadeAnimator.playTogether(huodongAnimator, chifanAnimator, sosAnimator, moodAnimator);
		
		AnimatorSet openAnimator = new AnimatorSet();
		openAnimator.playTogether(translateAnimator, fadeAnimator);
		return openAnimator;
	}
	
	/**
	 * Mirror of buildOpenAnimator: each button moves from its offset back to 0 while fading out
	 * over 499 ms.
	 */
	public AnimatorSet buildCloseAnimator() {
		AnimatorSet huodongTranslate = buildPulseAnimator(mCreateActivityHuodongView, huodongOffsets[0],
				0, huodongOffsets[1], 0);
		AnimatorSet chifanTranslate = buildPulseAnimator(mCreateActivityChifanView, chifanOffsets[0], 0,
				chifanOffsets[1], 0);
		AnimatorSet sosTranslate = buildPulseAnimator(mCreateActivitySosView, sosOffsets[0], 0,
				sosOffsets[1], 0);
		AnimatorSet moodTranslate = buildPulseAnimator(mCreateMoodView, moodOffsets[0], 0,
				moodOffsets[1], 0);
		AnimatorSet translateAnimator = new AnimatorSet();
		translateAnimator.playTogether(huodongTranslate, chifanTranslate, sosTranslate, moodTranslate);
		
		AnimatorSet huodongAnimator = buildFadeAnimator(mCreateActivityHuodongView, 1f, 0f);
		AnimatorSet chifanAnimator = buildFadeAnimator(mCreateActivityChifanView, 1f, 0f);
		AnimatorSet sosAnimator = buildFadeAnimator(mCreateActivitySosView, 1f, 0f);
		AnimatorSet moodAnimator = buildFadeAnimator(mCreateMoodView, 1f, 0f);
		AnimatorSet fadeAnimator = new AnimatorSet();
		fadeAnimator.setDuration(499);
		fadeAnimator.playTogether(huodongAnimator, chifanAnimator, sosAnimator, moodAnimator);
		
		AnimatorSet closeAnimator = new AnimatorSet();
		closeAnimator.playTogether(translateAnimator, fadeAnimator);
		return closeAnimator;
	}
	
	public AnimatorSet buildTextFadeIn() {
		AnimatorSet huodongAnimator = buildFadeAnimator(mCreateActivityHuodongTextView, 0f, 1f);
		huodongAnimator.setDuration(500);
		AnimatorSet chifanAnimator = buildFadeAnimator(mCreateActivityChifanTextView, 0f, 1f);
		chifanAnimator.setDuration(500);
		AnimatorSet sosAnimator = buildFadeAnimator(mCreateActivitySosTextView, 0f, 1f);
		sosAnimator.setDuration(500);
		AnimatorSet moodAnimator = buildFadeAnimator(mCreateMoodTextView, 0f, 1f);
		moodAnimator.setDuration(500);
		AnimatorSet fadeAnimator = new AnimatorSet();
		fadeAnimator.playTogether(huodongAnimator, chifanAnimator, sosAnimator, moodAnimator);
		return fadeAnimator;
	}
	
	/**
	 * The duration is chosen per call: 99 ms when the menu closes, 300 ms when a button is chosen.
	 */
	public AnimatorSet buildTextFadeOut(int duration) {
		AnimatorSet huodongAnimator = buildFadeAnimator(mCreateActivityHuodongTextView, 1f, 0f);
		huodongAnimator.setDuration(duration);
		AnimatorSet chifanAnimator = buildFadeAnimator(mCreateActivityChifanTextView, 1f, 0f);
		chifanAnimator.setDuration(duration);
		AnimatorSet sosAnimator = buildFadeAnimator(mCreateActivitySosTextView, 1f, 0f);
		sosAnimator.setDuration(duration);
		AnimatorSet moodAnimator = buildFadeAnimator(mCreateMoodTextView, 1f, 0f);
		moodAnimator.setDuration(duration);
		AnimatorSet exitTextAnimator = new AnimatorSet();
		exitTextAnimator.playTogether(huodongAnimator, chifanAnimator, sosAnimator, moodAnimator);
		return exitTextAnimator;
	}
	
	/**
	 * Background fade-out, feed button pulse, buttons returning and labels fading out all run
	 * together.
	 */
	public AnimatorSet buildCloseSequence() {
		AnimatorSet backgroundFade = buildBackgroundFadeOut();
		AnimatorSet buttonFade = buildFeedPulseAnimator();
		AnimatorSet translate = buildCloseAnimator();
		AnimatorSet fadeTextOut = buildTextFadeOut(99);
		
		AnimatorSet closeSequence = new AnimatorSet();
		closeSequence.playTogether(backgroundFade, buttonFade, translate, fadeTextOut);
		return closeSequence;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// On any return, the buttons are restored, the menu layout is hidden and photoUpload's
		// picker is marked available before the result is dispatched.
		resetButtonTransforms();
		mCreateActivityLayout.setVisibility(View.GONE);
		photoUpload.pickerAvailable = true;
		// After profile editing (request 100001, result 565) the load flags are recomputed; if
		// needMoreInfo is still true, another pull starts.
		if (requestCode == 100001 && resultCode == 565) {
			updateLoadState();
			if (needMoreInfo) {
				isPulling = true;
				pullFeed();
			}
		} else if (resultCode == 428 || resultCode == 458) {
			FeedItem item = new FeedItem();
			item.restore(data);
			if (data.getBooleanExtra("IS_DELETE", false)) {
				deleteFeedItem(item);
				broadcastFeedUpdate(item, false, true);
			} else {
				onItemUpdated(item);
				broadcastFeedUpdate(item, false, false);
			}
		} else if (requestCode == 100001 && (resultCode == 447 || resultCode == 821)) {
			FeedItem newFeedItem = new FeedItem();
			newFeedItem.restoreFull(data);
			insertFeedItemAtTop(newFeedItem);
			broadcastFeedUpdate(newFeedItem, true, false);
		} else if (requestCode == 404 && resultCode == RESULT_OK && data != null) {
			RenrenLog.debug(TAG, "return from gallery");
			onPhotoPicked(data);
		} else if (requestCode == 105 && resultCode == RESULT_OK) {
			RenrenLog.debug(TAG, "return from cropImage");
			openCreateMood(data);
		}
	}
	
	@Override
	public void onCoverSelected(String path) {
		openCropImage(path);
	}
	
	public void openCropImage(String path) {
		Log.d("Crop Image", path);
		// The crop screen returns with request code 105, which onActivityResult sends to
		// openCreateMood.
		MeetCropImageActivity.start(this, Uri.fromFile(new File(path)), true, false, true,
				105);
	}
	
	/**
	 * Reuses the crop result intent with its extras, retargeted at CreateMood. Its result returns
	 * on request 100001.
	 */
	private void openCreateMood(Intent data) {
		data.setClass(this, CreateMood.class);
		startActivityForResult(data, 100001);
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	private void onPhotoPicked(Intent data) {
		ArrayList<String> photoList = data.getStringArrayListExtra("photo_list");
		// Only a selection of exactly one photo is used; lists of any other size are ignored.
		if (photoList != null && photoList.size() == 1) {
			// Uri.getPath decodes percent escapes, so a listed path containing %20 comes back with
			// a space. photoUri then records the file so it can be deleted on the next pick.
			String path = Uri.parse("file://" + photoList.get(0)).getPath();
			RenrenLog.debug(TAG, "path from photoGallery: " + path);
			photoUri = Uri.fromFile(new File(path));
			onCoverSelected(path);
		}
	}
	
	@Override
	public int getTotalHeight() {
		return mRootView.getHeight();
	}
	
	/**
	 * Stores the item and its cover for shareActivity, then shows the popup centered over the root
	 * view.
	 */
	@Override
	public void onShareItem(FeedItem item, Bitmap shareCover) {
		selectedItem = item;
		this.shareCover = shareCover;
		sharePopup.showAtLocation(mRootView, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Builds a text-and-image item aimed at all friends, then adjusts it per target: WEIXIN
	 * switches to contact sharing, and PENGYOUQUAN is sent with a WEIXIN token to all friends.
	 */
	private void shareActivity(LogRegVariable$AccessTokenType type) {
		ShareItem shareItem = ShareItem.create("活动",
				selectedItem.getContent(), selectedItem.getPhotoUrl(),
				"http://share.example", ShareItem$MessageType.TEXT_IMG,
				ShareManager$ShareType.TO_ALL_FRIENDS, type);
		if (type == LogRegVariable$AccessTokenType.WEIXIN) {
			shareItem.shareType = ShareManager$ShareType.TO_CONTACT;
		} else if (type == LogRegVariable$AccessTokenType.PENGYOUQUAN) {
			shareItem.accessTokenType = LogRegVariable$AccessTokenType.WEIXIN;
			shareItem.messageType = ShareItem$MessageType.TEXT_IMG;
			shareItem.shareType = ShareManager$ShareType.TO_ALL_FRIENDS;
		}
		// The item's cover is used as the thumbnail only when the item has a head URL and a cover
		// was passed. Otherwise the bundled share icon is decoded.
		if (!TextUtils.isEmpty(selectedItem.getHeadUrl()) && shareCover != null) {
			shareItem.thumbnail = shareCover;
		} else {
			shareItem.thumbnail = BitmapFactory.decodeResource(
					RenrenApplication.getInstance().getResources(),
					R.drawable.share_icon);
		}
		ShareManager.getInstance().share(this, shareItem, shareHandler);
	}
	
	@Override
	public void onShare(LogRegVariable$AccessTokenType type) {
		shareActivity(type);
	}
	
	/**
	 * The chosen type is sent as its ordinal, so reordering the ActivityType constants changes
	 * what the create screen receives. The result returns on request 100001.
	 */
	private void openCreateActivity(ActivityType type) {
		setNightOverlay(false);
		Intent intent = new Intent();
		intent.setClass(this, CreateActivity.class);
		intent.putExtra("activityType", type.ordinal());
		Methods.trackEvent(this, "createActivity");
		startActivityForResult(intent, 100001);
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}
	
	/**
	 * Tapping any feed item closes this screen with the fade transition.
	 */
	@Override
	public void onItemClick(FeedItem feedItem) {
		exitActivity();
	}
	
	/**
	 * Inserts at the first visible list position rather than at index 0, so the item appears at
	 * the top of what is on screen. If row 3 is the first visible row, the item goes to index 3 of
	 * feedItems.
	 */
	private void insertFeedItemAtTop(FeedItem feedItem) {
		int insertpos = mFeedListView.getFirstVisiblePosition();
		RenrenLog.debug(TAG, "insertpos: " + insertpos);
		feedItems.add(insertpos, feedItem);
		notifyAdapter();
	}
	
	/**
	 * Matches on both feed type and id and updates only the first match. The adapter is notified
	 * even when nothing matched.
	 */
	public void updateFeedItem(FeedItem feedItem, boolean onlyBasic) {
		for (int index = 0; index < feedItems.size(); index++) {
			if (feedItem.getFeedType() == ((FeedItem) feedItems.get(index)).getFeedType()
					&& feedItem.getId() == ((FeedItem) feedItems.get(index)).getId()) {
				if (onlyBasic) {
					((FeedItem) feedItems.get(index)).copyBasicFrom(feedItem);
				} else {
					((FeedItem) feedItems.get(index)).copyFrom(feedItem);
				}
				break;
			}
		}
		notifyAdapter();
	}
	
	@Override
	public void onItemUpdated(FeedItem feedItem) {
		updateFeedItem(feedItem, true);
	}
	
	private void deleteFeedItem(FeedItem feedItem) {
		removeFeedItem(feedItems, feedItem);
		notifyAdapter();
	}
	
	// removes the first matching item of feed type 4 from the list
	private void removeFeedItem(List list, FeedItem feedItem) {
		// The break right after the remove ends the loop, so the for-each iterator is not advanced
		// after the list has changed.
		for (FeedItem existing : (List<FeedItem>) list) {
			if (feedItem.getFeedType() == existing.getFeedType() && feedItem.getId() == existing.getId()
					&& feedItem.getFeedType() == 4) {
				list.remove(existing);
				break;
			}
		}
	}
	
	/**
	 * Sends the item's saved fields with isCreated and isDelete flags under the action
	 * feed_item_update_broadcast, for receivers registered on that action.
	 */
	public void broadcastFeedUpdate(FeedItem newFeedItem, boolean addnew, boolean isDelete) {
		Intent intent = new Intent();
		newFeedItem.save(intent);
		intent.putExtra("isCreated", addnew);
		intent.putExtra("isDelete", isDelete);
		intent.setAction("feed_item_update_broadcast");
		sendBroadcast(intent);
	}
	
	/**
	 * Moves x and y together. Duration is left to the callers, which set it on the returned set.
	 */
	private AnimatorSet buildTranslateAnimator(View v, float fromx, float tox, float fromy, float toy) {
		ObjectAnimator translateXAnimator = ObjectAnimator
				.ofFloat(v, "translationX", fromx, tox);
		ObjectAnimator translateYAnimator = ObjectAnimator
				.ofFloat(v, "translationY", fromy, toy);
		AnimatorSet translateAnimator = new AnimatorSet();
		translateAnimator.playTogether(translateXAnimator, translateYAnimator);
		return translateAnimator;
	}
	
	private AnimatorSet buildScaleAnimator(View v, float from, float to, int time) {
		ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(v, "scaleX",
				new float[] { from, to });
		ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(v, "scaleY",
				new float[] { from, to });
		AnimatorSet scaleAnimator = new AnimatorSet();
		scaleAnimator.playTogether(scaleXAnimator, scaleYAnimator);
		scaleAnimator.setDuration(time);
		return scaleAnimator;
	}
	
	/**
	 * The primary button grows from 1 to 10 and fades out while the other four shrink to 0 and
	 * fade, all over 500 ms, with the labels fading out over 300 ms.
	 */
	private AnimatorSet buildExitAnimator(View primary, View a, View b, View c,
			View d) {
		AnimatorSet primaryAnimator = buildBounceAnimator(primary, 1, 10, 1f, 0f);
		AnimatorSet aAnimator = buildBounceAnimator(a, 1, 0, 1f, 0f);
		AnimatorSet bAnimator = buildBounceAnimator(b, 1, 0, 1f, 0f);
		AnimatorSet cAnimator = buildBounceAnimator(c, 1, 0, 1f, 0f);
		AnimatorSet dAnimator = buildBounceAnimator(d, 1, 0, 1f, 0f);
		
		AnimatorSet textFadeAnimator = buildTextFadeOut(300);
		
		AnimatorSet closeSequence = new AnimatorSet();
		closeSequence.playTogether(primaryAnimator, aAnimator, bAnimator,
				cAnimator, dAnimator, textFadeAnimator);
		return closeSequence;
	}
	
	private AnimatorSet buildBounceAnimator(View v, float fromScale, float toScale, float fromFade, float toFade) {
		AnimatorSet scaleAnimator = buildScaleAnimator(v, fromScale, toScale, 500);
		AnimatorSet fadeAnimator = buildFadeAnimator(v, fromFade, toFade);
		fadeAnimator.setDuration(500);
		AnimatorSet bounceAnimator = new AnimatorSet();
		bounceAnimator.playTogether(scaleAnimator, fadeAnimator);
		return bounceAnimator;
	}
	
	private void readIntentExtras() {
		Intent intent = getIntent();
		targetId = intent.getIntExtra("TargetId", 0);
		// A missing isMatch extra gives false, overriding the field's initial true.
		isMatch = intent.getBooleanExtra("isMatch", false);
		userName = intent.getStringExtra("userName");
		RenrenLog.debug(TAG, " " + targetId);
	}
	
	/**
	 * The adapter starts with the empty list and hasMore false; a pull-down on the list calls
	 * onPullDown.
	 */
	private void setupFeedList() {
		adapter = new FeedAdapter(this, this);
		adapter.setItems(feedItems, false);
		mFeedListView.setAdapter(adapter);
		PullToRefreshAnimation headAnim =
				new PullToRefreshAnimation(this);
		mFeedListView.setHeadStateChangeListener(headAnim);
		mFeedListView.setHeaderView(headAnim.getView());
		mFeedListView.setRefreshTargetType(PullToRefreshListView$RefreshTargetType.MOOD);
		
		mFeedListView.setOnPullDownListener(this);
	}
	
	@Override
	public void onFooterClick() {
	}
	
	@Override
	public void onPullDown(PullToRefreshListView$RefreshTargetType type) {
		// Without a network the header is collapsed at once; otherwise loading restarts from the
		// first page.
		if (!Methods.isNetworkAvailable(this, true)) {
			mFeedListView.scheduleCollapse();
		} else {
			firstPage = true;
			isPulling = true;
			pullFeed();
		}
	}
	
	public void pullFeed() {
		RenrenLog.debug(TAG, "start pull feed");
		// Both MeetFeedFragment helpers run on feedItems before every request.
		MeetFeedFragment.prepareFeedList(feedItems);
		MeetFeedFragment.cleanFeedList(feedItems);
		
		INetResponse listFeedResponse = new INetResponse() {
			
			@Override
			public void onResponse(INetRequest request, JsonValue value) {
				RenrenLog.debug("searchNearbyfeed", "Response occur, obj = " + value.toJsonString());
				T.v(TAG
						+ " locationResponse occur, obj = " + value.toJsonString());
				// The header is collapsed on every reply, whether it succeeds or fails.
				mFeedListView.scheduleCollapse();
				if (value instanceof JsonObject) {
					final JsonObject obj = (JsonObject) value;
					// Only the success path moves to the UI thread. The failure handlers show a
					// toast and clear isPulling.
					if (Methods.handleResponse(request, obj)) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								onFeedPulled(obj);
							}
						});
					} else {
						onFeedFailed(obj);
					}
				} else {
					onFeedPullFailed(value);
				}
			}
		};
		// -1 asks for the newest page. Later pages pass the last item's feed time as the cursor:
		// if the last item's time is 12345, "12345" is sent.
		String lastFeedTime = "-1";
		if (feedItems.size() > 0 && !firstPage) {
			lastFeedTime = String.valueOf(((FeedItem) feedItems.get(feedItems.size() - 1))
					.getFeedTime());
		}
		ServiceProvider.getUserNews(targetId, lastFeedTime, listFeedResponse,
				false);
	}
	
	private void onFeedPulled(JsonObject obj) {
		RenrenLog.debug(TAG, "onPullSucceed:" + obj.toJsonString());
		JsonObject data = obj.getJsonObject("data");
		if (data != null) {
			JsonArray list = data.getJsonArray("togetherList");
			// A first page replaces the list and re-enables loading and the profile dialog.
			if (firstPage) {
				feedItems.clear();
				canLoad = true;
				refreshing = false;
			}
			
			if (data.getNum("hasMore", 0L) == 0) {
				hasMore = false;
			} else {
				hasMore = true;
			}
			for (int i = 0; i < list.size(); ++i) {
				// While needMoreInfo is set, adding stops once five items are held, and canLoad
				// and hasMore are cleared. From a first page of 20 items, only items 0 to 4 are
				// kept.
				if (needMoreInfo && feedItems.size() >= 5) {
					canLoad = false;
					hasMore = false;
					break;
				}
				FeedItem item = new FeedItem();
				item.parseJson((JsonObject) list.get(i));
				feedItems.add(item);
			}
			notifyAdapter();
			// A first page with fewer than five items chains one more request at once. firstPage
			// is false by then, so the request continues after the last item: 3 items with hasMore
			// 1 trigger a second request.
			if (firstPage && hasMore && canLoad && feedItems.size() < 5) {
				firstPage = false;
				isPulling = true;
				pullFeed();
			} else {
				isPulling = false;
			}
			// Any page after this one is treated as a continuation until onPullDown sets firstPage
			// again.
			firstPage = false;
			RenrenLog.debug(TAG, " " + feedItems.size());
		}
	}
	
	/**
	 * Handles a reply that is not a JsonObject: shows a toast and clears isPulling so scrolling
	 * can retry.
	 */
	private void onFeedPullFailed(JsonValue obj) {
		RenrenLog.debug(TAG, "onPullFeedFailed:" + obj.toJsonString());
		Methods.showToast("加载一起失败", false);
		isPulling = false;
	}

	private void onFeedFailed(JsonObject obj) {
		RenrenLog.debug(TAG, "onPullFeedFailed:" + obj.toJsonString());
		int code = (int) obj.getNum("code");
		// Codes -97 and -99 skip the toast. isPulling is cleared either way, so scrolling can
		// retry.
		if (code != -97
				&& code != -99) {
			Methods.showToast("加载一起失败", false);
		}
		isPulling = false;
	}
}
