package com.jalritec.right.network.talk.actions.action.message;

/**
 * Local message keys of one conversation.
 */
public interface IGetLocalMsgInfo {

    /**
     * The highest server message key stored for the conversation with this id (peer or room), 0
     * when there is none.
     */
    long getLocalMaxMsgId(long id);
}
