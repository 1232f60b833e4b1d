/*
 * Shows the user's friends as a selectable list and lets them pick contacts to start a chat, add
 * members to a discussion room, or forward a message; the int action_type argument (1 to 4) picks
 * the mode, the selection limit and which friends are filtered out. The friend list arrives
 * through MyFriendsDataManager into FriendListCallback, then through removeWeakTips into
 * dataHolder, and a background query fills contactMap with stored Contact rows. A tap on a friend
 * runs FriendSelectRequest: the selection change happens in its dbOperation under the
 * selectedContacts lock, then the UI part updates checkedStates. loadInitialData then rebuilds the
 * footer bar of chosen avatars from selectedContacts. The search box filters the list, the footer
 * hides while the soft keyboard is up, and a broadcast received while resumed finishes the host
 * activity.
 */
package com.jalritec.right.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.base.annotations.BackTop;
import com.jalritec.right.errorMessage.EmptyErrorView;
import com.jalritec.right.friends.BaseCommonFriendListFragment;
import com.jalritec.right.friends.CommonFriendListAdapter;
import com.jalritec.right.friends.CommonFriendListDataHolder;
import com.jalritec.right.friends.CommonFriendListLayoutHolder;
import com.jalritec.right.friends.FriendItem;
import com.jalritec.right.friends.FriendSelectAdapter;
import com.jalritec.right.friends.FriendSelectAdapter$OnFriendItemSelectListener;
import com.jalritec.right.friends.MyFriendsDataManager;
import com.jalritec.right.friends.MyFriendsDataManager$ILoadFriendListRequest;
import com.jalritec.right.img.recycling.AutoAttachRecyclingImageView;
import com.jalritec.right.img.recycling.LoadOptions;
import com.jalritec.right.network.talk.db.GroupDao;
import com.jalritec.right.network.talk.db.MessageSource;
import com.jalritec.right.network.talk.db.module.Contact;
import com.jalritec.right.network.talk.db.module.MessageHistory;
import com.jalritec.right.network.talk.db.module.Room;
import com.jalritec.right.network.talk.eventhandler.DBInUiRequest;
import com.jalritec.right.network.talk.eventhandler.SampleDBUIRequest;
import com.jalritec.right.network.talk.eventhandler.actions.DBEvent;
import com.jalritec.right.ui.SearchEditText;
import com.jalritec.right.utils.Methods;
import com.jalritec.right.view.ScrollOverListView;
import com.meltavex.meet.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 聊天相关联系人列表
 *
 */
