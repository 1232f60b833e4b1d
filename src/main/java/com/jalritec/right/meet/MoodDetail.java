/*
 * Shows one mood post with its like count, comment count and paged reply list, and lets the viewer
 * like it, reply to it, report it or delete it. onCreate reads the mood id, owner id and layout
 * heights from the launching intent. It builds the reply ListView with the post as its header and
 * a sizing placeholder as its footer, then requests the mood info and the first 20 replies.
 * Network callbacks write into the activity's fields and the shared replies list, and every view
 * refresh is posted with runOnUiThread. A "MOOD_UPDATE" broadcast refetches the info and merges in
 * the newest replies, while the back paths and a successful delete hand the like and reply state
 * back through setResult.
 */
package com.jalritec.right.meet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.img.recycling.AutoAttachRecyclingImageView;
import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.meet.feed.FeedItem;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.ui.RenrenConceptDialog;
import com.jalritec.right.ui.RoundedImageView;
import com.jalritec.right.ui.base.BaseActivity;
import com.jalritec.right.ui.emotion.common.EmotionComponent;
import com.jalritec.right.ui.emotion.common.EmotionService;
import com.jalritec.right.utils.LinkAndEmotionParserUtil;
import com.jalritec.right.utils.Methods;
import com.jalritec.right.utils.Methods$Screen;
import com.jalritec.right.utils.Variables;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonArray;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 心情详情
 *
 */
public class MoodDetail extends BaseActivity implements ReplyAdapter$ClickItemReplyListener,EmotionComponent.CoolEmotionSelectListener {

    public static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Static so that isCurrentMood can answer without an instance. Every MoodDetail shares it, and
     * the last one created or resumed overwrites it.
     */
    static long moodId = 0;
    /**
     * Owner of the mood. It starts as the "mood_owner_id" extra and is replaced by the server's
     * userId in parseMoodInfo. It is compared with LogRegVariable.getUserId() to pick the avatar
     * and the menu.
     */
    long userId;
    String userName;       // 发布者姓名
    String headUrl;        // 发布者头像url
    String content;        // 发布的内容
    String imageUrl;       // 发布的图片url
    long createTime;       // 发布的时间
    /**
     * Seeded by parseMoodInfo, then changed locally when a like, unlike or reply succeeds;
     * setResultForFeed hands these values back to the calling screen.
     */
    boolean isFavour = false;   // 是否已赞
    int favourNumber = 0;  // 赞的人数
    int commentNumber = 0; // 评论的条数
    boolean isDeleted = false;    // 心情已被删除
    /**
     * Set from each page's "hasMore" flag, where any non-zero value means true; the scroll
     * listener only asks for another page while it is true.
     */
    boolean hasMore = false;      // 是否还有更多的评论
    /**
     * Static like moodId, and true only between onResume and onPause, so isCurrentMood answers
     * false for a mood whose screen is in the background.
     */
    private static boolean resumed = false;
    /**
     * One-shot request from the "need_scroll" extra: the first updateCommentCount clears it and
     * calls scrollToReply.
     */
    boolean needScroll = false;

    /**
     * Target of the next reply. onItemReplyClick fills these fields from a tapped reply, and the
     * comment button resets them to 0 and empty strings for a reply to the mood itself. sendReply
     * sends whatever values are current.
     */
    long replyToCommentId = 0;
    int replyToUserId = 0;
    String replyToContent = new String();
    String replyToName = new String();

    View emotionAnchor;// 表情面板的锚点
    RelativeLayout emotionPanel;// 表情面板
    private LinearLayout emotionPanelTop;// 表情面板上半部分
    private LinearLayout emotionPanelBottom;// 表情面板下半部分
    private ImageView emotionToggle;// 表情切换器
    EmotionComponent emotionComponent;// 表情功能控件

    // Views related to header
    ImageView backButton;
    ImageView headerOptionButton;

    RoundedImageView avatarImage;     // 发布者头像
    TextView nameText;                // 发布者姓名
    TextView timeText;                // 发布的时间
    AutoAttachRecyclingImageView contentImage;      // 发布的图片
    TextView contentText;             // 发布的内容
    LinearLayout commentArea;         // 存放点赞和评论的容器
    LinearLayout likeLayout;          // 点赞容器
    ImageView likeIcon;               // 点赞图标
    TextView likeCountText;           // 点赞数
    LinearLayout commentLayout;       // 评论容器
    ImageView commentIcon;            // 评论图标
    TextView commentCountText;        // 评论数
    LinearLayout listPlaceholder;               // 回复列表后面空白区域
    ListView listView;                // 回复列表
    LinearLayout emptyView;
    ReplyAdapter replyAdapter;
    KBSpcetorFrameLayout keyboardFrame;  // 弹出式输入框的容器布局
    Button sendButton;                // 发送按钮
    SelectionEditText replyEdit;              // 输入框

