/*
 * Runs the matching screen, a stack of recommended-user cards that the user sends right to like or
 * left to pass. A location fix from LocationHelper, or a fallback without one, leads to
 * loadRecommendList, which fetches ten users per page at pageOffset; addRecItems then builds their
 * card views beneath the existing ones in cardStack, whose last child is the top card. The
 * like/dislike buttons, swipes on the guide bars and results from the profile screen go through
 * onSwipeDecided and animateCardSwap, while direct card drags are checked by canDismiss; both
 * routes end in onCardDismissed, which reports the choice, removes the card, updates the header
 * and fetches more. The fields swipeCounter, pageOffset, loadingList and dialogShowing carry state
 * between these paths, and a Handler sequences the loading pulses, the delayed profile result and
 * the match screen.
 */
package com.jalritec.right.meet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.desktop.NewDesktopActivity;
import com.jalritec.right.img.recycling.LoadOptions;
import com.jalritec.right.lbs.BaseLocationImpl;
import com.jalritec.right.lbs.LocationHelper;
import com.jalritec.right.lbs.LocationHelper$LocateResponse;
import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.network.talk.db.BaseTalkDao;
import com.jalritec.right.network.talk.db.ContactType;
import com.jalritec.right.network.talk.db.MessageDirection;
import com.jalritec.right.network.talk.db.MessageSource;
import com.jalritec.right.network.talk.db.MessageStatus;
import com.jalritec.right.network.talk.db.MessageType;
import com.jalritec.right.network.talk.db.module.Contact;
import com.jalritec.right.network.talk.db.module.Session;
import com.jalritec.right.network.talk.db.orm.query.Select;
import com.jalritec.right.network.talk.eventhandler.DBInUiRequest;
import com.jalritec.right.network.talk.eventhandler.SampleDBUIRequest;
import com.jalritec.right.network.talk.eventhandler.actions.DBEvent;
import com.jalritec.right.network.talk.utils.SystemService;
import com.jalritec.right.network.talk.utils.T;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.settingManager.SettingManager;
import com.jalritec.right.ui.RenrenConceptDialog;
import com.jalritec.right.ui.RoundedImageView;
import com.jalritec.right.ui.base.BaseActivity;
import com.jalritec.right.ui.base.fragment.BaseFragment;
import com.jalritec.right.utils.Methods;
import com.jalritec.right.utils.Variables;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonArray;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 匹配界面的主类，管理大部分的状态都是在这里
 */
