/*
 * Checks that a comment on a mood reaches its owner as a notice and can be answered from it. The
 * guest, registered last, comments on the owner's mood; then the owner logs in, newest fetches the
 * notice, and row copies it into the SystemMessageData that SystemMessageAdapter binds. The row's
 * reply button starts ReplySystemMessageActivity_, which refuses blank text and posts a reply.
 * Finally the mood's comment list and the guest's own notices show that reply.
 */
package com.jalritec.right.feed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.jalritec.right.R;
import com.jalritec.right.Servers;
import com.jalritec.right.meet.ReplySystemMessageActivity_;
import com.jalritec.right.meet.SystemMessageAdapter;
import com.jalritec.right.network.talk.db.module.SystemMessageData;
import com.jalritec.right.service.ServiceProvider;
import com.meltavex.meet.utils.json.JsonArray;
import com.meltavex.meet.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A comment notice in the inbox, its reply button, and replying from ReplySystemMessageActivity_. */
@RunWith(RobolectricTestRunner.class)
public class SystemMessageTest {

    static JsonObject newest(String pushId) {
        ArrayList<String> ids = new ArrayList<>(List.of(pushId));
        JsonArray data = Servers.call(r -> ServiceProvider.getSystemMessage(r, ids, 0, 20, 0, false)).getJsonArray("data");
        // Takes the last element of the returned data array as the newest notice, so the array
        // must hold at least one entry.
        return (JsonObject) data.get(data.size() - 1);
    }

    /** The notice as the systemmessage table holds it. */
    static SystemMessageData row(JsonObject m) {
        // Copies each JSON field into the table row by hand; pushId is narrowed to int.
        SystemMessageData d = new SystemMessageData();
        d.notifyId = m.getNum("notifyId");
        d.pushId = (int) m.getNum("pushId");
        d.time = m.getNum("time");
        d.content = m.getString("content");
        d.fromUserId = m.getNum("fromUserId");
        d.fromUserName = m.getString("fromUserName");
        d.moodId = m.getNum("moodId");
        d.moodContent = m.getString("moodContent");
        d.moodOwnerId = m.getNum("moodOwnerId");
        d.moodOwnerName = m.getString("moodOwnerName");
        d.commentId = m.getNum("commentId");
        d.comment = m.getString("comment");
        return d;
    }

    @Test
    public void replyToACommentNotice() {
        long owner = Feeds.register("晒主");
        long mood = Feeds.mood("周末去哪" + System.nanoTime());
        long guest = Feeds.register("访客");
        // Sent while the guest is still logged in, so the comment comes from the guest.
        Servers.call(r -> ServiceProvider.addEntryComment(mood, owner, 0, 0, "去爬山吧", "", r, false));

        Feeds.login(owner);
        // A bare Activity serves as the adapter's context, and its items are set directly, so no
        // inbox screen or database is involved.
        Activity inbox = Robolectric.buildActivity(Activity.class).setup().get();
        SystemMessageAdapter adapter = new SystemMessageAdapter(inbox);
        adapter.setItems(new ArrayList<>(List.of(row(newest("7518")))));
        adapter.getView(0, null, new FrameLayout(inbox)).findViewById(R.id.reply_ib).performClick();
        Intent next = Servers.nextStarted();
        assertEquals(ReplySystemMessageActivity_.class.getName(), next.getComponent().getClassName());

        ReplySystemMessageActivity_ reply = Robolectric.buildActivity(ReplySystemMessageActivity_.class, next).setup().get();
        EditText input = (EditText) reply.findViewById(R.id.input);
        input.setText("  ");
        Feeds.click(reply, R.id.btn_send);
        // The count is taken after the blank send, so any toast from that refused send is already
        // counted and the wait needs a toast from the real one.
        int toasts = ShadowToast.shownToastCount();
        input.setText("好主意");
        Feeds.click(reply, R.id.btn_send);
        Servers.await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

        JsonArray list = Servers.call(r -> ServiceProvider.getMoodCommentList(r, mood, 0, 20, false)).getJsonArray("data");
        // Two comments: the guest's and the reply. The reply comes first, and its replyToUser is
        // the guest's name.
        assertEquals(2, list.size());
        assertEquals("好主意", ((JsonObject) list.get(0)).getString("content"));
        assertEquals("访客", ((JsonObject) list.get(0)).getString("replyToUser"));
        // Logging in as the guest lets newest read the guest's notices, under the other push id,
        // where the reply arrives.
        Feeds.login(guest);
        assertEquals("好主意", newest("7517").getString("content"));
    }
}
