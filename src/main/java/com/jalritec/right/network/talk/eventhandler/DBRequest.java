/*
 * A unit of database work: DBEvent passes the stored argument to dbOperation, optionally inside a
 * transaction, then hands the result to onDbOperationFinish.
 */
package com.jalritec.right.network.talk.eventhandler;

public abstract class DBRequest {

    final Object kArg;

    public DBRequest(Object arg) {
        this.kArg = arg;
    }

    public abstract Object dbOperation(Object arg);

    public Object getArg() {
        return kArg;
    }

    public abstract void onDbOperationFinish(Object arg, Object result);

    public boolean needTransaction() {
        return false;
    }

}
