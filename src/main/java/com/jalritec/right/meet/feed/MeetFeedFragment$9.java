/*
 * Shares the item most recently passed to onShareItem to the target the user picked. It reads
 * shareItem and shareCover from the fragment, builds a text-and-image ShareItem, adjusts its type
 * for the target, picks a thumbnail, hands the item to ShareManager and closes the popup.
 */
package com.jalritec.right.meet.feed;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.jalritec.right.R;
import com.jalritec.right.meet.LogRegVariable$AccessTokenType;
import com.jalritec.right.meet.ShareItem;
import com.jalritec.right.meet.ShareItem$MessageType;
import com.jalritec.right.meet.ShareManager;
import com.jalritec.right.meet.ShareManager$ShareType;
import com.jalritec.right.meet.widget.SharePopupWindow;

/**
 * Share target picked in the feed's share popup: shares the selected item the way the timeline
 * does (WEIXIN to one chat, PENGYOUQUAN as WEIXIN to all friends) and closes the popup.
 */
class MeetFeedFragment$9 implements SharePopupWindow.ShareMethod {
    final MeetFeedFragment fragment;

    MeetFeedFragment$9(MeetFeedFragment fragment) {
        this.fragment = fragment;
    }

    public final void onShare(LogRegVariable$AccessTokenType type) {
        FeedItem selected = this.fragment.shareItem;
        // Nothing has been selected yet, so the tap is ignored and the popup stays open.
        if (selected == null) {
            return;
        }
        // The item starts with the TO_ALL_FRIENDS share type and the picked token type. The
        // branches below change only what differs for WEIXIN and PENGYOUQUAN.
        ShareItem item = ShareItem.create("活动", selected.getContent(), selected.getPhotoUrl(),
                "http://share.example", ShareItem$MessageType.TEXT_IMG, ShareManager$ShareType.TO_ALL_FRIENDS, type);
        if (type == LogRegVariable$AccessTokenType.WEIXIN) {
            item.shareType = ShareManager$ShareType.TO_CONTACT;
        } else if (type == LogRegVariable$AccessTokenType.PENGYOUQUAN) {
            item.accessTokenType = LogRegVariable$AccessTokenType.WEIXIN;
        }
        // The cover bitmap is used only when the item has a head URL and a bitmap was given.
        // Otherwise the bundled share_icon drawable is decoded.
        if (!TextUtils.isEmpty(selected.getHeadUrl()) && this.fragment.shareCover != null) {
            item.thumbnail = this.fragment.shareCover;
        } else {
            item.thumbnail = BitmapFactory.decodeResource(this.fragment.activity.getResources(), R.drawable.share_icon);
        }
        ShareManager.getInstance().share(this.fragment.activity, item, null);
        // The popup is dismissed only after share has been called.
        this.fragment.sharePopup.dismiss();
    }
}
