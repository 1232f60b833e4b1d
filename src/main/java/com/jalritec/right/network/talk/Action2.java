package com.jalritec.right.network.talk;

import com.google.protobuf.GeneratedMessage;

/**
 * Handler of one kind of protobuf message from the talk server (a Chat.Msg, SR, SN or
 * HistroyResult). Registered in ActionEvent2.ACTIONS, either for good (the receivers set up in
 * RenrenApplication) or, for the reply to one request, by the ResponsableNodeMessage2 that sends
 * the request. ActionDispatcher2 picks the actions whose getNodeClass() and checkActionType accept
 * a message; ActionEvent2 then calls handleMessage on the event thread.
 */
public abstract class Action2<T extends GeneratedMessage> {

    private final Class<T> mNodeClass;

    public Action2(Class<T> nodeClass) {
        mNodeClass = nodeClass;
    }

    public Class<T> getNodeClass() {
        return mNodeClass;
    }

    /**
     * Whether this action takes the message (already known to be of getNodeClass()).
     */
    public boolean checkActionType(T node) {
        return true;
    }

    public abstract void onRecvNode(T node);

    /**
     * True for the reply action of a single request: it is unregistered once its reply came.
     */
    public boolean isDeleteActionAfterRecv() {
        return false;
    }

    /**
     * True when handleMessage writes the database and should run in one transaction.
     */
    public boolean needTransaction() {
        return false;
    }

    /**
     * Whether this action takes the message at all.
     */
    public final boolean accepts(GeneratedMessage node) {
        return mNodeClass.isInstance(node) && checkActionType(mNodeClass.cast(node));
    }

    public final void handleMessage(GeneratedMessage node) {
        if (mNodeClass.isInstance(node)) {
            onRecvNode(mNodeClass.cast(node));
        }
    }
}
