/*
 * Shows one event and lets the user join or leave it, play its voice clip, share it and post
 * replies. parseIntent fills the event fields from the launching bundle, onCreate builds the
 * views, and loadDetail fetches the detail, which bindDetail stores and updateViews draws. Replies
 * sit in the replies list, grow through loadReplies when the list is scrolled to its end, and
 * reach the adapter as copies made by updateReplyList. A reply passes from sendClickListener
 * through ContentParser.checkSensitive to sensitiveCheckHandler, which posts it. The static
 * reply-target fields and the isLoading flag are the state these paths share.
 */
package com.jalritec.right.meet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.img.recycling.AutoAttachRecyclingImageView;
import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.meet.feed.FeedItem;
import com.jalritec.right.meet.widget.SharePopupWindow;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.service.VarComponent;
import com.jalritec.right.ui.RenrenConceptDialog;
import com.jalritec.right.ui.RoundedImageView;
import com.jalritec.right.ui.base.BaseActivity;
import com.jalritec.right.ui.emotion.common.EmotionComponent;
import com.jalritec.right.ui.emotion.common.EmotionService;
import com.jalritec.right.utils.Methods;
import com.jalritec.right.utils.Variables;
import com.meltavex.meet.utils.json.JsonArray;
import com.meltavex.meet.utils.json.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import com.jalritec.right.R;

/**
 * Acts as its own listener for three callbacks: onItemReplyClick from the reply adapter, onShare
 * from the share popup, and onCoolEmotionSelected from the emotion component, which initEmotion
 * registers.
 */
