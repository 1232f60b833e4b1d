package com.jalritec.right.network.talk.messagecenter;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.jalritec.right.network.talk.TalkManager;
import com.jalritec.right.network.talk.eventhandler.AbstractEvent;
import com.jalritec.right.network.talk.eventhandler.IMessage2;
import com.jalritec.right.network.talk.eventhandler.actions.ConnectionEvent;
import com.jalritec.right.network.talk.utils.SystemService;
import com.jalritec.right.network.talk.utils.T;

/**
 * Owns the one talk connection (a SocketConnection to Config.SOCKET_URL:SOCKET_DEFAULT_PORT).
 * Messages are queued in Connection and sent once the connection is ready. A lost connection
 * is re-opened by an alarm that broadcasts "manual_reconnect_server" to ReConnectReceiver (declared
 * in the manifest), after 2 s, 4 s, 8 s ... up to 5 minutes.
 */
public final class ConnectionManager {

    public static volatile Connection sConnection = null;

    /**
     * Set by start() once the talk address is known, cleared by stop().
     */
    private static volatile boolean sWanted = false;

    public static final String RECONNECT_ACTION = "manual_reconnect_server";
    private static final long MAX_RECONNECT_DELAY = 5 * 60 * 1000L;

    static {
        Connection.setReconnectStrategy(new IReconnectStrategy() {
            @Override
            public void beginReconnect(int connectionType) {
                Context context = TalkManager.INSTANCE.getContext();
                if (context == null) {
                    return;
                }
                int attempt = Math.min(Connection.sReconnectCount++, 10);
                long delay = Math.min(MAX_RECONNECT_DELAY, 2000L << attempt);
                T.v("reconnect in %d ms", delay);
                ConnectionEvent.sendConnectionMessage(AbstractEvent.BEGIN_RECONNECT);
                SystemService.getAlarmManager().set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + delay, reconnectIntent(context));
            }

            @Override
            public void clearReconnectTask() {
                Context context = TalkManager.INSTANCE.getContext();
                if (context != null) {
                    SystemService.getAlarmManager().cancel(reconnectIntent(context));
                }
            }
        });
    }

    private ConnectionManager() {
    }

    private static PendingIntent reconnectIntent(Context context) {
        return PendingIntent.getBroadcast(context, 1,
                new Intent(RECONNECT_ACTION).setClass(context, ReConnectReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Opens the connection to the address just set in Config (TalkManager.startTalkConnection,
     * after the router lookup). From then on the connection is kept: reopened after a loss and
     * when the app comes to the foreground, until stop().
     */
    public static void start() {
        sWanted = true;
        start(TalkManager.INSTANCE.getContext(), new ConnectionArgs());
    }

    /**
     * Opens the connection unless one is open or opening, the user is signed out (no message
     * token), or no address was looked up yet (start() was never called, so Config still holds
     * its built-in host).
     */
    public static synchronized void start(Application application, ConnectionArgs args) {
        if (application == null || !sWanted) {
            return;
        }
        Connection connection = sConnection;
        if (connection != null && connection.mStatus != Connection.DISCONNECTED) {
            T.v("talk connection already %s", connection.mStatus == Connection.CONNECTED ? "connected" : "connecting");
            return;
        }
        if (TalkManager.INSTANCE.isLogout()) {
            T.v("no message token, talk connection not started");
            return;
        }
        connection = new SocketConnection(args != null ? args : new ConnectionArgs());
        sConnection = connection;
        connection.start();
    }

    /**
     * Closes the connection for good (no reconnect).
     */
    public static synchronized void stop() {
        sWanted = false;
        Connection connection = sConnection;
        sConnection = null;
        Context context = TalkManager.INSTANCE.getContext();
        if (context != null) {
            SystemService.getAlarmManager().cancel(reconnectIntent(context));
        }
        if (connection != null) {
            connection.disconnect(true);
            connection.interrupt();
        }
    }

    /**
     * The app came to the foreground: reconnect at once if the connection is down.
     */
    public static void onAppFore() {
        Connection connection = sConnection;
        if (!sWanted) {
            return;
        }
        if (connection == null || connection.mStatus == Connection.DISCONNECTED) {
            Connection.sReconnectCount = 0;
            start(TalkManager.INSTANCE.getContext(), new ConnectionArgs());
        } else {
            connection.onForeground();
        }
    }

    public static boolean isConnected() {
        Connection connection = sConnection;
        return connection != null && connection.mStatus == Connection.CONNECTED;
    }

    /**
     * Queues a message; it is written when the connection is ready.
     */
    public static void sendMessage(IMessage2 message) {
        Connection.sendMessage(message);
    }
}
