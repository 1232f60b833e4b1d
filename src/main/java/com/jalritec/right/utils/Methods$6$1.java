/*
 * A database request queued by Methods$6 once an unread count arrives, writing the count and
 * latest content into a single-chat session row and then broadcasting a refresh.
 */
package com.jalritec.right.utils;

import android.content.Intent;

import com.jalritec.right.base.RenrenApplication;
import com.jalritec.right.chat.ChatSessionFragment;
import com.jalritec.right.network.talk.db.MessageSource;
import com.jalritec.right.network.talk.db.module.Session;
import com.jalritec.right.network.talk.db.orm.Model;
import com.jalritec.right.network.talk.eventhandler.SampleDBUIRequest;

class Methods$6$1 extends SampleDBUIRequest {

    final int total;
    final String content;

    Methods$6$1(int total, String content) {
        this.total = total;
        this.content = content;
    }

    @Override
    public void dbOperation() {
        // Looks up the session row with a fixed sid and SINGLE source, only to decide whether the
        // update below runs.
        Session session = Model.load(Session.class, "sid = ? and source = ?", "00012300123", MessageSource.SINGLE);
        // An update happens when there is something unread or the row already exists; a total of 0
        // with no existing row skips the write entirely.
        if (total > 0 || session != null) {
            // The current time becomes the session's timestamp.
            Session.updateSession(System.currentTimeMillis(), content, total);
        }
    }

    @Override
    public void onDbOperationFinishInUI() {
        // An active chat session screen is told to reload its list; otherwise the broadcast only
        // refreshes the unread indicators elsewhere.
        if (ChatSessionFragment.isActive) {
            RenrenApplication.getInstance().getApplicationContext().sendBroadcast(new Intent(ChatSessionFragment.ACTION_REFRESH_SESSION));
        } else {
            RenrenApplication.getInstance().getApplicationContext().sendBroadcast(new Intent("com.jalritec.right.meet.update_chat_unread_state"));
        }
    }

}