public class MeetFirstPageFragment extends BaseFragment implements
        LocationHelper$LocateResponse,
        SwipeDismissTouchListener.OnGetUserInfoListener {
    /**
     * onCardDismissed asks for another page whenever this many cards or fewer remain and no fetch
     * is running; with pages of ten, the first page refills after the second dismissal, when 8
     * cards are left.
     */
    public final int maxStackSize = 8;
    /**
     * While a fetch is still running, onCardDismissed shows the loading pulse only once the stack
     * has shrunk to this many cards or fewer.
     */
    public final int minStackSize = 2;
    public final int animDelayMs = 500;
	/**
	 * Header images indexed by RecItem.getPosition(), which addRecItems fills from the
	 * "constellation" field; bindTopCard, onCardDismissed and addRecItems all index this table, so
	 * that value must lie between 0 and 11.
	 */
	int[] avatarResIds = {
			R.drawable.avatar_30,
			R.drawable.avatar_39,
			R.drawable.avatar_33,
			R.drawable.avatar_31,
			R.drawable.avatar_34,
			R.drawable.avatar_40,
			R.drawable.avatar_35,
			R.drawable.avatar_38,
			R.drawable.avatar_37,
			R.drawable.avatar_32,
			R.drawable.avatar_29,
			R.drawable.avatar_36
	};
    LinearLayout buttonBar;
    LinearLayout likeBar;
    LinearLayout dislikeBar;
    LinearLayout toggleBar;
    LinearLayout bottomBar;
    TextView tipView;
    TextView statusText;
    TextView nameView;
    TextView distanceView;
    FrameLayout emptyView;
    FrameLayout photoContainer;
    FrameLayout cardStack;
    FrameLayout loadingLayout;
    RelativeLayout emptyLayout;
    View containerView;
    ImageView likeButton;
    ImageView dislikeButton;
    ImageView cardImage;
    ImageView pulseView1;
    ImageView pulseView2;
    ImageView pulseView3;
    ImageView feedBadge;
    Animation likePressAnim;
    Animation likeReleaseAnim;
    Animation dislikePressAnim;
    Animation dislikeReleaseAnim;
    BaseActivity activity;
    private ImageView menuButton2;
    private ImageView drawerButton;
    /**
     * True from the start of loadRecommendList until its response callback ends, so
     * onCardDismissed does not start a second fetch while one is pending.
     */
    boolean loadingList;
    RoundedImageView myAvatar;
    private View.OnClickListener menuClickListener;
    private View.OnClickListener drawerClickListener;
    ImageView unreadDot;
    Dialog currentDialog;
    /**
     * Static, set in onShow and cleared in onHide; matchReceiver and handler message 1015 open the
     * match screen only while it is true.
     */
    public static boolean isVisibleToUser = false;
    /**
     * Counts dismissals since the last reset; onCardDismissed increments it and ensureCardState
     * compares it with 4, 9 and 10000, while every bar show/hide method sets it back to 0.
     */
    int swipeCounter = 1;
    /**
     * Start index sent to the recommendation request; loadRecommendList adds 10 per call, and 0
     * makes loadData clear the stack and start again from a location fix.
     */
    public int pageOffset = 0;
    /**
     * Latitude and longitude in millionths of a degree; 255000000 is the starting value and the
     * value resetList restores, and loadRecommendList's empty-list branch compares against it to
     * choose the status text.
     */
    long latMicro = 255000000L;
    long lngMicro = 255000000L;
    AlertDialog exitDialog;
    /**
     * Set while a first-swipe confirmation dialog is up and cleared by its buttons or cancel; it
     * is atomic because sendLikeOrDislike reads it from a network callback to hold back the match
     * screen.
     */
    AtomicBoolean dialogShowing = new AtomicBoolean(false);
    /**
     * Read from the platform's short animation time in createContentView; every card animation
     * here uses it.
     */
    private long animDuration;
    private final float touchSlop = 10;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private int clickedUserId;
    private BaseLocationImpl locator;
    /**
     * Static so markRefreshPending can be called without an instance; onShow consumes it through
     * consumeRefreshFlag.
     */
    private static boolean needRefresh = false;
    private int cardOffset = 0;
    private int cardWidth = 0;
    /**
     * 下层卡片的y偏移
      */
    float cardOffsetY = 0;
    /**
     * A broadcast on this action zeroes pageOffset, so the next loadData or onShow restarts from a
     * location fix instead of fetching the next page.
     */
    private BroadcastReceiver initOffsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            pageOffset = 0;
        }
    };
    /**
     * Opens the match screen for a match announced by broadcast, passing a blurred screenshot and
     * the user's id, head URL and name from the intent.
     */
    private BroadcastReceiver matchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // All three checks must pass: this fragment is the desktop's current page, it is
            // visible, and no match screen is already open, which keeps a second match screen from
            // stacking on the first.
            if (isOnMeetPage() && isVisibleToUser && !MeetSuccessActivity.active) {
                Intent it = new Intent(activity, MeetSuccessActivity.class);
                it.putExtra("background", Methods
                        .bitmapToBytes(AeroGlassUtils.blurActivity(activity)));
                it.putExtra("userId", intent.getLongExtra("userId", 0L));
                it.putExtra("targetHeadUrl", intent.getStringExtra("targetHeadUrl"));
                it.putExtra("targetName", intent.getStringExtra("targetName"));
                startActivity(it);
                activity.overridePendingTransition(
                        android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
    };
    /**
     * Chat unread state broadcast: the feed extra shows the feed badge directly, anything else
     * recounts unread messages from the database.
     */
    private BroadcastReceiver chatUnreadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("MeetFirstPageFragment_show_feed_red_bubble", false)) {
                feedBadge.setVisibility(View.VISIBLE);
            } else {
                refreshUnreadDot();
            }
        }
    };
    private Resources resources;

    /**
     * X position at ACTION_DOWN, kept between events so ACTION_UP can measure the horizontal
     * travel.
     */
    float touchStartX;
    /**
     * Attached to the guide bars in bindButtons so a horizontal swipe across a guide overlay acts
     * like a card decision.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch
                    (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchStartX = event.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    // Positive distance means the finger moved right, which is a like; negative is
                    // a dislike.
                    float touch_distance = event.getX() - touchStartX;
                    // Movements within Methods.scaleWidth(15) are treated as taps and fall through
                    // to the bars' click listeners.
                    if (Math.abs(touch_distance) > Methods.scaleWidth(15)) {
                        hideIdleBars();
                        hideMatchBar();
                        hideLikeBar();
                        // Any swipe past the threshold marks the guide as finished, so
                        // ensureCardState stops showing the like bar.
                        if(AccessTokenKeeper.getGuideStatus() != -1) {
                            AccessTokenKeeper.setGuideStatus(-1);
                        }
                        // When onSwipeDecided shows a first-time confirmation dialog it returns
                        // true and the swap waits for that dialog's buttons.
                        if (touch_distance > 0) {
                            if (!onSwipeDecided(true))
                                animateCardSwap(true);
                        } else if (!onSwipeDecided(false))
                            animateCardSwap(false);
                    }
            }
            // Returning false leaves the event unconsumed, so the bar's click listener still
            // receives taps.
            return false;
        }
    };
    private final String logTag = "MeetFirstPageFragment";

    public MeetFirstPageFragment() {
    }

    /**
     * Shown by ensureCardState after more than nine swipes while the left-menu guide is pending;
     * resetting swipeCounter means another ten dismissals are needed before it returns.
     */
    private void showIdleBars() {
        swipeCounter = 0;
        likeBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the bars that showIdleBars shows and restarts the swipe count.
     */
    final void hideIdleBars() {
        swipeCounter = 0;
        likeBar.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
    }

    /**
     * 获取个人设置
     */
    final void fetchUserInfo() {
        // Stores the saved uid and ticket into LogRegVariable before the request, then opens the
        // profile edit screen from the response.
        Log.d(logTag, "getUserInfo");
        final MeetPersonInfo person = new MeetPersonInfo();

        int uid = LogRegVariable.getStoredUid();
        LogRegVariable.setUserId(uid);
        Variables.sessionStartTime = LogRegVariable.getUserId();
        LogRegVariable.ticket = AccessTokenKeeper.getInstance().getString(
                RenrenApplication.getInstance(), "ticket");

        ServiceProvider.getUserInfoV6(new INetResponse() {
            @Override
            public void onResponse(INetRequest req, JsonValue jsonValue) {
                Log.d(logTag, "getUserInfo obj = " + jsonValue.toJsonString());
                // 回调
                int code = -1;
                // code stays -1 unless the response is a JSON object with a "code" field, and data
                // is parsed only when handleResponse accepts it and code is 0.
                if (jsonValue instanceof JsonObject) {
                    JsonObject jsonObj = (JsonObject) jsonValue;
                    code = (int) jsonObj.getNum("code", -1);
                    if (Methods.handleResponse(req, jsonObj)) {
                        LogRegVariable.applyTicket(jsonObj);
                        if (code == 0) {
                            Log.d(logTag, "get user info success");
                            JsonObject data = jsonObj.getJsonObject("data");
                            if (null != data) {
                                person.parseUserInfo(data);
                            }
                        }
                    }
                }

                // Runs even when parsing was skipped, so the edit screen can open with an empty
                // MeetPersonInfo if isRecoverableCode accepts the code.
                if (Methods.isRecoverableCode(code)) {
                    toggleBar.setVisibility(View.GONE);
                    Intent intent = new Intent(activity,
                            MeetUserEditActivity.class);
                    person.writeToIntent(intent);
                    startActivity(intent);
                }
            }
        }, uid, false);
    }

    /**
     * Puts the top card back at the front after a confirmation dialog is cancelled, hiding both
     * stamp icons and re-enabling the buttons.
     */
    final void restoreTopCard() {
        View top = getTopCard();
        getSecondCard();
        // ensureCardState may instead show a guide bar or open the upload screen; in that case, or
        // with no cards, the header is blanked.
        if (ensureCardState() && top != null) {
            View front = top.findViewById(R.id.dislike_icon_imageView);
            View back = top.findViewById(R.id.like_icon_imageView);
            front.setAlpha(0.0f);
            back.setAlpha(0.0f);
            // Passing a null listener drops any end listener left from an earlier fly-off
            // animation, so returning the card does not trigger a dismissal.
            top.animate().translationX(0).translationY(0).rotation(0)
                    .alpha(1.0f).setDuration(animDuration).setListener(null);
            setButtonsEnabled(true);
        } else {
            clearCardInfo();
        }
    }

    
    /**
     * Runs UI work posted from timers and network callbacks: 1011 and 1012 start the second and
     * third pulse rings, 1013 ends loading, 1014 replays a profile-screen result as a swipe, and
     * 1015 opens the match screen for a card.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            Log.d(logTag, "handleMessage:" + msg.what);
            switch (msg.what) {
                // Posted by showLoadingPulse's timer one second after the first ring starts.
                case 1011:
                    pulseView2.startAnimation(AnimationUtils.loadAnimation(
                            activity, R.anim.view_pulse));
                    pulseView2.setVisibility(View.VISIBLE);

                    Log.d("animation2", "view2");
                    break;
                // Posted two seconds after the first ring; the timer cancels itself after sending
                // it.
                case 1012:
                    pulseView3.startAnimation(AnimationUtils.loadAnimation(
                            activity, R.anim.view_pulse));
                    pulseView3.setVisibility(View.VISIBLE);

                    Log.d("animation3", "view3");
                    break;
                case 1013:
                    // Acts only while loading is on screen, so a 1013 that arrives when no pulse
                    // is running changes nothing.
                    if (loadingLayout.getVisibility() == View.VISIBLE) {
                        pulseView1.clearAnimation();
                        pulseView2.clearAnimation();
                        pulseView3.clearAnimation();
                        loadingLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        setButtonsEnabled(true);
                    }
                    break;
                case 1014:
                    // arg1 carries the result code from the profile screen; codes other than like
                    // and dislike are ignored.
                    if (MeetUserInfoActivity.RESULT_LIKE == msg.arg1) {
                        if (!onSwipeDecided(true))
                            animateCardSwap(true);
                    } else if (MeetUserInfoActivity.RESULT_DISLIKE == msg.arg1) {
                        if (!onSwipeDecided(false))
                            animateCardSwap(false);
                    }
                    break;
                case 1015:
                    if (isVisibleToUser && !MeetSuccessActivity.active) {
                        // msg.obj is the card view sent by sendLikeOrDislike; its view id is used
                        // as the user id and its RecItem tag supplies the picture and name.
                        final View view = (View) msg.obj;
                        Intent it = new Intent(activity,
                                MeetSuccessActivity.class);
                        it.putExtra("background", Methods
                                .bitmapToBytes(AeroGlassUtils
                                        .blurActivity(activity)));
                        it.putExtra("userId", (long) view.getId());
                        it.putExtra("targetHeadUrl",
                                ((RecItem) view.getTag(R.id.tag_rec_item))
                                        .getImageUrl());
                        it.putExtra("targetName",
                                ((RecItem) view.getTag(R.id.tag_rec_item))
                                        .getTitle());
                        RenrenLog.debug(logTag, "MSG_MATCH_DIALOG dealed");

                        startActivity(it);
                        activity.overridePendingTransition(
                                android.R.anim.fade_in, android.R.anim.fade_out);

                    }

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sends coordinates as decimal degrees, so latMicro 31230416 becomes "31.230416" and the
     * starting value 255000000 becomes "255.0", asking for 10 users from pageOffset.
     */
    private void loadRecommendList() {
        Log.d(logTag, "getList");
        // Set before the request so onCardDismissed sees a fetch in flight until the callback
        // clears it.
        loadingList = true;
        ServiceProvider.getRecList(String.valueOf(latMicro / 1000000.),
                String.valueOf(lngMicro / 1000000.), new INetResponse() {
                    @Override
                    public void onResponse(INetRequest req, JsonValue jsonValue) {
                        // 回调
                        Log.d(logTag,
                                "getData obj = " + jsonValue.toJsonString());
                        // A non-empty list becomes cards; an empty list shows status 0 when both
                        // coordinates hold a fix and status 2 otherwise, and a rejected response
                        // shows status 0.
                        if (jsonValue instanceof JsonObject
                                && Methods.handleResponse(req,
                                (JsonObject) jsonValue)) {
                            JsonArray ans = ((JsonObject) jsonValue)
                                    .getJsonArray("recList");
                            if (ans != null && ans.size() > 0) {
                                addRecItems(ans);
                            } else {
                                // The status text is changed through runOnUiThread, which queues
                                // it on the main thread.
                                getActivity().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (latMicro != 255000000
                                                && lngMicro != 255000000) {
                                            showStatus(0);
                                        } else {
                                            showStatus(2);
                                        }
                                    }

                                });

                            }
                        } else {
                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    showStatus(0);
                                }

                            });
                        }

                        // Sent for every outcome so the loading pulse always ends, whether cards
                        // arrived or not.
                        postLoadFinished();
                        loadingList = false;

                    }

                }, false, pageOffset, 10);
        // Advanced as soon as the request is queued, not on success, so the next call asks for the
        // following page even if this one fails.
        pageOffset += 10;
    }

    /**
     * Routes the end of loading through the handler as message 1013 so the view changes run on the
     * handler's thread.
     */
    final void postLoadFinished() {
        Message listMsg = new Message();
        listMsg.what = 1013;
        handler.sendMessage(listMsg);
    }

    /**
     * With network, offset 0 clears the stack, starts the pulse and asks for a location, whose
     * success callback fetches the list; any other offset fetches the next page at once.
     */
    final void loadData() {
        Log.d(logTag, "getData");
        if (Methods.isNetworkAvailable(activity, true)) {
            if (pageOffset == 0) {
                cardStack.removeAllViews();
                showLoadingPulse();
                startLocating();
            } else {
                loadRecommendList();
            }
        } else {
            // Without network only the status text changes and no request is sent.
            showStatus(1);
        }
    }

    /**
     * Fetches without location: restores the starting coordinates, restarts paging, clears the
     * cards and sets the status text before requesting the first page.
     */
    final void resetList() {
        latMicro = 255000000;
        lngMicro = 255000000;
        pageOffset = 0;
        cardStack.removeAllViews();
        showStatus(2);
        loadRecommendList();
    }

    /**
     * True when the host is the desktop activity and this fragment is its current page; location
     * fallbacks and the match broadcast depend on it.
     */
    final boolean isOnMeetPage() {
        return activity instanceof NewDesktopActivity
                && activity.getCurrentFragment() instanceof MeetFirstPageFragment;
    }

    /**
     * Called from every location failure path; if the GPS provider is on it falls back to
     * resetList, otherwise it shows exitDialog so the user can turn location on.
     */
    private void checkLocationSettings() {
        if (isOnMeetPage()) {
            LocationManager locationManager = (LocationManager) activity
                    .getSystemService(Context.LOCATION_SERVICE);
            // Both branches go through runOnUiThread because these location callbacks may arrive
            // off the main thread.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        resetList();
                    }

                });

            } else {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        exitDialog.show();
                    }

                });
            }
        }
    }

    /**
     * Results arrive through this fragment's LocateResponse methods: onSucceeded fetches with the
     * fix, and the rest call checkLocationSettings.
     */
    private void startLocating() {
        LocationHelper.getInstance().requestLocation(this);
    }

    /**
     * FrameLayout draws later children above earlier ones, so the last child is the visible top
     * card; null when the stack is empty.
     */
    final View getTopCard() {
        return cardStack.getChildCount() == 0 ? null : cardStack
                .getChildAt(cardStack.getChildCount() - 1);
    }

    /**
     * Card directly beneath the top one, or null when fewer than two cards remain.
     */
    final View getSecondCard() {
        return cardStack.getChildCount() < 2 ? null : cardStack
                .getChildAt(cardStack.getChildCount() - 2);
    }

    /**
     * Third card from the top, or null when fewer than three remain.
     */
    final View getThirdCard() {
        return cardStack.getChildCount() < 3 ? null : cardStack
                .getChildAt(cardStack.getChildCount() - 3);
    }

    /**
     * Walks the tag array from last to first and keeps one tag per column above 0, so for entries
     * (column 1, row 2) then (column 1, row 5) only the row-5 tag survives; column 0 tags are all
     * kept.
     */
    private List parseTags(JsonArray ans) {
        List tags = new ArrayList();
        // Nine slots indexed by tagColumn, so columns must be 0 through 8; -1 marks a column not
        // taken yet.
        int[] tagRow = { -1, -1, -1, -1, -1, -1, -1, -1, -1 };
        if (ans != null && ans.size() > 0) {
            for (int i = ans.size() - 1; i > -1; i--) {
                JsonObject t = (JsonObject) ans.get(i);
                long row = t.getNum("tagColumn");
                // A column counts as taken once it holds a row of 0 or more.
                if (row > 0 && tagRow[(int) row] > -1)
                    continue;
                tagRow[(int) row] = ((int) t.getNum("tagRow"));
                TagItem ti = new TagItem();
                ti.setType((int) t.getNum("type"));
                ti.setContent(t.getString("content"));
                ti.setOrder((int) t.getNum("tagRow"));
                ti.setRank((int) t.getNum("tagColumn"));
                tags.add(ti);
            }
        }
        return tags;
    }

    /**
     * Maps 0 to "no more", 1 to no network, 2 to no data and 3 to load failed; other values leave
     * the text unchanged.
     */
    private void showStatus(int status) {
        switch (status) {
            case 0:
                statusText.setText(R.string.tip_no_more);
                break;
            case 1:
                statusText.setText(R.string.tip_no_more_network);
                break;
            case 2:
                statusText.setText(R.string.tip_no_more_data);
                break;
            case 3:
                statusText.setText(R.string.tip_load_failed);
                break;
            default:
                break;
        }
        // With no cards left, clearCardInfo also blanks the header and brings up the empty view.
        if (getTopCard() == null)
            clearCardInfo();
    }

    /**
     * Receives the second card, not the one leaving: it grows to full size at y 0 to take the top
     * place, and onCardDismissed runs when that animation ends.
     */
    private void dismissCard(View card, final boolean like) {
        final View thirdCard = getThirdCard();
        if (card != null) {
            card.animate().setDuration(animDuration).scaleX(1.0f).scaleY(1.0f)
                    .translationY(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    onCardDismissed(like);
                }
            });
            // The third card moves into the second slot at the first SCALES size and cardOffsetY,
            // and the card below it gets the rounded background.
            if (thirdCard != null) {
                thirdCard.animate().setDuration(animDuration)
                        .scaleX(SwipeDismissTouchListener.SCALES[0])
                        .scaleY(SwipeDismissTouchListener.SCALES[0])
                        .translationY(cardOffsetY).setListener(null);
                if (cardStack.getChildCount() >= 4) {
                    cardStack.getChildAt(cardStack.getChildCount() - 4)
                            .setBackgroundResource(
                                    R.drawable.card_item_round_2);
                }
            }
        } else {
            // With no card underneath there is nothing to animate, so the dismissal is finished
            // immediately.
            onCardDismissed(like);
        }
    }

    /**
     * Reads the user id from the card's view id and the name and picture from its RecItem tag,
     * then reports the decision to the server.
     */
    private void sendLikeOrDislike(final boolean like, final View card) {
        final int userId = card.getId();
        final String userName = ((RecItem) card
                .getTag(R.id.tag_rec_item)).getTitle();
        final String headUrl = ((RecItem) card
                .getTag(R.id.tag_rec_item)).getImageUrl();

        Log.d(logTag,
                        "sendLikeOrDislike islike: " + like + " userId: "
                                + userId + " userName: " + userName
                                + " headUrl: " + headUrl);
        // Analytics count every decision as "Like" or "Unlike" before the request is sent.
        if (like)
            Methods.trackEvent(activity, "Like");
        else
            Methods.trackEvent(activity, "Unlike");
        ServiceProvider.likeOrDislike(new INetResponse() {
            @Override
            public void onResponse(INetRequest req, JsonValue jsonValue) {
                // 回调
                RenrenLog.debug(logTag, "sendLikeOrDislike obj = " + jsonValue.toJsonString()
                        + "isExitDialogShowed" + dialogShowing.get());
                if (jsonValue instanceof JsonObject
                        && Methods.handleResponse(req, (JsonObject) jsonValue)) {
                    // A missing isMatch field counts as 0, so no match screen opens.
                    int isMatch = (int) ((JsonObject) jsonValue).getNum("isMatch",
                            0);
                    // The card is removed from the stack right after this call returns, but the
                    // handler reads only its id and tag, which the captured reference still holds.
                    if (1 == isMatch && !dialogShowing.get()) {
                        Message message = new Message();
                        message.what = 1015;
                        message.obj = card;
                        handler.sendMessage(message);
                        // On a match, a contact entry and chat session for the user are written on
                        // the database worker; the UI-side callback does nothing.
                        DBEvent.sendDbRequest(new SampleDBUIRequest() {
                            @Override
                            public void dbOperation() {
                                Contact.getContact(String.valueOf(userId),
                                        userName, headUrl);
                                Session isSessionExit = new Select()
                                        .from(Session.class)
                                        .where("sid = ?", String.valueOf(userId))
                                        .executeSingle();
                                // A session is created only when none exists for this sid, so a
                                // repeat match keeps the existing conversation row.
                                if (isSessionExit == null) {
                                    Session session = new Session();
                                    session.sid = String.valueOf(userId);
                                    session.source = MessageSource.SINGLE;
                                    session.name = userName;
                                    session.headUrls.add(headUrl);
                                    session.isSendNotification = true;// 是否推送通知
                                    session.unreadCount = 0;
                                    session.lastMsgText = "";
                                    session.lastMsgTime = System
                                            .currentTimeMillis();
                                    session.lastMsgStatus = MessageStatus.SEND_SUCCESS;
                                    session.lastMsgDirection = MessageDirection.SEND_TO_SERVER;
                                    session.contactType = ContactType.COMMON_CONTACT;
                                    session.lastMsgType = MessageType.C_TEXT;
                                    session.save();
                                }
                            }

                            @Override
                            public void onDbOperationFinishInUI() {
                            }

                        });
                    }
                }
            }

        }, userId, like, false);

    }

    /**
     * Offers to complete the profile: confirm loads the user info and opens the edit screen,
     * cancel clears dialogShowing and returns the top card.
     */
    private void showUploadGuide() {
        RenrenConceptDialog dialog = new RenrenConceptDialog.Builder(activity)
                .setMessage(RenrenApplication.getInstance().getString(
                        R.string.dialog_user_edit_guide_content))
                .setPositiveButton(RenrenApplication.getInstance().getString(
                        R.string.dialog_user_edit_guide_confirm),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                fetchUserInfoForEdit();
                            }
                        })
                .setNegativeButton(R.string.dialog_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogShowing.set(false);
                        restoreTopCard();
                    }
                }).create();
        // Touching outside does not close it, so it ends only through one of its two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Does the same request and edit-screen launch as fetchUserInfo, but leaves the toggle bar
     * visible.
     */
    final void fetchUserInfoForEdit() {
        Log.d(logTag, "getUserInfo");
        final MeetPersonInfo person = new MeetPersonInfo();

        int uid = LogRegVariable.getStoredUid();
        LogRegVariable.setUserId(uid);
        Variables.sessionStartTime = LogRegVariable.getUserId();
        LogRegVariable.ticket = AccessTokenKeeper.getInstance().getString(
                RenrenApplication.getInstance(), "ticket");

        ServiceProvider.getUserInfoV6(new INetResponse() {
            @Override
            public void onResponse(INetRequest req, JsonValue jsonValue) {
                Log.d(logTag, "getUserInfo obj = " + jsonValue.toJsonString());
                // 回调
                int code = -1;
                if (jsonValue instanceof JsonObject) {
                    JsonObject jsonObj = (JsonObject) jsonValue;
                    code = (int) jsonObj.getNum("code", -1);
                    if (Methods.handleResponse(req, jsonObj)) {
                        LogRegVariable.applyTicket(jsonObj);
                        if (code == 0) {
                            RenrenLog.debug(logTag, "get user info success");
                            JsonObject data = jsonObj.getJsonObject("data");
                            if (null != data) {
                                person.parseUserInfo(data);
                            }
                        }
                    }
                }

                if (Methods.isRecoverableCode(code)) {
                    Intent intent = new Intent(activity,
                            MeetUserEditActivity.class);
                    person.writeToIntent(intent);
                    startActivity(intent);
                }
            }
        }, uid, false);
    }

    /**
     * Puts the top card in the front position with full mask, scale 1 and no offset, then fills
     * the header from its RecItem; used in onShow to redraw the current top card.
     */
    private void bindTopCard() {
        View top = getTopCard();
        if (top != null) {
            RecItem item = ((RecItem) top.getTag(R.id.tag_rec_item));
            View mask = top.findViewById(R.id.mask_view_layout);
            mask.setAlpha(1.0f);
            top.setScaleX(1.0f);
            top.setScaleY(1.0f);
            top.setTranslationY(0);
            top.setBackgroundResource(R.drawable.card_item_round_2);
            nameView.setText(item.getTitle());
            // The count field holds the age from addRecItems, so age 24 shows as ",24" after the
            // name.
            distanceView.setText("," + item.getCount());
            // The position value picks one of the twelve header images.
            cardImage.setImageResource(avatarResIds[item.getPosition()]);
            item.getAvatarView().reloadRequest();
        }
    }

    /**
     * Blanks the header fields and shows the empty view; hideEmptyView undoes only the empty view.
     */
    private void clearCardInfo() {
        nameView.setText("");
        distanceView.setText("");
        cardImage.setImageDrawable(null);
        emptyView.setVisibility(View.VISIBLE);
    }

    final void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Counts unread notifications on the database worker, then shows the dot when the count is
     * above zero or the setting asks for the icon.
     */
    final void refreshUnreadDot() {
        if (null != unreadDot) {
            DBEvent.sendDbRequest(new DBInUiRequest(null) {
                @SuppressWarnings("unchecked")
                @Override
                public Object dbOperation(Object param) {
                    return queryUnreadCount(param);
                }

                @SuppressWarnings("unchecked")
                @Override
                public void onDbOperationFinishInUI(Object param, Object result) {
                    this.showUnreadDot(param, (Integer) result);
                }

                public Integer queryUnreadCount(Object param) {
                    return BaseTalkDao.getTotalNotificationUnreadCount();
                }

                public void showUnreadDot(Object param, Integer unreadCount) {
                    // unboxes the Integer result, so the DAO's count reaches here as a number.
                    if (unreadCount > 0
                            || SettingManager.getInstance()
                            .isShowLikeAreaNotifyIcon()) {
                        unreadDot.setVisibility(View.VISIBLE);
                    } else {
                        unreadDot.setVisibility(View.GONE);
                    }
                }

            });
        }
    }

    /**
     * Consumes the static refresh request once, restarting the swipe count.
     */
    private void consumeRefreshFlag() {
        if (needRefresh) {
            swipeCounter = 0;
            needRefresh = false;
        }

    }

    /**
     * Card name for the header, or null when there is no card, which TextView shows as empty.
     */
    private String wrapTitleBar(View card) {
        return card != null ? ((RecItem) card
                .getTag(R.id.tag_rec_item)).getTitle() : null;
    }

    /**
     * Same ",age" text as bindTopCard, or null with no card.
     */
    private String getCardDistance(View card) {
        return card != null ? "," + ((RecItem) card
                .getTag(R.id.tag_rec_item)).getCount() : null;
    }

    /**
     * Enabling also resets both buttons to scale 1.
     */
    private void setButtonsEnabled(boolean enabled) {
        dislikeButton.setEnabled(enabled);
        likeButton.setEnabled(enabled);
        if (enabled) {
            dislikeButton.setScaleX(1.0f);
            dislikeButton.setScaleY(1.0f);
            likeButton.setScaleX(1.0f);
            likeButton.setScaleY(1.0f);
        }
    }

    /**
     * Falls back to index 0, the first header image, when there is no card.
     */
    private int getCardAvatarIndex(View card) {
        return card != null ? ((RecItem) card
                .getTag(R.id.tag_rec_item)).getPosition() : 0;
    }

    /**
     * Finishes a dismissal: reports the decision for the card still on top, removes it, shows the
     * next card in the header, re-enables the buttons and refills the stack.
     */
    private void onCardDismissed(boolean like) {
        Log.d(logTag, "activiteButtom");
        View top = getTopCard();
        if (top != null) {
            // Must run before the removal below, because the card to report is found as the
            // current top view.
            sendLikeOrDislike(like, top);
            if (cardStack.getChildCount() > 0) {
                // If removing the top view throws, the whole stack is cleared instead.
                try {
                    cardStack.removeViewAt(cardStack.getChildCount() - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    cardStack.removeAllViews();
                }
            }
            // After the removal the former second card is the top one.
            top = getTopCard();
            if (top != null) {
                View mask = top.findViewById(R.id.mask_view_layout);
                mask.setAlpha(1.0f);
                nameView.setText(wrapTitleBar(top));
                distanceView.setText(getCardDistance(top));
                cardImage.setImageResource(avatarResIds[getCardAvatarIndex(top)]);
            } else
                clearCardInfo();
        } else
            clearCardInfo();

        setButtonsEnabled(true);

        // Example: ten cards arrive, and after the second dismissal 8 remain, so the next page is
        // requested; during a fetch, the pulse appears only when 2 or fewer remain.
        if (cardStack.getChildCount() <= maxStackSize) {
            if (loadingList) {
                if (cardStack.getChildCount() <= minStackSize)
                    showLoadingPulse();
            } else
                loadData();
        }
        if (like)
            Methods.trackEvent(activity, "likeNum");
        else
            Methods.trackEvent(activity, "dislikeNum");

        RenrenLog.debug("before swap:", ": " + swipeCounter);
        // Counted after the card is gone, so the gates in ensureCardState see the number of
        // completed dismissals.
        swipeCounter++;
    }

    /**
     * On the first right swipe and first left swipe it shows a confirmation dialog, clears that
     * guide flag and returns true so the caller does not swap; later swipes return false and the
     * caller swaps directly.
     */
    @Override
    public boolean onSwipeDecided(boolean like) {
        if (like && AccessTokenKeeper.getGuideRightSwap() != -1) {
            Log.d(logTag, "like");
            showLikeDialog();
            AccessTokenKeeper.setGuideRightSwap(-1);
        } else if (!like && AccessTokenKeeper.getGuideLeftSwap() != -1) {
            Log.d(logTag, "dislike");
            showDislikeDialog();
            AccessTokenKeeper.setGuideLeftSwap(-1);
        } else
            return false;
        return true;
    }

    /**
     * Starts the frame animation in the card's loading image while its background photo has not
     * loaded; the loading image's drawable must be an AnimationDrawable.
     */
    private void startPhotoLoading(View secondTopView) {
        if (secondTopView != null) {
            RoundedImageView photoItem = (RoundedImageView) secondTopView
                    .findViewById(R.id.meet_content_card_background_imageView);
            ImageView loadingView = (ImageView) secondTopView
                    .findViewById(R.id.image_in_card_loading);
            if (photoItem != null && !photoItem.getLoaded()) {
                if (loadingView != null) {
                    AnimationDrawable animDrawable = (AnimationDrawable) loadingView
                            .getDrawable();
                    animDrawable.start();
                }
            }
        }
    }

    /**
     * Binds the guide overlays: tapping them dismisses guides, the toggle bar opens profile
     * editing, and the text area opens the left menu.
     */
    private void bindButtons(ViewGroup root) {
        likeBar = (LinearLayout) root.findViewById(R.id.like_bttn);
        likeBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideIdleBars();
                hideMatchBar();
                hideLikeBar();
                AccessTokenKeeper.setGuideStatus(-1);
            }
        });
        // The shared swipe listener lets a swipe on the guide bar act as a card decision.
        likeBar.setOnTouchListener(touchListener);
        dislikeBar = (LinearLayout) root.findViewById(R.id.dislike_bttn);
        // This local LinearLayout shadows the dislikeButton field, which keeps the ImageView bound
        // in createContentView.
        LinearLayout dislikeButton = (LinearLayout) root
                .findViewById(R.id.textView6);
        dislikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideLikeBar();
                // Sets the count to 1, while the other bar handlers set it to 0.
                swipeCounter = 1;
                AccessTokenKeeper.setGuideStatus(-1);
            }
        });
        dislikeButton.setOnTouchListener(touchListener);
        toggleBar = (LinearLayout) root.findViewById(R.id.toggle_bttn);
        tipView = (TextView) root.findViewById(R.id.tip_match);
        // Hides the guide bars and fetches the user info to open the edit screen.
        toggleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMatchBar();
                swipeCounter = 0;
                fetchUserInfo();
            }
        });
        bottomBar = (LinearLayout) root.findViewById(R.id.button_bar_extand);
        FrameLayout textLayout = (FrameLayout) root.findViewById(R.id.layout_text);
        // Tapping the bottom text area also resets the count and opens the left menu.
        textLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideIdleBars();
                swipeCounter = 0;
                openLeftMenu();
            }
        });
    }

    private void bindMenuViews(ViewGroup root) {
        // 菜单按钮
        drawerButton = (ImageView) root.findViewById(R.id.new_desktop_feed_button);
        // Opening the menu clears the first-level unread flag and hides the feed badge first.
        menuClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.consumeFirstLevelMenuUnread();
                feedBadge.setVisibility(View.GONE);
                openLeftMenu();
            }
        };
        drawerButton.setOnClickListener(menuClickListener);
        menuButton2 = (ImageView) root.findViewById(R.id.new_desktop_activity_setting_menu_button);
        // Switches the host to its chat page; the cast requires the host to be NewDesktopActivity.
        drawerClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NewDesktopActivity) activity).openChatFragment();
            }
        };
        menuButton2.setOnClickListener(drawerClickListener);
    }

    /**
     * Lets other screens ask for a fresh swipe count; onShow applies it the next time this page is
     * shown.
     */
    public static void markRefreshPending() {
        needRefresh = true;
    }

    /**
     * Built once and shown by checkLocationSettings when GPS is off: OK opens the system location
     * settings, while cancel and back both fall back to fetching without location.
     */
    private void createLocationDialog() {
        exitDialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.location_services_not_enabled)
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                resetList();
                            }

                        })
                .setPositiveButton(R.string.dialog_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Intent intent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(intent);
                                exitDialog.dismiss();
                            }
                        }).create();
        // Back runs resetList and consumes the key, so the dialog stays up until cancel or OK is
        // pressed.
        exitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    resetList();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Passes a blurred screenshot as bytes so the menu can draw it as its background.
     */
    final void openLeftMenu() {
        Intent intent = new Intent(activity, LeftMenuActivity.class);
        intent.putExtra("launch_para", 0);
        intent.putExtra("background",
                Methods.bitmapToBytes(AeroGlassUtils.blurActivity(activity)));
        activity.startActivity(intent);
    }

    /**
     * True when the profile counts as incomplete: while the edit guide is pending, missing tags or
     * photos both count; once the guide flag is -1, only missing tags do.
     */
    private static boolean resolveLoginState() {
        if (AccessTokenKeeper.getGuideEditUserInfo() != -1) {
            if (!LogRegVariable.hasTags || !LogRegVariable.hasPhotos) {
                return true;
            }
        }
        // Example: with tags but no photos, the first call with the guide pending returns true;
        // once the flag is -1, the same profile returns false.
        AccessTokenKeeper.setGuideEditUserInfo(-1);
        return LogRegVariable.hasTags ? false : true;
    }

    /**
     * Shows the first-time confirmation for a right swipe: confirm runs the like swap, cancel or
     * back returns the card to the front.
     */
    private void showLikeDialog() {
        // Set before the dialog appears so a match response meanwhile does not open the match
        // screen.
        dialogShowing.set(true);
        // Only one confirmation dialog is kept, so an earlier one is dismissed first.
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        currentDialog = new RenrenConceptDialog.Builder(activity).setMessage("向右滑动表示喜欢Ta")
                .setPositiveButton("喜欢", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogShowing.set(false);
                        animateCardSwap(true);
                    }
                }).setNegativeButton(R.string.dialog_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogShowing.set(false);
                        restoreTopCard();
                    }
                }).create();
        // Cancelling with back or outside touch has the same effect as the cancel button.
        currentDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialogShowing.set(false);
                restoreTopCard();
            }
        });
        currentDialog.show();
    }

    /**
     * Counterpart of showLikeDialog for the first left swipe; confirm runs the dislike swap.
     */
    private void showDislikeDialog() {
        dialogShowing.set(true);
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        currentDialog = new RenrenConceptDialog.Builder(activity).setMessage("向左滑动表示对Ta无感")
                .setPositiveButton("无感", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogShowing.set(false);
                        animateCardSwap(false);
                    }
                }).setNegativeButton(R.string.dialog_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogShowing.set(false);
                        restoreTopCard();
                    }
                }).create();
        currentDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialogShowing.set(false);
                restoreTopCard();
            }
        });
        currentDialog.show();
    }

    /**
     * Shown by ensureCardState while the swipe guide is unfinished; any guide bar action or swipe
     * clears it.
     */
    private void showLikeBar() {
        swipeCounter = 0;
        likeBar.setVisibility(View.VISIBLE);
        dislikeBar.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the like and dislike guide bars and restarts the swipe count.
     */
    final void hideLikeBar() {
        swipeCounter = 0;
        likeBar.setVisibility(View.GONE);
        dislikeBar.setVisibility(View.GONE);
    }

    /**
     * Hides the like bar and the match tip text and restarts the swipe count.
     */
    final void hideMatchBar() {
        swipeCounter = 0;
        likeBar.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
    }

    /**
     * Resetting the count means the upload gate in ensureCardState triggers again only after five
     * more completed dismissals.
     */
    private void openUploadPhoto() {
        swipeCounter = 0;
        Intent intent = new Intent(activity, MeetUploadPhotoActivity.class);
        startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

    /**
     * Binds the layout's views, measures the screen, wires the like/dislike buttons and press
     * animations, and builds the location dialog; it reads activity and resources, so both must
     * already be assigned.
     */
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container,
                                         Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(
                R.layout.layout_meet_main_container, container, false);

        // Screen width sets how far animateCardSwap moves a card so it leaves the screen.
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();// 取得屏幕宽度
        screenHeight = windowManager.getDefaultDisplay().getHeight();

        containerView = root.findViewById(R.id.set_height_layout);
        cardImage = (ImageView) root.findViewById(R.id.image_card_content);
        nameView = (TextView) root.findViewById(R.id.textView_name);
        distanceView = (TextView) root.findViewById(R.id.textView_distance);
        statusText = (TextView) root.findViewById(R.id.status_view);
        emptyView = (FrameLayout) root.findViewById(R.id.layout_empty_container);
        photoContainer = (FrameLayout) root
                .findViewById(R.id.card_content_layout);
        cardStack = (FrameLayout) root
                .findViewById(R.id.carddeck_content_container);
        dislikeButton = (ImageView) root
                .findViewById(R.id.dislike_icon_imageView);
        likeButton = (ImageView) root
                .findViewById(R.id.like_icon_imageView);
        unreadDot = (ImageView) root.findViewById(R.id.indicator_view_extend);
        feedBadge = (ImageView) root.findViewById(R.id.new_desktop_second_level_menu_button_view);
        buttonBar = (LinearLayout) root.findViewById(R.id.button_bar);
        emptyLayout = (RelativeLayout) root
                .findViewById(R.id.empty_view_layout);
        LoadOptions options = new LoadOptions();
        int size = getResources().getDimensionPixelSize(
                R.dimen.new_desktop_peopleavatar_novip_size);// 切圆角头像尺寸
        options.withSize(size, size);
        options.failResId = R.drawable.people_avatar_novip_default_img_90;
        options.loadingResId = R.drawable.people_avatar_novip_default_img_90;
        myAvatar = (RoundedImageView) root.findViewById(R.id.new_desktop_activity_id_button);
        loadHeadAvatar();
        myAvatar.setImageDrawable(null);

        loadingLayout = (FrameLayout) root.findViewById(R.id.loading_view_layout);
        pulseView1 = (ImageView) root.findViewById(R.id.image_loading1);
        pulseView2 = (ImageView) root.findViewById(R.id.image_loading2);
        pulseView3 = (ImageView) root.findViewById(R.id.image_loading3);

        // Consumes the touch: press animation on down, release animation and a dislike decision on
        // up.
        dislikeButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        dislikeButton.startAnimation(dislikePressAnim);
                        break;
                    case MotionEvent.ACTION_UP:
                        dislikeButton.startAnimation(dislikeReleaseAnim);
                        // If onSwipeDecided showed the first-time dialog, that dialog's buttons
                        // decide whether the swap happens.
                        if (!onSwipeDecided(false))
                            animateCardSwap(false);
                        break;
                }
                return true;
            }
        });
        likeButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        likeButton.startAnimation(likePressAnim);
                        break;
                    case MotionEvent.ACTION_UP:
                        likeButton.startAnimation(likeReleaseAnim);
                        if (!onSwipeDecided(true))
                            animateCardSwap(true);
                        break;
                }
                return true;
            }
        });
        animDuration = activity.getResources().getInteger(
                android.R.integer.config_shortAnimTime);
        // Tapping your own avatar restarts loading from a new location fix.
        myAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageOffset = 0;
                loadData();
            }
        });
        dislikePressAnim = AnimationUtils.loadAnimation(activity,
                R.anim.bubble_press);
        dislikeReleaseAnim = AnimationUtils.loadAnimation(activity,
                R.anim.bubble_swipe);
        // A tension of 10 makes the release animation overshoot strongly past its end value before
        // settling.
        dislikeReleaseAnim.setInterpolator(new OvershootInterpolator(10f));
        likePressAnim = AnimationUtils.loadAnimation(activity,
                R.anim.bubble_press);
        likeReleaseAnim = AnimationUtils.loadAnimation(activity,
                R.anim.bubble_swipe);
        likeReleaseAnim.setInterpolator(new OvershootInterpolator(10f));
        // Card width is the screen width minus the margin on both sides, so a 1080 px screen with
        // a 24 px margin gives 1032 px.
        cardWidth = screenWidth - resources.getDimensionPixelSize(R.dimen.card_item_margin) * 2;
        bindButtons(root);
        createLocationDialog();
        bindMenuViews(root);
        return root;
    }

    /**
     * On each show it restarts loading if a pulse was running or paging is at 0, then redraws the
     * top card and header, shows the upload guide once if due, and syncs the avatar and feed
     * badge.
     */
    @Override
    public void onShow() {
        // Runs before anything else so the refreshed swipe count is in place for the checks below.
        consumeRefreshFlag();
        super.onShow();
        isVisibleToUser = true;
        // An interrupted load or a reset offset both restart from location; otherwise the current
        // stack stays.
        if (loadingLayout.getVisibility() == View.VISIBLE || pageOffset == 0) {
            pulseView1.clearAnimation();
            pulseView2.clearAnimation();
            pulseView3.clearAnimation();
            pageOffset = 0;
            loadData();
            // Clears a fetch flag that may be left from an earlier request, so onCardDismissed may
            // fetch again.
            loadingList = false;

        }
        setButtonsEnabled(true);
        refreshUnreadDot();
        bindTopCard();
        // The upload guide needs the swipe guide finished, a complete profile under
        // resolveLoginState, no photos and the stored one-time flag still true; the flag is
        // cleared before the dialog shows.
        if (AccessTokenKeeper.getGuideStatus() == -1
                && !resolveLoginState() && !LogRegVariable.hasPhotos
                && PermanentSettingManager.getInstance().getBoolean("guide_upload_image", true)) {
            PermanentSettingManager.getInstance().putBoolean("guide_upload_image", false);
            showUploadGuide();
        }
        loadHeadAvatar();
        // The badge follows the stored unread flag each time the page is shown.
        if (PermanentSettingManager.getInstance().getBoolean("feed_first_level_menu_unread", false)){
            feedBadge.setVisibility(View.VISIBLE);
        } else {
            feedBadge.setVisibility(View.GONE);
        }
    }


    /**
     * Handles request 100 from onTap: updates the top card's album position and picture from the
     * profile screen, then replays its like or dislike result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            if (null != data) {
                Bundle extraData = data.getExtras();
                if (null != extraData) {
                    String headUrl = extraData
                            .getString("current_image_uri");
                    // The top card is still the one opened in onTap, since nothing is dismissed
                    // while the profile screen is in front.
                    View top = getTopCard();
                    ((RecItem) top
                            .getTag(R.id.tag_rec_item))
                            .setWeight(extraData.getInt(
                                    "album_pos", 0));
                    if (headUrl != null) {
                        LoadOptions options = new LoadOptions();
                        options.loadingResId = R.drawable.people_default_bg;
                        options.failResId = R.drawable.people_default_bg;
                        ((RoundedImageView) top
                                .findViewById(R.id.meet_content_card_background_imageView))
                                .loadImage(headUrl, options, null);
                    }
                }
            }
            // Any result other than cancel goes to the handler as message 1014 with the code in
            // arg1, to be handled 500 ms later.
            if (resultCode != Activity.RESULT_CANCELED) {
                Message message = new Message();
                message.what = 1014;
                message.arg1 = resultCode;
                handler.sendMessageDelayed(message, 500);
            }
        }

    }



    /**
     * 获取baseActivity实例，注册广播接收器
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // All three receivers are unregistered in onDestroyView.
        IntentFilter filter = new IntentFilter("com.jalritec.right.meet.initoffset");
        activity.registerReceiver(initOffsetReceiver, filter);
        IntentFilter matchFilter = new IntentFilter("com.jalritec.right.meet.match");
        // The match receiver goes through the SystemService helper, while onDestroyView removes it
        // with the activity's unregisterReceiver.
        SystemService.registerReceiver(activity, matchReceiver, matchFilter);
        IntentFilter chatFilter = new IntentFilter("com.jalritec.right.meet.update_chat_unread_state");
        activity.registerReceiver(chatUnreadReceiver, chatFilter);
        resources = RenrenApplication.getInstance().getResources();
        // Vertical offset of the second card, applied in addRecItems and dismissCard.
        cardOffsetY = resources.getDimension(R.dimen.card_item_Y_offset);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // 获取位置
        locator = new BaseLocationImpl(activity);
        // Configures the BaseLocationImpl locator, which onPause stops.
        locator.loadPreferences();
        locator.setLocateSources(true, false);
        locator.setEnabled(true);
        locator.setEnabledFlag(false);
    }

    @Override
    public void onResume() {
        setTitleBarVisible(false);
        super.onResume();
    }

    /**
     * Stops the locator and removes all three pulse rings, so onShow starts any loading animation
     * from the beginning.
     */
    @Override
    public void onPause() {
        super.onPause();
        locator.stopLocate();
        pulseView1.clearAnimation();
        pulseView2.clearAnimation();
        pulseView3.clearAnimation();
        pulseView1.setVisibility(View.GONE);
        pulseView2.setVisibility(View.GONE);
        pulseView3.setVisibility(View.GONE);
    }

    /**
     * Every location failure path leads to checkLocationSettings, which falls back to fetching
     * without location or asks to enable GPS.
     */
    @Override
    public void onFailed() {
        RenrenLog.debug("MeetFirstPageFragment location",
                " checkLocation Fail");
        T.v("MeetFirstPageFragment location checkLocation Fail");
        checkLocationSettings();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registrations in onActivityCreated.
        activity.unregisterReceiver(chatUnreadReceiver);
        activity.unregisterReceiver(initOffsetReceiver);
        activity.unregisterReceiver(matchReceiver);
        super.onDestroyView();
    }

    /**
     * A cancelled location request takes the same fallback as a failure.
     */
    @Override
    public void onCancelled() {
        RenrenLog.debug("MeetFirstPageFragment location",
                "checkLocation Cancel");
        T.v("MeetFirstPageFragment locationcheckLocation Cancel");
        checkLocationSettings();
    }

    /**
     * A timeout also takes the fallback; the logged text does not change what runs.
     */
    @Override
    public void onTimeout() {
        RenrenLog.debug("MeetFirstPageFragment location",
                "checkLocation Save Location");
        T.v("MeetFirstPageFragment locationcheckLocation Save Location");
        checkLocationSettings();
    }

    @Override
    public void onSucceeded() {
        // Converts degrees to millionths, so 31.2304 becomes 31230400, then fetches the first page
        // with those coordinates.
        latMicro = (long) (LocationHelper.getInstance().latitude * 1E6f);
        lngMicro = (long) (LocationHelper.getInstance().longitude * 1E6f);
        Log.d(logTag, "af" + latMicro + "df" + lngMicro);
        loadRecommendList();
    }

    /**
     * Same fallback as the other location failures.
     */
    @Override
    public void onError() {
        RenrenLog.debug("MeetFirstPageFragment location",
                "onLocateFailedFromService");
        T.v("MeetFirstPageFragment locationonLocateFailedFromService");
        checkLocationSettings();
    }

    /** Called when the card tab is hidden (the pair of onShow). */
    public void onHide() {
        // Stores the photo area height and, when above 100 px, the container height so they can be
        // reused later; the container height is also kept in Variables.selectedIndex.
        isVisibleToUser = false;
        AccessTokenKeeper.getInstance()
                .saveInt(RenrenApplication.getInstance(), "photo_size",
                        photoContainer.getHeight());
        if (containerView != null) {
            Variables.selectedIndex = containerView.getHeight();
            if (Variables.selectedIndex > 100)
                AccessTokenKeeper.getInstance().saveInt(activity,
                        "total_height", Variables.selectedIndex);
        }
    }

    /**
     * Reports the page as busy while the swipe guide status is 0 or 1 or the left-menu guide is at
     * 0.
     */
    @Override
    public boolean isBusy() {
        return AccessTokenKeeper.getGuideStatus() == 1
                || AccessTokenKeeper.getGuideStatus() == 0
                || AccessTokenKeeper.getGuideLeftMenu() == 0;
    }

    /**
     * Gates every swap and drag; each refusal also shows a bar or opens a screen and resets
     * swipeCounter. Example: with an incomplete profile the count starts at 1, four dismissals
     * raise it to 5, and the fifth attempt opens the upload screen.
     */
    public boolean ensureCardState() {
        // Wraps the count before it can grow without limit.
        if (swipeCounter > 10000)
            swipeCounter = 0;
        // While the swipe guide is unfinished no card may leave, and the like bar is shown
        // instead.
        if (AccessTokenKeeper.getGuideStatus() != -1) {
            showLikeBar();
            return false;
        } else if (resolveLoginState() && swipeCounter > 4) {
            // Triggered by an incomplete profile once more than four dismissals have been counted.
            openUploadPhoto();
            return false;
        } else if (swipeCounter > 9
                && AccessTokenKeeper.getGuideLeftMenu() == 0) {
            // After ten or more dismissals with the left-menu guide still at 0, the idle bars are
            // shown instead of a swap.
            showIdleBars();
            return false;
        }
        // true means the caller may dismiss the top card.
        return true;
    }

    /**
     * Shows the loading layout with three staggered pulse rings, the first at once and the others
     * at one and two seconds, and disables the buttons; message 1013 ends it.
     */
    public void showLoadingPulse() {
        setButtonsEnabled(false);
        pulseView1.clearAnimation();
        pulseView2.clearAnimation();
        pulseView3.clearAnimation();
        pulseView2.setVisibility(View.GONE);
        pulseView3.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        pulseView1.startAnimation(AnimationUtils.loadAnimation(activity,
                R.anim.view_pulse));
        pulseView1.setVisibility(View.VISIBLE);

        clearCardInfo();
        Log.d("animation1", "view1");
        // A daemon timer, so a pending pulse never keeps the process alive; its tasks only post to
        // the handler, which touches the views.
        final Timer t = new Timer(true);
        t.schedule(new TimerTask() {
            public void run() {
                Message listMsg = new Message();
                listMsg.what = 1011;
                handler.sendMessage(listMsg);
            }
        }, 1000);
        t.schedule(new TimerTask() {
            public void run() {
                Message listMsg = new Message();
                listMsg.what = 1012;
                handler.sendMessage(listMsg);
                // Cancelling after the last message ends the timer thread.
                t.cancel();
            }
        }, 2000);
    }

    /**
     * Opens the profile screen for the top card with request code 100 and its album position; the
     * result comes back in onActivityResult.
     */
    @Override
    public void onTap() {
        if (Methods.isNetworkAvailable(activity, true)) {
            View top = getTopCard();
            // The top card's view id is the user id, the same value sendLikeOrDislike reports.
            clickedUserId = top.getId();
            Intent intent = new Intent(activity, MeetUserInfoActivity.class);
            intent.putExtra("userId", (long) clickedUserId);
            intent.putExtra("album_pos",
                    ((RecItem) top.getTag(R.id.tag_rec_item)).getAlbumPosition());
            startActivityForResult(intent, 100);
            activity.overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
        }
    }

    /**
     * Loads your own avatar from the stored "headUrl", with the default image shown while loading
     * and on failure.
     */
    public void loadHeadAvatar() {
        LoadOptions options = new LoadOptions();
        int size = getResources().getDimensionPixelSize(
                R.dimen.new_desktop_peopleavatar_novip_size);
        options.withSize(size, size);
        options.failResId = R.drawable.people_avatar_novip_default_img_90;
        options.loadingResId = R.drawable.people_avatar_novip_default_img_90;
        myAvatar.setImageDrawable(null);
        String headUrl = AccessTokenKeeper.getInstance().getString(
                RenrenApplication.getInstance(), "headUrl");
        myAvatar.loadImage(headUrl, options, null);
    }

    /**
     * Turns each JSON user into a RecItem and its card view on the main thread, inserts every card
     * below the current stack, styles the top three after the last one, then runs ensureCardState.
     */
    private void addRecItems(final JsonArray ans) {

        if (ans != null && ans.size() > 0) {
            for (int i = 0; i < ans.size(); i++) {
                JsonObject obj = (JsonObject) ans.get(i);
                // Field mapping: userId to item id, age to count, constellation to position,
                // gender to style, online to sort order and photoNum to badge count.
                final RecItem item = new RecItem(activity);
                item.setItemId((int) obj.getNum("userId"));
                item.setTitle(obj.getString("userName"));
                item.setCount((int) obj.getNum("age"));
                item.setLabel(obj.getString("distance_len"));
                // A non-empty city replaces the distance label, cut to 4 characters by
                // truncateText.
                String text = obj.getString("distance_city");
                if (!TextUtils.isEmpty(text)) {
                    text = Methods.truncateText(text, 4);
                    item.setLabel(text);
                }
                item.setPosition((int) obj.getNum("constellation"));
                item.setStyle((int) obj.getNum("gender"));
                item.setSortOrder((int) obj.getNum("online"));
                item.setBadgeCount((int) obj.getNum("photoNum"));
                item.setImageUrl(obj.getString("headUrl"));
                // 1:tag 2:common friend 3:common footprint
                item.setType((int) obj.getNum("recType"));
                // The recommendation type picks the extra detail: parsed tags, common friends'
                // JSON strings or common footprint text; other types add none.
                switch (item.getType()) {
                    case 1:
                        item.setTags(parseTags(obj.getJsonArray("tagList")));
                        break;
                    case 2:
                        JsonArray friends = obj.getJsonArray("commonFriends");
                        ArrayList users = new ArrayList();
                        for (int z = 0; z < friends.size(); z++) {
                            JsonValue u = friends.get(z);
                            users.add(u.toString());
                        }
                        item.setPhotos(users);
                        break;
                    case 3:
                        item.setSubtitle(obj.getString("commonFootprint"));
                        break;
                }

                // Copied into a final local so the posted Runnable can tell whether it holds the
                // last item.
                final int index = i;
                // Runnables are queued in order, so the cards are added in list order and the
                // final ensureCardState runs after all of them.
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        item.bind();
                        final View card = item.getView();
                        // Gives the card its own drag handler, wired back to this fragment for
                        // settle, dismissal and permission checks.
                        SwipeDismissTouchListener touchListener = new SwipeDismissTouchListener(
                                card,
                                cardStack,
                                buttonBar, new SwipeDismissTouchListener.DismissCallbacks() {

                            @Override
                            public void onSwipeSettled() {
                                setButtonsEnabled(true);
                            }

                            @Override
                            public void onDismissed(boolean like) {
                                onCardDismissed(like);
                            }

                            // A drag may dismiss only the current top card, only when
                            // ensureCardState allows it and no loading pulse is showing.
                            @Override
                            public boolean canDismiss(View topCard) {
                                // Disabling the buttons stops a second decision during the drag,
                                // and the second card's loading animation starts before it comes
                                // forward.
                                if (getTopCard() == topCard) {
                                    if (ensureCardState()) {
                                        if (loadingLayout
                                                .getVisibility() == View.GONE) {
                                            setButtonsEnabled(false);
                                            startPhotoLoading(getSecondCard());
                                            return true;
                                        }
                                    }
                                }
                                return false;
                            }

                        });

                        // This fragment also receives onSwipeDecided and onTap through
                        // OnGetUserInfoListener.
                        touchListener.setUserInfoListener(MeetFirstPageFragment.this);
                        card.setOnTouchListener(touchListener);
                        // Index 0 puts the new card under the existing ones, so the visible top
                        // card does not change when a page arrives.
                        cardStack.addView(card, 0);
                        // Styling waits for the last item so it sees the whole new stack; the top
                        // card goes to the front state and the second gets the smaller scale and
                        // offset.
                        if (index == (ans.size() - 1)) {
                            final View top = MeetFirstPageFragment.this
                                    .getTopCard();
                            final View secondTop = MeetFirstPageFragment.this
                                    .getSecondCard();
                            final View thirdTop = MeetFirstPageFragment.this
                                    .getThirdCard();

                                    if (top != null) {
                                        View mask_1 = top
                                                .findViewById(R.id.mask_view_layout);
                                        mask_1.setAlpha(1.0f);
                                        top.setScaleX(1.0f);
                                        top.setScaleY(1.0f);
                                        top.setTranslationY(0);
                                        top.setBackgroundResource(R.drawable.card_item_round_2);
                                        if (secondTop != null) {
                                            secondTop
                                                    .setScaleX(SwipeDismissTouchListener.SCALES[0]);
                                            secondTop
                                                    .setScaleY(SwipeDismissTouchListener.SCALES[0]);
                                            secondTop.setTranslationY(cardOffsetY);
                                            secondTop
                                                    .setBackgroundResource(R.drawable.card_item_round_2);
                                            if (thirdTop != null) {
                                                thirdTop.setBackgroundResource(R.drawable.card_item_round_2);
                                            }
                                        }
                                        nameView.setText(wrapTitleBar(top));
                                        distanceView.setText(getCardDistance(top));
                                        cardImage.setImageResource(avatarResIds[getCardAvatarIndex(top)]);
                                        hideEmptyView();
                                    }
                        }
                    }

                });

            }

            // The gates run once after the page is in place, which may show a guide bar or open
            // the upload screen.
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ensureCardState();
                }

            });

        }
    }

    /**
     * Button and confirmed decision path: after ensureCardState passes, it shows the like or
     * dislike stamp, lifts the second card's mask, and flies the top card off screen, then lets
     * dismissCard bring the next card forward.
     */
    private void animateCardSwap(final boolean like) {
        final View top = getTopCard();
        final View secondTop = getSecondCard();
        // A refused gate leaves the card in place, since ensureCardState has already shown its bar
        // or screen.
        if (ensureCardState()) {
            if (top == null) {
                clearCardInfo();
            } else {
                // Buttons stay disabled until onCardDismissed re-enables them, preventing a second
                // swap mid-animation.
                setButtonsEnabled(false);
                final View front = top
                        .findViewById(R.id.dislike_icon_imageView);
                final View back = top.findViewById(R.id.like_icon_imageView);
                // Like shows the like stamp and hides the dislike one; dislike does the reverse.
                if (like) {
                    back.setAlpha(1.0f);
                    front.setAlpha(0.0f);
                } else {
                    front.setAlpha(1.0f);
                    back.setAlpha(0.0f);
                }
                if (secondTop != null) {
                    View mask = secondTop
                            .findViewById(R.id.mask_view_layout);
                    mask.setAlpha(1.0f);
                    startPhotoLoading(secondTop);
                }
                // Moves one full screen width sideways, tilting 15 degrees against the direction
                // of travel.
                top.animate()
                        .translationX(like ? screenWidth : -screenWidth)
                        .rotation(like ? -15.0f : 15.0f)
                        .setDuration(animDuration)
                        .setListener(
                                new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(
                                            Animator animation) {
                                        // The card is only hidden, not removed, because
                                        // onCardDismissed still reads it as the top view to report
                                        // and remove it.
                                        top.setVisibility(View.GONE);
                                        // The second card captured before the animation is passed
                                        // on so dismissCard can bring it forward.
                                        dismissCard(secondTop, like);
                                    }
                                });
            }
        }
    }
}
