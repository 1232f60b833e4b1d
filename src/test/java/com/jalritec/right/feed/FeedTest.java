package com.jalritec.right.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalritec.right.R;
import com.jalritec.right.Servers;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.meet.CreateActivity;
import com.jalritec.right.meet.CreateMood;
import com.jalritec.right.meet.MoodDetail;
import com.jalritec.right.meet.feed.MeetFeedFragment;
import com.jalritec.right.service.ServiceProvider;
import com.jalritec.right.ui.newui.TerminalIAcitvity;
import com.meltavex.meet.utils.json.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Together tab: nearby and friends feeds, and the create menu (with posting a mood from it). */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    static MeetFeedFragment show() {
        Intent intent = new TerminalIAcitvity.WrapIntent(RenrenApplication.getInstance(), MeetFeedFragment.class, null, null)
                .getIntent();
        return (MeetFeedFragment) Robolectric.buildActivity(TerminalIAcitvity.class, intent).setup().get().getCurrentFragment();
    }

    /** The create menu's centre button tapped, then its item, each once shown: what that item starts. */
    static Intent createMenuItem(View root, int item) {
        Servers.shown(root.findViewById(R.id.feed_menu_button)).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Servers.shown(root.findViewById(item)).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return Servers.nextStarted();
    }

    /** The row of the page's list that shows the text, or null. */
    static View row(ViewGroup page, String text) {
        ListView list = page.findViewById(R.id.feed_page_list);
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            if (Feeds.hasText(row, text)) {
                return row;
            }
        }
        return null;
    }

    static boolean shows(ViewGroup page, String text) {
        return row(page, text) != null;
    }

    static void like(long from, long to) {
        Feeds.login(from);
        Servers.call(r -> ServiceProvider.likeOrDislike(r, (int) to, true, false));
    }

    /** Nearby lists every poster around; friends only matched users' posts; a mood row opens its detail. */
    @Test
    public void nearbyAndFriendFeedsShowWhatOthersPosted() {
        String n = String.valueOf(System.nanoTime());
        long friend = Feeds.register("好友");
        long mood = Feeds.mood("好友的晒" + n);
        Feeds.register("路人");
        Feeds.activity("路人的活动" + n);
        long me = Feeds.register("我");
        like(me, friend);
        like(friend, me);
        Feeds.login(me);

        MeetFeedFragment tab = show();
        Servers.await(() -> shows(tab.getFirstPageView(), "好友的晒" + n) && shows(tab.getFirstPageView(), "路人的活动" + n));

        ((ViewPager) tab.getRootView().findViewById(R.id.feed_view_pager)).setCurrentItem(1);
        Servers.await(() -> shows(tab.getSecondPageView(), "好友的晒" + n));
        assertFalse(shows(tab.getSecondPageView(), "路人的活动" + n));

        row(tab.getSecondPageView(), "好友的晒" + n).findViewById(R.id.container).performClick();
        Intent detail = Servers.nextStarted();
        assertEquals(MoodDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(mood, detail.getLongExtra("mood_id", 0));
        assertEquals(friend, detail.getLongExtra("mood_owner_id", 0));
    }

    /** The menu's dinner item opens CreateActivity with its type; its mood item opens CreateMood, whose post shows at once. */
    @Test
    public void createMenuOpensCreateScreens() {
        Feeds.login(Feeds.register("发布者"));
        MeetFeedFragment tab = show();
        View root = tab.getRootView();

        Intent create = createMenuItem(root, R.id.feed_menu_chifan);
        assertEquals(CreateActivity.class.getName(), create.getComponent().getClassName());
        assertEquals(MeetFeedFragment.ActivityType.CHIFAN.ordinal(), create.getIntExtra("activityType", -1));

        Intent moodIntent = createMenuItem(root, R.id.feed_menu_mood);
        assertEquals(CreateMood.class.getName(), moodIntent.getComponent().getClassName());

        // The mood screen as the menu opened it (no photo): the trimmed text is posted, and the
        // returned item goes first in the nearby list.
        String text = "今天天气不错" + System.nanoTime();
        CreateMood post = Robolectric.buildActivity(CreateMood.class, moodIntent).setup().get();
        ((EditText) post.findViewById(R.id.input)).setText("  " + text + " ");
        Feeds.click(post, R.id.meet_publish_btn);
        Servers.await(post::isFinishing);
        assertEquals(821, shadowOf(post).getResultCode());
        shadowOf(tab.getActivity()).receiveResult(moodIntent, 821, shadowOf(post).getResultIntent());
        Servers.await(() -> shows(tab.getFirstPageView(), text));
        JsonObject stored = Feeds.newestOwn();
        assertEquals(text, stored.getString("content"));
        assertEquals(2, stored.getNum("type"));
    }
}
