/*
 * Each constant binds one shared handler instance, and its ordinal travels as Message.what, so
 * reordering the constants changes which handler receives queued messages.
 */
package com.jalritec.right.network.talk.eventhandler;

import com.jalritec.right.network.talk.eventhandler.actions.ActionEvent2;
import com.jalritec.right.network.talk.eventhandler.actions.ConnectionEvent;
import com.jalritec.right.network.talk.eventhandler.actions.DBEvent;
import com.jalritec.right.network.talk.eventhandler.actions.DirectEvent2;

public enum EventType {
    DIRECT(new DirectEvent2()),
    ACTION(new ActionEvent2()),
    DB(new DBEvent()),
    CONNECTION(new ConnectionEvent());

    final AbstractEvent mEvent;

    EventType(AbstractEvent event) {
        this.mEvent = event;
    }
}
