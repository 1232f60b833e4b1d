/*
 * Base thread for one backend connection, plus an outbox shared by every connection. sendMessage
 * queues IMessage2 items in sPacketBuffer under LOCK and wakes a poll thread. That thread flushes
 * the queue through ConnectionManager.sConnection when connected, or fails non-retry messages when
 * the network is poor. A subclass supplies the setup, connect, send and disconnect steps, and run
 * calls onBeginConnection. The subclass then reports onConnectReady, which flushes the queue and
 * resets reconnect state, or onConnectionLost, which drops non-retry messages, disconnects and
 * asks the reconnect strategy to retry unless logged out.
 */
package com.jalritec.right.network.talk.messagecenter;

import android.text.TextUtils;

import com.google.protobuf.GeneratedMessage;
import com.jalritec.right.network.talk.ActionDispatcher2;
import com.jalritec.right.network.talk.TalkManager;
import com.jalritec.right.network.talk.XMLMessageActionDispatcher;
import com.jalritec.right.network.talk.eventhandler.IMessage2;
import com.jalritec.right.network.talk.eventhandler.actions.ConnectionEvent;
import com.jalritec.right.network.talk.utils.T;
import com.jalritec.right.network.talk.xmpp.XMPPNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @description 与后台建立连接的基类
 */
public abstract class Connection extends Thread {

    /**
     * Values of mStatus: the constructor sets CONNECTING, onConnectReady sets CONNECTED and
     * disconnect sets DISCONNECTED.
     */
    public final static int DISCONNECTED = 0;

    public final static int CONNECTING = 1;

    public final static int CONNECTED = 16;

    public final static int SOCKET_TYPE = 1;

    public final static int HTTP_TYPE = 16;

    public final static int NONETWORK = 0;

    public void onForeground() {
    }

    public void onScreenOn() {
    }

    /**
     * Set from the logout flag in disconnect and cleared in onConnectReady; while it is true,
     * onConnectionLost does not start a reconnect.
     */
    public volatile boolean mCannotReconnect = false;


    public volatile int mStatus = DISCONNECTED;

    public volatile int mType = NONETWORK;

    public static boolean sIsRecvOfflineMsg = false;

    public static String sCommonBuildString = null;

    public static int sReconnectCount = 0;
    /**
     * Monitor for compound work on sPacketBuffer, and the one the poll thread waits on.
     */
    public static final Object LOCK = new Object();

    protected static final ConcurrentLinkedQueue sPacketBuffer = new ConcurrentLinkedQueue();

    static final AtomicInteger CONNECTION_COUNT = new AtomicInteger(0);

    // 创建后立即启动发送线程
    private static PollMessageTaskThread sPollThread = new PollMessageTaskThread() {
        {
            // Runs when the Connection class is initialized, so the poll thread exists before any
            // instance; its loop never exits.
            start();
        }
    };


    /**
     * 处理发送消息任务
     */
    static class PollMessageTaskThread extends Thread {
        @Override
        public void run() {
            T.v("PollMessageTaskThread start");
            while (true) {
                synchronized (Connection.LOCK) {
                    // Sleeps only while there is nothing to send or the network is poor.
                    // sendMessage and onConnectReady wake it with notifyAll, and the interrupt
                    // from onConnectReady is caught and acts as a wakeup.
                    if (sPacketBuffer.isEmpty() || !Utils.isNetworkWell()) {
                        try {
                            Connection.LOCK.wait();
                        } catch (InterruptedException e) {

                        }

                    }

                }
                // Checked again outside the lock: when connected, the messages go out through the
                // current connection; on a poor network, the ones not marked for retry are failed
                // and dropped.
                if (!sPacketBuffer.isEmpty()) {
                    if (ConnectionManager.isConnected()) {
                        Connection connection = ConnectionManager.sConnection;
                        if (connection != null) {
                            sendAllMessage(connection);
                        }
                    } else if (!Utils.isNetworkWell()) {
                        cleanMessageQueue();
                    }
                }
            }
        }

    }


    private static IReconnectStrategy sReconnectStrategy;

    public Connection(ConnectionArgs args) {
        // Thread names count up from CONNECTION_COUNT, e.g. connecion-0 then connecion-1.
        // initConnectionArgs runs inside this constructor, before the subclass's own field
        // initializers.
        super("connecion-" + CONNECTION_COUNT.getAndIncrement());
        mStatus = CONNECTING;
        initConnectionArgs(args);
        if (TextUtils.isEmpty(sCommonBuildString)) {
            sCommonBuildString = String.format(" to='talk.m.service.example' v='%d' c_appid='%d' c_fromid='%d' c_version='%s' xml:lang='zh_CN' ", TalkManager.INSTANCE.getTalkV(), TalkManager.INSTANCE.getAppId(), TalkManager.INSTANCE.getFromId(), TalkManager.INSTANCE.getVersionName());
        }
        sIsRecvOfflineMsg = false;
    }

