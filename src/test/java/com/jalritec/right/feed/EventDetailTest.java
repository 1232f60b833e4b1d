/*
 * Tests the activity detail screen against the test servers, acting as several users registered
 * through Feeds and switching between them with Feeds.login. open builds the screen the way feed
 * rows do and waits for its title. header rebuilds list position 0 to read the header fields, rows
 * collects the comment rows after it, and send types into the mini publisher and waits for a
 * toast. Results are also checked on the server through Feeds.activityInfo, not only on the
 * screen.
 */
package com.jalritec.right.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.Servers;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.meet.EventDetailActivity;
import com.jalritec.right.meet.ShareBoardInMeet;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.ui.emotion.Emotion;
import com.meltavex.meet.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The activity detail: join and leave, comment (with emotions), reply to a comment, sign in from its "more" menu; a push refreshes it. */
@RunWith(RobolectricTestRunner.class)
public class EventDetailTest {

    /** Opened the way the feed rows and system messages open it: a Bundle {activityid} under "activity". */
    static EventDetailActivity open(long activityId, String title) {
        Bundle b = new Bundle();
        b.putLong("activityid", activityId);
        Intent i = new Intent(RenrenApplication.getInstance(), EventDetailActivity.class).putExtra("activity", b);
        EventDetailActivity screen = Robolectric.buildActivity(EventDetailActivity.class, i).setup().get();
        // The detail loads after setup, so the wait lasts until the header title starts with the
        // given title; extra text after it is allowed.
        Servers.await(() -> text(header(screen), R.id.activityNameTextView).startsWith(title));
        return screen;
    }

