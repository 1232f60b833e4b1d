/*
 * Runs the Together tab's two feed lists, the create menu and the share popup. A pull on either
 * list reaches onPullDown, which resets that list's paging flags and calls loadFeedByType. The
 * friends feed is requested straight from ServiceProvider. The nearby feed first asks
 * LocationHelper, whose onSucceeded callback calls requestNearby. Returned pages go through
 * handleNearbyResponse or handleFriendResponse, which merge them with addPage and post UI work
 * through runOnUiThread. Item changes made on other screens arrive through the broadcast receiver
 * and onActivityResult, and all of them end in updateItem and notifyAdapters.
 */
package com.jalritec.right.meet.feed;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.lbs.LocationHelper;
import com.jalritec.right.lbs.LocationHelper$LocateResponse;
import com.jalritec.right.log.RenrenLog;
import com.jalritec.right.meet.CreateActivity;
import com.jalritec.right.meet.CreateMood;
import com.jalritec.right.meet.widget.PullToRefreshAnimation;
import com.jalritec.right.meet.widget.SharePopupWindow;
import com.jalritec.right.meet.widget.SlipButtonIndicator;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.ui.base.BaseActivity;
import com.jalritec.right.ui.base.fragment.BaseFragment;
import com.jalritec.right.utils.Methods;
import com.jalritec.right.view.PullToRefreshListView;
import com.jalritec.right.view.PullToRefreshListView$OnPullDownListener;
import com.jalritec.right.view.PullToRefreshListView$RefreshTargetType;
import com.meltavex.meet.utils.json.JsonArray;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonValue;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Together tab (tab 1): a pager with the nearby feed (activities and moods around the user's
 * location) and the friends feed, a chat button, and a floating create menu. The menu's items are
 * QIUZHU (left), CHIFAN (right), HUODONG (top) and mood (bottom) around the centre button; each
 * plays its expand animation and then opens CreateActivity with the type, or CreateMood.
 */