@BackTop(label = "returnTopScroll")
public class ChatContactContentFragment extends
        BaseCommonFriendListFragment implements
        FriendSelectAdapter$OnFriendItemSelectListener,
        ScrollOverListView.OnPullDownListener {
    public boolean sEmptyStateMap = false;

    private boolean bottomPanel = false;
    /**
     * Decides who starts the first load: when true, playAnimation calls initEmotionAndAvatar; when
     * false, onViewCreated does. restoreState sets it to the negation of the cache check for
     * actions 1 and 4.
     */
    private boolean waitForAnimation = true;
    /**
     * Set by onRefresh so initEmotionAndAvatar asks the network instead of the cache;
     * FriendListCallback clears it when either callback arrives.
     */
    boolean refreshFromNet = false;
    // 标题栏左侧view
    private View leftView;

    int actionType;  // 操作类型, 由参数 action_type 决定

    int maxSelectCount; // 最多可选人数
    /**
     * Selected Contact objects in selection order, kept in step with the ids in selectedIds.
     */
    ArrayList selectedContacts;

    /**
     * Selected user ids as Long; the limit in maxSelectCount is checked against its size.
     */
    List selectedIds;
    /**
     * Stored Contact rows keyed by numeric user id (Long), filled by LoadContactsRequest;
     * selectFriend reuses an entry here before building a new Contact from the FriendItem.
     */
    HashMap contactMap;

    FriendSelectAdapter friendSelectAdapter;

    CommonFriendListLayoutHolder layoutHolder;
    CommonFriendListDataHolder dataHolder;
    private BroadcastReceiver finishReceiver;

    /**
     * Pixel sizes converted from 10dp and 35dp in setupSelectBar; loadInitialData uses their sum
     * per column to size the footer grid.
     */
    private int columnSpacing, columnWidth;

    /**
     * Replaced with a fresh copy on every removeWeakTips call, so filtering removes friends from
     * the copy and not from the list the data manager passed in.
     */
    private List friendList;
    LinearLayout footerLayout;
    HorizontalScrollView footerScrollView;
    GridView footerGridView;
    Button sendButton;
    private TextView selectedNumText;

    protected SearchEditText searchEditText;

    private AutoAttachRecyclingImageView errorImage;
    private TextView errorText;

    private View errorContainer;
    public LinearLayout headerView; // 列表头部view

    View friendSelectLayout;

    EmptyErrorView emptyErrorView;

    private ViewGroup contentLayout;

    String titleString; // 标题

    private SelectContactGridAdapter selectGridAdapter; // 已选联系人gridview的adapter

    /**
     * Set only for action 2; its member ids feed both the exclusion filter and the lower selection
     * limit computed in RoomCountUpdater.
     */
    Room room;

    /**
     * Set only for action 3; this contact is filtered out of the list and then appended to the
     * selection when Send is tapped.
     */
    Contact originalContact;
    /**
     * Message handed to the forwarded chat when action 4 sends to a single contact.
     */
    MessageHistory forwardMessage;

    /**
     * Defaults used until restoreState reads the arguments: action 1 and a limit of 100, which
     * restoreState then lowers per action.
     */
    public ChatContactContentFragment() {
        actionType = 1;
        maxSelectCount = 100;
        selectedIds = new ArrayList();
        selectedContacts = new ArrayList();
        contactMap = new HashMap();
        finishReceiver = new FinishReceiver();
        friendList = new ArrayList();
    }

    /**
     * Posts RefreshRunnable to the UI thread, so the callbacks that reach it from the data manager
     * can end loading on any thread.
     */
    final void showConfirmDialog() {
        getActivity().runOnUiThread(new RefreshRunnable());
    }

    @Override
    public View createLeftView(Context context, ViewGroup v) {
        if (null == leftView) {
            leftView = getCustomTitleView(context);
        }
        return leftView;
    }

    /**
     * Removes the last Contact in the list whose userId string equals the given id; if none
     * matches, remove(null) is called and a list without null entries is left unchanged. Callers
     * pass the id as String.valueOf of the numeric id, so the stored userId must be in that same
     * decimal form to match.
     */
    private void removeContactById(ArrayList list, String userId) {
        Contact contact = null;
        ArrayList<Contact> contactList = (ArrayList<Contact>) list;
        for (Contact candidate : contactList) {
            if (candidate.userId.equals(userId))
                contact = candidate;
        }
        list.remove(contact);
    }

    /**
     * 排除已在会话中的好友
     *
     * @param vector 全部好友数据
     */
    private void filterExcluded(List vector) {
        // Friends to drop are gathered first and removed in one removeAll afterwards, so the loops
        // never change the list they are walking. Actions 1 and 4 exclude nobody.
        List list = new ArrayList(); // 待排除表
        switch (actionType) {
            case 1:
            case 4:
                rootLayout = true;
                list.clear();
                break;
            case 2: // 讨论组加人
                rootLayout = false;

                // Wrapping every id in commas makes the contains test whole-id only: with members
                // 12 and 34 the string is ",12,34,", so friend 12 matches ",12," while friend 123
                // looks for ",123," and does not.
                StringBuilder builder = new StringBuilder(",");
                for (String str : (List<String>) room.getContactsIdList()) {
                    builder.append(str).append(',');
                }
                String string = builder.toString();
                for (FriendItem friendItem : (List<FriendItem>) vector) {
                    if (string.contains("," + friendItem.getUserId() + ",")) {
                        // 原始群成员加入待排除表
                        list.add(friendItem);
                    }
                }
                break;
            case 3:
                rootLayout = false;
                for (FriendItem item : (List<FriendItem>) vector) {
                    // Compares numerically, so originalContact.userId must parse as a long or
                    // NumberFormatException is thrown.
                    if (item.getUserId() == Long.parseLong(originalContact.userId)) {
                        list.add(item);
                    }
                }
                break;
            default:
                break;
        }
        // An empty result, for example when every friend is already a room member, clears the data
        // holder and shows the empty tip through showEmptyView.
        vector.removeAll(list);
        if (vector.size() == 0) {
            showEmptyView();
        }
    }

    /**
     * @param state true显示emptyview
     */
    private void saveSessionState(boolean state) {
        // Used by the search watcher: true shows the search-no-result container with its text,
        // false hides it.
        if (state) {
            errorContainer.setVisibility(View.VISIBLE);
            errorText.setText(R.string.search_no_data);
        } else {
            errorContainer.setVisibility(View.GONE);
        }
    }

    /**
     * @param state true: 显示menu false : title
     */
    private void toggleTitleView(boolean state) {
        if (state) {
            showTitleMainView();
            return;
        }
        showTitleActionView();
    }

    /**
     * 读取启动参数
     */
    private void restoreState(Bundle bundle) {
        // Reads the launch arguments; with no bundle every default stays, including action 1 and a
        // limit of 100.
        if (bundle == null)
            return;
        // The boolean from the cache lookup decides, for actions 1 and 4, whether loading waits
        // for the enter animation.
        boolean state = MyFriendsDataManager.getInstance().getFriendListFromCache(null);

        // 取出action类型
        actionType = bundle.getInt("action_type");
        bundle.getLong("orgin_userid");
        // Each action lowers maxSelectCount by the number of members added beyond the picks:
        // action 1 reserves one, action 3 reserves two, so 100 becomes 98, and action 2 subtracts
        // the room's member count in RoomCountUpdater.
        switch (actionType) {
            case 1:
                maxSelectCount--;
                // When waitForAnimation ends up false, loading starts in onViewCreated; when it is true,
                // loading waits for onEnterAnimationEnd.
                waitForAnimation = !state;
                break;
            case 2:
                room = (Room) bundle.getSerializable("room");
                DBEvent.sendDbRequest(new RoomCountUpdater());
                break;
            case 3:
                originalContact = (Contact) bundle.getSerializable("contact");
                maxSelectCount -= 2;
                break;
            case 4: // 转发消息
                maxSelectCount--;
                forwardMessage = (MessageHistory) bundle.getSerializable("forward_message");
                waitForAnimation = !state;
                break;
            default:
                break;
        }
    }

    /**
     * 已选内容视图对象初始化赋值
     */
    private void setupSelectBar() {
        // Only actions 1 and 4 get the list header, and it must be added after findViews has
        // filled layoutHolder.friendListView.
        if (actionType != 1 && actionType != 4) {
            rootLayout = true;
        } else {
            layoutHolder.friendListView.addHeaderView(headerView);
            rootLayout = false;
        }

        // Fills the discussion-count text in the header from a background query of discussion
        // rooms.
        DBEvent.sendDbRequest(new DiscussionCountInitRequest(null));

        // Converts dp to pixels for the current screen density; on a density of 2.0 the spacing is
        // 20px and each column 70px.
        columnSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, getResources().getDisplayMetrics());
        columnWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35f, getResources().getDisplayMetrics());

        // contentLayout is cast to FriendsFrameLayout below so that keyboard show and hide events
        // can toggle this footer bar.
        footerLayout = (LinearLayout) contentLayout.findViewById(R.id.footer_select_layout);

        ((FriendsFrameLayout) contentLayout)
                .setSizeChangeCallBack(new SizeChangeListener());
        headerView.setOnClickListener(new HeaderClickListener());
        footerScrollView = (HorizontalScrollView) footerLayout.findViewById(R.id.footer_select_scorll_view);
        footerGridView = (GridView) footerLayout.findViewById(R.id.footer_select_gridview);
        sendButton = (Button) footerLayout.findViewById(R.id.footer_send);
        selectedNumText = (TextView) footerLayout.findViewById(R.id.footer_select_num);
        selectedNumText.setVisibility(View.GONE);
        sendButton.setOnClickListener(new SendClickListener());
        // Send stays unclickable until loadInitialData sees at least one selected contact.
        sendButton.setClickable(false);
        footerScrollView.setSmoothScrollingEnabled(true);
        selectGridAdapter = new SelectContactGridAdapter();
        // With null the grid holds only the trailing add button.
        selectGridAdapter.setItems(null);
        footerGridView.setAdapter(selectGridAdapter);
        footerGridView.setColumnWidth(columnWidth);
        footerGridView.setClickable(false);
        footerGridView.setAddStatesFromChildren(true);
        footerGridView.setVerticalFadingEdgeEnabled(false);
        footerGridView.setCacheColorHint(0);
        footerGridView.setScrollingCacheEnabled(false);
        footerGridView.setDrawingCacheEnabled(false);
        footerGridView.setAlwaysDrawnWithCacheEnabled(false);
        footerGridView.setWillNotCacheDrawing(true);
    }

    private void registerSessionVariables() {
        searchEditText.addTextChangedListener(new InputTextWatcher());
    }

    /**
     * 搜索无结果视图初始化
     */
    private void initAudioChatMic() {
        errorContainer = contentLayout
                .findViewById(R.id.error_feedback_main_container);
        errorImage = (AutoAttachRecyclingImageView) contentLayout
                .findViewById(R.id.error_feedback_failure_type_img);
        errorText = (TextView) contentLayout
                .findViewById(R.id.error_feedback_failure_type_txt);
        errorContainer.setVisibility(View.GONE);
        errorImage.setVisibility(View.GONE);
    }

    final void bindVoiceTouch() {
    }

    /**
     * Rebuilds the selection bar from selectedContacts. Call it on the UI thread after every change to
     * the selection.
     */
    final void loadInitialData() {
        // The lock matches the one FriendSelectRequest holds on its background thread while it
        // edits selectedContacts, so the adapter never copies a half-changed list.
        synchronized (selectedContacts) {
            selectGridAdapter.setItems(selectedContacts);
        }
        selectGridAdapter.notifyDataSetChanged();
        sendButton.setClickable(selectedContacts.size() > 0);
        if (selectedContacts.size() > 0) {
            selectedNumText.setVisibility(View.VISIBLE);
            selectedNumText.setText(new StringBuilder().append("").append(selectedContacts.size())
                    .toString());
        } else {
            selectedNumText.setVisibility(View.GONE);
        }

        // One column per selected contact plus one for the add button: with 3 contacts and columns
        // of 35dp plus 10dp spacing the grid is 4 columns, 180dp wide.
        int colsNum = selectedContacts.size() + 1;
        footerGridView.setNumColumns(colsNum);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) footerGridView
                .getLayoutParams();
        params.width = colsNum * (columnSpacing + columnWidth);
        footerGridView.setLayoutParams(params);
        // The 10ms delay posts the scroll after the width change, so the horizontal scroll can
        // reach the new right edge of the grid and show the latest pick.
        RenrenApplication.getMainHandler().postDelayed(
                new ScrollToEndRunnable(), 10);
        Methods.hideKeyboard(searchEditText);
    }

    /**
     * 加载好友列表
     */
    private void initEmotionAndAvatar() {
        // 切换title
        toggleTitleView(false);
        // The progress bar and hidden letter index apply only to the first, animation-driven load;
        // a pull-down refresh keeps the list visible while it reloads.
        if (hasLoadingView() && !refreshFromNet && waitForAnimation) {
            showProgressBar();
            setLoadingVisible(false);
            layoutHolder.letterListView.setVisibility(View.GONE);
        }

        // Both paths report to FriendListCallback, which hands the friends to removeWeakTips and
        // ends any pull-to-refresh.
        FriendListCallback callback = new FriendListCallback();
        // 判断从本地还是从网络加载好友列表
        if (refreshFromNet) {
            Log.e("MyFriendsDataManager", "ChatContactContentFragment getFriendListFromNet");
            MyFriendsDataManager.getInstance().getFriendListFromNet(callback,
                    false);
        } else {
            Log.e("MyFriendsDataManager", "ChatContactContentFragment getFriendList");
            MyFriendsDataManager.getInstance().getFriendList(callback);
        }
    }

    /**
     * 创建内容布局
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent,
                              Bundle bundle) {
        // Uses the fragment's layoutInflater field rather than the inflater parameter; the header
        // is inflated separately so setupSelectBar can add it to the list later.
        contentLayout = (ViewGroup) layoutInflater.inflate(
                R.layout.friend_list_fragment_layout_chat_select, null);
        searchEditText = (SearchEditText) contentLayout
                .findViewById(R.id.search_friends_list_editinput);

        // 添加头部view
        headerView = (LinearLayout) layoutInflater.inflate(
                R.layout.friend_select_header, null);
        friendSelectLayout = headerView.findViewById(R.id.friend_select_layout);

        // 标题文字
        titleString = activity.getResources().getString(R.string.message_nearby);

        showLoadingView(contentLayout);
        return contentLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so the finish broadcast only closes the
        // activity while this fragment is resumed.
        IntentFilter intentFilter = new IntentFilter(
                "chatcontact_finish_self_action");
        activity.registerReceiver(finishReceiver, intentFilter);
        selectGridAdapter.notifyDataSetChanged();
        searchEditText.clearFocus();
        // Re-counts discussion rooms on every resume, since the count may have changed while the
        // fragment was hidden.
        DBEvent.sendDbRequest(new DiscussionCountRequest(null));
    }

    @Override
    public void onViewCreated(View contactTextSize, Bundle bundle) {
        // 获取自定义listview
        getLayoutHolder().findViews(contactTextSize);
        // Order matters. findViews must fill layoutHolder before setupSelectBar adds the header to
        // its list. waitForSignal must create dataHolder before getLastMessages builds the adapter
        // that takes it.
        setupSelectBar();
        // 获取好友列表相关信息
        getDataHolder();
        // 数据绑定
        getLayoutHolder().bindAdapter(activity, getListAdapter());
        layoutHolder.friendListView.setOnPullDownListener(this);
        initOverlay();
        setupLetterListView();
        registerSessionVariables();
        // 绑定到layoutHolder
        layoutHolder.searchEditText = searchEditText;
        // 设置默认hint
        searchEditText.setHint(R.string.nearby_search);

        emptyErrorView = new EmptyErrorView(activity,
                contentLayout, layoutHolder.friendListView);
        initAudioChatMic();

        if (!waitForAnimation) {
            initEmotionAndAvatar();
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        restoreState(getArguments());
    }

    @Override
    public void playAnimation(Animation animation) {
        // Loads only when waitForAnimation is true, the counterpart of the check in onViewCreated.
        if (waitForAnimation) {
            initEmotionAndAvatar();
        }
    }

    @Override
    public void onItemSelected(FriendItem item) {
        Map checkedStates = dataHolder.checkedStates;
        // checkedStates is null until the data holder has been filled with friends, so taps
        // arriving before the list loads are ignored.
        if (checkedStates == null || item == null) {
            return;
        }
        DBEvent.sendDbRequest(new FriendSelectRequest(null, item,
                checkedStates));
    }

    /**
     * 设置好友列表数据，并排除要排除的对象
     *
     * @param friendItems
     */
    public void removeWeakTips(List friendItems) {
        // Receives the friends from FriendListCallback; startTime is carried into
        // LoadContactsRequest so the time from here until the contacts are mapped can be logged.
        long startTime = System.currentTimeMillis();
        friendList = new ArrayList(friendItems);
        switch (actionType) {

            case 2:
            case 3:
                filterExcluded(friendList);
                dataHolder.loadFriends(friendList);
                break;
            case 1:
            case 4:
            default:
                dataHolder.setPlainFriendList(friendList);
                break;
        }

        // Loads all stored contacts in the background to fill contactMap; the friend list is
        // passed as the request argument but the query does not use it.
        DBEvent.sendDbRequest(new LoadContactsRequest(friendList, startTime));
    }

    /*
    显示或隐藏空页面
     */
    public void setLoadingVisible(boolean state) {
        // Posted to the UI thread: true shows the empty icon and tip, false hides the empty view.
        getActivity().runOnUiThread(new ShowEmptyOrHideRunnable(state));
    }

    /*
    设置显示第一条数据
     */
    public void scrollToTop() {
        if (null != layoutHolder.friendListView) {
            layoutHolder.friendListView.setSelection(0);
        }
    }

    /*
    显示空页面
     */
    public void showEmptyView() {
        // Clears the items and letter groups before posting the empty tip, so the list and the
        // empty view never disagree.
        dataHolder.friendItems.clear();
        dataHolder.getGroupIndexes().clear();
        getActivity().runOnUiThread(new ShowEmptyRunnable());
    }

    /**
     * 选中多人时发起群聊
     */
    protected void startGroupChat() {
    }

    /**
     * Backs the footer grid: one item per selected contact in selection order, then a final
     * add-button item with select status 2.
     */
    class SelectContactGridAdapter extends BaseAdapter {
        List items;

        public void setItems(List list) {
            // Rebuilt from scratch each time; each Contact's string userId is parsed to a long, so
            // an id that does not parse throws NumberFormatException.
            items.clear();
            if (list != null) {
                Contact contact;
                // The loop body only fetches the next Contact; the update clause adds the item
                // built from it, so each contact is added right after it is read.
                for (Iterator iterator = list.iterator(); iterator.hasNext(); items
                        .add(new FriendSelectMemberItem(Long
                                .parseLong(contact.userId), contact.userName,
                                contact.headUrl))) {
                    contact = (Contact) iterator.next();
                }
            }

            // 末尾的添加按钮
            FriendSelectMemberItem footer = new FriendSelectMemberItem();
            // Status 2 marks the add button, which getView draws with the add-friend image instead
            // of an avatar.
            footer.setSelectStatus(2);
            items.add(footer);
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FriendSelectMemberItem item = (FriendSelectMemberItem) items
                    .get(position);
            ViewHolder hodler;
            // Standard view-holder reuse: a view is inflated only when there is none to recycle,
            // and its holder is kept in the view's tag.
            if (convertView == null) {
                hodler = new ViewHolder();
                convertView = layoutInflater.inflate(
                        R.layout.chat_select_friend_item, null);
                hodler.image = (AutoAttachRecyclingImageView) convertView
                        .findViewById(R.id.chat_select_item_img);
                convertView.setTag(hodler);
            } else {
                hodler = (ViewHolder) convertView.getTag();
            }
            // Status 1 items show the avatar and remove themselves on tap; a missing avatar URL
            // loads an empty string so the default head image appears through failResId.
            if (item.getSelectStatus() == 1) {
                hodler.image.setTag(item.getAvatarUrl());
                LoadOptions options = new LoadOptions();
                options.loadingResId = R.drawable.general_headimg_small_defaultheadimg;
                options.failResId = R.drawable.general_headimg_small_defaultheadimg;
                if (item.getAvatarUrl() != null) {
                    hodler.image.loadImage(item.getAvatarUrl(), options, null);
                } else {
                    hodler.image.loadImage("", options, null);
                }
                hodler.image
                        .setOnClickListener(new ItemRemoveClickListener(item));
            } else {
                hodler.image
                        .setImageResource(R.drawable.private_message_add_friend_btn);
            }
            return convertView;
        }

        SelectContactGridAdapter() {
            items = new ArrayList();
        }

        private class ViewHolder {

            AutoAttachRecyclingImageView image;

            private ViewHolder() {
            }
        }

        /**
         * Tapping a chosen avatar in the footer deselects that contact without going through
         * FriendSelectRequest.
         */
        private class ItemRemoveClickListener implements View.OnClickListener {

            final FriendSelectMemberItem item;

            @Override
            public void onClick(View view) {
                // The removal is mirrored in selectedIds and selectedContacts, and loadInitialData then
                // rebuilds items from selectedContacts. The map entry is set to false rather than
                // removed, so selectFriend still finds the key.
                items.remove(item);
                synchronized (selectedContacts) {
                    selectedIds.remove(Long.valueOf(item.getId()));
                    removeContactById(selectedContacts, String.valueOf(item
                            .getId()));
                }
                loadInitialData();
                dataHolder.checkedStates.put(item.getId(), false);
                friendSelectAdapter.notifyDataSetChanged();
            }

            ItemRemoveClickListener(FriendSelectMemberItem item) {
                this.item = item;
            }
        }
    }

    /**
     * Counts discussion rooms in the background and writes the count into the header; the Pair's
     * first value is always 0 and only the second is shown.
     */
    private class DiscussionCountInitRequest
            extends DBInUiRequest {

        /**
         * A null result from GroupDao counts as zero rooms.
         */
        public Pair countDiscussions(Object arg) {
            List list = GroupDao.getDiscussionRoom();
            int i;
            if (list == null)
                i = 0;
            else
                i = list.size();
            return new Pair(Integer.valueOf(0), Integer.valueOf(i));
        }

        public void showDiscussionCount(Object arg, Pair pair) {
            ((TextView) headerView
                    .findViewById(R.id.chat_friend_select_discussionnum))
                    .setText(getResources().getString(
                            R.string.chat_select_friend_discussion,
                            new Object[]{pair.second}));
        }

        @Override
        public Object dbOperation(Object arg) {
            return countDiscussions(arg);
        }

        @Override
        public void onDbOperationFinishInUI(Object arg, Object counts) {
            showDiscussionCount(arg, (Pair) counts);
        }

        DiscussionCountInitRequest(Object arg) {
            super(arg);
        }
    }

    /**
     * Hides the footer bar while the soft keyboard is shown and restores it when the keyboard
     * hides, posting each change to the main handler.
     */
    private class SizeChangeListener
            implements FriendsFrameLayout.OnSizeChangeCallBack {

        final ChatContactContentFragment fragment;

        @Override
        public void onKeyboardHidden() {
            RenrenApplication.getMainHandler().post(
                    new ShowRunnable());
        }

        @Override
        public void onKeyboardShown() {
            RenrenApplication.getMainHandler().post(
                    new HideRunnable());
        }

        private class HideRunnable implements Runnable {
            final SizeChangeListener listener;

            @Override
            public void run() {
                listener.fragment.footerLayout.setVisibility(View.GONE);
            }

            HideRunnable() {
                super();
                listener = SizeChangeListener.this;
            }
        }

        private class ShowRunnable implements Runnable {

            final SizeChangeListener listener;

            @Override
            public void run() {
                listener.fragment.footerLayout.setVisibility(View.VISIBLE);
            }

            ShowRunnable() {
                listener = SizeChangeListener.this;
            }
        }

        SizeChangeListener() {
            fragment = ChatContactContentFragment.this;
        }
    }

    /**
     * Scrolls the footer to the grid's right edge, where the newest selection and the add button
     * sit.
     */
    private class ScrollToEndRunnable implements Runnable {
        final ChatContactContentFragment fragment;

        @Override
        public void run() {
            footerScrollView.smoothScrollTo(footerGridView.getRight(), 0);
        }

        ScrollToEndRunnable() {
            super();
            fragment = ChatContactContentFragment.this;
        }
    }

    /**
     * Lowers the limit for action 2 so members already in the room and new picks together stay
     * within it: a room with 5 members turns 100 into 95.
     */
    private class RoomCountUpdater
            extends SampleDBUIRequest {

        @Override
        public void dbOperation() {
            maxSelectCount = maxSelectCount - room.getContactsIdList().size();
        }

        @Override
        public void onDbOperationFinishInUI() {
        }

        RoomCountUpdater() {
            super();
        }
    }

    /**
     * Carries a fixed show or hide choice onto the UI thread for setLoadingVisible.
     */
    private class ShowEmptyOrHideRunnable implements Runnable {

        final boolean show;
        final ChatContactContentFragment fragment;

        @Override
        public void run() {
            if (show) {
                fragment.emptyErrorView.showIconAndTip(R.drawable.common_no_search_resoult,
                        R.string.general_topic_common_friend_empty);
            } else {
                fragment.emptyErrorView.hide();
            }
        }

        ShowEmptyOrHideRunnable(boolean state) {
            super();
            fragment = ChatContactContentFragment.this;
            show = state;
        }
    }

    /**
     * Maps every stored Contact by numeric user id after the friend list is set, then logs the
     * elapsed time since removeWeakTips started.
     */
    private class LoadContactsRequest
            extends DBInUiRequest {

        final long startTime;

        final ChatContactContentFragment fragment;

        /**
         * Ignores the friend list and returns all Contact rows.
         */
        List queryContacts(List friendItems) {
            return Contact
                    .all(Contact.class);
        }

        /**
         * Runs on the UI thread; a later entry with the same parsed id replaces an earlier one in
         * contactMap.
         */
        void onContactsLoaded(List friendItems, List contacts) {
            Iterator iterator = contacts.iterator();
            do {
                if (!iterator.hasNext())
                    break;
                Contact contact = (Contact) iterator.next();
                contactMap.put(Long.parseLong(contact.userId), contact);
            } while (true);
            Methods.logInfo("", (new StringBuilder())
                    .append("----setListItem time== ")
                    .append(System.currentTimeMillis() - startTime).toString());
        }

        @Override
        public Object dbOperation(Object friendItems) {
            return queryContacts((List) friendItems);
        }

        @Override
        public void onDbOperationFinishInUI(Object friendItems, Object contacts) {
            onContactsLoaded((List) friendItems, (List) contacts);
        }

        LoadContactsRequest(Object friendItems, long time) {
            super(friendItems);
            fragment = ChatContactContentFragment.this;
            startTime = time;
        }
    }

    /**
     * Same counting and display as DiscussionCountInitRequest, sent from onResume to refresh the
     * header.
     */
    private class DiscussionCountRequest
            extends DBInUiRequest {

        public Pair countDiscussions(Object arg) {
            List list = GroupDao.getDiscussionRoom();
            int i;
            if (list == null)
                i = 0;
            else
                i = list.size();
            return new Pair(Integer.valueOf(0), Integer.valueOf(i));
        }

        public void showDiscussionCount(Object arg, Pair pair) {
            ((TextView) headerView
                    .findViewById(R.id.chat_friend_select_discussionnum))
                    .setText(getResources().getString(
                            R.string.chat_select_friend_discussion,
                            new Object[]{pair.second}));
        }

        @Override
        public Object dbOperation(Object arg) {
            return countDiscussions(arg);
        }

        @Override
        public void onDbOperationFinishInUI(Object arg, Object counts) {
            showDiscussionCount(arg, (Pair) counts);
        }

        DiscussionCountRequest(Object arg) {
            super(arg);
        }
    }

    /**
     * Acts on the current selection according to actionType.
     */
    private class SendClickListener implements View.OnClickListener {

        final ChatContactContentFragment fragment;

        @Override
        public void onClick(View view) {
            // Disabled first so a second tap cannot send twice; loadInitialData enables it again
            // whenever the selection is non-empty.
            sendButton.setClickable(false);
            Contact contact;
            switch (actionType) {
                // One contact opens a single chat and finishes the activity; two or more go to
                // startGroupChat, whose body here is empty.
                case 1:
                    if (selectedContacts.size() == 1) {
                        contact = (Contact) selectedContacts.get(0);
                        ChatContentFragment.startChat(activity, Long
                                        .parseLong(contact.userId),
                                contact.userName, MessageSource.SINGLE,
                                ChatAction.NORMAL_MESSAGE);
                        activity.finish();
                    } else if (selectedContacts.size() > 1) {
                        startGroupChat();
                    }
                    break;
                case 2: {
                    bindVoiceTouch();
                    break;
                }
                // The original contact is appended to the chosen ones before startGroupChat, which
                // is why restoreState reserved two places for this action.
                case 3: {
                    selectedIds.add(Long.parseLong(originalContact.userId));
                    selectedContacts.add(originalContact);
                    startGroupChat();
                    break;
                }
                // Like action 1, but a single contact gets a chat opened with forwardMessage as a
                // forward.
                case 4:
                    if (selectedContacts.size() == 1) {
                        contact = (Contact) selectedContacts.get(0);
                        ChatContentFragment.startChatWithHistory(activity, Long
                                        .parseLong(contact.userId),
                                contact.userName, MessageSource.SINGLE,
                                ChatAction.FORWARD_MESSAGE, forwardMessage);
                        activity.finish();
                    } else if (selectedContacts.size() > 1) {
                        startGroupChat();
                    }
                    break;

                default:
                    break;
            }
        }

        SendClickListener() {
            super();
            fragment = ChatContactContentFragment.this;
        }
    }

    /**
     * Receives the data manager's result and finishes the load cycle: sets the list, refreshes the
     * adapter through showConfirmDialog and ends pull-to-refresh.
     */
    private class FriendListCallback implements MyFriendsDataManager$ILoadFriendListRequest {

        final ChatContactContentFragment fragment;

        @Override
        public void onCacheEmpty() {
            // Both outcomes end the pull-to-refresh and clear refreshFromNet, so the next load reads
            // the cache again.
            showEmptyView();
            showConfirmDialog();
            fragment.layoutHolder.friendListView.refreshComplete();
            refreshFromNet = false;
        }

        @Override
        public void onFriendListLoaded(List list) {
            setLoadingVisible(false);
            // Actions 2 and 3 use the manager's full friend list instead of the list passed in,
            // then filter it in removeWeakTips.
            switch (actionType) {
                case 2:
                case 3:
                    List allFriends = MyFriendsDataManager.getInstance()
                            .getFriendItems();
                    removeWeakTips(allFriends);
                    break;
                default:
                    removeWeakTips(list);
            }
            showConfirmDialog();
            fragment.layoutHolder.friendListView.refreshComplete();
            refreshFromNet = false;
        }

        FriendListCallback() {
            super();
            fragment = ChatContactContentFragment.this;
        }
    }

    /**
     * Shows the no-friends icon and tip; posted by showEmptyView.
     */
    private class ShowEmptyRunnable implements Runnable {

        final ChatContactContentFragment fragment;

        @Override
        public void run() {
            emptyErrorView.showIconAndTip(
                    R.drawable.common_no_search_resoult,
                    R.string.general_topic_common_friend_empty);
        }

        ShowEmptyRunnable() {
            super();
            fragment = ChatContactContentFragment.this;
        }
    }

    /**
     * Finishes a load on the UI thread: redraws the list, dismisses a showing progress bar,
     * rebuilds the letter index and brings back the main title view.
     */
    private class RefreshRunnable implements Runnable {

        final ChatContactContentFragment fragment;

        @Override
        public void run() {
            friendSelectAdapter.refresh();
            if (isProgressBarShowing()) {
                dismissProgressBar();
            }
            updateLetterIndex();
            toggleTitleView(true);
        }

        RefreshRunnable() {
            super();
            fragment = ChatContactContentFragment.this;
        }
    }

    /**
     * Click handler for the list header; its body is empty.
     */
    private class HeaderClickListener implements View.OnClickListener {

        final ChatContactContentFragment fragment;

        @Override
        public void onClick(View view) {
        }

        HeaderClickListener() {
            super();
            fragment = ChatContactContentFragment.this;
        }
    }

    /**
     * Drives search: an empty query restores the full list and its decorations, a non-empty one
     * filters the list and may show the no-result view.
     */
    private class InputTextWatcher implements TextWatcher {

        final ChatContactContentFragment fragment;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (searchEditText.getText().toString().trim().equals("")) {
                searchEditText.hideClearIcon();
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // trim means a query of only spaces counts as empty and restores the full list.
            if (searchEditText.getText().toString().trim()
                    .equals("")) {
                layoutHolder.friendListView.setShowHeader();
                if (friendSelectLayout != null) {
                    friendSelectLayout.setVisibility(View.VISIBLE);
                }
                searchEditText.hideClearIcon();
                if (layoutHolder.letterListView != null
                        && layoutHolder.letterListView.getVisibility() == View.GONE) {
                    layoutHolder.letterListView.setVisibility(View.VISIBLE);
                    layoutHolder.stickyHeaderLayout.setVisibility(View.VISIBLE);
                }
                dataHolder.searchFriends("");
                friendSelectAdapter.refresh();
                saveSessionState(false);
            } else {
                layoutHolder.friendListView.setHideHeader();
                if (friendSelectLayout != null) {
                    friendSelectLayout.setVisibility(View.GONE);
                }
                searchEditText.showClearIcon();
                layoutHolder.friendListView.resetHeader();
                if (layoutHolder.letterListView != null
                        && layoutHolder.letterListView.getVisibility() != View.GONE) {
                    layoutHolder.letterListView.setVisibility(View.GONE);
                    layoutHolder.stickyHeaderLayout.setVisibility(View.GONE);
                }
                dataHolder.searchFriends(s);
                friendSelectAdapter.refresh();
                layoutHolder.stickyHeaderLayout.setVisibility(View.GONE);
                // The no-result view is chosen from the adapter's count after the refresh, so it
                // reflects the filtered list.
                if (friendSelectAdapter.getCount() == 0) {
                    saveSessionState(true);
                } else {
                    saveSessionState(false);
                }
            }
            // Every text change jumps the list back to its first row.
            scrollToTop();
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (searchEditText.getText().toString().equals(""))
                searchEditText.hideClearIcon();
            // Strips a trailing newline so pressing Enter never becomes part of the query; the
            // deletion fires the watcher again, and that pass finds no newline.
            if (editable.length() > 0
                    && editable.charAt(editable.length() - 1) == '\n') {
                int i = editable.length() - 1;
                editable.delete(i, i + 1);
            }
        }

        InputTextWatcher() {
            super();
            fragment = ChatContactContentFragment.this;
        }
    }

    /**
     * Toggles one friend's selection: selectFriend runs on the background side under the
     * selectedContacts lock, onSelectionResult applies the result on the UI thread.
     */
    private class FriendSelectRequest
            extends DBInUiRequest {

        final FriendItem item;
        final Map selectMap;
        final ChatContactContentFragment fragment;

        public Boolean selectFriend(Object arg) {
            boolean flag;
            // The new state is the inverse of the stored one; a friend with no entry in the map is
            // treated as a deselect.
            if (selectMap.containsKey(item.getUserId()))
                flag = !((Boolean) selectMap.get(item.getUserId()))
                        .booleanValue();  // 反转选中状态
            else
                flag = false;
            // A friend already in selectedIds returns true without being added twice.
            if (flag) {
                if (selectedIds.contains(item.getUserId()))
                    return Boolean.valueOf(flag);
                Methods.logVerbose(null, "chatcontact",
                        (new StringBuilder()).append("idList size ")
                                .append(selectedIds.size()).toString());
                // At the limit the tap is refused: for example with a limit of 99 and 99 chosen, a
                // toast shows and null is returned, so onSelectionResult leaves the check state
                // unchanged.
                if (selectedIds.size() >= maxSelectCount) {
                    Methods.showPostedResToast(R.string.chat_select_friend_max_limit, true);
                    return null;
                }
                selectedIds.add(Long.valueOf(item.getUserId()));
                // Prefers the stored Contact from contactMap, so its name and avatar are used;
                // otherwise a Contact is built from the FriendItem's id, name and head URL.
                Contact contact = (Contact) contactMap.get(item.getUserId());
                if (contact == null)
                    contact = Contact.getContact(
                            String.valueOf(item.getUserId()), item.getUserName(),
                            item.getHeadUrl());
                selectedContacts.add(contact);
            } else {
                // Deselect removes the friend from both lists, keeping selectedIds and
                // selectedContacts in step.
                selectedIds.remove(Long.valueOf(item.getUserId()));
                removeContactById(selectedContacts,
                        String.valueOf(item.getUserId()));
            }
            return Boolean.valueOf(flag);
        }


        /**
         * null means the limit was hit and nothing changes; otherwise the stored check state,
         * footer bar and list are updated together.
         */
        public void onSelectionResult(Object arg, Boolean selected) {
            if (selected != null) {
                dataHolder.checkedStates.put(item.getUserId(), selected);
                loadInitialData();
                friendSelectAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public Object dbOperation(Object arg) {
            // Holds the same lock as loadInitialData and the footer remove listener, so both
            // selection lists change as one step.
            synchronized (selectedContacts) {
                return selectFriend(arg);
            }
        }

        @Override
        public void onDbOperationFinishInUI(Object arg, Object selected) {
            onSelectionResult(arg, (Boolean) selected);
        }

        FriendSelectRequest(Object arg, FriendItem item, Map map) {
            super(arg);
            fragment = ChatContactContentFragment.this;
            this.item = item;
            selectMap = map;
        }
    }

    /*
        接收关闭当前activity的广播
     */
    private class FinishReceiver extends BroadcastReceiver {

        /**
         * Finishes the host activity when the finish action is broadcast while the fragment is
         * resumed.
         */
        final ChatContactContentFragment fragment;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (fragment.activity != null)
                fragment.activity.finish();
        }

        FinishReceiver() {
            super();
            fragment = ChatContactContentFragment.this;
        }
    }

    /**
     * Shows a friend-list error: an auth-expired response gets a tip in the empty view, anything
     * else a toast of the message, and an empty adapter falls back to the default error.
     */
    private class ErrorRunnable implements Runnable {

        JsonObject response;
        String message;
        ChatContactContentFragment fragment;

        @Override
        public void run() {
            if (Methods.isAuthExpired(response)) {
                fragment.emptyErrorView.showIconAndTip(R.drawable.common_no_search_resoult,
                        R.string.chat_select_friend_error_friendlist_tip);
            } else {
                Methods.showToast(message, false);
            }
            if (!fragment.refreshFromNet && Methods.isAuthExpired(response)) {
            }
            if (fragment.friendSelectAdapter.getCount() == 0) {
                fragment.emptyErrorView.showDefaultError();
            }
        }

        ErrorRunnable() {
            super();
        }
    }

    /**
     * Drops the whole selection without taking the selectedContacts lock and without refreshing
     * the footer bar.
     */
    public void buildSavedState() {
        selectedContacts.clear();
        selectedIds.clear();
    }

    @Override
    public void markDetached() {
        super.markDetached();
        // Resets the search and unchecks every friend, so the list carries no selection state into
        // a later attach.
        if (hasLoadingView()) {
            dismissProgressBar();
        }
        dataHolder.clearSearch();
        // The loop body is empty; the update clause sets each entry to false as the iterator moves
        // on.
        for (Iterator iterator = dataHolder.checkedStates.entrySet()
                .iterator(); iterator.hasNext(); ((Map.Entry) iterator
                .next()).setValue(Boolean.valueOf(false))) {
        }
    }

    /**
     * 隐藏软键盘
     */
    public void onTimeout() {

        // Hides the soft keyboard using the search box's window token; "input_method" is the input
        // method service name. Called from onPause.
        if (null != searchEditText) {
            Binder binder = (Binder) searchEditText.getWindowToken();
            ((InputMethodManager) activity
                    .getSystemService("input_method"))
                    .hideSoftInputFromWindow(binder, 0);
        }
    }

    @Override
    public String getTitleText() {
        return titleString;
    }

    @Override
    public CommonFriendListAdapter getListAdapter() {
        // Created once. dataHolder and layoutHolder must already exist, which onViewCreated ensures
        // through waitForSignal and loadHistory.
        if (friendSelectAdapter == null) {
            friendSelectAdapter = new FriendSelectAdapter(activity,
                    dataHolder, layoutHolder.friendListView, layoutHolder);
            friendSelectAdapter.setOnFriendItemSelectListener(this);
        }
        return friendSelectAdapter;
    }

    @Override
    public void onPause() {
        onTimeout();
        activity.unregisterReceiver(finishReceiver);
        super.onPause();
    }

    @Override
    public CommonFriendListLayoutHolder getLayoutHolder() {
        // Created lazily and kept, so onViewCreated and getListAdapter share one holder.
        if (layoutHolder == null) {
            layoutHolder = new CommonFriendListLayoutHolder();
        }
        return layoutHolder;
    }

    @Override
    public CommonFriendListDataHolder getDataHolder() {
        if (dataHolder == null) {
            dataHolder = new CommonFriendListDataHolder();
        }
        return dataHolder;
    }

    @Override
    public void onRefresh() {
        // 切换title
        toggleTitleView(false);
        // A pull-down refresh forces a network load and drops the whole selection first, since the
        // reloaded list starts unchecked.
        refreshFromNet = true;
        synchronized (selectedContacts) {
            selectedIds.clear();
            selectedContacts.clear();
        }
        loadInitialData();
        initEmotionAndAvatar();
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onMenuClick() {
        super.onMenuClick();
        // Starts the list's refresh from the menu, the same pull-down path that reaches onRefresh
        // through the registered listener.
        layoutHolder.friendListView.startRefresh();
    }

    /**
     * Static, so every instance shares it; filterExcluded and setupSelectBar overwrite it
     * according to actionType.
     */
    public static boolean rootLayout = true;
    public static Handler listView = new Handler();

}
