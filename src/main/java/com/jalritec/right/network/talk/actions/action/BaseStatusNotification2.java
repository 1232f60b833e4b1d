package com.jalritec.right.network.talk.actions.action;

import client.net.chat.Chat;

import com.jalritec.right.network.talk.Action2;
import com.jalritec.right.network.talk.utils.T;

/**
 * Receiver of the server's status notices (Chat.SN{maxid}): something changed in the user's
 * conversations. Remembers the highest maxid seen; subclasses refresh what they show.
 */
public abstract class BaseStatusNotification2 extends Action2<Chat.SN> {

    private static volatile long sLastMaxId = 0;

    public BaseStatusNotification2(Class<Chat.SN> nodeClass) {
        super(nodeClass);
    }

    public static long getLastMaxId() {
        return sLastMaxId;
    }

    @Override
    public void onRecvNode(Chat.SN sn) {
        T.v("status notification maxid:%d", sn.getMaxid());
        if (sn.getMaxid() > sLastMaxId) {
            sLastMaxId = sn.getMaxid();
        }
    }
}