public class MeetFeedFragment extends BaseFragment implements LocationHelper$LocateResponse,
        PullToRefreshListView$OnPullDownListener, FeedAdapter.FeedUpdateListener {

    public static final String TAG = MeetFeedFragment.class.getSimpleName();

    /** Create types; CreateActivity reads the ordinal from the "activityType" extra. */
    public enum ActivityType {
        /**
         * CreateActivity receives the ordinal, so CHIFAN is 0, HUODONG 1 and QIUZHU 2. Reordering
         * these constants, or inserting new ones before them, changes the number the create screen
         * gets.
         */
        CHIFAN, HUODONG, QIUZHU
    }

    /** Where the nearby list stands with the user's location. */
    public enum LocateState {
        /**
         * loadFeedByType sets LOCATING, onSucceeded sets LOCATE_SUCCEEDED, and onLocateFailed sets
         * LOCATE_FAILED.
         */
        NOT_LOCATED, LOCATING, LOCATE_SUCCEEDED, LOCATE_FAILED
    }

    /**
     * Number of items requested per nearby page. The friends request takes a time cursor instead
     * of a count.
     */
    static final int PAGE_SIZE = 20;
    /**
     * Request code for both create screens. onActivityResult accepts the created-item result codes
     * only when this code comes back.
     */
    static final int REQUEST_CREATE = 100001;

    BaseActivity activity;
    ViewGroup rootView;
    ViewPager viewPager;
    SlipButtonIndicator indicator;
    FeedViewPagerAdapter pagerAdapter;

    ViewGroup nearbyPage;
    ViewGroup friendPage;
    PullToRefreshListView nearbyList;
    PullToRefreshListView friendList;
    View nearbyHeader;
    View nearbyFooter;
    View friendHeader;
    View friendFooter;
    View nearbyEmptyView;
    View friendEmptyView;
    View friendTipView;
    ImageView tipImage;
    TextView tipTitle;
    TextView tipSubtitle;
    ImageView chatRedBubble;

    View menuMask;
    View menuItemLeft;
    View menuItemRight;
    View menuItemTop;
    View menuItemCenter;
    View menuItemBottom;
    /**
     * True while the four menu items are meant to be out. hasOpenOverlay reports this flag, and
     * onResume resets the menu only when it is false.
     */
    boolean menuExpanded = false;
    /**
     * Changed through setAnimating. While it is true, isFragmentActive returns false and isBusy
     * returns true.
     */
    boolean animating = false;

    FeedAdapter nearbyAdapter;
    FeedAdapter friendAdapter;
    /**
     * The held item lists, handed to their adapters and changed in place by addPage, updateItem
     * and onItemCreated.
     */
    List nearbyItems = new ArrayList();
    List friendItems = new ArrayList();
    /**
     * Taken from each page's hasMore field and passed to the adapters through canLoadNearbyMore
     * and canLoadFriendMore.
     */
    boolean nearbyHasMore = false;
    boolean friendHasMore = false;
    /**
     * True until a page has been merged. While true, the next request starts at offset 0 or time
     * -1, and addPage clears the list before adding to it.
     */
    boolean nearbyFirstPage = true;
    boolean friendFirstPage = true;
    /**
     * Whether a request is in flight for that list. It is cleared on every response, every
     * failure, a failed locate, and a pull made without network.
     */
    boolean nearbyLoadingMore = false;
    boolean friendLoadingMore = false;
    /**
     * Set on every first-page load, before the request goes out.
     */
    boolean nearbyScrollToTop = false;
    boolean friendScrollToTop = false;
    boolean friendTabLoaded = false;

    LocateState locateState = LocateState.NOT_LOCATED;
    AlertDialog locationDialog;
    SharePopupWindow sharePopup;
    /**
     * The item and cover last passed to onShareItem. MeetFeedFragment$9 reads them when a share
     * target is picked.
     */
    FeedItem shareItem;
    Bitmap shareCover;
    /**
     * Kept so onDestroyView can unregister it. Null once it has been unregistered.
     */
    MeetFeedFragment$5 updateReceiver;

    @Override
    public void onCreate() {
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity reference is taken first because createPage, both adapters, the dialog and
        // the receiver registration all use it.
        activity = getActivity();
        rootView = (ViewGroup) inflater.inflate(R.layout.meet_feed_fragment, container, false);

        // Both pages come from the same layout, so each page's views are looked up inside that
        // page rather than in rootView.
        nearbyPage = createPage(inflater, PullToRefreshListView$RefreshTargetType.ACTIVITY);
        nearbyList = (PullToRefreshListView) nearbyPage.findViewById(R.id.feed_page_list);
        nearbyHeader = nearbyPage.findViewById(R.id.feed_page_shade_top);
        nearbyFooter = nearbyPage.findViewById(R.id.feed_page_shade_bottom);
        nearbyEmptyView = nearbyPage.findViewById(R.id.feed_page_empty);
        tipImage = (ImageView) nearbyPage.findViewById(R.id.feed_page_empty_image);
        tipTitle = (TextView) nearbyPage.findViewById(R.id.feed_page_empty_title);
        tipSubtitle = (TextView) nearbyPage.findViewById(R.id.feed_page_empty_subtitle);
        // The nearby page hides its tip view. Only the friends page keeps it, as friendTipView.
        nearbyPage.findViewById(R.id.feed_page_tip).setVisibility(View.GONE);
        nearbyAdapter = new FeedAdapter(activity, this);
        // Each adapter starts with its empty held list and with load-more off. Later pages fill
        // the same lists.
        nearbyAdapter.setItems(nearbyItems, false);
        nearbyList.setAdapter(nearbyAdapter);
        nearbyList.setOnScrollListener(new MeetFeedFragment$14(this));
        nearbyEmptyView.setOnClickListener(new MeetFeedFragment$11(this));

        friendPage = createPage(inflater, PullToRefreshListView$RefreshTargetType.MOOD);
        friendList = (PullToRefreshListView) friendPage.findViewById(R.id.feed_page_list);
        friendHeader = friendPage.findViewById(R.id.feed_page_shade_top);
        friendFooter = friendPage.findViewById(R.id.feed_page_shade_bottom);
        friendEmptyView = friendPage.findViewById(R.id.feed_page_empty);
        friendTipView = friendPage.findViewById(R.id.feed_page_tip);
        ((ImageView) friendPage.findViewById(R.id.feed_page_empty_image)).setImageResource(R.drawable.k_bg_ic_no_huo_dong);
        ((TextView) friendPage.findViewById(R.id.feed_page_empty_title)).setText(R.string.feed_friend_empty_title);
        ((TextView) friendPage.findViewById(R.id.feed_page_empty_subtitle)).setText(R.string.feed_friend_empty_subtitle);
        friendAdapter = new FeedAdapter(activity, this);
        friendAdapter.setItems(friendItems, false);
        friendList.setAdapter(friendAdapter);
        friendList.setOnScrollListener(new MeetFeedFragment$15(this));
        friendEmptyView.setOnClickListener(new MeetFeedFragment$12(this));

        pagerAdapter = new FeedViewPagerAdapter(this);
        viewPager = (ViewPager) rootView.findViewById(R.id.feed_view_pager);
        viewPager.setAdapter(pagerAdapter);
        indicator = (SlipButtonIndicator) rootView.findViewById(R.id.feed_indicator);
        indicator.setIndicatorStringId(R.string.feed_tab_nearby, R.string.feed_tab_friend);
        indicator.setViewPager(viewPager);
        indicator.setOnPageChangeListener(new MeetFeedFragment$3(this));
        // The indicator's width is the full screen width in pixels.
        indicator.setTotalWidth(activity.getResources().getDisplayMetrics().widthPixels);

        rootView.findViewById(R.id.feed_chat_button).setOnClickListener(new MeetFeedFragment$10(this));
        chatRedBubble = (ImageView) rootView.findViewById(R.id.feed_chat_red_bubble);

        menuMask = rootView.findViewById(R.id.feed_menu_mask);
        menuItemLeft = rootView.findViewById(R.id.feed_menu_sos);
        menuItemRight = rootView.findViewById(R.id.feed_menu_chifan);
        menuItemTop = rootView.findViewById(R.id.feed_menu_huodong);
        menuItemBottom = rootView.findViewById(R.id.feed_menu_mood);
        menuItemCenter = rootView.findViewById(R.id.feed_menu_button);
        menuItemCenter.setOnClickListener(new MeetFeedFragment$13(this));
        menuItemLeft.setOnClickListener(new MeetFeedFragment$16(this));
        menuItemRight.setOnClickListener(new MeetFeedFragment$17(this));
        menuItemTop.setOnClickListener(new MeetFeedFragment$18(this));
        menuMask.setOnClickListener(new MeetFeedFragment$19(this));
        menuItemBottom.setOnClickListener(new MeetFeedFragment$20(this));
        // Starts with the menu hidden: mask and items gone, centre button unrotated, menuExpanded
        // false.
        resetMenu();

        // Built once and reused. The positive button goes through MeetFeedFragment$4. The negative
        // button has no listener, so it only closes the dialog.
        locationDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.feed_locate_dialog_title)
                .setMessage(R.string.feed_locate_dialog_message)
                .setPositiveButton(R.string.feed_locate_dialog_settings, new MeetFeedFragment$4(this))
                .setNegativeButton(R.string.feed_locate_dialog_cancel, null)
                .create();

        // A single receiver handles both the feed-update action and the unread-state action. It
        // stays registered until onDestroyView.
        updateReceiver = new MeetFeedFragment$5(this);
        IntentFilter filter = new IntentFilter("feed_item_update_broadcast");
        filter.addAction("com.jalritec.right.meet.update_chat_unread_state");
        activity.registerReceiver(updateReceiver, filter);

        // Without network, nothing loads at start. A later pull checks the network again in
        // onPullDown. With network, the nearby list starts refreshing as a first page.
        if (Methods.isNetworkAvailable(activity, true)) {
            nearbyScrollToTop = true;
            setNearbyLoading(true);
            nearbyList.refresh();
        }
        return rootView;
    }

    /**
     * Builds one feed page around a pull-to-refresh list. Its pulls come back to onPullDown tagged
     * with the given target type, and that type is the only thing that tells the two lists apart
     * there.
     */
    private ViewGroup createPage(LayoutInflater inflater, PullToRefreshListView$RefreshTargetType type) {
        ViewGroup page = (ViewGroup) inflater.inflate(R.layout.meet_feed_page, null);
        PullToRefreshListView list = (PullToRefreshListView) page.findViewById(R.id.feed_page_list);
        PullToRefreshAnimation headAnim = new PullToRefreshAnimation(activity);
        list.setHeadStateChangeListener(headAnim);
        list.setHeaderView(headAnim.getView());
        list.setRefreshTargetType(type);
        list.setOnPullDownListener(this);
        list.setHeaderDividersEnabled(false);
        list.setFooterDividersEnabled(false);
        return page;
    }

    /**
     * Page accessors: nearby is the first page, friends the second.
     */
    public ViewGroup getFirstPageView() {
        return nearbyPage;
    }

    public ViewGroup getSecondPageView() {
        return friendPage;
    }

    /**
     * Posts the runnable through the activity. Before createContentView has set activity, the
     * runnable is dropped, not queued.
     */
    void runOnUiThread(Runnable r) {
        if (activity != null) {
            activity.runOnUiThread(r);
        }
    }

    /** Taps count only while the fragment is shown and no menu animation runs. */
    boolean isFragmentActive() {
        // Also false before createContentView, while activity is still null.
        return activity != null && !activity.isFinishing() && !animating;
    }

    void setAnimating(boolean animating) {
        this.animating = animating;
    }

    void setNearbyLoading(boolean loading) {
        nearbyLoadingMore = loading;
    }

    void setFriendLoading(boolean loading) {
        friendLoadingMore = loading;
    }

    boolean canLoadNearbyMore() {
        return nearbyHasMore;
    }

    boolean canLoadFriendMore() {
        return friendHasMore;
    }

    // ---------------------------------------------------------------- loading

    @Override
    public void onPullDown(PullToRefreshListView$RefreshTargetType type) {
        // Without network, the pulled list's refresh header is collapsed and its loading flag
        // cleared, so it does not keep spinning, and no request is sent.
        if (!Methods.isNetworkAvailable(activity, true)) {
            if (type == PullToRefreshListView$RefreshTargetType.MOOD) {
                friendList.scheduleCollapse();
                setFriendLoading(false);
            } else {
                nearbyList.scheduleCollapse();
                setNearbyLoading(false);
            }
            return;
        }
        // A pull restarts paging from the first page.
        if (type == PullToRefreshListView$RefreshTargetType.MOOD) {
            friendFirstPage = true;
            friendScrollToTop = true;
            setFriendLoading(true);
        } else {
            nearbyFirstPage = true;
            nearbyScrollToTop = true;
            setNearbyLoading(true);
        }
        // The type passed in decides which feed loads. Anything other than MOOD goes down the
        // nearby path.
        loadFeedByType(this, type);
    }

    @Override
    public void onFooterClick() {
    }

    /**
     * MOOD loads the friends feed from the last held item's feed time ("-1" for the first page).
     * Anything else loads the nearby feed, which needs the location first.
     */
    static void loadFeedByType(MeetFeedFragment fragment, PullToRefreshListView$RefreshTargetType type) {
        if (type == PullToRefreshListView$RefreshTargetType.MOOD) {
            String oldTime = "-1";
            // The cursor is the feed time of the last held friend item, so the next page continues
            // after it. On a first page, or when nothing is held, it stays "-1".
            if (!fragment.friendFirstPage && fragment.friendItems.size() > 0) {
                oldTime = String.valueOf(((FeedItem) fragment.friendItems.get(fragment.friendItems.size() - 1)).getFeedTime());
            }
            ServiceProvider.getFriendNews(oldTime, new MeetFeedFragment$2(fragment), false);
        } else {
            // The nearby request is sent only from onSucceeded. Every other LocationHelper result
            // ends the load in onLocateFailed, so each nearby load needs a successful locate
            // first.
            fragment.locateState = LocateState.LOCATING;
            LocationHelper.getInstance().requestLocation(fragment);
        }
    }

    private void requestNearby() {
        LocationHelper helper = LocationHelper.getInstance();
        // A later page sends the number of items held as the offset, plus the ids already held,
        // split by type into comma-separated lists. Example: held mood 5, activity 3 and activity
        // 9 give offset 3, moodIds "5" and activityIds "3,9". A first page sends offset 0 and two
        // empty id lists.
        int offset = nearbyFirstPage ? 0 : nearbyItems.size();
        StringBuilder activityIds = new StringBuilder();
        StringBuilder moodIds = new StringBuilder();
        if (!nearbyFirstPage) {
            for (Object o : nearbyItems) {
                FeedItem item = (FeedItem) o;
                StringBuilder ids = item.getFeedType() == FeedItem.FEED_TYPE_MOOD ? moodIds : activityIds;
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(item.getId());
            }
        }
        // Coordinates are read from the shared LocationHelper's latitude and longitude fields and
        // sent as strings.
        ServiceProvider.getNearbyTogetherList(String.valueOf(helper.latitude), String.valueOf(helper.longitude),
                offset, PAGE_SIZE, activityIds.toString(), moodIds.toString(), new MeetFeedFragment$1(this), false);
    }

    @Override
    public void onSucceeded() {
        locateState = LocateState.LOCATE_SUCCEEDED;
        requestNearby();
    }

    /**
     * Timeout, failure, cancellation and error all end the same way, in onLocateFailed.
     */
    @Override
    public void onTimeout() {
        onLocateFailed();
    }

    @Override
    public void onFailed() {
        onLocateFailed();
    }

    @Override
    public void onCancelled() {
        onLocateFailed();
    }

    @Override
    public void onError() {
        onLocateFailed();
    }

    private void onLocateFailed() {
        RenrenLog.debug(TAG, "locate failed");
        // Only the loading state and the refresh header change. Held nearby items and
        // nearbyHasMore stay as they were.
        locateState = LocateState.LOCATE_FAILED;
        setNearbyLoading(false);
        runOnUiThread(new MeetFeedFragment$6(this));
        runOnUiThread(new MeetFeedFragment$34(this));
    }

    /** Parses one page of the feed into the list: a first page replaces what is held. */
    private boolean addPage(JsonObject data, List items, boolean firstPage) {
        // On a first page the list is cleared only once a page has arrived, so a failed refresh
        // keeps the old items. A first page without a togetherList array leaves the list empty.
        JsonArray list = data.getJsonArray("togetherList");
        if (firstPage) {
            items.clear();
        }
        if (list != null) {
            for (int i = 0; i < list.size(); ++i) {
                FeedItem item = new FeedItem();
                item.parseJson((JsonObject) list.get(i));
                items.add(item);
            }
        }
        // prepareFeedList must run first. cleanFeedList casts every entry to FeedItem, and all
        // entries are FeedItems only after this filter.
        prepareFeedList(items);
        cleanFeedList(items);
        // hasMore is read as a number. Any non-zero value means another page exists; a missing
        // field reads as 0, which means no more pages.
        return data.getNum("hasMore", 0L) != 0;
    }

    void handleNearbyResponse(JsonObject data) {
        // The flags change before the runnables are posted, so those runnables see the merged
        // list, the first page marked done and loading off.
        nearbyHasMore = addPage(data, nearbyItems, nearbyFirstPage);
        nearbyFirstPage = false;
        setNearbyLoading(false);
        runOnUiThread(new MeetFeedFragment$23(this));
        runOnUiThread(new MeetFeedFragment$34(this));
    }

    void handleNearbyFailure(JsonValue obj) {
        // Only logs the error and ends loading. The list and nearbyHasMore are left unchanged.
        RenrenLog.debug(TAG, "nearby feed failed: " + obj.toJsonString());
        setNearbyLoading(false);
        runOnUiThread(new MeetFeedFragment$34(this));
    }

    void handleFriendResponse(JsonObject data) {
        friendHasMore = addPage(data, friendItems, friendFirstPage);
        friendFirstPage = false;
        setFriendLoading(false);
        runOnUiThread(new MeetFeedFragment$24(this));
        // MeetFeedFragment$7 is posted after MeetFeedFragment$24, and the UI thread runs them in
        // that order.
        runOnUiThread(new MeetFeedFragment$7(this));
    }

    void handleFriendFailure(JsonValue obj) {
        RenrenLog.debug(TAG, "friend feed failed: " + obj.toJsonString());
        setFriendLoading(false);
        // A failed friends load still runs MeetFeedFragment$7, so the empty view appears when
        // nothing is held.
        runOnUiThread(new MeetFeedFragment$7(this));
    }

    /** Drops footer placeholders (dirty items) that an adapter list may carry. */
    static void prepareFeedList(List items) {
        Iterator it = items.iterator();
        while (it.hasNext()) {
            Object o = it.next();
            if (!(o instanceof FeedItem) || ((FeedItem) o).dirty) {
                // Removing through the iterator is what allows the list to shrink while it is
                // being walked.
                it.remove();
            }
        }
    }

    /** Keeps only the first item of each (feed type, id) pair. */
    static void cleanFeedList(List items) {
        Set seen = new HashSet();
        Iterator it = items.iterator();
        while (it.hasNext()) {
            FeedItem item = (FeedItem) it.next();
            // The key joins feed type and id with a colon, so the same id under two feed types is
            // kept twice. Example: items keyed 1:7, 0:7, 1:7 keep the first two and drop the
            // third. Earlier entries win, so when a later page repeats an item already held, the
            // new copy is the one removed.
            if (!seen.add(item.getFeedType() + ":" + item.getId())) {
                it.remove();
            }
        }
    }

    /**
     * Each edge hook posts one runnable for that list's top or end. With no activity, the runnable
     * is dropped.
     */
    void onNearbyReachEnd() {
        runOnUiThread(new MeetFeedFragment$25(this));
    }

    void onNearbyLeaveEnd() {
        runOnUiThread(new MeetFeedFragment$26(this));
    }

    void onNearbyReachTop() {
        runOnUiThread(new MeetFeedFragment$27(this));
    }

    void onNearbyLeaveTop() {
        runOnUiThread(new MeetFeedFragment$28(this));
    }

    void onFriendReachTop() {
        runOnUiThread(new MeetFeedFragment$29(this));
    }

    void onFriendLeaveTop() {
        runOnUiThread(new MeetFeedFragment$30(this));
    }

    void onFriendReachEnd() {
        runOnUiThread(new MeetFeedFragment$31(this));
    }

    void onFriendLeaveEnd() {
        runOnUiThread(new MeetFeedFragment$32(this));
    }

    // ---------------------------------------------------------------- create menu

    public boolean hasOpenOverlay() {
        return menuExpanded;
    }

    public void closeOverlay() {
        // The flag drops before the collapse animation starts, so hasOpenOverlay reports the menu
        // closed at once.
        menuExpanded = false;
        collapseMenu();
    }

    void showMenuItems() {
        View[] items = {menuItemLeft, menuItemRight, menuItemTop, menuItemBottom};
        for (View v : items) {
            v.setVisibility(View.VISIBLE);
        }
        // Scale and alpha go back to 1, since createExpandAnimation may have left them at 10 or 0.
        resetTransforms();
    }

    void showMenuMask() {
        menuMask.setVisibility(View.VISIBLE);
    }

    /** The four items fly out from the centre button while the mask fades in. */
    void animateMenuIn() {
        // d is 100 passed through Methods.scaleWidth. Each item starts at the centre and ends d
        // away on its own side, left and top going negative, while the centre button turns 45
        // degrees.
        float d = Methods.scaleWidth(100);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(moveAnimator(menuItemLeft, 0, -d, 0, 0, 0f, 1f),
                moveAnimator(menuItemRight, 0, d, 0, 0, 0f, 1f),
                moveAnimator(menuItemTop, 0, 0, 0, -d, 0f, 1f),
                moveAnimator(menuItemBottom, 0, 0, 0, d, 0f, 1f),
                ObjectAnimator.ofFloat(menuMask, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(menuItemCenter, "rotation", 0f, 45f));
        set.setDuration(300);
        // MeetFeedFragment$21 receives the animation's lifecycle events.
        set.addListener(new MeetFeedFragment$21(this));
        set.start();
    }

    void collapseMenu() {
        // The reverse of animateMenuIn, using the same distance and 300 ms. Items travel back from
        // d to the centre and fade out.
        float d = Methods.scaleWidth(100);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(moveAnimator(menuItemLeft, -d, 0, 0, 0, 1f, 0f),
                moveAnimator(menuItemRight, d, 0, 0, 0, 1f, 0f),
                moveAnimator(menuItemTop, 0, 0, -d, 0, 1f, 0f),
                moveAnimator(menuItemBottom, 0, 0, d, 0, 1f, 0f),
                ObjectAnimator.ofFloat(menuMask, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(menuItemCenter, "rotation", 45f, 0f));
        set.setDuration(300);
        set.addListener(new MeetFeedFragment$22(this));
        set.start();
    }

    /**
     * Runs translation and alpha together on one view. The set is returned unstarted, so its
     * duration comes from the parent set.
     */
    private AnimatorSet moveAnimator(View v, float fromX, float toX, float fromY, float toY, float fromAlpha, float toAlpha) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(v, "translationX", fromX, toX),
                ObjectAnimator.ofFloat(v, "translationY", fromY, toY),
                ObjectAnimator.ofFloat(v, "alpha", fromAlpha, toAlpha));
        return set;
    }

    /** Hides the mask and the items and puts every button back in place. */
    void resetMenu() {
        // Applies at once, with no animation, and also clears menuExpanded.
        menuExpanded = false;
        menuMask.setVisibility(View.GONE);
        View[] items = {menuItemLeft, menuItemRight, menuItemTop, menuItemBottom};
        for (View v : items) {
            v.setVisibility(View.GONE);
        }
        resetTransforms();
        // Sets the centre button back from the 45 degrees that animateMenuIn leaves it at.
        menuItemCenter.setRotation(0f);
    }

    private void resetTransforms() {
        View[] views = {menuItemLeft, menuItemRight, menuItemTop, menuItemBottom, menuItemCenter};
        for (View v : views) {
            v.setScaleX(1f);
            v.setScaleY(1f);
            v.setAlpha(1f);
        }
    }

    /**
     * The tapped item grows to 10x while fading out; the other four shrink to 0 and fade, all in
     * 500 ms, the way the timeline's create menu leaves.
     */
    static AnimatorSet createExpandAnimation(MeetFeedFragment fragment, View primary, View a, View b, View c, View d) {
        // Returned unstarted so the caller can attach a listener and start it. The duration set
        // here applies to every child animator.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(bounce(primary, 10f), bounce(a, 0f), bounce(b, 0f), bounce(c, 0f), bounce(d, 0f),
                ObjectAnimator.ofFloat(fragment.menuMask, "alpha", 1f, 0f));
        set.setDuration(500);
        return set;
    }

    private static Animator bounce(View v, float toScale) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(v, "scaleX", 1f, toScale),
                ObjectAnimator.ofFloat(v, "scaleY", 1f, toScale),
                ObjectAnimator.ofFloat(v, "alpha", 1f, 0f));
        return set;
    }

    static void openActivityType(MeetFeedFragment fragment, ActivityType type) {
        Intent intent = new Intent(fragment.activity, CreateActivity.class);
        // The type travels as its ordinal in the activityType extra.
        intent.putExtra("activityType", type.ordinal());
        fragment.startActivityForResult(intent, REQUEST_CREATE);
        fragment.activity.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        // The menu is reset right after the launch, so it is already closed when the user comes
        // back.
        fragment.resetMenu();
    }

    /**
     * Same launch path as openActivityType, with no type extra.
     */
    void openMoodPage() {
        Intent intent = new Intent(activity, CreateMood.class);
        startActivityForResult(intent, REQUEST_CREATE);
        activity.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        resetMenu();
    }

    // ---------------------------------------------------------------- feed item callbacks

    @Override
    public int getTotalHeight() {
        // Returns 0 before the root view exists.
        return rootView != null ? rootView.getHeight() : 0;
    }

    @Override
    public boolean isBusy() {
        return animating;
    }

    @Override
    public void onItemUpdated(FeedItem item) {
        // Both lists are searched because the same item can be held in each.
        updateItem(nearbyItems, item, false);
        updateItem(friendItems, item, false);
        notifyAdapters();
    }

    /** Opens the share popup for the item; the pick is handled by MeetFeedFragment$9. */
    @Override
    public void onShareItem(FeedItem item, Bitmap bitmap) {
        shareItem = item;
        shareCover = bitmap;
        // The popup is built once and reused. Only shareItem and shareCover change between calls,
        // and MeetFeedFragment$9 reads them when a target is picked.
        if (sharePopup == null) {
            View popupView = LayoutInflater.from(activity).inflate(R.layout.share_popup_window, null);
            sharePopup = new SharePopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, activity);
            sharePopup.setShareMethod(new MeetFeedFragment$9(this));
            sharePopup.setOutsideTouchable(true);
            sharePopup.setFocusable(true);
            sharePopup.setBackgroundDrawable(new ColorDrawable(0x88000000));
        }
        sharePopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onItemClick(FeedItem item) {
    }

    /** Copies into the first item of the same type and id, or removes it. */
    static void updateItem(List items, FeedItem item, boolean delete) {
        // Only the first match is used. The method returns right after it, so the loop never
        // continues over a list that has just shrunk.
        for (int i = 0; i < items.size(); i++) {
            FeedItem held = (FeedItem) items.get(i);
            if (held.getFeedType() == item.getFeedType() && held.getId() == item.getId()) {
                if (delete) {
                    items.remove(i);
                } else {
                    held.copyFrom(item);
                }
                return;
            }
        }
    }

    void notifyAdapters() {
        // The adapters are refreshed on the UI thread. The held lists have already been changed
        // before this is posted.
        runOnUiThread(new MeetFeedFragment$8(this));
    }

    /** A created item goes first in the nearby list, the user's own place. */
    void onItemCreated(FeedItem item) {
        // Any held copy is removed first, so the created item appears once, at index 0. The
        // friends list is not touched.
        updateItem(nearbyItems, item, true);
        nearbyItems.add(0, item);
        notifyAdapters();
        runOnUiThread(new MeetFeedFragment$34(this));
    }

    void onItemDeleted(FeedItem item) {
        updateItem(nearbyItems, item, true);
        updateItem(friendItems, item, true);
        notifyAdapters();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without data carries no item and is ignored.
        if (data == null) {
            return;
        }
        // 447 (activity) and 821 (mood) bring a created item; 428 and 458 an updated or deleted one.
        if (requestCode == REQUEST_CREATE && (resultCode == 447 || resultCode == 821)) {
            FeedItem item = new FeedItem();
            item.restoreFull(data);
            onItemCreated(item);
        } else if (resultCode == 428 || resultCode == 458) {
            FeedItem item = new FeedItem();
            item.restore(data);
            if (data.getBooleanExtra("IS_DELETE", false)) {
                onItemDeleted(item);
            } else {
                onItemUpdated(item);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // menuMask is null before createContentView. A menu that is still expanded is left as it
        // is.
        if (menuExpanded == false && menuMask != null) {
            resetMenu();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver was registered on the activity, so it is unregistered there. The catch
        // covers a receiver that is no longer registered, and nulling the field makes any later
        // call do nothing.
        if (updateReceiver != null && activity != null) {
            try {
                activity.unregisterReceiver(updateReceiver);
            } catch (IllegalArgumentException e) {
                // not registered
            }
            updateReceiver = null;
        }
    }

    @Override
    public void onShow() {
    }
}
