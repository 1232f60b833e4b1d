/*
 * Database request with no argument or result: the argument-taking dbOperation runs the no-arg one
 * and returns null, and the finish callback does nothing.
 */
package com.jalritec.right.network.talk.eventhandler;

import com.jalritec.right.network.talk.db.orm.Model;

public abstract class NoArgDBRequest extends DBRequest {

    public NoArgDBRequest() {
        super(null);
    }

    @Override
    public final Model dbOperation(Object arg) {
        dbOperation();
        return null;
    }

    public abstract void dbOperation();

    public final void onDbOperationFinish(Object arg, Model result) {
        // do nothing
    }

    @Override
    public void onDbOperationFinish(Object arg, Object result) {
        // Under DBEvent the result is null, so the cast passes.
        onDbOperationFinish(arg, (Model) result);
    }

}
