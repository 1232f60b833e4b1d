/*
 * Runs DBRequest objects on the event thread: sendDbRequest queues the request, and the handler
 * executes dbOperation with the request's own argument, then calls onDbOperationFinish with the
 * result on the same thread.
 */
package com.jalritec.right.network.talk.eventhandler.actions;

import android.os.Message;

import com.jalritec.right.network.talk.db.orm.ActiveAndroid;
import com.jalritec.right.network.talk.eventhandler.AbstractEvent;
import com.jalritec.right.network.talk.eventhandler.DBRequest;
import com.jalritec.right.network.talk.eventhandler.EventHandlerThread;
import com.jalritec.right.network.talk.eventhandler.EventType;

public class DBEvent extends AbstractEvent {

    public static void sendDbRequest(DBRequest request) {
        Message m = EventHandlerThread.getMessage(EventType.DB);
        m.obj = request;
        m.sendToTarget();
    }

    @Override
    public void handlerMessage(Message msg) {
        DBRequest r = (DBRequest) msg.obj;
        Object arg = r.getArg();
        Object o;
        // With a transaction, it is committed only when dbOperation returns normally; on an
        // exception endTransaction still runs, onDbOperationFinish is skipped and the error
        // reaches EventHandler's log.
        if (r.needTransaction()) {
            ActiveAndroid.beginTransaction();
            try {
                o = r.dbOperation(arg);
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        } else {
            o = r.dbOperation(arg);
        }
        r.onDbOperationFinish(arg, o);
    }
}
