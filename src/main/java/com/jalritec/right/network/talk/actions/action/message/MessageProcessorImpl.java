/*
 * Keeps a downloading flag on the OpenedSession entries that SessionRecevier.OPENED_SESSION holds,
 * found by source and id. setDownloading marks a conversation and isDownloading reads the mark
 * back.
 */
package com.jalritec.right.network.talk.actions.action.message;

import com.jalritec.right.network.talk.actions.OpenedSession;
import com.jalritec.right.network.talk.actions.SessionRecevier;
import com.jalritec.right.network.talk.db.MessageSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Download state of the conversations opened on screen (SessionRecevier.OPENED_SESSION).
 */
public final class MessageProcessorImpl {

    private MessageProcessorImpl() {
    }

    /**
     * True while the newest messages of that conversation are being fetched.
     */
    public static boolean isDownloading(MessageSource source, long id) {
        // A conversation that is not open is not found, so it reads as not downloading.
        OpenedSession session = find(source, id);
        return session != null && session.isDownloading;
    }

    static void setDownloading(MessageSource source, long id, boolean downloading) {
        OpenedSession session = find(source, id);
        if (session != null) {
            session.isDownloading = downloading;
        }
    }

    private static OpenedSession find(MessageSource source, long id) {
        String sid = String.valueOf(id);
        List sessions;
        // Copies the list under its own lock and then searches the copy, so the scan holds no lock
        // while it runs.
        synchronized (SessionRecevier.OPENED_SESSION) {
            sessions = new ArrayList(SessionRecevier.OPENED_SESSION);
        }
        for (Object o : sessions) {
            OpenedSession session = (OpenedSession) o;
            // Session ids are text, so the id is compared as its decimal string; for example, id
            // 42 matches "42".
            if (session.source == source && sid.equals(session.id)) {
                return session;
            }
        }
        return null;
    }
}
