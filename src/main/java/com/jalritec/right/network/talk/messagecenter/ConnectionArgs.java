package com.jalritec.right.network.talk.messagecenter;

/**
 * Settings of a talk connection.
 */
public class ConnectionArgs {

    public final SocketArgs mSocketArgs;

    public ConnectionArgs() {
        this(new SocketArgs());
    }

    public ConnectionArgs(SocketArgs socketArgs) {
        mSocketArgs = socketArgs;
    }

    /**
     * Socket settings, read by index: 0 = read timeout of the socket (ms), 1 = heartbeat interval
     * (ms).
     */
    public static class SocketArgs {
        public static final int SO_TIMEOUT = 0;
        public static final int HEARTBEAT_INTERVAL = 1;

        private final Integer[] mValues;

        public SocketArgs() {
            this(60 * 1000, 3 * 60 * 1000);
        }

        public SocketArgs(int soTimeout, int heartbeatInterval) {
            mValues = new Integer[]{soTimeout, heartbeatInterval};
        }

        public Integer getValue(int index) {
            return mValues[index];
        }
    }
}
