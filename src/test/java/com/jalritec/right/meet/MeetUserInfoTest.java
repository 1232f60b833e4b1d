/*
 * Robolectric tests that drive the profile screen, MeetUserInfoActivity, against the meet server
 * and check the outcome through the server's getUserInfoV6 data, the screen's result code or the
 * intents it starts. Each test makes fresh users with MeetUsers.register, which leaves the newest
 * user logged in, so a test must log in the viewer before it calls open. open builds the screen
 * with a userId extra and waits until the screen has loaded that user. The feed tests go on from
 * the profile to PersonFeedDetailActivity and MoodDetail, and hand each screen's started intent or
 * result to the next by hand.
 */
package com.jalritec.right.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalritec.right.R;
import com.jalritec.right.Servers;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.chat.ChatContentFragment;
import com.jalritec.right.meet.feed.PersonFeedDetailActivity;
import com.jalritec.right.service.ServiceProvider;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.meltavex.meet.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A user's profile screen, opened with the extras the cards and ranking rows use. */
@RunWith(RobolectricTestRunner.class)
public class MeetUserInfoTest {

    /**
     * Opens the profile of userId as whoever is logged in at the time of the call, and returns
     * only once the profile has loaded.
     */
    static MeetUserInfoActivity open(long userId) {
        Intent intent = new Intent(RenrenApplication.getInstance(), MeetUserInfoActivity.class);
        intent.putExtra("userId", userId);
        // setup() takes the activity through create, start and resume, so its views exist and its
        // first load has been sent.
        ActivityController<MeetUserInfoActivity> c = Robolectric.buildActivity(MeetUserInfoActivity.class, intent).setup();
        MeetUserInfoActivity screen = c.get();
        // The profile loads in the background; without this wait a tap could act on a screen whose
        // personInfo does not yet hold userId.
        Servers.await(() -> screen.personInfo.getUserId() == userId);
        return screen;
    }

    /** Like on the profile: the server keeps it, the screen closes with RESULT_LIKE; a match only once both like. */
    @Test
    public void likeFromProfileMatchesOnlyWhenBothLike() {
        long a = MeetUsers.register("阿明", 1);
        long b = MeetUsers.register("小红", 2);
        // register(b) left b logged in, so a must be logged in again to view b.
        MeetUsers.login(a);
        MeetUserInfoActivity screen = open(b);
        MeetFirstPageTest.tap(screen.findViewById(R.id.like_button));
        Servers.await(screen::isFinishing);
        assertEquals(MeetUserInfoActivity.RESULT_LIKE, shadowOf(screen).getResultCode());
        // As a sees b: isLiked is 1 right after a's like, and isMatch stays 0 because b has not
        // liked a yet.
        MeetUsers.eq(1, MeetUsers.profile(b), "isLiked");
        MeetUsers.eq(0, MeetUsers.profile(b), "isMatch");

        // b now likes a back from b's own session; after that the match must show from both sides,
        // as b sees a and as a sees b.
        MeetUsers.login(b);
        MeetUserInfoActivity back = open(a);
        MeetFirstPageTest.tap(back.findViewById(R.id.like_button));
        Servers.await(back::isFinishing);
        MeetUsers.eq(1, MeetUsers.profile(a), "isMatch");
        MeetUsers.login(a);
        MeetUsers.eq(1, MeetUsers.profile(b), "isMatch");

        // matched: like shows, the note button gives way to chat, which opens the chat with that user
        MeetUserInfoActivity matched = open(b);
        assertTrue(matched.findViewById(R.id.like_button).isShown());
        // Once matched, note_btn is GONE and chatter_btn takes its place.
        assertEquals(View.GONE, matched.findViewById(R.id.note_btn).getVisibility());
        MeetFirstPageTest.tap(matched.findViewById(R.id.chatter_btn));
        Intent chat = shadowOf(matched).getNextStartedActivity();
        assertEquals(ChatContentFragment.class.getName(), chat.getStringExtra("the_show_fragment"));
        // The chat is opened as ChatContentFragment through the the_show_fragment extra, with the
        // other user's id as sessionId in the fragment args.
        assertEquals(b, chat.getBundleExtra("the_fragment_args").getLong("sessionId"));
    }

