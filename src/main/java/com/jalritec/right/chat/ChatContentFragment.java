/*
 * Runs one chat conversation: it builds the message list, input bar, emotion panel, hold-to-talk
 * area and action panel, and sends text, emoji and image messages by adding a ChatMessageModel to
 * the ChatListAdapter and attaching a send callback. refreshHistory reads the latest 15 stored
 * messages, and each pull-down asks MessageUtils for an older page that returns through
 * onGetMessageHistory or onGetFailed. onActivityCreated must run before createContentView, whose
 * views need hostActivity and the session fields read from the arguments. Global session state is
 * published on resume and pause, and markDetached saves the draft and bottom-bar state in static
 * maps.
 */
package com.jalritec.right.chat;

import com.meltavex.meet.utils.json.JsonValue;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalritec.right.base.PhotoUploadLogic;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.base.annotations.BackTop;
import com.jalritec.right.base.annotations.ProguardKeep;
import com.jalritec.right.chat.utils.ChatPublisherComponent;
import com.jalritec.right.chat.utils.ImageSendImpl;
import com.jalritec.right.chat.utils.TextSendImpl;
import com.jalritec.right.gallery.MultiImageManager;
import com.jalritec.right.img.recycling.LoadOptions;
import com.jalritec.right.meet.MeetUserInfoActivity;
import com.jalritec.right.network.talk.actions.IGetHistoryMessage;
import com.jalritec.right.network.talk.actions.IObtainHistory;
import com.jalritec.right.network.talk.actions.MessageUtils;
import com.jalritec.right.network.talk.actions.SessionRecevier;
import com.jalritec.right.network.talk.db.GroupDao;
import com.jalritec.right.network.talk.db.MessageDirection;
import com.jalritec.right.network.talk.db.MessageSource;
import com.jalritec.right.network.talk.db.MessageStatus;
import com.jalritec.right.network.talk.db.MessageType;
import com.jalritec.right.network.talk.db.SingleDao;
import com.jalritec.right.network.talk.utils.SystemService;
import com.jalritec.right.network.talk.db.module.Contact;
import com.jalritec.right.network.talk.db.module.MessageHistory;
import com.jalritec.right.network.talk.db.module.Room;
import com.jalritec.right.network.talk.eventhandler.actions.ActionEvent2;
import com.jalritec.right.network.talk.eventhandler.actions.DBEvent;
import com.jalritec.right.network.talk.utils.L;
import com.jalritec.right.notificationManager.NotificationHelper;
import com.jalritec.right.sensor.SpeakerEarcapSwitcher;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.settingManager.SettingManager;
import com.jalritec.right.ui.GifView;
import com.jalritec.right.ui.ListViewScrollListener;
import com.jalritec.right.ui.RenrenConceptDialog;
import com.jalritec.right.ui.RoundedImageView;
import com.jalritec.right.ui.base.BaseActivity;
import com.jalritec.right.ui.base.fragment.BaseFragment;
import com.jalritec.right.ui.emotion.RenrenEmotionTools;
import com.jalritec.right.ui.emotion.common.EmotionComponent;
import com.jalritec.right.ui.emotion.common.EmotionService;
import com.jalritec.right.utils.Methods;
import com.jalritec.right.utils.Variables;
import com.jalritec.right.view.ScrollOverListView;
import com.jalritec.right.voice.VoiceManager;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.jalritec.right.R;
import com.meltavex.meet.net.INetRequest;
import com.meltavex.meet.net.INetResponse;
import com.meltavex.meet.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fragment acts as its own history callback, cool emotion listener, pull-down listener and
 * worker Runnable. The BackTop label names returnTop, which scrolls the message list back to its
 * first item.
 */
