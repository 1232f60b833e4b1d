/*
 * Mutable record of one chat session, keyed by id and source: how many times it has been opened,
 * and whether messages are downloading for it. The no-argument form is an empty SINGLE session.
 */
package com.jalritec.right.network.talk.actions;

import com.jalritec.right.network.talk.db.MessageSource;

public class OpenedSession {
    public String id;//session id
    public MessageSource source;
    public int openCount;//该会话打开的次数
    /**
     * volatile lets a write from one thread be seen by others without locking.
     */
    public volatile boolean isDownloading;//该会话是否正在下载消息

    public OpenedSession() {
        this.id = "";
        this.source = MessageSource.SINGLE;
        this.openCount = 0;
        this.isDownloading = false;
    }


    public OpenedSession(final String id, final MessageSource source) {
        this();
        this.id = id;
        this.source = source;
    }

    @Override
    public String toString() {
        return "OpenedSession{" +
                "id='" + id + '\'' +
                ", source=" + source +
                ", openCount=" + openCount +
                ", isDownloading=" + isDownloading +
                '}';
    }
}