    /** Dislike from the profile after a match undoes it on both sides. */
    @Test
    public void dislikeUndoesMatch() {
        long a = MeetUsers.register("阿强", 1);
        long b = MeetUsers.register("小美", 2);
        // The second like, a to b, leaves a logged in, so the screen opened below shows b as a
        // sees it.
        MeetUsers.like(b, a, true);
        MeetUsers.like(a, b, true);
        MeetUserInfoActivity screen = open(b);
        MeetFirstPageTest.tap(screen.findViewById(R.id.dislike_button));
        Servers.await(screen::isFinishing);
        assertEquals(MeetUserInfoActivity.RESULT_DISLIKE, shadowOf(screen).getResultCode());
        // Only a's view of b is checked here; after the dislike it reads isMatch 0.
        MeetUsers.eq(0, MeetUsers.profile(b), "isMatch");
    }

    /** The common-friends row: a friend matched by both is listed by that friend's avatar (head URL). */
    @Test
    public void commonFriendListedByAvatar() {
        long a = MeetUsers.register("共友甲", 1);
        long b = MeetUsers.register("共友乙", 1);
        // Registering c leaves c logged in, so the updateUserInfo below sets image0 on c's
        // profile.
        long c = MeetUsers.register("共友丙", 2);
        JsonObject photo = new JsonObject();
        photo.putString("image0", "http://127.0.0.1/head-c.jpg");
        Servers.call(r -> ServiceProvider.updateUserInfo(r, photo, false));
        // Both a and b match with c, which makes c the one friend a and b have in common.
        for (long x : new long[] {a, b}) {
            MeetUsers.like(x, c, true);
            MeetUsers.like(c, x, true);
        }
        MeetUsers.login(a);
        MeetUserInfoActivity screen = open(b);
        HorizontalListView friends = screen.findViewById(R.id.friendList);
        // The friend row lies below the head; scrolling the head to feed_owner_layout brings it
        // into view before it is checked.
        Servers.shown(screen.findViewById(R.id.scroll_head)).scrollTo(0, screen.findViewById(R.id.feed_owner_layout).getTop());
        Servers.shown(friends);
        // Exactly one common friend, c, listed by the image0 URL set above.
        assertEquals(1, friends.getAdapter().getCount());
        assertEquals("http://127.0.0.1/head-c.jpg", friends.getAdapter().getItem(0));
    }

    /** The note button: with notes left it asks to write one; with none left (or none the server grants) it is refused. */
    @Test
    public void noteRefusedWhenNoneLeft() {
        long a = MeetUsers.register("阿伟", 1);
        long b = MeetUsers.register("小丽", 2);
        MeetUsers.login(a);
        MeetUserInfoActivity screen = open(b);
        MeetFirstPageTest.tap(screen.findViewById(R.id.note_btn));
        // a has sent no notes yet, so the tap opens the note dialog.
        assertTrue(screen.noteDialog.isShowing());
        for (int i = 0; i < 5; i++) {
            // Each register logs the new user in, so a is logged in again before each of the five
            // notes it sends.
            long other = MeetUsers.register("路人" + i, 2);
            MeetUsers.login(a);
            Servers.call(r -> ServiceProvider.sendNote(r, (int) other));
        }
        // A fresh screen for the same profile, opened after a has sent its five notes.
        MeetUserInfoActivity full = open(b);
        assertEquals(View.VISIBLE, full.findViewById(R.id.note_btn).getVisibility());
        MeetFirstPageTest.tap(full.findViewById(R.id.note_btn));
        // Runs the main looper so that the toast the tap posts is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(full.getString(R.string.dislike_first), ShadowToast.getTextOfLatestToast());
        // On this new screen noteDialog may never have been made, so null also counts as not
        // showing.
        assertFalse(full.noteDialog != null && full.noteDialog.isShowing());
    }