    /**
     * Heights passed in through extras. Only totalHeight and praiseAndReplyHeight feed
     * computeListHeight; scrollHeight is only logged.
     */
    float totalHeight;
    float praiseAndReplyHeight;
    float scrollHeight;
    float listPlaceholderHeight;
    /**
     * Trimmed text of the last send. It is kept in a field because the edit box is cleared before
     * the request goes out, and replyResponse reads it back to build the local reply row.
     */
    String replyText;

    /**
     * Raw list of ReplyItem in display order, owned here and handed to replyAdapter on every
     * refresh. Pages are appended at the end, while the user's own replies and merged newer
     * replies go in at index 0. The last element's commentId is the paging cursor.
     */
    List replies = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are read first, because moodId and userId must be set before loadInitialData
        // sends them at the end of this method.
        readIntentExtras();
        setContentView(R.layout.activity_mood_detail);
        emotionAnchor = findViewById(R.id.emotion_anchor);
        backButton = (ImageView) findViewById(R.id.back_image);
        headerOptionButton = (ImageView) findViewById(R.id.header_option_button);
        keyboardFrame = (KBSpcetorFrameLayout) findViewById(R.id.bottom_frame);
        replyEdit = (SelectionEditText) findViewById(R.id.reply_edit);
        // Caps the reply at 140 characters, whether typed or pasted.
        replyEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
        sendButton = (Button) findViewById(R.id.send_button);
        // Must come after replyEdit is looked up, since the emotion component and service are
        // bound to that edit box.
        initEmotion();
        listView = (ListView) findViewById(R.id.list_view);
        replyAdapter = new ReplyAdapter(this);
        replyAdapter.setClickItemReplyListener(this);
        // Header and footer are attached before setAdapter, which older ListView versions require.
        // bindListeners comes after this because it sets listeners on views found in the header.
        initHeaderViews();
        listView.setAdapter(replyAdapter);
        bindListeners();
        // Read before loading starts so that the first list refresh can act on it.
        needScroll = getIntent().getBooleanExtra("need_scroll", false);
        adjustHeaderHeight();

        // Registered here and unregistered in onDestroy, so updates are received for the
        // activity's whole life, including while it is paused.
        registerReceiver(moodUpdateReceiver, new IntentFilter(
                "MOOD_UPDATE"));