    static View header(EventDetailActivity screen) {
        ListView list = screen.findViewById(R.id.listview);
        // Builds a new view for position 0 with no convertView on every call, so each call
        // reflects the adapter's current data.
        return list.getAdapter().getView(0, null, list);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void send(EventDetailActivity screen, String text) {
        // The count is read before sending, so the wait ends only on a toast shown after this
        // send.
        int toasts = ShadowToast.shownToastCount();
        ((EditText) Servers.shown(screen.findViewById(R.id.mini_publisher_edittext_view))).setText(text);
        Servers.shown(screen.findViewById(R.id.mini_publisher_send_button)).performClick();
        Servers.await(() -> ShadowToast.shownToastCount() > toasts);
    }

    static List<View> rows(EventDetailActivity screen) {
        ListView list = screen.findViewById(R.id.listview);
        ListAdapter a = list.getAdapter();
        List<View> out = new ArrayList<>();
        // Starts at 1 to skip the header and keeps only rows holding reply_item_content; the list
        // keeps list order, which sentCommentsListedOnceEach expects to be newest first.
        for (int i = 1; i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            if (row.findViewById(R.id.reply_item_content) != null) {
                out.add(row);
            }
        }
        return out;
    }

    @Test
    public void joinThenLeave() {
        Feeds.register("发起人");
        String title = "一起打球" + System.nanoTime();
        long act = Feeds.activity(title);
        // The activity belongs to the first user; the second registration is the one who joins
        // from the detail.
        Feeds.register("参加者");
        EventDetailActivity screen = open(act, title);
        View header = header(screen);

        header.findViewById(R.id.responseLayout).performClick();
        // The count field reads "1" after joining and is empty, not "0", after leaving.
        Servers.await(() -> text(header, R.id.activity_tv_response_count).equals("1"));
        assertEquals(1, Feeds.activityInfo(act).getJsonObject("head").getNum("isJoin"));

        header.findViewById(R.id.responseLayout).performClick();
        Servers.await(() -> text(header, R.id.activity_tv_response_count).isEmpty());
        JsonObject head = Feeds.activityInfo(act).getJsonObject("head");
        assertEquals(0, head.getNum("isJoin"));
        assertEquals(0, head.getNum("rspCount"));
    }

    /** A guest comments; the owner taps the comment and replies: stored as a reply, the guest notified. */
    @Test
    public void commentThenReplyToIt() {
        long owner = Feeds.register("发起人");
        String title = "读书会" + System.nanoTime();
        long act = Feeds.activity(title);
        long guest = Feeds.register("来宾");
        send(open(act, title), "几点开始？");
        assertEquals(1, Feeds.activityInfo(act).getJsonObject("head").getNum("replyCount"));

        Feeds.login(owner);
        EventDetailActivity screen = open(act, title);
        Servers.await(() -> rows(screen).size() == 1);
        // Tapping the comment row's release_container makes the next send a reply to that comment.
        rows(screen).get(0).findViewById(R.id.release_container).performClick();
        send(screen, "晚上七点");

        // Index 0 of content is the newest entry, the owner's reply, which must name the guest in
        // replyToUser.
        JsonObject newest = (JsonObject) Feeds.activityInfo(act).getJsonArray("content").get(0);
        assertEquals("晚上七点", newest.getString("content"));
        assertEquals("来宾", newest.getString("replyToUser"));
        Feeds.login(guest);
        ArrayList<String> ids = new ArrayList<>(List.of("7500"));
        // Read as the guest, the first system message must carry the owner's reply text.
        JsonObject notice = (JsonObject) Servers.call(r -> ServiceProvider.getSystemMessage(r, ids, 0, 20, 0, false))
                .getJsonArray("data").get(0);
        assertEquals("晚上七点", notice.getString("content"));
    }

    /** A comment, then a reply to it, sent from one open detail: each listed once, newest first; the count is the server's. */
    @Test
    public void sentCommentsListedOnceEach() {
        Feeds.register("发起人");
        String title = "摄影" + System.nanoTime();
        long act = Feeds.activity(title);
        EventDetailActivity screen = open(act, title);
        send(screen, "带三脚架");
        Servers.await(() -> rows(screen).size() > 0);
        rows(screen).get(0).findViewById(R.id.release_container).performClick();
        send(screen, "好的");

        // Both texts must be listed exactly once and in this order, and the header count must
        // match the server's replyCount of 2.
        Servers.await(() -> rows(screen).size() == 2 && Feeds.hasText(rows(screen).get(0), "好的")
                && Feeds.hasText(rows(screen).get(1), "带三脚架"));
        assertEquals(2, Feeds.activityInfo(act).getJsonObject("head").getNum("replyCount"));
        assertEquals("2", text(header(screen), R.id.tv_reply_count));
    }

    /** The title bar's "more" button opens the menu (share, sign, report); signing is stored and confirmed. */
    @Test
    public void signFromMoreMenu() {
        Feeds.register("发起人");
        String title = "晨跑" + System.nanoTime();
        long act = Feeds.activity(title);
        EventDetailActivity screen = open(act, title);
        screen.findViewById(R.id.iv_more).performClick();
        ListView items = Servers.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // The menu has three entries; item 1 is the sign entry.
        assertEquals(3, items.getAdapter().getCount());
        int toasts = ShadowToast.shownToastCount();
        Servers.pickDialogItem(1);
        Servers.await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(screen.getString(R.string.event_sign_success), ShadowToast.getTextOfLatestToast());
    }

    /** The "more" menu's share: the share board sends the activity under its title (to the rennsdk client). */
    @Test
    public void shareFromMoreMenuNamesTheActivity() {
        Feeds.register("发起人");
        String title = "夜骑" + System.nanoTime();
        EventDetailActivity screen = open(Feeds.activity(title), title);
        screen.findViewById(R.id.iv_more).performClick();
        Servers.pickDialogItem(0);
        Intent board = Servers.nextStarted();
        PackageInfo client = new PackageInfo();
        client.packageName = "com.meltavex.mobile.android";
        // A package with this name is installed in the shadow package manager so the share board's
        // button finds the client and starts its share intent.
        shadowOf(screen.getPackageManager()).installPackage(client);
        Robolectric.buildActivity(ShareBoardInMeet.class, board).setup().get()
                .findViewById(R.id.sharewindow_renren_layout).performClick();
        Intent share = Servers.nextStarted();
        assertEquals("third_app_share_to_news_feed", share.getAction());
        assertEquals(title, share.getBundleExtra("args").getString("title"));
    }

    /** The comment box's emotion button opens the panel with its emotions; a tapped one goes into the comment. */
    @Test
    public void emotionPickedIntoComment() {
        Feeds.register("发起人");
        String title = "茶会" + System.nanoTime();
        EventDetailActivity screen = open(Feeds.activity(title), title);
        Servers.shown(screen.findViewById(R.id.emotion_button)).performClick();
        GridView page = Servers.find(screen.findViewById(R.id.emontion_layout), GridView.class);
        // Clicks the first emotion on the panel's first page.
        page.performItemClick(page.getAdapter().getView(0, null, page), 0, 0);
        EditText input = screen.findViewById(R.id.mini_publisher_edittext_view);
        assertEquals(((Emotion) page.getAdapter().getItem(0)).getCode(), input.getText().toString());
        // The first emotion's code must be inserted as text, carrying a single ImageSpan.
        assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length); // shown as its picture
    }

    /** With the detail open, another user's comment comes as the server's push: the screen reloads and shows it. */
    @Test
    public void pushForOpenActivityShowsNewComment() throws Exception {
        long owner = Feeds.register("发起人");
        String title = "烧烤" + System.nanoTime();
        long act = Feeds.activity(title);
        long guest = Feeds.register("来宾");
        Feeds.login(owner);
        // The owner also logs in to the talk server, so the open detail can get the push.
        Feeds.talkLogin(owner);
        EventDetailActivity screen = open(act, title);
        Feeds.login(guest); // the guest's phone
        // The comment is sent as the guest, then the owner is logged back in while the screen
        // waits for the push to reload it.
        Servers.call(r -> ServiceProvider.addComment(act, 0, 0, (int) owner, "我带炭", "", r, false));
        Feeds.login(owner);
        Servers.await(() -> rows(screen).size() == 1);
        assertTrue(Feeds.hasText(rows(screen).get(0), "我带炭"));
        // Ends the talk session opened above.
        Servers.talkLogout();
    }

}