public class EventDetailActivity extends BaseActivity implements
        ReplyAdapter$ClickItemReplyListener, SharePopupWindow.ShareMethod,
        EmotionComponent.CoolEmotionSelectListener {
    String headUrl;
    String creatorName;
    String location;
    /**
     * Event type as text. Extras give it directly with "1" as the default, while bindDetail turns
     * the numeric "type" into decimal text, so 2 becomes "2". setTypeIcon and getTypeLabel compare
     * it against "1", "2" and "3".
     */
    String activityType;

    /**
     * Event time in milliseconds since the epoch. isExpired compares the current time with it and
     * updateViews formats it for dateView, so a value of 0 makes the event count as expired.
     */
    long date;
    String title;
    String schoolName;
    /**
     * Creator's user id. It is compared with LogRegVariable.getUserId() to pick the pressed
     * response icon, to choose the avatar gender in updateViews, and to refuse leaving one's own
     * event in onJoinClick.
     */
    int ownerId;
    int payType;
    /**
     * Local counters shown in the header. They are returned in the result of sendResultAndBack and
     * in the broadcast sent from onPause, and they change locally after a join, a leave or a
     * posted reply.
     */
    int replyCount = 0;
    int responseCount = 0;
    String creatorHeadUrl;
    View rootView;
    SharePopupWindow sharePopup;
    AutoAttachRecyclingImageView coverImage;
    RoundedImageView creatorHead;
    TextView titleView;
    TextView dateView;
    TextView creatorNameView;
    TextView schoolView;
    TextView locationView;
    TextView voiceDurationView;
    TextView replyCountView;
    TextView responseCountView;
    private ReplyAdapter replyAdapter;
    View joinButton;
    /**
     * Whether the viewer has joined, as a boxed Boolean that is unboxed wherever it is passed to
     * updateResponseState. It comes from the "response" extra, from isJoin in bindDetail, or from
     * isJoin in the head of each reply page.
     */
    Boolean isResponse;
    LinearLayout shareLayout;
    LinearLayout voiceLayout;
    LinearLayout emptyReplyLayout;
    LinearLayout creatorLayout;
    LinearLayout footerLayout;
    LinearLayout locationLayout;

    ListView replyList;
    /**
     * Replies in display order. addLocalReply puts a new one at index 0, paging appends at the
     * end, and a refresh in showReplies replaces the reference. The adapter only sees a copy made
     * by updateReplyList, so every change needs that call before it shows.
     */
    List replies = new ArrayList();
    ImageView voiceIcon;
    ImageView backButton;
    ImageView shareButton;
    ImageView typeIcon;
    ImageView responseIcon;
    Button sendButton;

    MeetAudioModel audioModel;
    KBSpcetorFrameLayout keyboardFrame;
    SelectionEditText inputEdit;
    RelativeLayout emotionLayout;
    RelativeLayout typeBackground;
    private LinearLayout hiddenLayout;
    private LinearLayout bottomLayout;
    EmotionComponent emotionComponent;

    private ImageView emotionButton;
    private int voiceLength;
    String voiceUrl;
    /**
     * Static so that isCurrentActivity can be asked without an instance. It starts at -1, and
     * parseIntent overwrites it from the "activityid" extra, which defaults to 0.
     */
    static Long activityId = -1L;
    /**
     * Reply target shared by the send path. onItemReplyClick fills these four fields, and
     * sensitiveCheckHandler reads them to choose between a top-level comment and a reply.
     * resetReplyState, showReplyInput and the edit-text click each clear some or all of them.
     */
    public static long replyToCommentId = 0;
    public static String replyToUserName = "";
    public static int replyToUserId = 0;
    public static String replyContent = "";
    public static final String TAG = EventDetailActivity.class.getSimpleName();
    Boolean isFromPush;
    Boolean isFromCreate;
    Boolean isFromAdapter;

    /**
     * Layout sizes from the launching intent. computeScrollHeight derives the footer height from
     * totalHeight and praiseAndReplyHeight. scrollHeight is the top offset used when needScroll
     * makes showReplies jump to the replies. In the push path all of them stay 0.
     */
    float scrollHeight;
    float totalHeight;
    float praiseAndReplyHeight;
    float replyScrollHeight;

    /**
     * True between onResume and onPause. It is static so isCurrentActivity can report whether this
     * screen is in front.
     */
    public static boolean isResumed = false;

    /**
     * Set only through setNightOverlay, and true while a detail, reply, join or leave request is
     * in flight. While it is true, the scroll listener starts no further page and the share and
     * creator-row taps are ignored.
     */
    private boolean isLoading = false;

    /**
     * Registered in onCreate for the partial-update action and removed in onDestroy. When the
     * isPartial extra is set it calls loadDetail(false), which redraws the header and adds at most
     * the newest reply, leaving the loaded replies in place.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isPartial = intent.getBooleanExtra("isPartial", false);
            if (isPartial) {
                loadDetail(false);
            }
        }
    };

    /**
     * Builds the share popup once from the simple_share layout, sized to its content. This
     * activity receives the chosen method through onShare. Outside touches and focus are enabled
     * so a tap outside can close the popup, and a translucent background drawable is set.
     */
    private void initSharePopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.simple_share, null);
        sharePopup = new SharePopupWindow(contentView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, this);
        sharePopup.setShareMethod(this);
        sharePopup.setOutsideTouchable(true);
        sharePopup.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x88000000);
        sharePopup.setBackgroundDrawable(dw);
    }

    /**
     * Binds the header and input views and wires their listeners. onCreate must create audioModel
     * and replyAdapter before this call, because bindViews and setAdapter use them here. rootView
     * must also be set before initEmotion passes it on.
     */
    public void initView(View headerView) {
        coverImage = (AutoAttachRecyclingImageView) headerView.findViewById(R.id.headImageView);
        creatorHead = (RoundedImageView) headerView.findViewById(R.id.iv_activity_creator_head);
        titleView = (TextView) headerView.findViewById(R.id.activityNameTextView);
        dateView = (TextView) headerView.findViewById(R.id.activityTimeTextView);
        creatorNameView = (TextView) headerView.findViewById(R.id.activityInitiatorTextView);
        schoolView = (TextView) headerView.findViewById(R.id.activity_school);
        locationView = (TextView) headerView.findViewById(R.id.activityAddressTextView);
        responseIcon = (ImageView) headerView.findViewById(R.id.responseButton);
        responseCountView = (TextView) headerView.findViewById(R.id.activity_tv_response_count);

        voiceLayout = (LinearLayout) headerView.findViewById(R.id.voice_complete_layout);
        locationLayout = (LinearLayout) headerView.findViewById(R.id.linearLayout_location);
        voiceDurationView = (TextView) headerView.findViewById(R.id.voice_size);
        voiceIcon = (ImageView) headerView.findViewById(R.id.voice_image);
        // Hands the voice row, icon and duration text to audioModel, so the play and pause calls
        // below act on those same views.
        audioModel.bindViews(voiceLayout, voiceIcon, voiceDurationView);
        voiceLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioModel.isPlaying()) {
                    audioModel.pause();
                } else {
                    audioModel.play();
                }
            }
        });

        replyCountView = (TextView) headerView.findViewById(R.id.tv_reply_count);
        emptyReplyLayout = (LinearLayout) headerView.findViewById(R.id.no_replay);
        keyboardFrame = (KBSpcetorFrameLayout) findViewById(R.id.mini_publisher_input_layout);
        backButton = (ImageView) findViewById(R.id.iv_close);
        shareButton = (ImageView) findViewById(R.id.iv_more);
        creatorLayout = (LinearLayout) headerView.findViewById(R.id.ll_reply);
        joinButton = headerView.findViewById(R.id.responseLayout);

        shareLayout = (LinearLayout) headerView.findViewById(R.id.llyt_share);

        inputEdit = (SelectionEditText) findViewById(R.id.mini_publisher_edittext_view);
        // A length filter caps the input at 140 characters.
        inputEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(140) });
        // A tap on the input starts a top-level comment. The emotion panel opens, and the comment
        // id, user name and user id of any reply target are cleared before focus and the keyboard
        // are requested.
        inputEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showEmotionPanel();
                replyToCommentId = 0;
                replyToUserName = "";
                replyToUserId = 0;
                inputEdit.setFocusable(true);
                inputEdit.setFocusableInTouchMode(true);
                inputEdit.requestFocus();
                Methods.showKeyboard(inputEdit);
            }
        });
        sendButton = (Button) findViewById(R.id.mini_publisher_send_button);
        replyList = (ListView) findViewById(R.id.listview);
        // The header becomes list position 0, so the first reply sits at position 1, which is the
        // position scrollToReply and showReplies select. The footer row's height is set later in
        // showReplies from computeScrollHeight.
        replyList.addHeaderView(headerView);
        replyList.setAdapter(replyAdapter);
        View footer = LayoutInflater.from(this).inflate(R.layout.mood_detail_listview_tail, null);
        replyList.addFooterView(footer);
        replyList.setFooterDividersEnabled(false);
        footerLayout = (LinearLayout) footer.findViewById(R.id.llyt_mood_detail_tail);
        // Scrolling to the bottom of the list triggers the next reply page through scrollListener.
        replyList.setOnScrollListener(scrollListener);
        creatorHead.setOnClickListener(creatorClickListener);

        keyboardFrame.setClickable(false);
        keyboardFrame.setOnSoftKeyboardChangeListener(keyboardListener);
        sendButton.setOnClickListener(sendClickListener);
        backButton.setOnClickListener(backClickListener);
        shareButton.setOnClickListener(new EventDetailActivity$7(this));

        initEmotion();
        initSharePopup();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // parseIntent runs before setContentView because it only reads extras and sets fields. In
        // the push path its server answer is applied later through coverImage.post, after the
        // views exist.
        super.onCreate(savedInstanceState);
        parseIntent();
        setContentView(R.layout.activity_detail);
        rootView = findViewById(R.id.root_view);
        typeBackground = (RelativeLayout) findViewById(R.id.rlyt_title);
        typeIcon = (ImageView) findViewById(R.id.iv_create_activity_title);
        Methods.trackEvent(this, "EventDetailActivity");

        replyAdapter = new ReplyAdapter(this);
        replyAdapter.setClickItemReplyListener(this);
        audioModel = new MeetAudioModel();
        // When the screen is launched from a list adapter, the extras already hold the voice URL
        // and length, so the clip is set up at once. Otherwise initVoice waits until showReplies
        // runs after the detail load.
        if (isFromAdapter) {
            initVoice();
        }
        System.gc();
        View headerView = LayoutInflater.from(this).inflate(R.layout.detail_about_activity, null);
        initView(headerView);
        // loadDetail(true) both fills the header and replaces the reply list. The receiver
        // registered next uses loadDetail(false) instead.
        loadDetail(true);
        IntentFilter intentFilter = new IntentFilter(
                "com.jalritec.right.meet.update_partial_activity_detail_action");
        registerReceiver(updateReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        // Paired with registerReceiver in onCreate, so the receiver is removed before the activity
        // is destroyed.
        unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    /**
     * Lets network callbacks, which may run off the UI thread, refresh the adapter by posting
     * updateReplyList.
     */
    final void notifyReplyChanged() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                updateReplyList();
            }
        });
    }

    final void scrollToReply() {
        RenrenLog.debug("ScrollToReply", "ScrollToReply: " + scrollHeight);
        // Position 1 is the first reply after the header, and it is placed 80 pixels below the top
        // of the list. The input box then opens with the reply target cleared.
        replyList.setSelectionFromTop(1, 80);
        showReplyInput();
    }

    /**
     * Fetches one page of replies and chains the next request after a full page. replyId is cast
     * to int for the service call, and lastCommentId is the paging cursor. responsePageSize works
     * as a counter: it rises by one for each chained page, and any nonzero value also makes the
     * page refresh the adapter. For example, the scroll listener passes Variables.perPage and 1. A
     * full page is appended and shown, and a second call goes out with counter 2, until a shorter
     * page ends the chain.
     */
    void loadReplies(long eventId, long replyId, long lastCommentId,
            final int replyPageSize,
            final int responsePageSize) {
        // Without network nothing is sent, and isLoading keeps its value.
        if (Methods.isNetworkAvailable(EventDetailActivity.this, true)) {
            ICallBack listener = new ICallBack() {
                public void onSuccess(final DataMap map) {
                    final JsonObject result = map.getData();
                    try
                    {
                        // Only code 0 is handled. Any other code leaves the list and the loading
                        // flag unchanged.
                        if (result.getNum("code") == 0) {
                            JsonObject head = result.getJsonObject("head");
                            JsonArray cList = head.getJsonArray("content");
                            final List repList = parseReplies(cList);
                            // Every page also updates responseCount and isResponse from the page
                            // head, although the header is not redrawn here.
                            responseCount = (int) head.getNum("rspCount");

                            boolean isResponseComing = head.getNum("isJoin") == 1;
                            RenrenLog.debug(TAG, "mIsResponse" + isResponse);
                            isResponse = isResponseComing;
                            // A page shorter than replyPageSize is treated as the last one. With
                            // replyPageSize 0, as onReplySuccess passes, size < 0 is never true,
                            // so every answer takes the full-page branch, which replaces the list
                            // with it, and triggers another fetch.
                            if (repList.size() < replyPageSize) {
                                // A short, non-empty last page is appended and the footer is
                                // shown. The adapter is refreshed only when the counter is
                                // nonzero.
                                if (repList.size() > 0) {
                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            footerLayout.setVisibility(View.VISIBLE);
                                            replies.addAll(repList);
                                            if (responsePageSize != 0) {
                                                notifyReplyChanged();
                                            }
                                            setNightOverlay(false);
                                        }
                                    });
                                } else {
                                    // An empty last page that follows earlier ones only shows the
                                    // footer and clears the loading flag.
                                    if (replies.size() > 0) {
                                        runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                setNightOverlay(false);
                                                footerLayout.setVisibility(View.VISIBLE);
                                            }
                                        });
                                    } else {
                                        // It is shown only when neither this page nor
                                        // earlier pages had any reply.
                                        emptyReplyLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // A page size of 0 marks a reload from the start, so the
                                        // first answer replaces whatever the list held.
                                        if (replyPageSize == 0) {
                                            replies.clear();
                                        }
                                        replies.addAll(repList);
                                        if (responsePageSize != 0) {
                                            notifyReplyChanged();
                                        }
                                        setNightOverlay(false);
                                    }
                                });
                                // Cursor for the next page: the commentId of this page's last
                                // reply, or 0 for an empty page. It goes into the replyId slot of
                                // the chained call, with -1 as lastCommentId and Variables.perPage
                                // as the page size.
                                long lastCommentId = 0;
                                if (repList.size() > 0) {
                                    lastCommentId = ((ReplyItem) repList.get(repList.size() - 1)).commentId;
                                }
                                loadReplies(activityId, lastCommentId, -1, Variables.perPage,
                                        responsePageSize + 1);
                            }
                        }
                    } catch (Throwable e) {
                    }
                }

                // A failed request shows the load-failed toast and clears the loading flag on the
                // UI thread.
                public void onFailure(Throwable e) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Methods.showToast(RenrenApplication.getInstance().getString(
                                    R.string.event_load_comment_failed), false);
                            setNightOverlay(false);
                        }
                    });
                }
            };
            // The flag is raised before the request, so the scroll listener does not start a
            // second page while this one is pending.
            setNightOverlay(true);
            ServiceProvider.getCommentList(eventId, (int) replyId, lastCommentId, replyPageSize,
                    responsePageSize, listener, false);
        }
    }

    @Override
    public void finish() {
        // When Variables.activityStack holds fewer than two entries, Methods.startWelcomeFromPush
        // is called before this screen finishes.
        if (Variables.activityStack.size() < 2) {
            Methods.startWelcomeFromPush(this);
        }
        super.finish();
    }

    /**
     * Turns the server's comment array into ReplyItem objects, keeping their order. A null or
     * empty array gives an empty list rather than null, so callers can read its size directly.
     * commentId is derived from the string commentIdStr through parseCommentId, so a missing or
     * non-numeric id becomes 0.
     */
    List parseReplies(JsonArray cList) {
        List repList = new ArrayList();
        if (cList != null && cList.size() > 0) {
            for (int i = 0; i < cList.size(); i++) {
                JsonObject comment = (JsonObject) cList.get(i);
                ReplyItem reply = new ReplyItem();
                reply.name = comment.getString("userName");
                reply.content = comment.getString("content");
                reply.headUrl = comment.getString("headUrl");
                reply.commentIdString = comment.getString("commentIdStr");
                reply.commentId = parseCommentId(reply.commentIdString);
                reply.time = comment.getNum("time");
                reply.userId = comment.getNum("userId");
                reply.replyToUser = comment.getString("replyToUser");

                repList.add(reply);
                RenrenLog.debug("comment", reply.toString());
            }
        }
        return repList;
    }

    /**
     * A response without a code reads as -1. Only code 500000 closes the screen, and every other
     * code gets no feedback here.
     */
    void handleErrorCode(JsonObject result) {
        int code = (int) result.getNum("code", -1L);
        if (code == 500000) {
            close();
        }
    }

    /**
     * Parses a decimal comment id. Null or empty text gives 0 and "123" gives 123. Text such as
     * "12a" throws inside valueOf, where the exception is caught and printed, and also gives 0.
     */
    long parseCommentId(String s) {
        long longVal = 0;
        if (!TextUtils.isEmpty(s)) {
            try {
                longVal = Long.valueOf(s).longValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return longVal;
    }

    /**
     * Each reply counts as scaleWidth(73) tall, and an empty list as scaleHeight(230). Whatever
     * remains of totalHeight after a scaleWidth(45) band, the replies and praiseAndReplyHeight
     * becomes the footer height, clamped at 0. If the scale calls returned their argument,
     * totalHeight 1920 with praiseAndReplyHeight 300 would give 1920 − 45 − 146 − 300 = 1429 for
     * two replies and 115 for twenty, while thirty would go negative and clamp to 0.
     */
    public void computeScrollHeight() {
        float replyHeight = replies.size() * Methods.scaleWidth(73);
        if (replyHeight == .0f) {
            replyHeight = Methods.scaleHeight(230);
        }

        replyScrollHeight = totalHeight - Methods.scaleWidth(45) - replyHeight
                - praiseAndReplyHeight;
        if (replyScrollHeight < 0) {
            replyScrollHeight = 0;
        }
    }

    /** A failed comment post, on the UI thread: the send button works again and a failure toast shows. */
    private final Runnable commentFailed = new Runnable() {
        @Override
        public void run() {
            // The button was disabled when sending started, so this line makes it usable again
            // after a transport failure.
            sendButton.setClickable(true);
            Methods.showToast(RenrenApplication.getInstance().getString(R.string.event_comment_post_failed), false);
        }
    };

    /**
     * Applied after the server accepts a comment. The new reply goes to the top of replies at
     * once, on the caller's thread, before the UI runnable clears the reply target, so
     * addLocalReply still sees the name being replied to. replyCount rises by one locally. The
     * runnable then resets the input, redraws the count and the list, and starts a full reload.
     */
    void onReplySuccess(JsonObject result, String content, final int responsePageSize) {
        addLocalReply(content, result.getJsonObject("comment"));
        Methods.trackEvent(EventDetailActivity.this,
                "replySuccess");
        Methods.showToast(
                RenrenApplication.getInstance()
                        .getResources()
                        .getString(
                                R.string.publisher_comment_success), false);
        replyCount++;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                inputEdit.setText("");
                showReplyInput();
                replyToUserName = "";
                replyToCommentId = 0;
                updateReplyCount();
                updateReplyList();
                // This code already runs on the UI thread, so runOnUiThread executes the block at
                // once. The footer is therefore shown, when any reply exists, before the reload
                // starts.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (replies.size() > 0) {
                            footerLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // Reloads from the start with replyPageSize 0 and counter 10. Its first page
                // replaces replies, the local copy added above included; later pages append.
                loadReplies(activityId, 0, 0, 0, 10);
            }
        });
    }

    /**
     * Builds the reply from the signed-in user's id, avatar and name and the server-given
     * commentIdStr. Its commentId therefore matches what later pages and refreshReplies compare.
     * Nothing is added when the text is empty or the answer has no comment object.
     */
    private void addLocalReply(String content, JsonObject comment)
    {
        if (!TextUtils.isEmpty(content) && comment != null) {
            ReplyItem reply = new ReplyItem();
            reply.userId = LogRegVariable.getUserId();
            reply.headUrl = LogRegVariable.getHeadUrl();
            reply.name = LogRegVariable.getUserName();
            reply.content = content;
            reply.commentIdString = comment.getString("commentIdStr");
            reply.commentId = parseCommentId(reply.commentIdString);
            reply.replyToUser = replyToUserName;
            reply.time = System.currentTimeMillis();
            replies.add(0, reply);
        }
    }

    /**
     * Redraws the response state and the reply count, then adds at most one reply. It inserts the
     * first fetched item when replies is empty or its head has a different commentId. With a head
     * of 41 and a fetched first item of 42, only 42 is inserted at index 0, even if more new
     * replies came with it.
     */
    void refreshReplies(List repList)
    {
        updateResponseState(isResponse);
        updateReplyCount();
        if (repList.size() != 0) {
            if (replies.size() == 0
                    || ((ReplyItem) repList.get(0)).commentId != ((ReplyItem) replies
                            .get(0)).commentId) {
                replies.add(0, repList.get(0));
                notifyReplyChanged();
            }
        }
    }

    /**
     * Applies a fetched page on the UI thread. On refresh it sets up the voice clip, clears the
     * reply target, shows the page size as the count, and makes the fetched list the new replies.
     * Otherwise it hides the empty state and appends the page. In both cases the footer is
     * resized, the adapter is set again, and needScroll jumps to the first reply.
     */
    void showReplies(final List repList, final boolean isRefresh)
    {
        runOnUiThread(new Runnable() {
            public void run() {
                if (isRefresh) {
                    initVoice();
                    resetReplyState();
                    if (repList.size() == 0)
                        replyCountView.setText("0");
                    else
                        replyCountView.setText(String.valueOf(repList.size()));
                    // From here on, replies is the same list object that loadDetail parsed, so
                    // later additions modify that list.
                    replies = repList;
                    updateReplyList();
                } else {
                    emptyReplyLayout.setVisibility(View.GONE);
                    replies.addAll(repList);
                }
                computeScrollHeight();
                footerLayout.getLayoutParams().height = (int) replyScrollHeight;
                // Setting the adapter again rebinds the list, which is why the optional jump to
                // the replies comes after this call.
                replyList.setAdapter(replyAdapter);
                if (needScroll) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            RenrenLog.debug("ScrollToReply",
                                    "ScrollToReply in runnable: " + scrollHeight);
                            replyList.setSelectionFromTop(1, (int) scrollHeight);
                            showReplyInput();
                        }
                    });
                }
            }
        });
    }

    /**
     * True only while this screen is resumed and its static id is positive and equal to the
     * argument. With id 7 and the screen resumed, isCurrentActivity(7L) is true, and it turns
     * false after onPause. A null argument makes equals return false.
     */
    public static boolean isCurrentActivity(Long activityId) {
        if (isResumed) {
            if (EventDetailActivity.activityId.longValue() > 0
                    && EventDetailActivity.activityId.equals(activityId)) {
                return true;
            }
        }
        return false;
    }

    OnScrollListener scrollListener = new OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            // onScroll fires often. Paging starts only when the last row, the footer, is visible,
            // at least one reply is loaded, and no request is pending. Each page asks for
            // Variables.perPage items after the last loaded commentId, with counter 1.
            if ((firstVisibleItem + visibleItemCount == totalItemCount)
                    && replies.size() > 0
                    && !isLoading) {
                setNightOverlay(true);
                long lastCommentId = 0;
                if (replies.size() > 0) {
                    lastCommentId = ((ReplyItem) replies.get(replies.size() - 1)).commentId;
                }
                loadReplies(activityId, 0, lastCommentId, Variables.perPage, 1);
            }
        }
    };

    /**
     * A length of 0 hides the voice row. Otherwise the number is shown followed by a double quote,
     * so 12 reads as 12 with a trailing quote mark.
     */
    private void setVoiceDuration(int duration)
    {
        if (duration == 0) {
            voiceLayout.setVisibility(View.GONE);
        } else {
            voiceLayout.setVisibility(View.VISIBLE);
            voiceDurationView.setText(duration + "\"");
        }
    }

    /**
     * Copies the detail object into the activity fields. It runs on the network callback's thread
     * and touches no views; updateViews redraws them afterwards on the UI thread. An isJoin of
     * exactly 1 means joined, and any other value means not joined. vLen falls back to 0 when
     * absent.
     */
    void bindDetail(JsonObject detail)
    {
        title = detail.getString("title");
        location = detail.getString("location");
        voiceUrl = detail.getString("voiceUrl");
        schoolName = detail.getString("schoolName");
        creatorHeadUrl = detail.getString("creatorHeadUrl");
        ownerId = (int) detail.getNum("ownerId");
        creatorName = detail.getString("creatorName");
        payType = (int) detail.getNum("payType");
        RenrenLog.debug(TAG, "mIsResponse" + detail.toString());
        RenrenLog.debug(TAG, "mIsResponse" + isResponse);
        long tmpLong = detail.getNum("isJoin");
        RenrenLog.debug(TAG, "mIsResponse tmpLong" + tmpLong);
        if (tmpLong == 1) {
            isResponse = true;
        } else {
            isResponse = false;
        }
        RenrenLog.debug(TAG, "mIsResponse" + isResponse);
        replyCount = (int) detail.getNum("replyCount");
        responseCount = (int) detail.getNum("rspCount");
        activityType = detail.getNum("type") + "";
        date = detail.getNum("date");
        headUrl = detail.getString("headUrl");
        voiceLength = (int) detail.getNum("vLen", 0L);
    }

    /**
     * Codes 200007 and 200008 get the sensitive-word toast, and every other failure code gets the
     * generic comment-failed message.
     */
    void showJoinError(int errorCode)
    {
        Resources r = RenrenApplication.getInstance().getResources();
        if (errorCode == 200007 || errorCode == 200008) {
            Methods.showToast(r.getString(R.string.publisher_comment_sensitive_word), false);
        } else {
            Methods.showToast(r.getString(R.string.publisher_comment_failed), false);
        }
    }

    /**
     * Sends a report for this event with the given text. The id is passed through intValue, and
     * the answer only produces a success or failure toast.
     */
    void reportActivity(String content)
    {
        Log.d(TAG, "report");
        ICallBack listener = new ICallBack() {

            @Override
            public void onSuccess(DataMap map) {
                Resources r = RenrenApplication.getInstance().getResources();
                Methods.showToast(r.getString(R.string.event_report_success), false);
            }

            @Override
            public void onFailure(Throwable error) {
                Resources r = RenrenApplication.getInstance().getResources();
                Methods.showToast(r.getString(R.string.event_action_failed), false);
            }
        };
        ServiceProvider.report(listener, activityId.intValue(), content, false);
    }

    private String getFileNameFromUrl(String path)
    {
        String filename = null;
        if (!TextUtils.isEmpty(path)) {
            String[] splits = path.split("\\.");
            String subPath = splits.length > 1 ? splits[splits.length - 2] : splits[0];
            splits = subPath.split("/");
            filename = splits[splits.length - 1];
        }
        return filename;
    }

    /**
     * Fetches the event and its first replies for the signed-in user, passing 20 in the call. On
     * code 0, bindDetail stores the detail and a posted updateViews draws it. The replies go to
     * refreshReplies and, when isRefreshReplies is true, also replace the list through
     * showReplies. Any other code goes to handleErrorCode. A failure shows a toast unless the
     * event has expired, then redraws the response state from the current fields.
     */
    final void loadDetail(final boolean isRefreshReplies)
    {
        if (Methods.isNetworkAvailable(EventDetailActivity.this, true)) {
            ICallBack listener = new ICallBack() {

                @Override
                public void onSuccess(final DataMap map) {
                    // The loading flag is lowered as soon as any answer arrives, before the data
                    // is read.
                    setNightOverlay(false);
                    JsonObject result = map.getData();
                    if (result.getNum("code") == 0) {
                        JsonObject detail = result.getJsonObject("head");
                        bindDetail(detail);
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                updateViews();
                            }
                        });

                        JsonArray cList = result.getJsonArray("content");
                        final List repList = parseReplies(cList);

                        // Posted after updateViews, so both run on the UI thread in that order and
                        // the header is drawn before the newest reply is compared.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                refreshReplies(repList);
                            }
                        });
                        if (isRefreshReplies) {
                            showReplies(repList, true);
                        }
                    } else {
                        handleErrorCode(result);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    setNightOverlay(false);
                    RenrenLog.debug(TAG, "error loading detail:" + error);
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (!isExpired()) {
                                Methods.showToast(
                                        RenrenApplication.getInstance().getResources()
                                                .getString(R.string.event_load_failed), false);
                            }
                            updateResponseState(isResponse);
                        }
                    });
                }
            };
            setNightOverlay(true);
            // The user id is narrowed to int for this call.
            ServiceProvider.getActivityInfo(activityId.longValue(), (int) LogRegVariable
                    .getUserId(), 20, listener, false);
        }
    }

    /**
     * The parameter hides the field of the same name. The icon shows as pressed when the viewer
     * has joined or owns the event. Counts below 1 show nothing, 1 to 999 show as they are, and
     * 1000 or more show "999+", so 1500 reads "999+". For an expired event, a fixed label in the
     * response color replaces the count text.
     */
    final void updateResponseState(boolean isResponse)
    {
        RenrenLog.verbose("dev.user", "mOwnerId: " + ownerId + " isResponse:"
                + isResponse);
        if (isResponse || ownerId == LogRegVariable.getUserId()) {
            responseIcon.setImageResource(R.drawable.meet_feed_action_press);
        } else {
            responseIcon.setImageResource(R.drawable.meet_feed_action);
        }
        if (responseCount < 1) {
            responseCountView.setText("");
        } else if (responseCount < 1000) {
            responseCountView.setText(String.valueOf(responseCount));
        } else {
            responseCountView.setText("999+");
        }
        if (isExpired())
        {
            responseCountView.setText("已过期");
            responseCountView.setTextColor(getResources().getColor(R.color.meet_response_color));
        }
    }

    /**
     * Sets up the emotion picker, which writes into inputEdit and draws over rootView, so both
     * must exist before this call. The emotion button toggles between the panel and the keyboard.
     * When the panel is hidden, the keyboard is dismissed first; otherwise the panel closes and
     * focus and the keyboard return to the input.
     */
    private void initEmotion() {

        emotionLayout = (RelativeLayout) findViewById(R.id.emontion_layout);

        bottomLayout = (LinearLayout) findViewById(R.id.switch_point);
        bottomLayout.setPadding(0, 0, 0, Methods.scaleWidth(6));

        hiddenLayout = (LinearLayout) findViewById(R.id.buttom);
        // This row is kept out of the layout.
        hiddenLayout.setVisibility(View.GONE);

        emotionButton = (ImageView) findViewById(R.id.emotion_button);

        emotionComponent = new EmotionComponent(this, inputEdit);
        emotionComponent.setRootView(rootView);
        emotionComponent.setShowNewEmotion(true);
        emotionComponent.setFreeUse();
        emotionComponent.setCoolEmotionSelectListener(this);
        EmotionService service = new EmotionService(this);
        service.setEditText(inputEdit);

        emotionComponent.getEmotionPager().setAdapter(emotionComponent.getEmotionAdapter());

        emotionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emotionLayout.getVisibility() != View.VISIBLE) {
                    Methods.hideKeyboard(inputEdit);
                    showEmotionPanel();
                } else {
                    hideEmotionPanel();
                    inputEdit.setFocusable(true);
                    inputEdit.setFocusableInTouchMode(true);
                    inputEdit.requestFocus();
                    Methods.showKeyboard(inputEdit);
                }
            }
        });
    }

    /**
     * Gives the adapter a fresh copy of replies, so later edits to replies stay invisible until
     * the next call. The empty-state row is hidden once the adapter has items, but this method
     * never shows it again.
     */
    final void updateReplyList() {
        List temp = new ArrayList();
        temp.addAll(replies);
        replyAdapter.setItems(temp);
        if (replyAdapter.getCount() > 0 && emptyReplyLayout.getVisibility() == View.VISIBLE)
        {
            emptyReplyLayout.setVisibility(View.GONE);
        }
    }

    OnClickListener creatorClickListener = new OnClickListener() {
        public void onClick(View v) {
            openCreator();
        }
    };

    final void close()
    {
        finish();
    }

    OnClickListener backClickListener = new OnClickListener() {
        public void onClick(View v) {
            onBackPressed();
        }

    };

    /**
     * Opens the creator's profile, sending ownerId widened to long under "userId", with a fade
     * transition.
     */
    final void openCreator()
    {
        Intent intent = new Intent(this, MeetUserInfoActivity.class);
        intent.putExtra("userId", (long) ownerId);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Prepares the result for the screen that opened this one. Audio stops, and a FeedItem of feed
     * type 3 carrying the id, the joined state and both counts is saved into an intent flagged
     * isPartial, returned with code 428. This method does not finish the activity; onBackPressed
     * does that right after.
     */
    final void sendResultAndBack()
    {
        audioModel.stop();
        FeedItem item = new FeedItem();
        item.setId(activityId.longValue());
        item.setJoin(isResponse);
        item.setRspCount(responseCount);
        item.setReplyCount(replyCount);
        item.setFeedType(3);
        Intent intent = new Intent();
        intent.putExtra("isPartial", true);
        item.save(intent);
        setResult(428, intent);
        Methods.hideKeyboard(inputEdit);
    }

    /**
     * The tap is ignored while a request is pending. Otherwise the keyboard is hidden and the
     * share popup is shown centred over rootView.
     */
    OnClickListener shareLayoutClickListener = new OnClickListener() {
        public void onClick(View v) {
            if (isLoading()) {
                return;
            }
            Methods.hideKeyboard(inputEdit);
            sharePopup.showAtHorizontalCenter(rootView, PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);
        }

    };

    OnClickListener sendClickListener = new OnClickListener() {
        @Override
        public void onClick(View v)
        {
            String username = "回复" + replyToUserName + ":";
            // The reply target shows only as the hint: strip the prefix only where the text has it.
            String typed = inputEdit.getText().toString();
            String content = typed.startsWith(username) ? typed.substring(username.length()) : typed;
            // replyContent holds the text of the comment being replied to, or "" after
            // resetReplyState. Replying "hi" to a comment that reads "hi" only shows the
            // repeated-reply toast, and an empty input with no target is refused the same way.
            if (replyContent.equals(content)) {
                sendButton.setClickable(true);
                Resources r = RenrenApplication.getInstance().getResources();
                Methods.showToast(r.getString(R.string.event_reply_repeated), false);
                return;
            }
            // The sensitive-word error, the post failure and every post answer make the button
            // clickable again.
            sendButton.setClickable(false);
            // The result of the check arrives in sensitiveCheckHandler, which performs the actual post.
            ContentParser.checkSensitive(content, sensitiveCheckHandler);
        }
    };
    /**
     * Set from the "need_scroll" extra. When it is true, showReplies jumps to the first reply
     * using scrollHeight.
     */
    boolean needScroll = false;
    /**
     * When the keyboard closes, the input frame is hidden too, unless the emotion panel is open
     * and still needs the frame.
     */
    KBSpcetorFrameLayout$OnSoftKeyboardChangeListener keyboardListener = new KBSpcetorFrameLayout$OnSoftKeyboardChangeListener() {
        @Override
        public void onSoftKeyboardShown(int l, int t, int r, int b) {
        }

        @Override
        public void onSoftKeyboardHidden(int l, int t, int r, int b) {
            if (emotionLayout.getVisibility() != View.VISIBLE) {
                keyboardFrame.setVisibility(View.GONE);
            }
        }
    };

    /**
     * A first back press only closes an open emotion panel and leaves the input frame invisible
     * but still taking space. The next press sets the result and leaves the screen.
     */
    @Override
    public void onBackPressed() {

        if (emotionLayout.getVisibility() == View.VISIBLE) {
            hideEmotionPanel();
            keyboardFrame.setVisibility(View.INVISIBLE);
        } else {
            sendResultAndBack();
            super.onBackPressed();
        }
    }

    /**
     * Sent on every onPause with the latest counts, under a fixed type of 0. activityId is a Long
     * object, so this putExtra overload stores it as a Serializable extra.
     */
    void sendUpdateBroadcast()
    {
        Intent intent = new Intent();
        intent.putExtra("type", 0);
        intent.putExtra("activityId", activityId);
        intent.putExtra("rspCount", responseCount);
        intent.putExtra("replyCount", replyCount);
        intent.setAction("com.jalritec.right.meet.together.receive.notify");
        sendBroadcast(intent);
    }

    /**
     * isJoinButton true means the viewer has joined and asks to leave; false asks to join. Expired
     * events and a missing network stop here, and the owner cannot leave. On success, isResponse
     * changes and responseCount moves by one locally, without a reload. A failure code shows
     * showJoinError, and a transport failure redraws the current state. Every answer re-enables
     * the join button and lowers the loading flag.
     */
    final void onJoinClick(boolean isJoinButton)
    {
        if (isExpired()) {
            Methods.showToast("对不起，该活动已过期", false);
            updateResponseState(isResponse);
        } else if (!Methods.isNetworkAvailable(this, true))
        {
            joinButton.setClickable(true);
        }
        else if (isJoinButton)
        {
            if (ownerId == LogRegVariable.getUserId())
            {
                joinButton.setClickable(true);
                Methods.showPostedResToast(
                        R.string.unjoin_activity_error_toast, false);
            } else
            {
                ICallBack listener = new ICallBack() {

                    @Override
                    public void onSuccess(DataMap map) {
                        joinButton.setClickable(true);
                        setNightOverlay(false);
                        JsonObject result = map.getData();
                        if (result.getNum("code") == 0) {
                            // The assignment sets the field and passes false in one step. The
                            // count is lowered afterwards, so the second call draws the new
                            // number.
                            updateResponseState(isResponse = false);
                            responseCount--;
                            updateResponseState(false);
                            Methods
                                    .trackEvent(EventDetailActivity.this,
                                            "unjoinSuccess");
                            Methods.showToast(
                                    RenrenApplication.getInstance()
                                            .getResources()
                                            .getString(
                                                    R.string.event_unjoin_success), false);
                        } else {
                            RenrenLog.error("can not unjoin activity", "");
                            showJoinError((int) result.getNum("code"));
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        joinButton.setClickable(true);
                        setNightOverlay(false);
                        updateResponseState(isResponse);
                    }
                };
                setNightOverlay(true);
                ServiceProvider.unJoinActivity(listener, activityId);
            }
        } else {
            ICallBack listener = new ICallBack() {

                @Override
                public void onSuccess(DataMap map) {
                    joinButton.setClickable(true);
                    setNightOverlay(false);
                    JsonObject result = map.getData();
                    if (result.getNum("code") == 0) {
                        // Mirrors the leave branch: the field becomes true, the count rises by
                        // one, and the next call redraws the number.
                        updateResponseState(isResponse = true);
                        responseCount++;
                        updateResponseState(false);
                        Methods.trackEvent(EventDetailActivity.this,
                                "joinSuccess");
                        Methods.showToast(
                                RenrenApplication.getInstance()
                                        .getResources()
                                        .getString(R.string.event_join_success), false);
                    } else {
                        showJoinError((int) result.getNum("code"));
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    joinButton.setClickable(true);
                    setNightOverlay(false);
                    updateResponseState(isResponse);
                }
            };
            setNightOverlay(true);
            ServiceProvider.joinActivity(listener, activityId);
        }
    }

    /**
     * Reads the "activity" bundle. For a push launch, only the flags and the id come from the
     * bundle, and the server is sent the device id, the app's version name and 1. The answer's
     * head supplies the date and cover, which are applied on the UI thread through
     * coverImage.post. For any other launch, every field comes from the bundle with defaults.
     */
    private void parseIntent() {
        Intent i = getIntent();
        Bundle extras = i.getBundleExtra("activity");
        isFromPush = extras.getBoolean("isFromPush");
        isFromCreate = extras.getBoolean("isFromCreat");
        isFromAdapter = extras.getBoolean("isFromAdaper");
        // A missing id reads as 0, which isCurrentActivity never matches.
        activityId = extras.getLong("activityid", 0);
        if (isFromPush) {
            String pkgName = RenrenApplication.getInstance().getPackageName();
            PackageManager pkgManager = RenrenApplication.getInstance().getPackageManager();
            try {
                PackageInfo info = pkgManager.getPackageInfo(pkgName, 0);
                ServiceProvider.putActInfo(Variables.deviceId, info.versionName, 1,
                        new ICallBack() {

                            @Override
                            public void onSuccess(final DataMap map) {
                                final JsonObject result = map.getData();
                                // A missing body is ignored, as are non-zero codes and failures,
                                // so the fields keep their values.
                                if (result == null) {
                                    return;
                                }
                                if (result.getNum("code") == 0) {
                                    JsonObject head = result.getJsonObject("head");
                                    date = head.getNum("date");
                                    headUrl = head.getString("headUrl");
                                    // Posting to the view runs the redraw on the UI thread, which
                                    // this callback's thread may not be.
                                    coverImage.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateViews();
                                            setTypeIcon();
                                            if (TextUtils.isEmpty(headUrl)) {
                                                coverImage.setVisibility(View.GONE);
                                            } else {
                                                coverImage.loadImage(headUrl);
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFailure(Throwable error) {
                            }
                        }, false);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            headUrl = extras.getString("url", "");
            creatorName = extras.getString("name");
            location = extras.getString("place", "");
            activityType = extras.getString("type", "1");
            payType = extras.getInt("payType", 1);
            date = extras.getLong("time");
            RenrenLog.debug("devEtime3", "afd" + date);
            title = extras.getString("title");
            schoolName = extras.getString("schoolName", "");
            voiceUrl = extras.getString("voiceUrl", "");
            voiceLength = extras.getInt("vLen", 0);
            responseCount = extras.getInt("rspCount", 0);
            replyCount = extras.getInt("replyCount", 0);
            ownerId = extras.getInt("ownerid", 0);
            creatorHeadUrl = extras.getString("creatorHeadUrl");
            isResponse = extras.getBoolean("response");
            // The scroll flag and the three heights are read from the intent's own extras, not
            // from the bundle.
            needScroll = i.getBooleanExtra("need_scroll", false);
            totalHeight = i.getFloatExtra("tatol_height", 0);
            praiseAndReplyHeight = i.getFloatExtra("praise_and_reply_height", 0);
            scrollHeight = i.getFloatExtra("scroll_height", 0);
        }
    }

    /**
     * Points audioModel at voiceUrl with voiceLength and names the local file after the URL. For a
     * URL ending in /x/clip.mp3, the title is VarComponent.audioPath followed by clip.ogg.
     */
    final void initVoice() {
        audioModel.setDuration(voiceLength);
        audioModel.setAudioPath(voiceUrl);
        String audioTag = getFileNameFromUrl(voiceUrl);
        audioModel.setTitle(VarComponent.audioPath + audioTag + ".ogg");
    }

    @Override
    protected void onResume() {
        isResumed = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        // isResumed drops first, and then the counts are broadcast on every pause, not only when
        // the screen closes.
        isResumed = false;
        sendUpdateBroadcast();
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Playback stops whenever the screen is no longer visible. sendResultAndBack also stops it
        // when the user leaves with back.
        audioModel.stop();
        super.onStop();
    }

    /**
     * Forgets the comment being replied to, so the next send is a new comment.
     */
    final void resetReplyState()
    {
        replyToCommentId = 0;
        replyToUserName = "";
        replyToUserId = 0;
        replyContent = "";
    }

    /**
     * Opens the input for a top-level comment: the frame is shown, the hint is cleared, and the
     * target comment id and name are reset. replyToUserId and replyContent keep their values, and
     * sensitiveCheckHandler and the duplicate check still read them.
     */
    final void showReplyInput()
    {
        keyboardFrame.setVisibility(View.VISIBLE);
        inputEdit.requestFocus();
        inputEdit.setHint("");
        replyToCommentId = 0;
        replyToUserName = "";
        Methods.showKeyboard(inputEdit);
    }

    /**
     * Positions follow the order of R.array.event_more_items, which showMoreDialog uses. Position
     * 0 opens ShareBoardInMeet with this id and self type 3, and 1 signs the user in to the event
     * and toasts the outcome. Position 2 opens FriendActivity with from 4, whether the join button
     * is currently shown, and the id. Any other position does nothing.
     */
    public OnItemClickListener itemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position)
            {
                case 0:
                    Intent shareIntent = new Intent(EventDetailActivity.this,
                            ShareBoardInMeet.class);
                    shareIntent.putExtra("selfId", activityId.longValue());
                    shareIntent.putExtra("selfType", 3);
                    startActivity(shareIntent);
                    break;
                case 1:
                    ICallBack signListener = new ICallBack() {
                        @Override
                        public void onSuccess(DataMap map)
                        {
                            JsonObject result = map.getData();
                            try {
                                // Code 0 means signed in. Any other code, a missing code, or an
                                // exception while reading the answer all show the same failure
                                // toast.
                                int code = (int) result.getNum("code");
                                if (code == 0) {
                                    Methods.showToast(
                                            RenrenApplication.getInstance().getResources()
                                                    .getString(R.string.event_sign_success), false);
                                } else {
                                    Methods.showToast(
                                            RenrenApplication.getInstance().getResources()
                                                    .getString(R.string.event_action_failed), false);
                                }
                            } catch (Throwable e) {
                                Methods.showToast(
                                        RenrenApplication.getInstance().getResources()
                                                .getString(R.string.event_action_failed), false);
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            Methods.showToast(
                                    RenrenApplication.getInstance().getResources()
                                            .getString(R.string.event_action_failed), false);
                        }

                    };
                    ServiceProvider.signActivity(signListener, activityId, false);
                    break;
                case 2:
                    Intent reportIntent = new Intent(EventDetailActivity.this,
                            FriendActivity.class);
                    reportIntent.putExtra("from", 4);
                    reportIntent.putExtra("val", joinButton.isShown());
                    reportIntent.putExtra("actid", activityId.longValue());
                    startActivity(reportIntent);
                    break;
            }
        }
    };

    /**
     * Shows the extra actions as a bottom-aligned dialog that an outside tap does not dismiss. The
     * dialog's width is set to the display width after show.
     */
    public void showMoreDialog() {
        RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(this);
        String[] itemArray = this.getResources().getStringArray(R.array.event_more_items);
        builder.setItems(itemArray,
                itemClickListener);
        RenrenConceptDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = d.getWidth();
        dialog.getWindow().setAttributes(p);
    }

    /**
     * Only stores the loading flag that isLoading and the scroll listener read. Callers raise it
     * before a request and lower it on the answer.
     */
    public void setNightOverlay(boolean isNow) {
        isLoading = isNow;
    }

    /**
     * The component is attached to the panel before the panel is shown, and the button switches to
     * its pressed icon to mark the open state.
     */
    final void showEmotionPanel()
    {
        emotionComponent.attachTo(emotionLayout);
        emotionLayout.setVisibility(View.VISIBLE);
        emotionButton.setImageResource(R.drawable.chat_emotion_button_press);
        emotionComponent.showEmotion(null);
    }

    final void hideEmotionPanel()
    {
        emotionLayout.setVisibility(View.GONE);
        emotionButton.setImageResource(R.drawable.chat_emotion_button_normal);
    }

    /**
     * Only type "2" gets a suffix: activity_pay_type filled with activity_eat_aa when payType is
     * 1, and with activity_eat_me otherwise. Null, "1", "3" and any other value give "", so the
     * title shows alone.
     */
    private String getTypeLabel()
    {
        String label = "";
        if (activityType == null || activityType.equals("1")) {
        } else if (activityType.equals("2")) {
            label = getString(
                    R.string.activity_pay_type,
                    payType == 1 ? getString(R.string.activity_eat_aa)
                            : getString(R.string.activity_eat_me));
        } else if (activityType.equals("3")) {
        }
        return label;
    }

    /**
     * Redraws the header from the fields. It runs after each detail load and from the push answer,
     * so it must stay safe to repeat, and it replaces the listeners it sets on each call. The
     * avatar uses the viewer's own gender when the viewer owns the event, and
     * LogRegVariable$Gender.MALE otherwise. The date is formatted in the default time zone as
     * yyyy-MM-dd HH:mm.
     */
    public void updateViews() {
        setTypeIcon();
        if (TextUtils.isEmpty(headUrl)) {
            coverImage.setVisibility(View.GONE);
        } else {
            coverImage.loadImage(headUrl);
        }
        if (ownerId == LogRegVariable.getUserId()) {
            LogRegVariable.loadAvatar(creatorHead, creatorHeadUrl, LogRegVariable
                    .getGenderType());
        } else {
            LogRegVariable.loadAvatar(creatorHead, creatorHeadUrl, LogRegVariable$Gender.MALE);
        }
        titleView.setText(title + getTypeLabel());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date eDate = new Date(date);
        dateView.setText(sdf.format(eDate));
        creatorNameView.setText(creatorName);
        schoolView.setText(schoolName);
        locationView.setText(location);
        setVoiceDuration(voiceLength);
        updateResponseState(isResponse);
        updateReplyCount();
        // An empty location hides the whole location row.
        if (TextUtils.isEmpty(location)) {
            locationLayout.setVisibility(View.GONE);
        } else {
            locationView.setText(location);
        }
        joinButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v)
            {
                // The button is disabled at once so that a second tap cannot send a second
                // request. onJoinClick re-enables it when the answer arrives, on a missing
                // network, and for the owner.
                joinButton.setClickable(false);
                Methods.trackEvent(EventDetailActivity.this, "Join");
                if (isExpired()) {
                    Methods.showToast("对不起，该活动已过期", false);
                    updateResponseState(isResponse);
                }
                else if (isResponse)
                {
                    onJoinClick(true);
                } else
                {
                    onJoinClick(false);
                }
            }
        });
        creatorLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tap is ignored while a request is pending. Otherwise AreaActivity opens with
                // a fade transition.
                if (isLoading()) {
                    return;
                }
                Intent intent = new Intent(EventDetailActivity.this, AreaActivity.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        shareLayout.setOnClickListener(shareLayoutClickListener);
    }

    /**
     * Types "3" and "2" get their own icon and title-bar background, and type "2" also picks its
     * icon by whether payType is 1. Any other value gets the default images. A null activityType
     * throws inside equals, and the catch prints the exception and leaves the previous images.
     */
    void setTypeIcon() {
        try {
            if (activityType.equals("3")) {
                typeIcon.setImageResource(R.drawable.meet_ic_qiuzhu);
                typeBackground.setBackgroundResource(R.drawable.meet_bg_topbar_qiuzhu);
            } else if (activityType.equals("2")) {
                if (payType == 1) {
                    typeIcon.setImageResource(R.drawable.meet_ic_chifan_aa);
                } else {
                    typeIcon.setImageResource(R.drawable.meet_ic_chifan_woqing);
                }
                typeBackground.setBackgroundResource(R.drawable.meet_bg_topbar_chifan);
            } else {
                typeIcon.setImageResource(R.drawable.meet_ic_huodong);
                typeBackground.setBackgroundResource(R.drawable.meet_bg_topbar_huodong);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isLoading() {
        return isLoading;
    }

    private boolean isExpired() {

        // True once the current time is past date. With a date of 0, every event reads as expired.
        return Calendar.getInstance().getTime().after(new Date(date));
    }

    /**
     * A count from 1 to 999 shows as it is, and 1000 or more shows "999+"; both cases hide the
     * empty state. A count of 0 or below shows "0" together with the empty state.
     */
    final void updateReplyCount()
    {
        if (replyCount > 0) {
            if (replyCount < 1000) {
                replyCountView.setText(String.valueOf(replyCount));
            } else {
                replyCountView.setText("999+");
            }
            emptyReplyLayout.setVisibility(View.GONE);
        } else {
            replyCountView.setText("0");
            emptyReplyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * receiving emotion changes
     */
    @Override
    public void onCoolEmotionSelected(String emotionCode)
    {

    }

    @Override
    public void onShare(LogRegVariable$AccessTokenType method)
    {
        Methods.hideKeyboard(inputEdit);
        // The keyboard is hidden before the share flow starts.
        shareToPlatform(method);
    }

    private void shareToPlatform(LogRegVariable$AccessTokenType method)
    {
        // The default item is text with an image, sent to all friends. The checks below change it
        // only for the WEIXIN and PENGYOUQUAN token types.
        ShareItem si = ShareItem
                .create(
                        "活动",
                        this.title,
                        headUrl,
                        "http://share.example",
                        ShareItem$MessageType.TEXT_IMG,
                        ShareManager$ShareType.TO_ALL_FRIENDS,
                        method);
        if (method == LogRegVariable$AccessTokenType.WEIXIN) {
            // it means sharing to weixin session, so the shareType needs
            // to be changed
            si.shareType = ShareManager$ShareType.TO_CONTACT;
        } else if (method == LogRegVariable$AccessTokenType.PENGYOUQUAN) {
            // it means sharing to timeline
            si.accessTokenType = LogRegVariable$AccessTokenType.WEIXIN;
            si.messageType = ShareItem$MessageType.TEXT_IMG;
            si.shareType = ShareManager$ShareType.TO_ALL_FRIENDS;
        }
        if (coverImage.getVisibility() == View.VISIBLE) {
            // Turning the drawing cache off and on again drops any old cached bitmap, so
            // getDrawingCache captures the cover as it looks now. A hidden cover falls back to the
            // bundled meet_share_icon.
            coverImage.setDrawingCacheEnabled(false);
            coverImage.setDrawingCacheEnabled(true);
            si.thumbnail = coverImage.getDrawingCache();
        } else {
            si.thumbnail = BitmapFactory.decodeResource(RenrenApplication.getInstance().getResources(),
                    R.drawable.meet_share_icon);
        }
        ShareManager.getInstance().share(this, si, new EventDetailActivity$23(this));
    }

    /**
     * Sets the static reply target from the tapped reply and opens the input with the target's
     * name in the hint. A null userId on the item itself is replaced by the viewer's id. The id
     * becomes an int by parsing its text, so a value outside int range throws
     * NumberFormatException. replyContent is set for the duplicate check in sendClickListener.
     */
    @Override
    public void onItemReplyClick(ReplyItem item) {
        keyboardFrame.setVisibility(View.VISIBLE);
        inputEdit.requestFocus();
        replyToCommentId = item.commentId;
        replyToUserName = item.name;
        if (item.userId == null) {
            item.userId = LogRegVariable.getUserId();
        }
        replyToUserId = Integer.valueOf(String.valueOf(item.userId));
        replyContent = item.content;
        Methods.showKeyboard(inputEdit);
        inputEdit.setHint("回复" + item.name + ": ");

    }

    /**
     * Receives the ContentParser result on the UI thread, because the handler is created while the
     * activity's fields are set up. A sensitive-word code ends here. Otherwise the text is
     * rebuilt: with no target at all it is sent whole, and otherwise a leading reply prefix is cut
     * off. replyToUserId 0 posts a top-level comment; any other value posts a reply to
     * replyToCommentId that quotes replyContent.
     */
    Handler sensitiveCheckHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ContentParser.MSG_CODE_ERROR_SENSITIVE) {
                sendButton.setClickable(true);
                Methods.showToast("您输入的内容涉敏,请修改后重试",
                        false);
                return;
            }

            String replyStr = inputEdit.getText().toString();
            final String username = "回复" + replyToUserName + ":";
            if (replyToCommentId == 0 && replyToUserName.equals("") && replyToUserId == 0) {
                replyStr = inputEdit.getText().toString();
            } else {
                replyStr = replyStr.startsWith(username) ? replyStr.substring(username.length()) : replyStr;
            }
            final String content = replyStr;
            if (replyToUserId == 0) {
                sendButton.setClickable(false);
                // On the success code, the checked text replaces whatever the message carried. On
                // any other code, msg.obj is used as ContentParser left it.
                if (msg.what == ContentParser.MSG_CODE_SUCUESS) {
                    msg.obj = content;
                }

                String msgObj = (String) msg.obj;
                // Empty input, or the error marker string in the message, makes the posted text
                // empty.
                if (TextUtils.isEmpty(replyStr) || msgObj.equals("#[error]#")) {
                    msgObj = "";
                }

                // Both branches declare the same local callback. Every answer re-enables send;
                // code 0 goes to onReplySuccess with the posted text, and any other code goes to
                // handleErrorCode. An exception while reading the answer shows the post-failed
                // toast, and a transport failure runs commentFailed on the UI thread.
                class onCommentListener implements ICallBack
                {

                    @Override
                    public void onSuccess(DataMap map) {
                        sendButton.setClickable(true);
                        final JsonObject result = map.getData();
                        try {
                            int code = (int) (result.getNum("code"));
                            if (code == 0) {
                                onReplySuccess(result, content, 0);
                            } else {
                                RenrenLog.warn(TAG, "comment failed, code" + code);
                                handleErrorCode(result);
                            }

                        } catch (Throwable e) {
                            Methods.showToast(RenrenApplication.getInstance().getString(R.string.event_comment_post_failed),
                                    false);
                            RenrenLog.error(TAG, "failed posting", e);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        runOnUiThread(commentFailed);
                    }
                }

                ICallBack listener = new onCommentListener();
                // A top-level comment carries 0 for both target ids and an empty quoted text.
                ServiceProvider.addComment(activityId, 0, 0, ownerId, msgObj, "", listener, false);

            } else {

                class onCommentListener implements ICallBack
                {

                    @Override
                    public void onSuccess(DataMap map) {
                        sendButton.setClickable(true);
                        final JsonObject result = map.getData();
                        try {
                            int code = (int) (result.getNum("code"));
                            if (code == 0) {
                                onReplySuccess(result, content, 0);
                            } else {
                                RenrenLog.warn(TAG, "comment failed, code" + code);
                                handleErrorCode(result);
                            }

                        } catch (Throwable e) {
                            Methods.showToast(RenrenApplication.getInstance().getString(R.string.event_comment_post_failed),
                                    false);
                            RenrenLog.error(TAG, "failed posting", e);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        runOnUiThread(commentFailed);
                    }
                }

                ICallBack listener = new onCommentListener();
                // The reply carries the target user, the target comment, and the quoted text of
                // that comment.
                ServiceProvider.addComment(activityId, replyToUserId, replyToCommentId, ownerId, content,
                        replyContent, listener, false);
                // The target user is cleared as soon as the request is sent, before any answer
                // arrives. onReplySuccess clears the comment id and the name later.
                replyToUserId = 0;

            }
        }
    };

}
