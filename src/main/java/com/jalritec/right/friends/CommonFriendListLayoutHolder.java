/*
 * Holds the views of the shared friend list screen: the list, its letter index, and a sticky group
 * header with a name, an arrow and a grid of first names. findViews must run first. It looks up
 * each view in an inflated layout and gives the list view a back-reference to this holder.
 * bindAdapter then attaches the list adapter, plus a first-name grid adapter built on it.
 * CommonFriendListView and FriendOnscrollListener read and change the header views and their
 * layout params through this one shared holder while the list scrolls.
 */
package com.jalritec.right.friends;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.ui.SearchEditText;
import com.jalritec.right.ui.base.BaseActivity;

public class CommonFriendListLayoutHolder {

    /**
     * Built in bindAdapter; FriendOnscrollListener feeds it the current group's names on each
     * scroll update and refreshes it.
     */
    public CommonFirstNameAdapter firstNameAdapter;

    /**
     * Not assigned by findViews; hideKeyboard in FriendOnscrollListener checks it for null before
     * use.
     */
    public SearchEditText searchEditText;
    public CommonFriendListView friendListView;
    public MyLetterListView letterListView;

    public RelativeLayout headerLayout;
    public LinearLayout stickyHeaderLayout;
    public LinearLayout groupHeaderLayout;

    public TextView groupNameText;
    public ImageView groupArrowImage;

    public GridView groupGridView;
    /**
     * Layout params of the sticky header; CommonFriendListView.updateHeaderOffset sets their top
     * margin to slide the header up.
     */
    public RelativeLayout.LayoutParams topLayoutParams;

    /**
     * Computed once at class load from a dimension resource plus 2 pixels, truncated to int, so
     * the application instance must exist before this class is first used.
     */
    public static final int gridPaddingTop = (int) RenrenApplication.getInstance()
            .getResources().getDimension(R.dimen.friend_list_title_line_height) + 2;

    public static final int headerPaddingTop = (int) RenrenApplication.getInstance()
            .getResources().getDimension(R.dimen.friend_list_total_title__height) + 2;

    public static final int headerMargin = (int) RenrenApplication.getInstance()
            .getResources().getDimension(R.dimen.friend_list_group_title_height);

    public void findViews(View contentLayout) {

        headerLayout = (RelativeLayout) contentLayout.findViewById(R.id.commonFriendsListHeaderLayout);

        friendListView = (CommonFriendListView)contentLayout.findViewById(R.id.commonFriendsListView);

        stickyHeaderLayout = (LinearLayout)contentLayout.findViewById(R.id.commonList_groupNameLayout);

        groupHeaderLayout = (LinearLayout)contentLayout.findViewById(R.id.commonList_groupHeaderLayout);

        groupArrowImage = (ImageView)contentLayout.findViewById(R.id.commonList_groupArrowImage);

        groupGridView = (GridView) contentLayout.findViewById(R.id.commonList_itemHeaderGridView);

        groupNameText = (TextView)contentLayout.findViewById(R.id.commonList_groupName);

        letterListView = (MyLetterListView) contentLayout.findViewById(R.id.commonFriendsLetterListView);

        topLayoutParams = (RelativeLayout.LayoutParams) stickyHeaderLayout.getLayoutParams();

        // Without this link, updateHeaderOffset has no holder to read the header height and margin
        // params from.
        friendListView.setFriendsListLayoutHolder(this);

    }

    public void bindAdapter(BaseActivity baseActivity,CommonFriendListAdapter adapter) {

        // The grid adapter wraps the same list adapter, so both views draw from one source of
        // friend data; groupGridView must already be found by findViews.
        firstNameAdapter = new CommonFirstNameAdapter(baseActivity, adapter);
        groupGridView.setAdapter(firstNameAdapter);
        friendListView.setAdapter(adapter);

    }
}
