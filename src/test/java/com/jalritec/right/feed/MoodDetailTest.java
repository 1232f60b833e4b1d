/*
 * Drives the mood detail screen against the test servers: a mood is posted by one registered user
 * and the screen is opened as another, since Feeds.register leaves the newest user logged in and
 * so the last register call decides who acts. open waits until the list's header row shows the
 * mood text, so each test starts from a bound screen. header and text read that row, comments
 * counts comments on the server, and shows scans the rows below the header, so every step can be
 * checked both on screen and on the server.
 */
package com.jalritec.right.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalritec.right.R;
import com.jalritec.right.Servers;
import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.meet.MoodDetail;
import com.jalritec.right.service.ServiceProvider;
import com.meltavex.meet.utils.json.JsonObject;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The mood detail: like and unlike, comment (blank refused), delete only one's own. */
@RunWith(RobolectricTestRunner.class)
public class MoodDetailTest {

    /** Opened as FeedAdapter opens it: mood_id and mood_owner_id. */
    static MoodDetail open(long mood, long owner, String text) {
        Intent i = new Intent(RenrenApplication.getInstance(), MoodDetail.class)
                .putExtra("mood_id", mood).putExtra("mood_owner_id", owner);
        // The screen fills in after setup, so open polls until the header's content text holds the
        // mood text; returning therefore means the server's reply has been bound.
        MoodDetail screen = Robolectric.buildActivity(MoodDetail.class, i).setup().get();
        Servers.await(() -> text(header(screen), R.id.content_text).contains(text));
        return screen;
    }

    static View header(MoodDetail screen) {
        // Position 0 of the list's adapter is the mood itself; the comments follow from position
        // 1, which is why shows starts its loop there.
        ListView list = screen.findViewById(R.id.list_view);
        return list.getAdapter().getView(0, null, list);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int comments(long mood) {
        // Counts the server's comments, not the list's rows, so a send refused by the screen shows
        // up as 0 here whatever the list holds.
        return Servers.call(r -> ServiceProvider.getMoodCommentList(r, mood, 0, 20, false)).getJsonArray("data").size();
    }

    @Test
    public void likeUnlikeAndComment() {
        long owner = Feeds.register("晒主");
        String text = "新买的花" + System.nanoTime();
        long mood = Feeds.mood(text);
        // Registering a second user logs it in, so the like, the comments and the menu below all
        // come from someone other than the owner.
        Feeds.register("路人");
        MoodDetail screen = open(mood, owner, text);
        View header = header(screen);

        // The first tap likes and the second unlikes: the count goes 0 to 1 and back, and the
        // second wait checks only that "1" is gone rather than expecting one fixed text.
        header.findViewById(R.id.bottom_praise_layout).performClick();
        Servers.await(() -> text(header, R.id.like_count_text).contains("1"));
        assertEquals(1, Feeds.moodInfo(mood).getJsonObject("data").getNum("favourNumber"));
        header.findViewById(R.id.bottom_praise_layout).performClick();
        Servers.await(() -> !text(header, R.id.like_count_text).contains("1"));
        assertEquals(0, Feeds.moodInfo(mood).getJsonObject("data").getNum("favourNumber"));

        EditText input = screen.findViewById(R.id.reply_edit);
        // Whitespace-only input is refused: no comment reaches the server, so the count stays 0.
        input.setText("   ");
        Feeds.click(screen, R.id.send_button);
        assertEquals(0, comments(mood));

        // The toast count is taken before the real send, so the wait below needs a new toast and
        // cannot be met by an earlier one.
        int toasts = ShadowToast.shownToastCount();
        input.setText("真好看");
        Feeds.click(screen, R.id.send_button);
        Servers.await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, comments(mood));
        Servers.await(() -> shows(screen, "真好看"));
    }

    /** A comment row (below the header) of the screen's list shows the text. */
    static boolean shows(MoodDetail screen, String text) {
        ListView list = screen.findViewById(R.id.list_view);
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            if (Feeds.hasText(list.getAdapter().getView(i, null, list), text)) {
                return true;
            }
        }
        return false;
    }

    /** Another user's menu offers only report (sent); the owner's deletes the mood and closes the screen. */
    @Test
    public void deleteOnlyOwnMood() {
        long owner = Feeds.register("晒主");
        String text = "要删的晒" + System.nanoTime();
        long mood = Feeds.mood(text);
        Feeds.register("路人");
        MoodDetail other = open(mood, owner, text);
        Feeds.click(other, R.id.header_option_button);
        // The menu is the ListView inside the latest dialog's window; another user's menu has a
        // single item.
        ListView menu = Servers.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        assertEquals(1, menu.getAdapter().getCount());
        assertEquals("举报", menu.getAdapter().getItem(0).toString());
        // The report records are saved before the pick, so the wait needs one more record and
        // get(reports.size()) reads exactly the new one, whose id is the mood id as a string.
        List<Map<String, Object>> reports = Servers.meet().records("report");
        Servers.pickDialogItem(0);
        Servers.await(() -> Servers.meet().records("report").size() > reports.size());
        assertEquals(String.valueOf(mood), Servers.meet().records("report").get(reports.size()).get("id"));

        // login switches the stored login back to the owner without a new sign-up; the owner's
        // menu has delete as item 0.
        Feeds.login(owner);
        MoodDetail own = open(mood, owner, text);
        Feeds.click(own, R.id.header_option_button);
        Servers.pickDialogItem(0);
        Servers.await(own::isFinishing);
        // After the delete, moodInfo answers with a nonzero code; a reply with no code reads as 0
        // and fails.
        assertNotEquals(0, Feeds.moodInfo(mood).getNum("code", 0));
    }
}