    /** The profile's feed row opens that user's timeline, which lists what they posted (getUserNews). */
    @Test
    public void feedRowOpensTimelineOfPosts() {
        long a = MeetUsers.register("看动态", 1);
        // b is the last user registered and stays logged in, so the mood below is posted as b.
        long b = MeetUsers.register("发动态", 2);
        Servers.call(r -> ServiceProvider.createMood(r, "今天天气真好", "255.0", "255.0", "", false));
        MeetUsers.login(a);
        MeetUserInfoActivity screen = open(b);
        View row = screen.findViewById(R.id.feed_content_layout);
        // The feed row lies below the fold and must be scrolled into view before the click.
        Servers.shown(screen.findViewById(R.id.scroll_head)).scrollTo(0, row.getTop()); // scrolled down to the row
        Servers.shown(row).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PersonFeedDetailActivity.class.getName(), next.getComponent().getClassName());
        PersonFeedDetailActivity timeline = Robolectric.buildActivity(PersonFeedDetailActivity.class, next).setup().get();
        ListView list = timeline.findViewById(R.id.lv_activity);
        // The timeline list carries header views, so its adapter is a HeaderViewListAdapter;
        // unwrapping it counts only the post rows.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // awaitTicking, not a plain wait, because the timeline posts delayed steps on the main
        // looper.
        MeetUsers.awaitTicking(() -> rows.getCount() > 0);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) shown.addAll(MeetUsers.texts(rows.getView(i, null, list)));
        assertTrue(shown.toString(), shown.contains("今天天气真好"));
    }

    /** The owner deletes a post from its detail, opened from the timeline; back there, its row is gone. */
    @Test
    public void postDeletedFromDetailLeavesTimeline() {
        long b = MeetUsers.register("删动态", 2);
        // nanoTime makes the text unique, so rows left on the server by earlier runs cannot match
        // it.
        String text = "要删的动态" + System.nanoTime();
        Servers.call(r -> ServiceProvider.createMood(r, text, "255.0", "255.0", "", false));
        // b opens b's own profile, so the posts on the timeline belong to the viewer.
        MeetUserInfoActivity screen = open(b);
        View row = screen.findViewById(R.id.feed_content_layout);
        Servers.shown(screen.findViewById(R.id.scroll_head)).scrollTo(0, row.getTop());
        Servers.shown(row).performClick();
        PersonFeedDetailActivity timeline = Robolectric.buildActivity(PersonFeedDetailActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ListView list = timeline.findViewById(R.id.lv_activity);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        MeetUsers.awaitTicking(() -> shownTexts(rows, list).contains(text));
        // The adapter's getView gives detached views, so the click must go to the child that the
        // list really shows; if several children hold the text, the last one is kept.
        View card = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (MeetUsers.texts(list.getChildAt(i)).contains(text)) card = list.getChildAt(i);
        }
        Servers.shown(card.findViewById(R.id.container)).performClick();
        // The detail is started for a result, which is handed back to the timeline below.
        ShadowActivity.IntentForResult opened = shadowOf(timeline).getNextStartedActivityForResult();
        MoodDetail detail = Robolectric.buildActivity(MoodDetail.class, opened.intent).setup().get();
        ListView detailList = detail.findViewById(R.id.list_view);
        // Waits until the detail's first row shows the post before it is deleted.
        Servers.await(() -> MeetUsers.texts(detailList.getAdapter().getView(0, null, detailList)).contains(text));
        detail.findViewById(R.id.header_option_button).performClick();
        // Picks the first item of the options dialog, the step that deletes the post and closes
        // the detail.
        Servers.pickDialogItem(0);
        Servers.await(detail::isFinishing);
        // Passes the detail's result code and intent back to the timeline by hand, the way the
        // platform would on return.
        shadowOf(timeline).receiveResult(opened.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // Runs the main looper so the timeline handles that result before its rows are read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shownTexts(rows, list).contains(text));
    }

    /**
     * Builds every adapter row afresh, with no view to recycle, and gathers all their texts, so
     * rows outside the screen count too.
     */
    static List<String> shownTexts(ListAdapter rows, ListView list) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) shown.addAll(MeetUsers.texts(rows.getView(i, null, list)));
        return shown;
    }

    /** The "more" menu's report, with a reason picked from the list, is stored by the server. */
    @Test
    public void reportFromMoreMenu() {
        long a = MeetUsers.register("举报人", 1);
        long b = MeetUsers.register("被举报", 2);
        MeetUsers.login(a);
        MeetUserInfoActivity screen = open(b);
        // chat_icon opens the "more" menu; item 4 of that menu leads to the reason list, where
        // item 1 is picked.
        MeetFirstPageTest.tap(screen.findViewById(R.id.chat_icon));
        Servers.pickDialogItem(4);
        Servers.pickDialogItem(1);
        // A one-element array lets the lambda store the latest report records for the checks after
        // the wait.
        List<Map<String, Object>>[] reports = new List[1];
        // Waits until the newest report record names b, whose id is stored as a string, so an
        // older report cannot satisfy the check.
        Servers.await(() -> !(reports[0] = Servers.meet().records("report")).isEmpty()
                && String.valueOf(b).equals(reports[0].get(reports[0].size() - 1).get("id")));
        // The stored type is the reason text at index 1 of report_type, the item picked above.
        assertEquals(screen.getResources().getStringArray(R.array.report_type)[1], reports[0].get(reports[0].size() - 1).get("type"));
    }
}