    protected abstract void initConnectionArgs(ConnectionArgs args);


    protected abstract String getNodeStr(int id, Object... params);


    protected abstract void onBeginConnection();


    /**
     * setReconnectStrategy must have been called first, since sReconnectStrategy is used here
     * without a null check. The queue is flushed directly on this thread after the poll thread is
     * woken.
     */
    protected final synchronized void onConnectReady() {
        mStatus = CONNECTED;
        sIsRecvOfflineMsg = true;
        mCannotReconnect = false;
        sReconnectCount = 0;
        synchronized (LOCK) {
            LOCK.notifyAll();
        }
        ConnectionEvent.sendConnectionMessage(4);
        sendAllMessage(this);
        sReconnectStrategy.clearReconnectTask();
        TalkManager.sIsManualLogin = false;
        if (sPollThread != null) {
            sPollThread.interrupt();
        }
    }

    protected abstract void onSendMessageToNet(List messages);

    /**
     * Non-retry messages are failed before disconnecting. ConnectionManager.sConnection is cleared
     * only if it still points here, so a newer connection is left in place.
     */
    protected final synchronized void onConnectionLost(Exception e) {
        T.exception(e);
        ConnectionEvent.sendConnectionMessage(3);
        cleanMessageQueue();
        disconnect(TalkManager.INSTANCE.isLogout());
        if (!mCannotReconnect && !TalkManager.INSTANCE.isLogout()) {
            T.v("onConnecionLost beginReconnect");
            sReconnectStrategy.beginReconnect(mType);
        }
        T.v("onConnectionLost set ConnectionManager.sConnection = null");
        if (ConnectionManager.sConnection == this) {
            ConnectionManager.sConnection = null;
        }
    }

    /**
     * Messages whose needRetry is true stay queued for the next connection; the rest get
     * sendWithStatus(3) and are removed.
     */
    public static void cleanMessageQueue() {
        synchronized (LOCK) {
            Iterator iterator = sPacketBuffer.iterator();
            while (iterator.hasNext()) {
                IMessage2 msg = (IMessage2) iterator.next();
                if (!msg.needRetry()) {
                    msg.sendWithStatus(3);
                    iterator.remove();
                }
            }
        }
    }

    protected final void loginErrorNotification(LoginErrorException e) {
        Connection.this.onConnectionLost(e);
    }

    /**
     * A logout disconnect sets mCannotReconnect, which blocks reconnecting until the next
     * onConnectReady.
     */
    public synchronized void disconnect(boolean isLogout) {
        T.v("Connecion disconnect, isLogout:%b", isLogout);
        mCannotReconnect = isLogout;
        mStatus = DISCONNECTED;
        onDisconnect(isLogout);
    }

    protected abstract void onDisconnect(boolean isLogout);


    protected final void onRecvMessage(LinkedList messages) {

    }

    /**
     * Any Throwable from dispatching is swallowed, so a failing handler never propagates to the
     * receiving thread.
     */
    protected final void onRecvMessages(GeneratedMessage entity) {
        if (entity != null) {
            try {
                ActionDispatcher2.dispatchAction(entity);
            } catch (Throwable e) {

            }
        }
    }

    protected final void onRecvMessages(XMPPNode node) {
        if (node != null) {
            try {
                XMLMessageActionDispatcher.dispatchAction(node);
            } catch (Throwable e) {

            }
        }
    }

    public static void removeItem(IMessage2 message) {
        synchronized (LOCK) {
            sPacketBuffer.remove(message);
        }
    }

    @Override
    public void run() {
        ConnectionEvent.sendConnectionMessage(1);
        onBeginConnection();
    }


    /**
     * Copies and clears the queue under LOCK, then sends outside it, so network work never blocks
     * sendMessage; messages added after the copy wait for the next flush.
     */
    static void sendAllMessage(Connection connection) {
        assert connection != null;
        ArrayList msg = new ArrayList();
        synchronized (LOCK) {
            msg.addAll(sPacketBuffer);
            sPacketBuffer.clear();
        }
        connection.onSendMessageToNet(msg);
    }

    /**
     * Also works while disconnected: the message waits in the queue until it is flushed or dropped
     * by cleanMessageQueue.
     */
    public static void sendMessage(IMessage2 message) {
        synchronized (LOCK) {
            sPacketBuffer.add(message);
            LOCK.notifyAll();//只要有一条数据只能 验证所有缓存中的数据，而只能是一个连接可以进入
        }
    }

    public static void setReconnectStrategy(IReconnectStrategy reconnectStrategy) {
        Connection.sReconnectStrategy = reconnectStrategy;
    }

}