@BackTop(label = "returnTop")
public class ChatContentFragment extends BaseFragment implements SensorEventListener, IGetHistoryMessage,
        EmotionComponent.CoolEmotionSelectListener,
        ScrollOverListView.OnPullDownListener, Runnable {

    public static boolean sPhoneStateChecked = false;
    // input drafts, keyed by session id + chat action
    public static HashMap sDraftMap = new HashMap();
    // whether the bottom bar was shown, keyed by session id + chat action
    protected static HashMap sBottomBarShownMap = new HashMap();
    /**
     * Speaker setting, read from the speaker_phone_state preferences under key phone_state with
     * default true each time createContentView runs; being static, the last value read is shared
     * by every chat screen.
     */
    public static boolean sPhoneStateOn = true;

    static int sPageSize = 15;
    /**
     * Width of the mic popup: 152 dip converted to pixels with the application's display metrics
     * when the class loads, then truncated to int. At a density of 2.0 this gives 304 px, at 1.5
     * it gives 228.
     */
    static final int sPopupWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 152, RenrenApplication.getInstance().getResources().getDisplayMetrics());
    /**
     * Computed the same way as the width, so the popup is square in pixels.
     */
    static final int sPopupHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 152, RenrenApplication.getInstance().getResources().getDisplayMetrics());


    ViewGroup rootGroup;
    View contentView;
    int[] micLocation;
    /**
     * Holds the bottompanel layout, while bottomPanel below holds faceview; resetInputState,
     * onKeyDown and onTimeout look at both.
     */
    RelativeLayout emotionPanel;

    //当前房间
    Room room;
    /**
     * Built in onActivityCreated from the session id and name with an empty third argument; in
     * this class it only appears in the onResume log line.
     */
    Contact contact;
    //说话人
    Contact speakerContact;
    /**
     * Message to forward, read from the toSendMessage argument in restoreState; createContentView
     * hands it to forwardMessage once and then clears it.
     */
    MessageHistory pendingMessage;
    /**
     * Set first thing in onActivityCreated; nearly every method here dereferences it without a
     * null check.
     */
    protected BaseActivity hostActivity;
    private SharedPreferences phoneStatePrefs;
    //表情面板
    EmotionComponent emotionComponent;
    MultiImageManager imageManager;

    /**
     * Card shown at the top of the list once all history is loaded, animated in by
     * animateLoadingIn; its avatar opens the user profile just as the title does.
     */
    LinearLayout loadingLayout;
    RoundedImageView loadingAvatar;
    TextView loadingNameView;
    TextView loadingStatusView;
    TextView loadingTipView;

    SpeakerEarcapSwitcher earcapSwitcher;
    private BroadcastReceiver playReceiver;
    boolean scrollLocked;
    TextView titleView;
    private View topBar;
    private ChatPublisherComponent publisher;
    LinearLayout actionPanel;
    private View voiceTouchArea;
    private ImageView moreButton;
    RoundedImageView backgroundImage;
    private ImageView tipCloseButton;
    /**
     * One-time hint popup built in playAnimation; it is dismissed by a touch on it, by the
     * 3-second timer, or in onPause.
     */
    PopupWindow tipPopup;

    int screenWidth;
    int screenHeight;

    int pageIndex;
    ChatListView listView;
    RoundedImageView headerImage;
    LinearLayout bottomBar;


    /**
     * Defaults to SINGLE and is replaced in restoreState when the sessionType argument is
     * non-empty; it picks the DAO in getLastMessages and decides whether outgoing messages carry
     * the room.
     */
    MessageSource sessionSource = MessageSource.SINGLE;

    /**
     * Reset to 0 when the profile opened with request code 4422 comes back with RESULT_LIKE.
     */
    int unreadCount = 0;

    List pendingModels = new ArrayList();
    ArrayList historyModels = new ArrayList();

    /**
     * Merges both lists into the adapter and ends the pull-down spinner. pendingModels is cleared
     * after the merge so a later message does not add the same models again, while historyModels
     * is left as it is. The Message content itself is not read.
     */
    Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!historyModels.isEmpty()) {
                chatAdapter.addMessages(historyModels, MessageStatus.SEND_FAILED);
            }
            if (!pendingModels.isEmpty()) {
                chatAdapter.addMessages(pendingModels, MessageStatus.SEND_FAILED);
                pendingModels.clear();
            }
            listView.onLoadComplete();
        }
    };

    /**
     * Root view inflated from chat_layout in initViews; its size-change callback shows the bottom
     * bar again when the layout expands.
     */
    AudioChatChangeByPadLayout rootLayout = null;
    //输入框
    EditText inputEdit = null;
    //发送
    Button sendButton = null;
    ImageButton emotionButton = null;
    ImageButton keyboardButton = null;
    ImageButton voiceToggleButton = null;
    ImageButton addButton = null;

    /**
     * Fetched in onActivityCreated and passed to ChatUtil.hideSoftInput, so the input-bar
     * listeners rely on onActivityCreated having run.
     */
    InputMethodManager inputManager = null;

    boolean isDestroying = false;

    int loadState = 0;
    /**
     * Created in onActivityCreated with this fragment as its Runnable, so running it executes
     * run(); stopLoop drops the reference.
     */
    Thread workerThread = null;

    /**
     * Stays 0 until restoreState reads the sessionId argument; 0 makes HandleRRThread skip the
     * read report and never matches a non-forced reload broadcast.
     */
    long sessionId = 0;
    String sessionName = "";
    String sessionUrl = "";
    /**
     * Zero-length array used only as the monitor that run() waits on in waitForSignal and that
     * notifyWaiter signals.
     */
    final byte[] loadLock = new byte[0];
    /**
     * Set by stopLoop; run() checks it at the top of every loop pass.
     */
    boolean stopped = false;
    /**
     * True when the host intent carries isFromUserInfoActivity; openUserInfo then finishes instead
     * of opening another profile.
     */
    boolean fromUserInfo = false;
    boolean isLoading = false;

    /**
     * The faceview view; onTimeout keeps the worker polling while it or emotionPanel is visible.
     */
    public View bottomPanel = null;

    /**
     * Created in initViews; most methods use it without a null check, so they must run after
     * createContentView.
     */
    public ChatListAdapter chatAdapter = null;
    /**
     * Created with the fragment so bindInputListeners can hand out its listener fields; the
     * listeners themselves use views that exist only after initViews.
     */
    public ChatEvent chatEvent = new ChatEvent();
    /**
     * Passed to ChatPublisherComponent in initViews and given every onActivityResult call, of
     * which it acts only on request codes 106 and 107.
     */
    public InputEvent inputEvent = new InputEvent();

    /**
     * Mic popup built in initAudioChatMic; onPause and markDetached dismiss it and cancel its
     * timer.
     */
    AudioChatMic audioMic = null;

    long lastTime = 0;

    /**
     * True from ACTION_DOWN to ACTION_UP on the hold-to-talk area; while true, Back is swallowed
     * by onKeyDown and onPause ends the press by replaying an ACTION_UP.
     */
    boolean isVoiceMode = false;
    // last touch event of the voice area, replayed as ACTION_UP in onPause
    MotionEvent lastTouchEvent = null;

    /**
     * Kept in a field so onPause can call it directly with the replayed ACTION_UP event.
     */
    View.OnTouchListener voiceTouchListener = null;

    boolean hasHistoryLoaded = false;

    /**
     * Orientation to restore in onStop; onResume overwrites it only when the host requested
     * something other than portrait, so a portrait host keeps this default.
     */
    private int originalOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    /**
     * Defaults to NORMAL_MESSAGE and is replaced from the actionType argument; only
     * FORWARD_MESSAGE lets forwardMessage send, and its name is part of every draft and bottom-bar
     * map key.
     */
    protected ChatAction chatAction = ChatAction.NORMAL_MESSAGE;


    /**
     * Set when a history page comes back empty; from then on setLoadingVisible(true) shows the
     * loading card and removeWeakTips no longer requests the name card.
     */
    boolean noMoreHistory = false;

    String draftText = "";
    String draftSource = "";
    String draftName = "";
    /**
     * Timestamp of the last weak tip that removeWeakTips dropped from a history page.
     */
    long weakTipTime = 0;

    /**
     * Any message refreshes the list; its what and arg values are ignored, and nothing happens
     * before the adapter exists.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (chatAdapter != null) {
                chatAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * When true, markDetached keeps this session in Variables.friendMap and Variables.chatState
     * instead of clearing them.
     */
    protected boolean keepVariables = false;


    /**
     * Finishes the host activity when the chatcontentfragment_finish_self_action broadcast
     * arrives; registered in onActivityCreated.
     */
    private BroadcastReceiver finishReceiver =
            new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    hostActivity.finish();
                }
            };

    /**
     * Timestamp of the adapter's last message, updated after each refreshHistory.
     */
    public long lastMessageTime = 0;

    /**
     * Reloads the latest messages on the reload_message broadcast when isForce is set or the
     * sessionId extra equals this session.
     */
    private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0, and the id != 0 test keeps such a broadcast from
            // matching even while this fragment's own sessionId is still 0; with isForce false, id
            // 42 reloads only the chat whose sessionId is 42.
            long id = intent.getLongExtra("sessionId", 0l);
            boolean isForce = intent.getBooleanExtra("isForce", false);
            if (isForce || (id != 0 && id == sessionId)) {
                refreshHistory();
            }
        }
    };

    /**
     * Receives a picked or captured image path and sends it as an image message; an empty or
     * missing path sends nothing.
     */
    private BroadcastReceiver imagePathReceiver =
            new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    String path = intent.getStringExtra("chat_image_path");
                    if (!TextUtils.isEmpty(path)) {
                        // The new history has no thumbnail or full url, so sendImageMessage takes
                        // its upload branch for the local file set below.
                        MessageHistory history = createHistory(sessionId, "", MessageType.C_IMG, 0, sessionSource);
                        history.localImageUrl = path;
                        sendImageMessage(new ChatMessageModel(history), chatAdapter);
                    }
                }
            };

    /**
     * Any message resets the input panels through resetViewState.
     */
    Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            resetViewState();
        }
    };
    /**
     * Toggles between the action panel and the chat views: showing the panel hides the top bar,
     * list and bottom bar and sets the more icon to chat_top_select, and the next click reverses
     * it. Used by the tip close button; the more button in initViews has an inline listener with
     * the same steps.
     */
    protected View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ChatUtil.hideSoftInput(inputEdit, inputManager);
            if (actionPanel.getVisibility() == View.VISIBLE) {
                actionPanel.setVisibility(View.GONE);
                topBar.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
                moreButton.setImageResource(R.drawable.info_select);
                bottomBar.setVisibility(View.VISIBLE);
            } else {
                actionPanel.setVisibility(View.VISIBLE);
                topBar.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                moreButton.setImageResource(R.drawable.chat_top_select);
                bottomBar.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Hides the keyboard and closes the action panel with the more icon reset; the top bar, list
     * and bottom bar keep whatever visibility they had.
     */
    public AdapterView.OnItemClickListener itemClickListener =
            new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Methods.hideKeyboard(inputEdit);
                    moreButton.setImageResource(R.drawable.info_select);
                    actionPanel.setVisibility(View.GONE);
                }
            };


    /**
     * Response passed to getNameCardInfo from removeWeakTips; errors are ignored.
     */
    private INetResponse historyResponse = new INetResponse() {

        public void onError(INetRequest req, Throwable err) {
        }

        @Override
        public void onResponse(INetRequest req, JsonValue value) {
            JsonObject response = value instanceof JsonObject ? (JsonObject) value : null;
        }
    };


    /**
     * 显示删除确认
     */
    final void showConfirmDialog() {
        // Confirming clears every message from the adapter through clean(); cancelling only closes
        // the dialog. Both buttons dismiss the dialog themselves.
        RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(hostActivity);
        builder.setTitle(R.string.meet_chat_delete_title);
        builder.setPositiveButton(R.string.meet_chat_delete_positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                chatAdapter.clean();
                dialog.dismiss();
            }
        }).setNegativeButton(R.string.meet_chat_delete_nagetive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Closes both bottom panels and restores the emotion icon and the voice toggle's background;
     * the caller decides which of the keyboard and emotion buttons is visible.
     */
    final void resetInputState() {
        bottomPanel.setVisibility(View.GONE);
        emotionPanel.setVisibility(View.GONE);
        emotionButton.setImageResource(R.drawable.talk_emotion);
        voiceToggleButton.setBackgroundDrawable(hostActivity.getResources().getDrawable(R.drawable.add_audiochat_btn));
    }

    final boolean isActionPanelVisible() {
        return actionPanel.getVisibility() == View.VISIBLE;
    }

    /**
     * Notifying the waiter wakes run(), which then sees onTimeout() true and polls every 150 ms
     * while the panel stays open.
     */
    final void showEmotionPanel() {
        bottomPanel.setVisibility(View.GONE);
        emotionPanel.setVisibility(View.VISIBLE);
        emotionComponent.showPanel(emotionButton);
        notifyWaiter();
    }

    /**
     * Needs initViews first: each target view is looked up there and would still be null. The
     * voice toggle button gets the extras listener that swaps the text input for the hold-to-talk
     * area.
     */
    private void bindInputListeners() {
        keyboardButton.setOnClickListener(chatEvent.emojiToggleListener);
        emotionButton.setOnClickListener(chatEvent.panelToggleListener);
        sendButton.setOnClickListener(chatEvent.sendTextListener);
        inputEdit.addTextChangedListener(chatEvent.textWatcher);
        inputEdit.setOnFocusChangeListener(chatEvent.focusChangeListener);
        inputEdit.setOnClickListener(chatEvent.hidePanelListener);
        inputEdit.setOnTouchListener(chatEvent.touchListener);
        voiceToggleButton.setOnClickListener(chatEvent.extrasToggleListener);
    }

    private void loadPhoneStateSetting() {
        sPhoneStateOn = phoneStatePrefs.getBoolean("phone_state", true);
    }

    /**
     * Sends the getIsShieldChatMessage request for sessionId, so it must follow restoreState; the
     * handler below ignores errors.
     */
    private void requestRemoteHistory() {
        ServiceProvider.getIsShieldChatMessage(new INetResponse() {
            public void onError(INetRequest req, Throwable err) {

            }

            @Override
            public void onResponse(INetRequest req, JsonValue value) {
                JsonObject response = value instanceof JsonObject ? (JsonObject) value : null;
            }
        }, sessionId);
    }

    /**
     * Grows loadingLayout from zero to full size on both axes over 500 ms with the nineoldandroids
     * animator.
     */
    final void animateLoadingIn() {

        PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1.0f);
        PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1.0f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(loadingLayout, holderX, holderY);
        animator.setDuration(500);
        animator.start();
    }

    private void readFromUserInfoFlag() {
        fromUserInfo = hostActivity.getIntent().getBooleanExtra("isFromUserInfoActivity", false);
    }


    /**
     * 打开用户详情
     */
    final void openUserInfo() {
        // Opens the profile unless this chat was itself opened from a profile with more than one
        // activity on the stack; in that case finishing returns to that profile. Example:
        // fromUserInfo true with a stack size of 3 finishes, while a stack size of 1 opens a new
        // profile.
        if (!fromUserInfo || Variables.activityStack.size() <= 1) {

            Intent i = new Intent();
            i.putExtra("userId", sessionId);
            i.setClass(hostActivity, MeetUserInfoActivity.class);
            i.putExtra("is_from_chat", true);
            // Request code 4422 is the one onActivityResult checks for RESULT_LIKE.
            hostActivity.startActivityForResult(i, 4422);
        } else {
            hostActivity.finish();
        }
    }

    /**
     * Resets the shared current-session record to an empty id, SINGLE source and openCount 0;
     * markDetached calls it only when the global chat state belonged to this session.
     */
    private void clearCurrentSession() {
        SessionRecevier.CURRENT_OPENED_SESSION.id = "";
        SessionRecevier.CURRENT_OPENED_SESSION.source = MessageSource.SINGLE;
        SessionRecevier.CURRENT_OPENED_SESSION.openCount = 0;
    }

    /**
     * Static entry points that forward to the ChatContentActivity starters with the same
     * arguments.
     */
    public static void startChat(Context context, long sessionId, String sessionName, MessageSource sessionSource, ChatAction action) {
        ChatContentActivity.startChat(context, sessionId, sessionName, sessionSource, action);
    }

    public static void startChatWithHistory(Context context, long sessionId, String sessionName, MessageSource sessionSource, ChatAction action, MessageHistory history) {
        ChatContentActivity.startChatWithHistory(context, sessionId, sessionName, sessionSource, action, history);
    }

    public static void startChatWithName(Context context, long sessionId, String sessionName, String url, MessageSource sessionSource, ChatAction action) {
        ChatContentActivity.startChatWithUrl(context, sessionId, sessionName, url, sessionSource, action);
    }

    /**
     * Inflates chat_layout without attaching it to the container and wires the list, input bar,
     * panels, title and loading card. It reads hostActivity, sessionId and sessionSource, so
     * onActivityCreated must have run.
     */
    private void initViews(LayoutInflater inflater, ViewGroup container) {

        rootLayout = (AudioChatChangeByPadLayout) inflater.inflate(R.layout.chat_layout, container, false);
        listView = (ChatListView) rootLayout.findViewById(R.id.lv_chat);
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setItemsCanFocus(true);
        bottomBar = (LinearLayout) rootLayout.findViewById(R.id.bottombar);
        sendButton = (Button) rootLayout.findViewById(R.id.chat_send_button);
        inputEdit = (EditText) rootLayout.findViewById(R.id.chat_input_text);
        // The input takes focus with the cursor at 0; createContentView later inserts any saved
        // draft at this cursor and then moves focus to the root layout.
        inputEdit.requestFocus();
        inputEdit.setSelection(0);
        headerImage = (RoundedImageView) rootLayout.findViewById(R.id.header_image);
        emotionButton = (ImageButton) rootLayout.findViewById(R.id.chat_emotion_panel_toggle);
        keyboardButton = (ImageButton) rootLayout.findViewById(R.id.chat_emoji_keyboard_toggle);
        addButton = (ImageButton) rootLayout.findViewById(R.id.chat_add_button);
        // Shows the voice toggle in place of the add button and opens the action panel over the
        // list; the top bar and bottom bar are left as they are.
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (addButton != null && voiceToggleButton != null) {
                    addButton.setVisibility(View.GONE);
                    voiceToggleButton.setVisibility(View.VISIBLE);
                }
                actionPanel.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        });
        // Looked up after the add button's listener is attached; that listener runs only on a
        // click, by which time this field is set, and it null-checks both buttons anyway.
        voiceToggleButton = (ImageButton) rootLayout.findViewById(R.id.voice_keyboard_toggle);
        actionPanel = (LinearLayout) rootLayout.findViewById(R.id.actionbar);
        moreButton = (ImageView) rootLayout.findViewById(R.id.upper_view_selection);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatUtil.hideSoftInput(inputEdit, inputManager);
                if (actionPanel.getVisibility() == View.VISIBLE) {
                    actionPanel.setVisibility(View.GONE);
                    topBar.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    moreButton.setImageResource(R.drawable.info_select);
                    bottomBar.setVisibility(View.VISIBLE);
                } else {
                    actionPanel.setVisibility(View.VISIBLE);
                    topBar.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    moreButton.setImageResource(R.drawable.chat_top_select);
                    bottomBar.setVisibility(View.GONE);
                }
            }

        });

        backgroundImage = (RoundedImageView) rootLayout.findViewById(R.id.background_image);
        tipCloseButton = (ImageView) rootLayout.findViewById(R.id.tip_close_btn);
        // The tip close button uses the shared more toggle, so closing the tip also flips the
        // action panel.
        tipCloseButton.setOnClickListener(moreClickListener);
        titleView = (TextView) rootLayout.findViewById(R.id.title_view);
        // Blank until the session name is known; createContentView and loadInitialData fill it.
        titleView.setText("");

        backgroundImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUserInfo();
            }
        });
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUserInfo();
            }
        });
        // The adapter is bound to this session's id and source when it is created, so those must
        // already be restored.
        chatAdapter = new ChatListAdapter(hostActivity, sessionId, sessionSource, listView, new MessageCallBack() {
            @Override
            public void onError(final int errorId) {
            }

            @Override
            public void onSuccess(final ChatMessageModel message) {
            }
        });
        chatAdapter.setInputEditText(inputEdit);

        listView.setAdapter(chatAdapter);
        listView.setOnPullDownListener(this);
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setFooterDividersEnabled(false);
        ListViewScrollListener listener = new ListViewScrollListener(chatAdapter);
        listView.setOnScrollListener(listener);
        listView.setHideFooter();

        emotionPanel = (RelativeLayout) rootLayout.findViewById(R.id.bottompanel);
        emotionComponent = new EmotionComponent(hostActivity, inputEdit);
        emotionComponent.attachTo(rootLayout);
        emotionComponent.setCoolEmotionEnabled(true);
        // Emotions are loaded and cool emotion picks are routed to onCoolEmotionSelected, which
        // sends them at once as emoji messages.
        emotionComponent.loadEmotions();
        emotionComponent.setCoolEmotionSelectListener(this);
        bottomPanel = rootLayout.findViewById(R.id.faceview);

        // The publisher gets inputEvent, whose photo and camera listeners start pickers with
        // request codes 106 and 107.
        publisher = new ChatPublisherComponent(hostActivity, inputEvent);
        publisher.attach(rootLayout, sessionSource, null);
        topBar = rootLayout.findViewById(R.id.top_bar);
        topBar.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        // Starting state: top bar and list shown, action panel hidden; createContentView may
        // switch to the action panel from the saved bottom-bar state.
        actionPanel.setVisibility(View.GONE);
        ChatListViewScrollListener listViewScrollListener = new ChatListViewScrollListener(
                chatAdapter, ChatContentFragment.this);
        // An AbsListView holds one scroll listener, so this one replaces the
        // ListViewScrollListener set above; the same object also receives the list's touch events.
        listView.setOnScrollListener(listViewScrollListener);
        listView.setOnTouchListener(listViewScrollListener);
        loadingLayout = (LinearLayout) rootLayout.findViewById(R.id.chat_loading_layout);
        loadingAvatar = (RoundedImageView) loadingLayout.findViewById(R.id.chat_loading_avatar);
        loadingAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserInfo();
            }
        });
        loadingNameView = (TextView) loadingLayout.findViewById(R.id.chat_loading_name);
        loadingStatusView = (TextView) loadingLayout.findViewById(R.id.chat_loading_status);
        loadingTipView = (TextView) loadingLayout.findViewById(R.id.chat_loading_tip);
        // Needs emotionComponent and backgroundImage, both set above.
        initEmotionAndAvatar();
    }

    /**
     * A fresh model wrapping the same history is added to the list before sending, so the message
     * shows at once. Only C_TEXT and C_EMJ get a TextSendImpl callback and a send call; any other
     * type is listed but not sent. Example: a C_IMG history passed here appears in the list but no
     * upload starts.
     */
    public static void sendTextMessage(ChatMessageModel message, final ChatListAdapter adapter) {
        MessageHistory history = message.getMessage();
        ChatMessageModel cMessage = new ChatMessageModel(history);
        adapter.addMessage(cMessage, true);
        TextSendImpl send = null;
        switch (history.type) {
            case C_TEXT:
            case C_EMJ:
                send = new TextSendImpl(cMessage, adapter);
                break;
            default:
                break;
        }
        if (send != null) {
            cMessage.setSendCallBack(send);
            cMessage.send(true);
        }
    }

    /**
     * Drops a history page that consists of one C_WEAK message ending with the disable or disagree
     * tip text, records its timestamp, and asks for the name card while more history may remain. A
     * page of two messages, or of one message of another type, passes through untouched.
     */
    private void removeWeakTips(List newModels) {
        if (newModels.size() == 1 && ((ChatMessageModel) newModels.get(0)).getMessage().type
                == MessageType.C_WEAK) {
            if (((ChatMessageModel) newModels.get(0)).getMessage().text.endsWith
                    (RenrenApplication.getInstance().getResources().getString(R.string
                            .chat_disable_tips)) || ((ChatMessageModel) newModels.get(0)).getMessage().text
                    .endsWith(RenrenApplication.getInstance().getResources().getString(R.string
                            .chat_disagree_tips))) {
                weakTipTime = ((ChatMessageModel) newModels.get(0)).getMessage().timeStamp;
                newModels.clear();
                if (!noMoreHistory) {
                    ServiceProvider.getNameCardInfo(historyResponse,
                            Integer.valueOf((int) sessionId), false);
                }
            }
        }
    }

    /**
     * Chooses by which urls the history already has. With both thumbnail and full url the message
     * is sent at once and then listed. With only a local path the whole file is read into memory
     * and uploaded, ImageUploadResponse is given the send callback and the model, and the message
     * is listed right away. With neither, nothing is listed or sent.
     */
    public static void sendImageMessage(ChatMessageModel message, final ChatListAdapter adapter) {
        MessageHistory history = message.getMessage();
        ChatMessageModel cMessage = new ChatMessageModel(history);
        ImageSendImpl send = null;

        // already uploaded: both urls are present, only send the message
        if (!TextUtils.isEmpty(history.thumbImageUrl) && !TextUtils.isEmpty(history.imgUrl)) {
            send = new ImageSendImpl(cMessage, adapter);
            cMessage.setSendCallBack(send);
            cMessage.send(true);
            adapter.addMessage(cMessage, true);
        } else if (!TextUtils.isEmpty(history.localImageUrl)) {
            byte[] data = Methods.readFileBytes(history.localImageUrl);
            send = new ImageSendImpl(cMessage, adapter);
            cMessage.setSendCallBack(send);
            ImageUploadResponse response = new ImageUploadResponse(send,
                    cMessage);
            ServiceProvider.uploadSecretImg(history.localImageUrl, data, response, false);
            adapter.addMessage(cMessage, true);
        }
    }

    /**
     * Publishes this session as the open one, with openCount 1 when registering on create or
     * resume and 0 when pausing, and then broadcasts the same values through SessionRecevier.send.
     */
    private void saveSessionState(boolean openCount) {
        SessionRecevier.CURRENT_OPENED_SESSION.id = String.valueOf(sessionId);
        SessionRecevier.CURRENT_OPENED_SESSION.source = sessionSource;
        if (openCount) {
            SessionRecevier.CURRENT_OPENED_SESSION.openCount = 1;
        } else {
            SessionRecevier.CURRENT_OPENED_SESSION.openCount = 0;
        }
        SessionRecevier.send(String.valueOf(sessionId), sessionSource, openCount);
    }

    /**
     * Reads the session from the fragment arguments, which must be non-null. sessionType and
     * actionType go through Enum.valueOf, which throws IllegalArgumentException for a name that is
     * not a constant. A missing or empty name becomes the common_not_found string, which
     * loadInitialData treats as a cue to look the name up in the database.
     */
    private void restoreState(Bundle savedInstanceState) {
        Bundle bundle = savedInstanceState;
        sessionId = bundle.getLong("sessionId", 0);
        sessionName = bundle.getString("sessionName");
        sessionUrl = bundle.getString("sessionUrl");
        pendingMessage = (MessageHistory) bundle.getSerializable("toSendMessage");
        if (!TextUtils.isEmpty(bundle.getString("sessionType"))) {
            sessionSource = MessageSource.valueOf(bundle.getString("sessionType"));
        }
        if (!TextUtils.isEmpty(bundle.getString("actionType"))) {
            chatAction = ChatAction.valueOf(bundle.getString("actionType"));
        }
        if (TextUtils.isEmpty(sessionName)) {
            sessionName = RenrenApplication.getInstance()
                    .getResources().getString(R.string.common_not_found);
        }
        boolean isFromPush = bundle.getBoolean("isFromPush", false);
        // Opening from a push reports the app's versionName to putActInfo with the device id and
        // the value 1; a failed package lookup is only printed.
        if (isFromPush) {
            String pkg = RenrenApplication.getInstance().getPackageName();
            PackageManager pm = RenrenApplication.getInstance().getPackageManager();
            try {
                PackageInfo pi = pm.getPackageInfo(pkg, 0);
                String curVersion = pi.versionName;
                ServiceProvider.putActInfo(Variables.deviceId,
                        curVersion, 1, new INetResponse() {
                            public void onError(INetRequest req, Throwable cause) {

                            }

                            @Override
                            public void onResponse(INetRequest req, JsonValue value) {
                                JsonObject response = value instanceof JsonObject ? (JsonObject) value : null;

                            }
                        }, false);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Maps sessionId to the adapter in friendMap when that map exists, marks the global chat state
     * as this session and enabled, creating it if needed, and then publishes the session with
     * openCount 1. Needs chatAdapter, so it runs after initViews; onResume calls it again.
     */
    private void registerSessionVariables() {
        if (Variables.friendMap != null) {
            Variables.friendMap.put(sessionId, chatAdapter);
        }
        if (Variables.chatState != null) {
            Methods.logVerbose(null, "screen", "initVariablesTable ChatContent-----" + sessionId);
            Variables.chatState.chatId = sessionId;
            Variables.chatState.source = sessionSource;
            Variables.chatState.enabled = true;
        } else {
            Methods.logVerbose(null, "screen", "initVariablesTable ChatContent---NULL--" + sessionId);
            Variables.chatState = new ChatStateHolder(sessionId, sessionSource, true);
        }
        saveSessionState(true);
    }

    private void initAudioChatMic() {
        micLocation = new int[4];
        voiceTouchArea = rootLayout.findViewById(R.id.voice_mic_panel);
        ViewGroup content = (ViewGroup) rootLayout.findViewById(R.id.audio_chat_mic_panel);

        // The mic layout is inflated with no parent and handed to AudioChatMic with the
        // audio_chat_mic_panel container and the 152 dip popup sizes.
        contentView = LayoutInflater.from(hostActivity).inflate(R.layout.audio_chat_def_mic, null);
        audioMic = new AudioChatMic(contentView, sPopupHeight, sPopupWidth, content);

        // Bounds of the centered mic popup, computed against the host activity once the popup
        // object exists.
        micLocation = audioMic.getCenteredBounds(hostActivity);
    }

    /**
     * The hold-to-talk area reacts to touches only, so its click listener is cleared first.
     */
    private void bindVoiceTouch() {
        voiceTouchArea.setOnClickListener(null);
        voiceTouchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each event is kept, so onPause can turn the latest one into ACTION_UP and replay
                // it.
                lastTouchEvent = event;
                // DOWN starts voice mode and closes an open emotion panel; UP ends it and
                // dismisses the mic; both are consumed. Any other action, such as a move, returns
                // false.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        isVoiceMode = true;
                        if (emotionPanel.getVisibility() == View.VISIBLE) {
                            resetInputState();
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        isVoiceMode = false;
                        audioMic.dismiss();
                        return true;
                    default:
                        return false;
                }
            }
        };

        voiceTouchArea.setOnTouchListener(voiceTouchListener);
    }

    /**
     * Runs after the enter animation: shows the latest messages, replaces a missing or placeholder
     * name from the local contact table, and requests the user info, whose reply sets the title
     * again on the UI thread.
     */
    private void loadInitialData() {
        refreshHistory();
        DBEvent.sendDbRequest(new DBRunnable() {

            @Override
            public void doExecute() {
                // Runs in doExecute, before doPostExecute updates the views; a null name or the
                // common_not_found placeholder triggers a lookup by the session id, and a missing
                // contact leaves the name as it was.
                if (sessionName == null || sessionName.equals(RenrenApplication.getInstance()
                        .getResources().getString(R.string.common_not_found))) {
                    Contact user = SingleDao.getContact(String
                            .valueOf(sessionId));
                    if (user != null) {
                        sessionName = user.userName;
                    }
                }
            }

            @Override
            public void doPostExecute() {
                if (sessionName != null) {
                    titleView.setText(sessionName);
                    loadingNameView.setText(sessionName);
                }
            }
        });
        // The reply re-sets the title to the current sessionName on the UI thread when that name
        // is non-empty; errors are ignored.
        ServiceProvider.getUserInfoV6(new INetResponse() {

            public void onError(INetRequest req, Throwable cause) {
            }

            @Override
            public void onResponse(INetRequest req, JsonValue value) {
                JsonObject response = value instanceof JsonObject ? (JsonObject) value : null;
                if (!TextUtils.isEmpty(sessionName)) {
                    hostActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            titleView.setText(sessionName);
                        }
                    });
                }
            }
        }, (int) sessionId, false);
    }

    /**
     * Binds an EmotionService to the input, gives the emotion pager its adapter, and loads the
     * avatar background from sessionUrl with default_man shown while loading and on failure; a
     * null url skips the load.
     */
    private void initEmotionAndAvatar() {
        EmotionService service = new EmotionService(hostActivity);
        service.setEditText(inputEdit);
        emotionComponent.getEmotionPager().setAdapter(emotionComponent.getEmotionAdapter());
        if (sessionUrl != null) {
            LoadOptions options = new LoadOptions();
            options.loadingResId = R.drawable.default_man;
            options.failResId = R.drawable.default_man;
            backgroundImage.loadImage(sessionUrl, options, null);
        }

    }

    /**
     * No left, center or right title views are supplied: this screen draws its own top bar, and
     * onShow hides the base title bar.
     */
    @Override
    public View createLeftView(Context context, ViewGroup parent) {
        return null;
    }

    /**
     * Builds the screen in a fixed order: views first, then the mic, the global session
     * registration that needs the adapter, the input listeners and the voice touch handler. It
     * then restores the draft and bottom-bar state saved by markDetached, the speaker setting,
     * focus, title and avatar, and sends any message to forward.
     */
    @Override
    public View createContentView(LayoutInflater inflator, ViewGroup rootView, Bundle savedInstanceState) {

        Log.v("ChatContentFragment", "onCreateView");
        initViews(inflator, rootView);
        initAudioChatMic();
        registerSessionVariables();
        bindInputListeners();
        bindVoiceTouch();
        rootLayout.setSizeChangeCallBack(new AudioChatChangeByPadLayout.OnSizeChangeCallBack() {
            @Override
            public void onExpand() {
                if (bottomBar.getVisibility() == View.GONE) {
                    bottomBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCollapse() {
            }
        });
        // Drafts are keyed by session id and action name joined as a string: session 42 in
        // NORMAL_MESSAGE uses "42NORMAL_MESSAGE", so a forward screen for the same session keeps a
        // separate draft.
        String draftData = (String) sDraftMap.get(sessionId + chatAction.name());
        if (draftData != null) {
            // The draft goes in at the cursor, which is 0 after initViews, and is passed through
            // the emotion tools' toSpannable so its emotion codes are converted.
            int cursor = inputEdit.getSelectionStart();
            SpannableString text = RenrenEmotionTools.toSpannable(draftData);
            inputEdit.getText().insert(cursor, text);
        }
        // Only a stored false, saved when the action panel was open at detach, reopens the action
        // panel with the bottom bar hidden; no entry, as on a first open, keeps the initial
        // layout.
        if (sBottomBarShownMap.get(sessionId + chatAction.name()) != null
                && !((Boolean) sBottomBarShownMap.get(sessionId + chatAction.name()))) {
            bottomBar.setVisibility(View.GONE);
            actionPanel.setVisibility(View.VISIBLE);
        }

        loadPhoneStateSetting();

        // Volume keys adjust the music stream while this activity is in front.
        hostActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // The root layout takes focus after the build, moving it off the input that initViews
        // focused.
        rootLayout.setFocusable(true);
        rootLayout.setFocusableInTouchMode(true);
        rootLayout.requestFocus();

        // Both emotion toggles start hidden; the input's focus and click listeners reveal the
        // emotion button.
        keyboardButton.setVisibility(View.GONE);
        emotionButton.setVisibility(View.GONE);
        titleView.setText(sessionName);
        LoadOptions options = new LoadOptions();
        options.loadingResId = R.drawable.default_man;
        options.failResId = R.drawable.default_man;
        backgroundImage.loadImage(sessionUrl, options, null);
        readFromUserInfoFlag();
        // a message forwarded from another chat (ChatContactContentFragment) is sent here, once
        forwardMessage(pendingMessage);
        // Cleared so a later createContentView on the same instance does not forward it again.
        pendingMessage = null;
        return rootLayout;
    }


    /**
     * Builds an outgoing message in state SEND_ING toward the server, with the session id as a
     * string and the cached user id in fname. A GROUP source also attaches the current room; a
     * source other than SINGLE or GROUP leaves history.source as the new MessageHistory set it.
     * The speaker is speakerContact when set, else a contact built from the cached session start
     * time, user id and name.
     */
    public MessageHistory createHistory(long sessionId, String text, MessageType type,
                                        int voiceLength, MessageSource source) {
        MessageHistory history = new MessageHistory();
        history.type = type;
        if (source == MessageSource.SINGLE) {
            history.source = MessageSource.SINGLE;
        } else if (source == MessageSource.GROUP) {
            history.source = MessageSource.GROUP;
            history.room = this.room;
        }
        history.status = MessageStatus.SEND_ING;
        history.direction = MessageDirection.SEND_TO_SERVER;
        history.sessionId = String.valueOf(sessionId);
        history.text = text;
        history.fname = Variables.userIdCache;

        if (speakerContact != null) {
            history.speaker = speakerContact;
        } else {
            history.speaker = Contact.getContact(String.valueOf(Variables.sessionStartTime), Variables.userIdCache, Variables.nameCacheI);
        }

        return history;

    }

    /**
     * Clears this chat's notification, hides the keyboard, forces portrait and re-registers the
     * session globally; the DB request also stores a fresh enabled ChatStateHolder for this
     * session.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("ChatContentFragment", "onResume ");
        L.v("ChatContentFragment: onResume, to_id:%d, type:%s, contact:%s", sessionId, sessionSource, contact);
        NotificationHelper notificationHelper = new NotificationHelper(RenrenApplication.getInstance());
        // The notification id is the session id narrowed to int.
        notificationHelper.cancel((int) sessionId);
        if (inputEdit != null) {
            Methods.hideKeyboard(inputEdit);
        }

        if (topBar != null) {
            topBar.setBackgroundColor(getResources().getColor(
                    R.color.chat_topbar_bg));
        }
        // remember the original orientation, restored in onStop
        if (hostActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            originalOrientation = hostActivity.getRequestedOrientation();
        }
        hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        hostActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        DBEvent.sendDbRequest(new DBRunnable(null) {

            @Override
            public void doExecute() {
                Variables.chatState = new ChatStateHolder(sessionId, sessionSource, true);
            }

            @Override
            public void doPostExecute() {
                if (Variables.chatState != null) {
                    Methods.logVerbose(null, "chat", "list:" + Variables.chatState);
                }
            }
        });
        registerSessionVariables();
    }


    /**
     * Request 4422 with RESULT_LIKE zeroes unreadCount; every result then goes to inputEvent,
     * which handles only the photo request codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (4422 == requestCode && resultCode == MeetUserInfoActivity.RESULT_LIKE) {
            unreadCount = 0;
        }
        inputEvent.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets hostActivity before anything else because the receivers, the preferences and
     * restoreState depend on it. Each of the four receivers registered here is unregistered in
     * markDetached.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        Log.d("ChatContentFragment", "onCreate ");
        GifView.running = true;
        hostActivity = getActivity();
        imageManager = new MultiImageManager();
        setFlipPageEnabled(true);

        earcapSwitcher = new SpeakerEarcapSwitcher(hostActivity);
        IntentFilter playIntent = new IntentFilter();
        playIntent.addAction("play_start");
        playIntent.addAction("play_end");
        // The play_start and play_end broadcasts redraw the list whenever playback starts or ends.
        playReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (chatAdapter != null) {
                    chatAdapter.notifyDataSetChanged();
                }
            }
        };
        hostActivity.registerReceiver(playReceiver, playIntent);

        IntentFilter intentFilter = new IntentFilter(
                "com.meltavex.meet.chat_image_path_action");
        SystemService.registerReceiver(hostActivity, imagePathReceiver, intentFilter);
        IntentFilter finishFilter = new IntentFilter(
                "chatcontentfragment_finish_self_action");
        hostActivity.registerReceiver(finishReceiver, finishFilter);
        IntentFilter reloadFilter = new IntentFilter(
                "com.jalritec.right.reload_message");
        hostActivity.registerReceiver(reloadReceiver, reloadFilter);
        inputManager = (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Only created here; run() loops until stopLoop sets stopped.
        workerThread = new Thread(this);
        phoneStatePrefs = hostActivity.getSharedPreferences("speaker_phone_state", Context.MODE_PRIVATE);

        // Session fields come from the fragment arguments; the contact and the shield request
        // below both need the id set here.
        restoreState(getArguments());
        contact = Contact.getContact(String.valueOf(sessionId), sessionName, "");
        requestRemoteHistory();

    }

    @Override
    public View createCenterView(Context context, ViewGroup centerFrame) {
        return null;
    }

    /**
     * Called at the end of the enter animation: loads the initial data and, while the setting flag
     * asks for it, shows the exchange hint popup near the bottom-left of the window holding the
     * list.
     */
    @Override
    public void playAnimation(Animation animation) {
        Log.d("ChatContentFragment", "onEnterAnimationEnd  ");
        loadInitialData();
        if (SettingManager.getInstance().isNeedShowChatContentFragmentExchangeHint()) {
            if (tipPopup == null) {
                LinearLayout popupLayout = (LinearLayout) ((LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.chat_guide_popup, null);
                tipPopup = new PopupWindow(popupLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                tipPopup.setFocusable(true);
                tipPopup.setOutsideTouchable(true);
                // A background drawable is set so the focusable, outside-touchable popup can be
                // dismissed by touches outside it.
                tipPopup.setBackgroundDrawable(new ColorDrawable());
                if (null != popupLayout) {
                    popupLayout.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (null != tipPopup && tipPopup.isShowing()) {
                                tipPopup.dismiss();
                            }
                            return false;
                        }
                    });
                }
                // Offsets are 25 and 45 scaled units from the bottom-left corner, placed in the
                // window that holds the list.
                tipPopup.showAtLocation(listView, Gravity.BOTTOM | Gravity.LEFT,
                        Methods.scaleWidth(25),
                        Methods.scaleWidth(45));
                // Closes the hint after 3000 ms if nothing closed it first.
                RenrenApplication.getMainHandler().postDelayed(new Runnable() {
                    public void run() {
                        if (null != tipPopup && tipPopup.isShowing()) {
                            tipPopup.dismiss();
                        }
                    }
                }, 3000);
            }
            // The flag is cleared even when the popup already existed, so the hint is shown at
            // most once per flag.
            SettingManager.getInstance().setNeedShowChatContentFragmentExchangeHint(false);
        }
    }

    public void forwardMessage(final MessageHistory history) {
        // Only forward screens send; a null history, as when no toSendMessage argument was given,
        // does nothing.
        if (chatAction == ChatAction.FORWARD_MESSAGE) {
            if (history != null) {
                DBEvent.sendDbRequest(new DBRunnable(null) {
                    // Written in doExecute and read in doPostExecute.
                    MessageHistory copy;

                    @Override
                    public void doExecute() {
                        // a new message of this session, with the forwarded one's content
                        copy = createHistory(sessionId, history.text, history.type, 0, sessionSource);
                        // The image urls and local path are copied so sendImageMessage can pick
                        // its branch: both urls send directly, a local path alone uploads again.
                        copy.thumbImageUrl = history.thumbImageUrl;
                        copy.imgUrl = history.imgUrl;
                        copy.localImageUrl = history.localImageUrl;
                    }

                    @Override
                    public void doPostExecute() {
                        // Images go through sendImageMessage; every other type goes to
                        // sendTextMessage, which sends only C_TEXT and C_EMJ.
                        if (copy.type == MessageType.C_IMG) {
                            sendImageMessage(new ChatMessageModel(copy), chatAdapter);
                        } else {
                            sendTextMessage(new ChatMessageModel(copy), chatAdapter);
                        }
                    }
                });

            }
        }
    }

    /**
     * A cool emotion pick is sent right away as a C_EMJ message.
     */
    @Override
    public void onCoolEmotionSelected(String text) {
        chatEvent.sendEmoji(text);
    }

    /**
     * Sends text to the given id as a SINGLE message of the type MessageType.fromCode gives for
     * the code; null or empty text is ignored. The model is added to this screen's adapter
     * whatever the id, and sendTextMessage sends only C_TEXT and C_EMJ types.
     */
    public void sendMessageToSession(final String text, final int type, final long id) {
        if (!TextUtils.isEmpty(text)) {
            DBEvent.sendDbRequest(new DBRunnable(null) {
                MessageHistory history;

                @Override
                public void doExecute() {
                    history = createHistory(id, text, MessageType.fromCode(type), 0, MessageSource.SINGLE);
                }

                @Override
                public void doPostExecute() {
                    if (chatAdapter != null) {
                        sendTextMessage(new ChatMessageModel(history), chatAdapter);
                    }
                }
            });
        }
    }

    /**
     * The card shows and animates in only when loading finished and no history is left; otherwise
     * it is INVISIBLE and keeps its layout space. Example: onKeyDown passes true, but before the
     * first empty page noMoreHistory is false and the card stays hidden.
     */
    public void setLoadingVisible(boolean loadingFinished) {
        if (loadingFinished && noMoreHistory) {
            loadingLayout.setVisibility(View.VISIBLE);
            animateLoadingIn();
        } else {
            loadingLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Only Back key-downs are handled here; Back key-ups and every other key go to the base
        // class.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            // While a voice press is in progress Back does nothing but is still consumed, since
            // ret stays true.
            if (!isVoiceMode) {
                // With a panel open, Back closes the panels instead of leaving the screen.
                if (emotionPanel.getVisibility() == View.VISIBLE ||
                        bottomPanel.getVisibility() == View.VISIBLE) {
                    resetInputState();
                    setLoadingVisible(true);
                } else {
                    hostActivity.finish();
                }
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    @Override
    public View createRightView(Context context, ViewGroup centerFrame) {
        return null;
    }


    @Override
    public void onShow() {
        // Sets Variables.isForeground, which onStop clears, and hides the base title bar before
        // the base onShow runs.
        Variables.isForeground = true;
        setTitleBarVisible(false);
        super.onShow();
    }

    @Override
    public void onStop() {
        Log.d("ChatContentFragment", "onStop  ");
        Variables.isForeground = false;
        // Restores the orientation recorded in onResume.
        hostActivity.setRequestedOrientation(originalOrientation);
        emotionComponent.onStop();
        super.onStop();
    }

    /**
     * Same panel reset as resetInputState, but the buttons are null-checked; the two panels are
     * not, so it needs createContentView to have run. Called from onPause and refreshHandler.
     */
    public void resetViewState() {
        if (emotionButton != null) {
            emotionButton.setImageResource(R.drawable.talk_emotion);
        }
        bottomPanel.setVisibility(View.GONE);
        emotionPanel.setVisibility(View.GONE);
        if (voiceToggleButton != null) {
            voiceToggleButton.setBackgroundDrawable(hostActivity.getResources().getDrawable(R.drawable.add_audiochat_btn));
        }
    }

    public void onHide() {
    }

    /**
     * Teardown: unregisters the receivers, stops playback, marks the last message read, saves the
     * draft and bottom-bar state, sends the read report on its own thread, clears the global
     * session state unless keepVariables is set, stops the worker loop and releases the mic and
     * emotion component.
     */
    @Override
    public void markDetached() {
        Log.d("ChatContentFragment", "onDestory ");

        try {
            hostActivity.unregisterReceiver(imagePathReceiver);
            hostActivity.unregisterReceiver(playReceiver);
            hostActivity.unregisterReceiver(finishReceiver);
            hostActivity.unregisterReceiver(reloadReceiver);

        } catch (Exception e) {
        }

        chatAdapter.playingModel = null;
        VoiceManager.getInstance().stopPlayback();
        ChatMessageModel lastMessage = chatAdapter.getLastMessage();
        if (lastMessage != null) {
            lastMessage.isRead = true;
        }
        // The draft is saved as plain text, emotion codes included, under the same key
        // createContentView reads; an empty input stores an empty string.
        String draftData = inputEdit.getText().toString();
        sDraftMap.put(sessionId + chatAction.name(), draftData);

        // true means the bottom bar was showing; leaving with the action panel open stores false,
        // so the next open of this chat in the same action starts on the action panel.
        if (actionPanel.getVisibility() == View.VISIBLE) {
            sBottomBarShownMap.put(sessionId + chatAction.name(), false);
        } else {
            sBottomBarShownMap.put(sessionId + chatAction.name(), true);
        }
        // The read report goes out on a separate thread so detaching does not wait for it.
        new HandleRRThread(false).start();
        if (!keepVariables) {
            Methods.logVerbose(null, "screen", "chatContent onDestory notToDestroyVariables");
            Variables.friendMap.remove(sessionId);
            if (Variables.chatState != null) {
                // Global state is cleared only if it still describes this session, since another
                // chat screen may have registered itself since.
                if (Variables.chatState.chatId == sessionId && Variables.chatState.source == sessionSource) {
                    Variables.chatState = null;
                    clearCurrentSession();
                }
            }
        }
        if (chatAdapter != null) {
            chatAdapter.resetTimeGroup();
            chatAdapter.refreshTimers();
        }
        // Wakes and ends the worker loop.
        stopLoop();
        pendingModels.clear();
        audioMic.dismiss();
        if (audioMic.timer != null) {
            audioMic.timer.cancel();
        }

        emotionComponent.onDestroy();
        audioMic.ensureVolumeHandler();
        super.markDetached();
    }

    /**
     * True while either bottom panel is visible; run() then polls every 150 ms instead of waiting.
     */
    protected boolean onTimeout() {
        return this.bottomPanel.getVisibility() == View.VISIBLE || emotionPanel.getVisibility() == View.VISIBLE;

    }

    /**
     * Loads up to 15 latest messages of this session from the single or group table, marks any
     * whose local id is in ActionEvent2's list as SEND_FAILED and saves it, and wraps each in a
     * model. A source other than SINGLE or GROUP gives an empty list. It runs on the calling
     * thread, which for refreshHistory is the UI thread.
     */
    public List getLastMessages() {
        Log.v("ChatContentFragment", "GET LAST MESSAGE");
        List messages = null;
        List modelList = new ArrayList();
        switch (sessionSource) {
            case SINGLE:
                messages = SingleDao.getLastMessageByUid(sessionId, 15);
                break;
            case GROUP:
                messages = GroupDao.getLastMessageByUid(room, 15);
                break;
            default:
                break;
        }

        List failList = ActionEvent2.getMessageLocalIds();
        if (messages != null && !messages.isEmpty()) {

            for (MessageHistory message : (List<MessageHistory>) messages) {
                boolean saveMessage = false;
                // A message in the failed local-id list is saved with the new status so the
                // database agrees with what the list shows.
                if (failList.contains(message.localId)) {
                    message.status = MessageStatus.SEND_FAILED;
                    saveMessage = true;
                }
                if (saveMessage) {
                    message.save();
                }

                modelList.add(new ChatMessageModel(message));
            }
        }

        return modelList;

    }

    @Override
    public void onPause() {
        Methods.logVerbose(null, "screen", " chatcontent onPause");
        super.onPause();
        ChatUtil.hideSoftInput(inputEdit, inputManager);
        // Mid-press, the last touch is rewritten to ACTION_UP and fed to the voice listener, which
        // ends voice mode and dismisses the mic; otherwise any voice playback is stopped.
        if (isVoiceMode) {
            lastTouchEvent.setAction(MotionEvent.ACTION_UP);
            voiceTouchListener.onTouch(null, lastTouchEvent);
        } else {
            chatAdapter.playingModel = null;
            VoiceManager.getInstance().resetPlayer();
        }
        audioMic.dismiss();
        if (audioMic.timer != null) {
            audioMic.timer.cancel();
        }

        // The global chat state stays pointed at this session but disabled; it is created disabled
        // if missing.
        if (Variables.chatState != null) {
            Variables.chatState.enabled = false;
        } else {
            Variables.chatState = new ChatStateHolder(sessionId, sessionSource, false);
        }
        // Publishes the session again with openCount 0.
        saveSessionState(false);
        resetViewState();
        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
    }


    /**
     * Requests one older page of 15 messages through MessageUtils, with this fragment as callback.
     * The anchor is the first listed message with the list size when the list has items; otherwise
     * the newest stored message with 1; otherwise a placeholder with key "0" that reports itself
     * invalid, with 0. Results come back in onGetMessageHistory or onGetFailed.
     */
    public void loadHistory() {

        if (!chatAdapter.messages.isEmpty()) {
            MessageUtils.INSTANCE.getHistoryMessage(chatAdapter.messages.
                            get(0).getMessage(), 15,
                    this, chatAdapter.messages.size());
        } else {
            List messages = SingleDao.getLastMessageByUid(sessionId, 15);
            if (messages != null && messages.size() > 0) {
                MessageUtils.INSTANCE.getHistoryMessage((IObtainHistory) messages.get(0), 15, this, 1);
            } else {
                MessageUtils.INSTANCE.getHistoryMessage(new IObtainHistory() {
                    @Override
                    public MessageSource getSource() {
                        return sessionSource;
                    }

                    @Override
                    public String getSessionId() {
                        return String.valueOf(sessionId);
                    }

                    @Override
                    public String getMsgkey() {
                        return "0";
                    }

                    @Override
                    public boolean isValid() {
                        return false;
                    }
                }, 15, this, 0);
            }
        }

    }

    /**
     * Blocks the calling thread on loadLock until notifyWaiter; an interrupt is printed and the
     * loop in run() goes round again.
     */
    public void waitForSignal() {
        synchronized (loadLock) {
            try {
                loadLock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Each pull-down on the list asks for one more page of older history.
     */
    @Override
    public void onRefresh() {
        Log.v("ChatContentFragment", "on Refresh");
        loadHistory();
    }


    @Override
    public void onLoadMore() {

    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    /**
     * Ends the pull-down spinner on failure without touching noMoreHistory, so the next pull asks
     * again.
     */
    @Override
    public void onGetFailed(int requestId) {
        if (listView != null) {
            listView.onLoadComplete();
        }

    }


    /**
     * Wraps each message in a model on the calling thread, then on the UI thread marks history as
     * exhausted when the page is empty, drops a lone weak tip and adds the rest. If the host,
     * adapter or list is null the page is discarded.
     */
    @Override
    public void onGetMessageHistory(List messages) {
        final List newModels = new ArrayList();
        if (messages != null && !messages.isEmpty()) {
            for (MessageHistory message : (List<MessageHistory>) messages) {
                ChatMessageModel cMessage = new ChatMessageModel(message);
                newModels.add(cMessage);
            }
        }
        if (hostActivity != null && chatAdapter != null && listView != null) {
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty page sets noMoreHistory and shows the loading card; removeWeakTips
                    // then finds nothing to drop, since it acts only on one-message pages.
                    if (newModels.isEmpty()) {
                        noMoreHistory = true;
                        setLoadingVisible(true);
                    }
                    removeWeakTips(newModels);
                    chatAdapter.addMessages(newModels, MessageStatus.SEND_FAILED);
                    listView.onLoadComplete();
                }
            });
        }

    }


    @Override
    public void onSensorChanged(SensorEvent event) {

    }

    /**
     * Stops the worker loop started in {@link #run()}.
     */
    public void stopLoop() {
        // stopped is set before the notify so that the woken run() sees it and leaves the loop.
        stopped = true;
        notifyWaiter();
        workerThread = null;
    }

    /**
     * notify wakes at most one thread waiting on loadLock; run() is the only waiter in this class.
     */
    public void notifyWaiter() {
        synchronized (loadLock) {
            loadLock.notify();
        }
    }

    /**
     * Joins the session start time, session id and current millis with no separators and adds
     * .spx; start time 1000, session 42 and millis 5000 give "1000425000.spx".
     */
    public String generateVoiceFileName() {
        return Variables.sessionStartTime + "" + sessionId
                + System.currentTimeMillis() + ".spx";
    }

    /**
     * Scrolls the list back to its first item in steps when it is not already there.
     */
    @ProguardKeep
    public void returnTop() {
        if (listView != null) {
            int index = listView.getFirstVisiblePosition();
            // At the top means first visible position 0 with the first child's top at 0; anything
            // else scrolls.
            if (index != 0 || (listView.getChildCount() > 0 && listView.getChildAt(0).getTop() != 0)) {
                int topIndex = 0;
                // Far positions first scroll to nine rows above the current one: index 30 starts
                // at 21, while index 9 or less starts at 0.
                if (index > 9) {
                    topIndex = index - 9;
                }
                listView.smoothScrollToPosition(topIndex);
                // After 200 ms the list is nudged by 1 px with zero duration, and at 250 ms it
                // scrolls the rest of the way to position 0.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.smoothScrollBy(1, 0);
                    }
                }, 200);
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.smoothScrollToPosition(0);
                    }
                }, 250);
            }
        }
    }

    /**
     * Worker loop: sleeps 150 ms at a time while a panel is open and otherwise blocks until
     * notifyWaiter; any exception, such as an interrupt during sleep, ends the loop after
     * printing.
     */
    @Override
    public void run() {
        try {
            while (!stopped) {
                // poll while a panel is open, otherwise wait for a signal
                if (onTimeout()) {
                    Thread.sleep(150);
                } else {
                    waitForSignal();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void clearInput() {
        // Emptying the input fires the text watcher, which hides the send button and shows the add
        // button.
        inputEdit.setText("");
    }


    /**
     * Posts to the UI thread, reads the latest messages from the database there, merges them into
     * the adapter and records the newest timestamp; an empty adapter leaves lastMessageTime
     * unchanged.
     */
    public void refreshHistory() {
        hostActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                List newModels = ChatContentFragment.this.getLastMessages();
                chatAdapter.addMessages(newModels, MessageStatus.SEND_FAILED);
                ChatMessageModel last = chatAdapter.getLastMessage();
                if (last != null) {
                    lastMessageTime = last.getMessage().timeStamp;
                }
            }
        });
    }

    /**
     * Told by the chat list adapter whenever its (non-empty) list changed.
     */
    public interface IChatListChangedCallBack {
        void onChatListChanged();
    }

    /**
     * Listeners of the input bar: emotion and keyboard toggles, send, the voice/extras toggle,
     * and sending a cool emotion.
     */
    public class ChatEvent {
        /** Back from the emotion panel to the keyboard. */
        public final View.OnClickListener emojiToggleListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the panels, shows the emotion button again and brings the keyboard back
                // on the input.
                resetInputState();
                keyboardButton.setVisibility(View.GONE);
                emotionButton.setVisibility(View.VISIBLE);
                inputEdit.requestFocus();
                Methods.showKeyboard(inputEdit);
            }
        };
        /** Opens the emotion panel in place of the keyboard. */
        public final View.OnClickListener panelToggleListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first; an open panel is then closed with the keyboard
                // shown again, otherwise the panel opens and the keyboard button replaces the
                // emotion button.
                ChatUtil.hideSoftInput(inputEdit, inputManager);
                if (emotionPanel.getVisibility() == View.VISIBLE) {
                    resetInputState();
                    Methods.showKeyboard(inputEdit);
                } else {
                    showEmotionPanel();
                    emotionButton.setVisibility(View.GONE);
                    keyboardButton.setVisibility(View.VISIBLE);
                }
            }
        };
        /** Sends the typed text. */
        public final View.OnClickListener sendTextListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = inputEdit.getText().toString();
                // Whitespace-only input is ignored, but accepted text is sent untrimmed: "  hi "
                // goes out with its spaces.
                if (TextUtils.isEmpty(text.trim())) {
                    return;
                }
                MessageHistory history = createHistory(sessionId, text, MessageType.C_TEXT, 0, sessionSource);
                sendTextMessage(new ChatMessageModel(history), chatAdapter);
                // The input is cleared right after the send is started, which also swaps back to
                // the add button.
                clearInput();
            }
        };
        /** The send button shows only while there is text; the add button otherwise. */
        public final TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed length decides: "   " counts as empty, so the send button hides and the
                // add button shows.
                boolean hasText = s.toString().trim().length() > 0;
                sendButton.setVisibility(hasText ? View.VISIBLE : View.GONE);
                addButton.setVisibility(hasText ? View.GONE : View.VISIBLE);
            }
        };
        /** Typing closes the panels. */
        public final View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus resets the panels; losing focus changes nothing.
                if (hasFocus) {
                    resetInputState();
                    keyboardButton.setVisibility(View.GONE);
                    emotionButton.setVisibility(View.VISIBLE);
                }
            }
        };
        public final View.OnClickListener hidePanelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the input closes the panels and shows the keyboard, even if the input
                // already had focus.
                resetInputState();
                keyboardButton.setVisibility(View.GONE);
                emotionButton.setVisibility(View.VISIBLE);
                Methods.showKeyboard(inputEdit);
            }
        };
        public final View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the input handle the touch as usual after the panel is
                // closed.
                if (event.getAction() == MotionEvent.ACTION_DOWN && emotionPanel.getVisibility() == View.VISIBLE) {
                    resetInputState();
                }
                return false;
            }
        };
        /** Switches between the text input and the hold-to-talk area. */
        public final View.OnClickListener extrasToggleListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatUtil.hideSoftInput(inputEdit, inputManager);
                // The current visibility of the hold-to-talk area decides the direction, and the
                // toggle's background switches between add_audiochat_btn and chat_keyboard_btn to
                // match.
                if (voiceTouchArea.getVisibility() == View.VISIBLE) {
                    voiceTouchArea.setVisibility(View.GONE);
                    inputEdit.setVisibility(View.VISIBLE);
                    voiceToggleButton.setBackgroundDrawable(hostActivity.getResources().getDrawable(R.drawable.add_audiochat_btn));
                } else {
                    resetInputState();
                    inputEdit.setVisibility(View.GONE);
                    voiceTouchArea.setVisibility(View.VISIBLE);
                    voiceToggleButton.setBackgroundDrawable(hostActivity.getResources().getDrawable(R.drawable.chat_keyboard_btn));
                }
            }
        };

        /** Sends a cool emotion (its code, e.g. "[小象--犯困]") as an emoji message. */
        public void sendEmoji(String code) {
            // Empty codes and a missing adapter are ignored.
            if (TextUtils.isEmpty(code) || chatAdapter == null) {
                return;
            }
            MessageHistory history = createHistory(sessionId, code, MessageType.C_EMJ, 0, sessionSource);
            sendTextMessage(new ChatMessageModel(history), chatAdapter);
        }
    }

    /**
     * Actions of the chat publisher panel: pick a photo or take one. The picked path comes back as
     * the chat_image_path_action broadcast (see imagePathReceiver).
     */
    public class InputEvent {
        private PhotoUploadLogic photoLogic;

        /**
         * Created on first use with the host activity, 0 and this fragment; until a picker is
         * launched it stays null.
         */
        private PhotoUploadLogic photoLogic() {
            if (photoLogic == null) {
                photoLogic = new PhotoUploadLogic(hostActivity, 0, ChatContentFragment.this);
            }
            return photoLogic;
        }

        public final View.OnClickListener photoListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 106 is the gallery request code and 107 the camera one; onActivityResult below
                // routes only these.
                photoLogic().launchGalleryPicker(106);
            }
        };

        public final View.OnClickListener cameraListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoLogic().launchCamera(107);
            }
        };

        void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Forwarded only when photoLogic exists, which needs a picker launch from this
            // instance.
            if (photoLogic != null && (requestCode == 106 || requestCode == 107)) {
                photoLogic.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Sends the read report of this chat off the UI thread (forcePlay: no notification update).
     */
    class HandleRRThread extends Thread {
        private final boolean forcePlay;

        HandleRRThread(boolean forcePlay) {
            this.forcePlay = forcePlay;
        }

        @Override
        public void run() {
            // Session id 0 means no session was set, so no report is sent.
            if (sessionId == 0) {
                return;
            }
            try {
                ChatMessageModel.sendReadReport(sessionSource, String.valueOf(sessionId), forcePlay);
            } catch (RuntimeException e) {
                L.v("read report not sent: %s", e);
            }
        }
    }
}