        loadInitialData();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // Overwrites the shared static id. A missing extra leaves 0, which isCurrentMood never
        // matches.
        moodId = intent.getLongExtra("mood_id", 0);
        userId = intent.getLongExtra("mood_owner_id", 0);
        // Missing height extras default to 0; a totalHeight of 0 makes computeListHeight clamp the
        // placeholder to 0.
        totalHeight = intent.getFloatExtra("tatol_height", 0);
        praiseAndReplyHeight = intent.getFloatExtra("praise_and_reply_height", 0);
        scrollHeight = intent.getFloatExtra("scroll_height", 0);
    }

    private void initHeaderViews() {
        // Initialize header views and add to listView header.
        View header = LayoutInflater.from(this).inflate(
                R.layout.layout_mood_detail_header, null);
        listView.addHeaderView(header);
        avatarImage = (RoundedImageView) header.findViewById(R.id.author_avatar);
        nameText = (TextView) header.findViewById(R.id.author_name_text);
        timeText = (TextView) header.findViewById(R.id.publish_time_text);
        contentImage = (AutoAttachRecyclingImageView) header.findViewById(R.id.content_image);
        contentText = (TextView) header.findViewById(R.id.content_text);
        likeLayout = (LinearLayout) header.findViewById(R.id.bottom_praise_layout);
        commentArea = (LinearLayout) header.findViewById(R.id.comment_area);
        likeIcon = (ImageView) header.findViewById(R.id.praise_icon);
        likeCountText = (TextView) header.findViewById(R.id.like_count_text);
        commentLayout = (LinearLayout) header.findViewById(R.id.bottom_comment_layout);
        commentIcon = (ImageView) header.findViewById(R.id.comment_icon);
        commentCountText = (TextView) header.findViewById(R.id.comment_count_text);
        emptyView = (LinearLayout) header.findViewById(R.id.empty_view);
        // The footer holds listPlaceholder, whose height updateCommentCount sets from
        // computeListHeight so that a short reply list is padded out.
        View listHolder = LayoutInflater.from(this).inflate(R.layout.layout_list_placeholder, null);
        listView.addFooterView(listHolder);
        listView.setFooterDividersEnabled(false);
        listPlaceholder = (LinearLayout) listHolder.findViewById(R.id.list_placeholder);
    }

    private void bindListeners() {

        backButton.setOnClickListener(backClickListener);
        headerOptionButton.setOnClickListener(headerOptionClickListener);
        // The option menu stays disabled until moodInfoResponse succeeds, because showMoodMenu
        // compares against the owner id that the response supplies.
        headerOptionButton.setClickable(false);
        avatarImage.setOnClickListener(avatarClickListener);
        contentImage.setOnClickListener(contentImageClickListener);
        likeLayout.setOnClickListener(likeClickListener);
        commentLayout.setOnClickListener(commentClickListener);
        keyboardFrame.setClickable(false);
        // Keeps the input bar in step with the keyboard; see softKeyboardListener.
        keyboardFrame.setOnSoftKeyboardChangeListener(softKeyboardListener);
        sendButton.setOnClickListener(sendClickListener);
        replyEdit.setOnClickListener(replyEditClickListener);
        listView.setOnScrollListener(listScrollListener);
    }

    View.OnClickListener backClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The result is set before finish so the caller receives the current like and reply
            // counts.
            setResultForFeed();
            finish();
        }
    };

    View.OnClickListener headerOptionClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            showMoodMenu();
        }
    };

    View.OnClickListener avatarClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            openUserInfo();
        }
    };

    View.OnClickListener contentImageClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };

    View.OnClickListener likeClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The request is chosen from the local state at tap time. isFavour and favourNumber
            // change only when the matching response succeeds.
            if (isFavour) {
                ServiceProvider.unFavourMood(moodId, userId,
                        unFavourResponse, false);
            } else {
                ServiceProvider.favourMood(moodId, userId,
                        favourResponse, false);
            }
        }
    };

    View.OnClickListener commentClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clearing the target makes the next send a top-level comment on the mood, with 0 ids
            // and empty strings in the request.
            replyToCommentId = 0;
            replyToUserId = 0;
            replyToContent = "";
            replyToName = "";
            showReplyInput();
        }
    };

    /**
     * Used by showMoodMenu when the viewer is not the mood's owner. Position 0 sends a report with
     * the fixed reason "2", and only after the network check passes.
     */
    AdapterView.OnItemClickListener ownerMenuItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    if (Methods.isNetworkAvailable(MoodDetail.this, true)) {
                        reportMood("2");
                    }
                    break;
            }
        }
    };

    /**
     * Used by showMoodMenu when the viewer owns the mood. Position 0 deletes it, and
     * deleteResponse closes the screen on success.
     */
    AdapterView.OnItemClickListener otherMenuItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    deleteMood();
                    break;
            }
        }
    };

    View.OnClickListener sendClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // If the emotion panel is open, the panel and the input bar are hidden before sending,
            // since sendReply itself only hides the keyboard.
            if (emotionPanel.getVisibility() == View.VISIBLE) {
                hideEmotionPanel();
                keyboardFrame.setVisibility(View.INVISIBLE);
            }
            sendReply();
        }
    };

    View.OnClickListener replyEditClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Tapping the text field switches from the emotion panel back to keyboard input.
            hideEmotionPanel();
        }
    };

    AbsListView.OnScrollListener listScrollListener = new OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view,
                                         int scrollState) {
            // All three scroll states run the same check, so paging is tried on every state
            // change, including when the list comes to rest.
            switch (scrollState) {
                case OnScrollListener.SCROLL_STATE_FLING:
                case OnScrollListener.SCROLL_STATE_IDLE:
                case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    int lastVisiblePos = listView
                            .getLastVisiblePosition();
                    int totalCount = replies.size();
                    // ListView positions count the header as 0 and the footer after the last
                    // reply. With 20 replies the rows sit at 1 to 20, and a page is requested once
                    // the last visible position exceeds 15. With 5 replies the limit is (5-1)/2 =
                    // 2, so position 3 triggers it. The request also needs at least one reply,
                    // hasMore, no load in flight and a network.
                    if ((totalCount > 7
                            && lastVisiblePos > totalCount
                            - 5 || totalCount <= 7
                            && lastVisiblePos > (totalCount - 1) / 2)
                            && totalCount > 0
                            && hasMore
                            && !isLoading()
                            && Methods.isNetworkAvailable(
                            MoodDetail.this, true)) {
                        // The last reply's commentId is the cursor, and refresh false makes
                        // loadReplies append the next 20 rows after it.
                        long commentId = ((ReplyItem) replies.get(replies
                                .size() - 1)).commentId;
                        loadReplies(moodId, commentId, 20,
                                false);
                    }
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view,
                             int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {

        }
    };

    KBSpcetorFrameLayout$OnSoftKeyboardChangeListener softKeyboardListener = new KBSpcetorFrameLayout$OnSoftKeyboardChangeListener() {
        @Override
        public void onSoftKeyboardHidden(int l, int t, int r, int b) {
            // While the emotion panel stands in for the keyboard, the input bar has to stay. It is
            // therefore hidden only when the keyboard goes away without the panel showing.
            if (emotionPanel.getVisibility() != View.VISIBLE) {
                keyboardFrame.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onSoftKeyboardShown(int l, int t, int r, int b) {
            InputMethodManager mgr = (InputMethodManager) replyEdit.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            mgr.showSoftInput(replyEdit, InputMethodManager.SHOW_FORCED);
        }
    };

    /**
     * Hides the keyboard, then sends the trimmed text as a comment on moodId with the current
     * reply target. Whitespace-only input sends nothing and leaves the box untouched. Any other
     * input clears the box even when the network check then fails.
     */
    final void sendReply() {

        Methods.hideKeyboard(replyEdit);
        replyText = replyEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(replyText)) {
            replyEdit.setText("");
            if (Methods.isNetworkAvailable(this, true)) {
                ServiceProvider.addEntryComment(moodId, userId, replyToUserId, replyToCommentId, replyText, replyToContent,
                        replyResponse, false);
            }
        }
    }

    final void scrollToReply() {
        RenrenLog.debug("ScrollToReply","ScrollToReply: " + scrollHeight);
        // Position 1 is the first row after the header. It is placed 80 pixels below the list's
        // top before the input bar and keyboard open.
        listView.setSelectionFromTop(1, 80);
        showReplyInput();
    }

    /**
     * Makes the post image as tall as the screen is wide by editing its existing LinearLayout
     * params during onCreate.
     */
    private void adjustHeaderHeight() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentImage.getLayoutParams();
        params.height = Methods$Screen.getScreenWidth();
    }

    /**
     * Turns each JSON object of a reply page into a ReplyItem, in array order. A null or empty
     * array gives an empty list. An empty commentId becomes 0, and a non-numeric one makes
     * Long.parseLong throw NumberFormatException.
     */
    private List parseReplies(JsonArray jsons) {
        List result = new ArrayList();
        if (jsons != null && jsons.size() > 0) {
            for (int i = 0; i < jsons.size(); i++) {
                JsonObject json = (JsonObject) jsons.get(i);
                ReplyItem item = new ReplyItem();
                item.name = json.getString("userName");
                item.content = json.getString("content");
                item.headUrl = json.getString("headUrl");
                String commentId = json.getString("commentId");
                if (TextUtils.isEmpty(commentId)) {
                    item.commentId = 0l;
                } else {
                    item.commentId = Long.parseLong(commentId);
                }
                item.time = json.getNum("time");
                item.userId = json.getNum("userId");
                item.replyToUser = json.getString("replyToUser");
                result.add(item);
                RenrenLog.debug("comment",item.toString());
            }
        }
        return result;
    }

    /**
     * Fetches up to count comments of moodId after lastCid (0 for the first page) and puts them
     * into replies: refresh true replaces the list, false appends. The loading flag is raised
     * before the request and lowered in the callback whatever the response was, and hasMore is
     * replaced by the page's flag.
     */
    final void loadReplies(long moodId, long lastCid, int count, final boolean refresh) {
        INetResponse addEntryCommentResponse = new INetResponse() {

            @Override
            public void onResponse(INetRequest req, JsonValue obj) {

                if (obj != null) {
                    RenrenLog.debug("TAG", "Response occur, obj = " + obj.toJsonString());
                }

                if (obj != null && obj instanceof JsonObject) {
                    JsonObject response = (JsonObject) obj;
                    if (Methods.handleResponse(req, response)) {

                        // parse replies
                        JsonArray jsons = response.getJsonArray("data");
                        List parsedReplies = parseReplies(jsons);

                        // if has more
                        long hasMoreFlag = response.getNum("hasMore", 0);
                        // A missing flag counts as 0, so paging stops unless the server reports
                        // more.
                        if (hasMoreFlag == 0) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }

                        // The list is cleared only after a successful response, so a failed
                        // refresh keeps the old rows.
                        if (refresh) {
                            replies.clear();
                        }
                        replies.addAll(parsedReplies);
                        // updateCommentCount also hands replies to the adapter, so the new rows
                        // only appear through this call.
                        updateCommentCount();
                    }
                }
                setNightOverlay(false);
                RenrenLog.debug("bugg", "size " + replies.size());
            }
        };
        // setNightOverlay only sets the loading flag. Raising it here makes the scroll listener
        // and loadLatestReplies skip while this page is pending.
        setNightOverlay(true);
        ServiceProvider.getMoodCommentList(addEntryCommentResponse,
                moodId, lastCid, count, false);
    }

    INetResponse favourResponse = new INetResponse() {

        @Override
        public void onResponse(INetRequest req, JsonValue obj) {
            RenrenLog.debug("searchNearbyActivityV01", "Response occur, obj = " + (obj == null ? null : obj.toJsonString()));

            if (obj instanceof JsonObject) {
                JsonObject response = (JsonObject) obj;
                if (Methods.handleResponse(req, response)) {
                    // 已点赞
                    if (!isFavour) {
                        isFavour = true;
                        favourNumber++;
                        updateMoodViews();
                        updateCommentCount();
                    }
                }
            }
        }
    };

    INetResponse unFavourResponse = new INetResponse() {

        @Override
        public void onResponse(INetRequest req, JsonValue obj) {
            RenrenLog.debug("unFavourResponse", "Response occur, obj = " + (obj == null ? null : obj.toJsonString()));
            if (obj instanceof JsonObject) {
                JsonObject response = (JsonObject) obj;
                if (Methods.handleResponse(req, response)) {
                    // 已取消赞
                    if (isFavour) {
                        isFavour = false;
                        favourNumber--;
                        updateMoodViews();
                        updateCommentCount();
                    }
                }
            }
        }
    };

    INetResponse deleteResponse = new INetResponse() {

        @Override
        public void onResponse(INetRequest req, JsonValue obj) {

            RenrenLog.debug("deleteMood", "Response occur, obj = " +  (obj == null ? null : obj.toJsonString()));
            if (obj instanceof JsonObject) {
                JsonObject response = (JsonObject) obj;
                if (Methods.handleResponse(req, response)) {
                    // isDeleted goes into the result, and setResultForFeed plus finish are posted
                    // to the UI thread.
                    isDeleted = true;
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            setResultForFeed();
                            finish();
                        }
                    });
                }
            }
        }
    };

    private void handleErrorResponse(JsonObject response) {
        int code = (int) response.getNum("code", -1);
        // Only error code 500000 closes the screen; other failures leave the current content
        // shown.
        if(code == 500000){
            closeActivity();
        }
    }

    private void closeActivity(){
        finish();
    }

    private void refreshMoodInfo(JsonObject moodInfo) {
        parseMoodInfo(moodInfo);
        updateMoodViews();
    }

    /**
     * Copies the server fields into the activity, replacing the owner id taken from the intent.
     * The counts arrive as long and are cut to int, and isFavour is true for any non-zero value.
     */
    private void parseMoodInfo(JsonObject moodInfo) {
        userId = moodInfo.getNum("userId");
        userName = moodInfo.getString("userName");
        headUrl = moodInfo.getString("headUrl");
        content = moodInfo.getString("content");
        imageUrl = moodInfo.getString("imageUrl");
        createTime = moodInfo.getNum("createTime");
        long favourCount = moodInfo.getNum("favourNumber");
        favourNumber = new Long(favourCount).intValue();
        if (moodInfo.getNum("isFavour") == 0) {
            isFavour = false;
        } else {
            isFavour = true;
        }
        long commentCount = moodInfo.getNum("commentNumber");
        commentNumber = new Long(commentCount).intValue();
    }

    INetResponse moodInfoResponse = new INetResponse() {

        @Override
        public void onResponse(INetRequest req, JsonValue obj) {
            RenrenLog.debug("mGetMoodInfoResponse", "Response occur, obj = " + (obj == null ? null : obj.toJsonString()));
            if (obj instanceof JsonObject) {
                JsonObject response = (JsonObject) obj;
                if (Methods.handleResponse(req, response)) {
                    JsonObject moodInfo = ((JsonObject) obj).getJsonObject("data");
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            headerOptionButton.setClickable(true);
                        }
                    });
                    // refreshMoodInfo parses on the callback's thread and posts only the view work
                    // to the UI thread.
                    refreshMoodInfo(moodInfo);
                } else {
                    //error occurred
                    handleErrorResponse(response);
                }
            }
        }
    };

    INetResponse replyResponse = new INetResponse() {

        @Override
        public void onResponse(INetRequest req, JsonValue obj) {
            RenrenLog.debug("mReplyResponse", "Response occur, obj = " + (obj == null ? null : obj.toJsonString()));
            if (obj instanceof JsonObject) {
                JsonObject response = (JsonObject) obj;
                if (Methods.handleResponse(req, response)) {
                    Methods.showToast("回复成功", false);
                    JsonObject data = response.getJsonObject("data");
                    // The new reply is added locally from replyText and the returned commentId
                    // rather than by reloading the list.
                    addReply(replyText, data);
                } else {
                    Methods.showToast("回复失败", false);
                }
            } else {
                Methods.showToast("回复失败", false);
            }
        }
    };

    INetResponse repliesResponse = new INetResponse() {

        @Override
        public void onResponse(INetRequest req, JsonValue obj) {
            if (obj != null) {
                RenrenLog.debug("TAG", "Response occur, obj = " + obj.toJsonString());
            }
            if (obj != null && obj instanceof JsonObject) {
                JsonObject response = (JsonObject) obj;
                if (Methods.handleResponse(req, response)) {

                    // parse replies
                    JsonArray jsons = response.getJsonArray("data");
                    List parsedReplies = parseReplies(jsons);

                    // if has more
                    long hasMoreFlag = response.getNum("hasMore", 0);
                    if (hasMoreFlag == 0) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }

                    replies.addAll(parsedReplies);
                    updateCommentCount();
                }
            }
        }
    };


    /**
     * Builds a ReplyItem for the current user with the sent text, the server's commentId, the
     * current reply target's name and the present time, and puts it first. Nothing happens when
     * text is empty or data is null, so a success without data adds no row and leaves
     * commentNumber unchanged.
     */
    final void addReply(String text, JsonObject data) {
        if (!TextUtils.isEmpty(text) && data != null) {
            ReplyItem item = new ReplyItem();
            item.userId = LogRegVariable.getUserId();
            item.headUrl = LogRegVariable.getHeadUrl();
            item.name = LogRegVariable.getUserName();
            item.content = text;
            item.commentId = Methods.parseLongSafe(data.getString("commentId"));
            item.replyToUser = this.replyToName;
            item.time = System.currentTimeMillis();
            replies.add(0, item);
            commentNumber++;
            // updateFavourCount writes commentNumber to the comment counter; updateCommentCount
            // then re-sizes and refreshes the list.
            updateFavourCount();
            updateCommentCount();
        }
    }

    /**
     * Sends a report on the mood with moodId cut to int, then toasts success or failure from the
     * response. A response that is not a JSON object shows no toast.
     */
    private void reportMood(String reason) {
        Log.d(TAG, "report");
        ServiceProvider.report(new INetResponse() {
            @Override
            public void onResponse(INetRequest iNetRequest, JsonValue jsonValue) {
                Log.d(TAG, "report obj = " + (jsonValue == null ? null : jsonValue.toJsonString()));
                if (jsonValue instanceof JsonObject) {
                    JsonObject response = (JsonObject) jsonValue;
                    if (Methods.handleResponse(iNetRequest, response)) {
                        Methods.postToast(getResources().getString(R.string.report_success), false, true);
                    } else {
                        Methods.postToast(getResources().getString(R.string.report_failed), false, true);
                    }
                }
            }
        }, new Long(moodId).intValue(), reason, false);

    }

    /**
     * Packs the mood's id, like state and counts into a FeedItem with feed type 4 and saves it
     * into a result intent marked as a partial update. It sets result code 458, with isDeleted
     * telling the caller whether the mood is gone. It also hides the keyboard, since each caller
     * is about to leave the screen.
     */
    final void setResultForFeed() {
        FeedItem item = new FeedItem();
        item.setId(MoodDetail.moodId);
        item.setPraised(isFavour);
        item.setPraiseCount(favourNumber);
        item.setReplyCount(commentNumber);
        item.setFeedType(4);
        Intent intent = new Intent();
        intent.putExtra("isPartial", true);
        intent.putExtra("IS_DELETE", isDeleted);
        intent.putExtra("MOOD_DETAIL", true);
        item.save(intent);
        setResult(458, intent);
        Methods.hideKeyboard(replyEdit);
    }

    /**
     * Shows the input bar, focuses the edit box and opens the keyboard. It keeps whatever reply
     * target is set, so a caller that wants a top-level comment clears the target first, as
     * commentClickListener does.
     */
    final void showReplyInput() {
        keyboardFrame.setVisibility(View.VISIBLE);
        replyEdit.setHint("");
        replyEdit.requestFocus();
        Methods.showKeyboard(replyEdit);
    }

    final void deleteMood() {
        ServiceProvider.deleteMood(moodId, userId, deleteResponse,
                false);
    }

    /**
     * True only when a MoodDetail is between onResume and onPause, the id is positive and it
     * equals the shared moodId. For example, after onPause, isCurrentMood(moodId) returns false
     * even for the same id.
     */
    public static boolean isCurrentMood(long id) {
        if (resumed && moodId > 0 && moodId == id) {
            return true;
        } else {
            return false;
        }
    }

    private void loadInitialData() {
        // Mood info and the first 20 replies are both requested without waiting for each other.
        // refresh true makes the reply page replace any existing rows.
        ServiceProvider.getMoodInfo(MoodDetail.moodId, userId,
                moodInfoResponse, false);
        loadReplies(moodId, 0, 20, true);

    }

    @Override
    protected void onResume() {
        // Re-read because another MoodDetail may have overwritten the static moodId since this one
        // was created; this restores this screen's id for isCurrentMood.
        moodId = getIntent().getLongExtra("mood_id", 0);
        resumed = true;
        super.onResume();
    }

    private BroadcastReceiver moodUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Refetches the info and the newest replies; paging state and older rows are left as
            // they are.
            ServiceProvider.getMoodInfo(moodId, userId,
                    moodInfoResponse, false);
            loadLatestReplies();
        }
    };


    /**
     * Fetches the first page (cursor 0, 20 items) and prepends the rows that are not already among
     * the first 20 shown. It does nothing while another load is pending, and it changes neither
     * hasMore nor the comment counter.
     */
    final void loadLatestReplies() {
        if (!isLoading()) {
            INetResponse addEntryCommentResponse = new INetResponse() {

                @Override
                public void onResponse(INetRequest req, JsonValue obj) {

                    if (obj != null) {
                        RenrenLog.debug("TAG", "Response occur, obj = " + obj.toJsonString());
                    }

                    if (obj != null && obj instanceof JsonObject) {
                        JsonObject response = (JsonObject) obj;
                        if (Methods.handleResponse(req, response)) {

                            // parse replies
                            JsonArray jsons = response.getJsonArray("data");
                            List parsedReplies = parseReplies(jsons);
                            // prepend replies not already among the first 20 shown
                            while (parsedReplies.size() > 0) {
                                boolean find = false;
                                // Only the first 20 current rows are compared, matching the page
                                // size; an equal id further down is not looked at.
                                for (int i = 0; i < replies.size() && i < 20; i++) {
                                    ReplyItem latest = (ReplyItem)parsedReplies.get(parsedReplies.size() - 1);
                                    ReplyItem self = (ReplyItem) replies.get(i);
                                    if (latest.commentId.equals(self.commentId)) {
                                        find = true;
                                        break;
                                    }
                                }
                                if (!find) {
                                    replies.add(0, parsedReplies.get(parsedReplies.size() - 1));
                                }
                                parsedReplies.remove(parsedReplies.size() - 1);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Only the adapter is refreshed here; the empty view and the
                                    // placeholder height keep their last values.
                                    replyAdapter.setItems(replies);
                                }
                            });
                        }
                    }
                    setNightOverlay(false);
                }
            };
            setNightOverlay(true);
            ServiceProvider.getMoodCommentList(addEntryCommentResponse,
                    moodId, 0, 20, false);
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(moodUpdateReceiver);
        super.onDestroy();
    }

    @Override
    public void onItemReplyClick(final ReplyItem item) {
        // Unlike showReplyInput, this sets the hint to the replied person's name and stores the
        // reply target.
        keyboardFrame.setVisibility(View.VISIBLE);
        replyEdit.requestFocus();
        replyEdit.setHint("回复" + item.name + ": ");
        replyToCommentId =  item.commentId;
        // A reply without a userId is treated as the current user's.
        if (item.userId == null) {
            item.userId = LogRegVariable.getUserId();
        }
        // The id passes through a String into an int, so a value outside the int range throws
        // NumberFormatException.
        replyToUserId = Integer.valueOf(String.valueOf(item.userId));
        replyToContent = item.content;
        replyToName = item.name;
        InputMethodManager mgr = (InputMethodManager) replyEdit.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(replyEdit, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 初始化表情面板
     */
    private void initEmotion() {
        // The component is first attached to emotionAnchor and only moved to emotionPanel when the
        // toggle opens the panel. The bottom half of the panel stays hidden.
        emotionPanel = (RelativeLayout) findViewById(R.id.emotion_panel);
        emotionPanelTop = (LinearLayout) findViewById(R.id.emotion_panel_top);
        emotionPanelTop.setPadding(0, 0, 0, Methods.scaleWidth(6));
        emotionPanelBottom = (LinearLayout) findViewById(R.id.emotion_panel_bottom);
        emotionPanelBottom.setVisibility(View.GONE);
        emotionToggle = (ImageView) findViewById(R.id.emotion_toggle);
        emotionComponent = new EmotionComponent(this, replyEdit);
        emotionComponent.attachTo(emotionAnchor);
        emotionComponent.setCoolEmotionEnabled(true);
        emotionComponent.init();
        emotionComponent.setCoolEmotionSelectListener(this);
        new EmotionService(this).setEditText(replyEdit);
        emotionComponent.getEmotionPager().setAdapter(emotionComponent.getEmotionAdapter());
        emotionToggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opening the panel hides the keyboard but keeps focus on replyEdit, so chosen
                // emotions go into it. Closing the panel reopens the keyboard.
                if (emotionPanel.getVisibility() != View.VISIBLE) {
                    Methods.hideKeyboard(replyEdit);
                    replyEdit.requestFocus();
                    emotionComponent.attachTo(emotionPanel);
                    showEmotionPanel();
                } else {
                    hideEmotionPanel();
                    Methods.showKeyboard(replyEdit);
                }
            }
        });
    }

    final void showEmotionPanel() {
        // showEmotionPanel and hideEmotionPanel also set the toggle icon, so the icon follows
        // every panel change made through them.
        emotionPanel.setVisibility(View.VISIBLE);
        emotionToggle.setImageResource(R.drawable.moood_keyboard_select);
        emotionComponent.showEmotion(null);
    }

    final void hideEmotionPanel() {
        emotionPanel.setVisibility(View.GONE);
        emotionToggle.setImageResource(R.drawable.mood_expression_icon);
    }

    /**
     * Posts the header refresh to the UI thread, then posts the like views and the comment
     * counter.
     */
    final void updateMoodViews() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The viewer's own gender is used when the viewer owns the mood; any other owner's
                // avatar is loaded with the MALE setting.
                if (userId == LogRegVariable.getUserId()) {
                    LogRegVariable.loadAvatar(avatarImage, headUrl,
                            LogRegVariable.getGenderType());
                } else {
                    LogRegVariable.loadAvatar(avatarImage, headUrl,
                            LogRegVariable$Gender.MALE);
                }
                nameText.setText(userName);
                // createTime is taken as epoch milliseconds and shown in the device time zone as
                // year-month-day hour:minute.
                SimpleDateFormat formatTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date date = new Date(createTime);
                timeText.setText(formatTime.format(date));

                // An empty URL hides the image; a non-empty one is loaded without changing the
                // image's visibility.
                if (TextUtils.isEmpty(imageUrl)) {
                    contentImage.setVisibility(View.GONE);
                } else {
                    contentImage.loadImage(imageUrl);
                }

                contentText.setText(LinkAndEmotionParserUtil.getInstance().parseText(MoodDetail.this, content));
            }
        });
        updateViewsOnUi();
        updateFavourCount();
    }

    /**
     * Writes commentNumber to the comment counter: 0 or less shows nothing, 1 to 999 show the
     * number, and 1000 or more show "999+".
     */
    private void updateFavourCount() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (commentNumber > 0) {
                    if (commentNumber < 1000) {
                        commentCountText.setText(String.valueOf(commentNumber));
                    } else {
                        commentCountText.setText("999+");
                    }
                } else {
                    commentCountText.setText("");
                }
            }
        });
    }

    /**
     * On the UI thread, recomputes the footer height, hands replies to the adapter, switches the
     * empty view and performs a pending first scroll.
     */
    final void updateCommentCount() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                computeListHeight();
                AbsListView.LayoutParams layoutParams =
                        (AbsListView.LayoutParams) listPlaceholder.getLayoutParams();
                // The params object is changed in place and not set on the view again.
                if(layoutParams != null) {
                    layoutParams.height = (int)listPlaceholderHeight;
                }
                replyAdapter.setItems(replies);
                if (replies.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                // needScroll is cleared before scrolling so later updates do not move the list
                // again.
                if (needScroll) {
                    needScroll = false;
                    scrollToReply();
                }
            }
        });
    }

    final void openUserInfo() {
        // Opens the profile of the owner id currently held, which becomes the server's value once
        // the mood info has loaded.
        Intent i = new Intent(this, MeetUserInfoActivity.class);
        i.putExtra("userId", userId);
        startActivity(i);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        // The first back press closes the emotion panel and the input bar; only the next one sets
        // the result and leaves.
        if (emotionPanel.getVisibility() == View.VISIBLE) {
            hideEmotionPanel();
            keyboardFrame.setVisibility(View.INVISIBLE);
        } else {
            setResultForFeed();
            super.onBackPressed();
        }
    }

    @Override
    public void onCoolEmotionSelected(String mValue) {
    }

    /**
     * Sets the like icon from isFavour and the like count with the same caps as the comment
     * counter: 1000 shows "999+" and 0 shows nothing.
     */
    void updateViewsOnUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFavour) {
                    likeIcon.setImageResource(R.drawable.meet_list_favour_cell_liked);
                } else {
                    likeIcon.setImageResource(R.drawable.meet_list_favour_cell_unlike);
                }
                if (favourNumber > 0) {
                    if (favourNumber < 1000) {
                        likeCountText.setText(String.valueOf(favourNumber));
                    } else {
                        likeCountText.setText("999+");
                    }
                } else {
                    likeCountText.setText("");
                }
            }
        });
    }
    /**
     * True while loadReplies or loadLatestReplies has a request out, and set only through
     * setNightOverlay.
     */
    private boolean loading = false;

    public void setNightOverlay(boolean loading) {
        this.loading = loading;
    }

    /**
     * Builds a dialog at the bottom of the screen, stretched to the full display width, with the
     * width applied after show. A viewer who owns the mood gets the mood_detail_menu_other items
     * with the delete handler. Any other viewer gets the mood_detail_menu_owner items with the
     * report handler.
     */
    public void showMoodMenu() {
        RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(this);
        if (userId == LogRegVariable.getUserId()) {
            builder.setItems(getResources().getStringArray(R.array.mood_detail_menu_other), otherMenuItemClickListener);
        } else {
            builder.setItems(getResources().getStringArray(R.array.mood_detail_menu_owner), ownerMenuItemClickListener);
        }
        RenrenConceptDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        dialog.getWindow().setAttributes(lp);
    }
    /**
     * Sizes the footer so the list fills totalHeight. It subtracts scaleWidth(45), scaleWidth(73)
     * for each reply and praiseAndReplyHeight, and counts an empty list as scaleHeight(230). With
     * 1:1 scaling, totalHeight 1200, praiseAndReplyHeight 400 and 5 replies give 1200 - 45 - 365 -
     * 400 = 390. With 12 replies the result is -121, which is clamped to 0.
     */
    public void computeListHeight() {

        float replyHeight = replies.size() * Methods.scaleWidth(73);
        if(replyHeight == 0) {
            replyHeight = Methods.scaleHeight(230);
        }

        listPlaceholderHeight = totalHeight - Methods.scaleWidth(45) -
                replyHeight -
                praiseAndReplyHeight;

        if(listPlaceholderHeight < 0) {
        listPlaceholderHeight = 0;
         }
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public void finish() {
        // When Variables.activityStack holds fewer than two entries, Methods.startWelcomeFromPush
        // runs first. This covers every finish path, including the delete and error closes.
        if (Variables.activityStack.size() < 2) {
            Methods.startWelcomeFromPush(this);
        }
        super.finish();
    }

    @Override
    protected void onPause() {
        // isCurrentMood stops matching as soon as the screen pauses.
        resumed = false;
        super.onPause();
    }
}
