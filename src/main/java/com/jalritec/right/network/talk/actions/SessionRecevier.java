/*
 * Broadcast receiver that tracks which chat session is shown and which sessions have been opened.
 * send() broadcasts a session id, source and shown flag. onReceive handles it on the database
 * event queue: on the first open since the last reset, it asks the server for the latest messages
 * when local ones exist and no download is running, then records the session as current. A
 * "connection_success" broadcast sets every tracked open count back to zero, so each session syncs
 * again on its next open. Both static fields are state shared by all receiver instances.
 */
package com.jalritec.right.network.talk.actions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import client.net.chat.Chat;

import com.jalritec.right.network.talk.TalkManager;
import com.jalritec.right.network.talk.actions.action.message.BaseSendAction2;
import com.jalritec.right.network.talk.actions.action.message.IGetLocalMsgInfo;
import com.jalritec.right.network.talk.actions.action.message.MessageProcessorImpl;
import com.jalritec.right.network.talk.actions.action.message.ObtainMessageImpl2;
import com.jalritec.right.network.talk.actions.action.responsable.ObtainMessage2;
import com.jalritec.right.network.talk.actions.action.responsable.ReqLatestNodeMessage;
import com.jalritec.right.network.talk.db.BaseTalkDao;
import com.jalritec.right.network.talk.db.MessageDirection;
import com.jalritec.right.network.talk.db.MessageSource;
import com.jalritec.right.network.talk.db.MessageStatus;
import com.jalritec.right.network.talk.db.MessageType;
import com.jalritec.right.network.talk.eventhandler.SampleDBUIRequest;
import com.jalritec.right.network.talk.eventhandler.actions.DBEvent;
import com.jalritec.right.network.talk.utils.L;
import com.jalritec.right.network.talk.utils.T;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SessionRecevier extends BroadcastReceiver {
    public static final String ACTION = "com.jalritec.right.talk.SESSION";
    public static final String SESSION_ID = "session_id";
    public static final String SESSION_TYPE = "session_type";
    public static final String SESSION_SHOWN = "session_shown";

    /**
     * One shared instance updated in place; an id of "" means no session is currently shown.
     */
    public static final OpenedSession CURRENT_OPENED_SESSION = new OpenedSession();
    /**
     * Entries are added by checkSession and are never removed here.
     */
    public static final List OPENED_SESSION = Collections.synchronizedList(new ArrayList<OpenedSession>());//已打开过的session

    //检查sessionId, source是否在OPENED_SESSION中存在, 如果存在则返回, 如果不存在, 则增加
    static OpenedSession checkSession(String id, MessageSource source) {
        // Linear scan that returns the first entry matching both id and source; if none matches,
        // it appends a new entry whose openCount is 0.
        Iterator iterator = OPENED_SESSION.iterator();

        OpenedSession os;
        do {
            if(!iterator.hasNext()) {
                os = new OpenedSession(id, source);
                OPENED_SESSION.add(os);
                return os;
            }

            os = (OpenedSession)iterator.next();
        } while(!os.id.equals(id) || os.source != source);

        return os;
    }

    /**
     * True only for the shown session's id and source, and only once it has been opened at least
     * once.
     */
    public static boolean isCurrentSession(String id, MessageSource source) {
        return CURRENT_OPENED_SESSION.id.equals(id) && CURRENT_OPENED_SESSION.source.equals(source) && CURRENT_OPENED_SESSION.openCount > 0;
    }

    /**
     * The source travels as its enum name and is parsed back with MessageSource.valueOf, so it
     * must be a constant name; flag true marks the session shown, false clears the current
     * session.
     */
    public static void send(String sessionId, MessageSource source, boolean flag) {
        Intent intent = new Intent(ACTION);
        intent.putExtra("session_id", sessionId);
        intent.putExtra("session_type", source.name());
        intent.putExtra("session_shown", flag);
        TalkManager.INSTANCE.getContext().sendBroadcast(intent);
    }

    public void onReceive(Context context, Intent intent) {
        if(ACTION.equals(intent.getAction())) {
            DBEvent.sendDbRequest(new SampleDBUIRequest() {
                public void dbOperation() {
                    String id = intent.getStringExtra("session_id");// session id.  eq-->MessageHistory.toId
                    MessageSource source = MessageSource.valueOf(intent.getStringExtra("session_type"));//session type name. eq-->MessageHistory.source
                    // A broadcast without the shown extra counts as shown.
                    Boolean isShow = Boolean.valueOf(intent.getBooleanExtra("session_shown", true));// current session flag. eq-->CURRENT_OPENED_SESSION.id.equals(id)

                    L.v("OpenedSession receiver onRecv(id:%s, type:%s, isShow:%b)", new Object[]{id, source.name(), isShow});

                    if(isShow.booleanValue()) {
                        OpenedSession session = SessionRecevier.checkSession(id, source);
                        // openCount 0 means this session has not been opened since it was first
                        // tracked or since the last connection_success reset.
                        if(session.openCount == 0) {
                            L.v("第一次进入(sessionId = %s, type = %s)", new Object[]{id, source.name()});
                            MessageSource messageSource;
                            IGetLocalMsgInfo localMsgImpl;
                            switch(source) {
                                case GROUP:
                                    localMsgImpl = BaseSendAction2.GROUP_CHAT_PENGMSG_IMPL;
                                    messageSource = MessageSource.GROUP;
                                    break;
                                case SINGLE:
                                default:
                                    localMsgImpl = BaseSendAction2.SINGLE_CHAT_PENGMSG_IMPL;
                                    messageSource = MessageSource.SINGLE;
                                    break;
                            }

                            long longId = Long.parseLong(id);
                            // Counts stored messages of this session other than C_WEAK ones,
                            // taking received messages and successfully sent ones only.
                            long localMsgCount = BaseTalkDao.queryLong("select COUNT(*) from history where to_id = ?" +
                                            " and msg_source = ?" +
                                            " and type <> ? and ((direction = ? and status = ?) or direction = ?)",
                                    new String[]{id, source.name(), MessageType.C_WEAK.name(), MessageDirection.SEND_TO_SERVER.name(),
                                    MessageStatus.SEND_SUCCESS.name(), MessageDirection.RECV_FROM_SERVER.name()});
                            T.v("session msg count :%d", localMsgCount);
                            // No latest-messages request is sent while a download for this session
                            // is running, or when the session has no stored messages yet.
                            if(!MessageProcessorImpl.isDownloading(messageSource, longId) && localMsgCount > 0L) {
                                // The request is anchored at the local maximum key, read through
                                // the single or group helper picked by source above.
                                Chat.ReqLatest request = ObtainMessage2.createNode(longId, localMsgImpl.getLocalMaxMsgId(longId));
                                new ReqLatestNodeMessage(request, new ObtainMessageImpl2(longId, source, false) {

                                    @Override
                                    public void onRecvMessages(List msgs) {
                                        // The base handling runs first, then TalkManager is told
                                        // this session was updated.
                                        super.onRecvMessages(msgs);
                                        TalkManager.INSTANCE.onUpdate(source, longId);
                                    }
                                }).send();
                            }
                        }

                        // Incremented on every shown broadcast, first open or not; the
                        // current-session record copies the new count.
                        session.openCount++;

                        SessionRecevier.CURRENT_OPENED_SESSION.id = id;
                        SessionRecevier.CURRENT_OPENED_SESSION.source = source;
                        SessionRecevier.CURRENT_OPENED_SESSION.openCount = session.openCount;
                    } else {
                        // Only the id is cleared; source and openCount keep their old values, so
                        // isCurrentSession is false for any non-empty id.
                        SessionRecevier.CURRENT_OPENED_SESSION.id = "";
                    }

                }

                public void onDbOperationFinishInUI() {
                }
            });
        } else if("connection_success".equals(intent.getAction())) {
            DBEvent.sendDbRequest(new SampleDBUIRequest() {
                public void dbOperation() {
                    // Resets only the entries in OPENED_SESSION; CURRENT_OPENED_SESSION is a
                    // separate object and keeps its count.
                    Iterator iterator = SessionRecevier.OPENED_SESSION.iterator();

                    while(iterator.hasNext()) {
                        ((OpenedSession)iterator.next()).openCount = 0;
                    }

                }

                public void onDbOperationFinishInUI() {
                }
            });
        }

    }
}
