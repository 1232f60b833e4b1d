/*
 * Convenience base for argument-less database work that finishes on the main thread: the result is
 * discarded and the UI callback takes no parameters.
 */
package com.jalritec.right.network.talk.eventhandler;

public abstract class SampleDBUIRequest extends DBInUiRequest {

        public SampleDBUIRequest() {
            super(null);
        }

        @Override
        public Object dbOperation(Object arg) {
            dbOperation();
            return null;
        }

        public abstract void dbOperation();

        @Override
        public void onDbOperationFinishInUI(Object arg, Object result) {
            onDbOperationFinishInUI();
        }

        public abstract void onDbOperationFinishInUI();
    }
