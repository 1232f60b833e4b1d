/*
 * Keeps one TCP connection to the chat server. onBeginConnection opens the socket and starts a
 * listener thread that copies raw bytes into the shared static buffer. It then sends a login
 * packet and stays in a loop, taking framed packets out of that buffer and dispatching them by
 * encoding. mCurrentState gates the handshake: a login ack is accepted only at 0 and answered with
 * an auth packet, and an auth ack is accepted only at 1, after which the connection is reported
 * ready and keepalive begins. Keepalive is a repeating wakeup alarm whose broadcast sends
 * heartbeats. Every write goes through the synchronized safeWriteByte, and read or write failures
 * are passed to onConnectionLost.
 */
package com.jalritec.right.network.talk.messagecenter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.util.SparseArray;

import client.net.Protocol;
import client.net.ProtocolFactory;
import client.net.chat.Chat;

import com.google.protobuf.InvalidProtocolBufferException;
import com.jalritec.right.network.talk.TalkManager;
import com.jalritec.right.network.talk.eventhandler.IMessage2;
import com.jalritec.right.network.talk.utils.Config;
import com.jalritec.right.network.talk.utils.ProtobufUtils;
import com.jalritec.right.network.talk.utils.SystemService;
import com.jalritec.right.network.talk.utils.T;
import com.jalritec.right.network.talk.xmpp.node.MessageNotify;
import com.jalritec.right.network.talk.xmpp.node.PushMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SocketConnection extends Connection
{
    /**
     * The receiver is built once per connection, so the same object is later registered in
     * beginKeepConnection and unregistered in endKeepConnection.
     */
    public SocketConnection(ConnectionArgs connectionArgs)
    {
        super(connectionArgs);
        mKeepConnectionReciver = new KeepConnectionReciver(this);
    }

    /**
     * Keys into NODE_STR_MAP used by getNodeStr; they are unrelated to the state values below.
     */
    private static final int BUILD_NODE = 1;
    private static final int AUTH_NODE = 0;
    private static final int RESPONSE_NODE = 3;
    private static final int CLOSE_NODE = 2;

    /**
     * State values that STATE_LIST is indexed by; the handshake code compares mCurrentState to the
     * literals 0 and 1, which are BUILD_STATUS and AUTH_STATUS.
     */
    private static final int BUILD_STATUS = 0;
    private static final int AUTH_STATUS = 1;
    private static final int RESP_STATUS = 2;
    private static final int COMM_STATUS = 3;
    private static final int CLOSE_STATUS = 4;
    /**
     * Templates whose %s slots are filled by String.format in getNodeStr.
     */
    static final SparseArray NODE_STR_MAP = new SparseArray()
    {{
        put(AUTH_NODE, "<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='SECRET_KEY'>%s</auth>");
        put(BUILD_NODE, "<stream:stream online_deploy='false' >");
        put(CLOSE_NODE, "</stream:stream>");
        put(RESPONSE_NODE, "<response %s>%s</response>");
    }};

    // next state, indexed by the current state
    private static final int[] STATE_LIST = new int[]{
            AUTH_STATUS, RESP_STATUS, COMM_STATUS, COMM_STATUS, BUILD_STATUS, CLOSE_STATUS
    };
    /**
     * The package name prefix gives the keepalive broadcast action a per-app name; FILTER and
     * PENDING_INTENT both use it.
     */
    private static final String ACTION_NAME = TalkManager.INSTANCE.getContext().getPackageName() + ".keepconnection";
    /**
     * One static PendingIntent is shared by every instance, so cancel in endKeepConnection matches
     * the alarm set in beginKeepConnection. The intent is limited to this app's package. Building
     * it at class load needs TalkManager's context to already be set.
     */
    private static final PendingIntent PENDING_INTENT = PendingIntent
            .getBroadcast(TalkManager.INSTANCE.getContext(), 0,
                    new Intent(ACTION_NAME).setPackage(TalkManager.INSTANCE.getContext().getPackageName()),
                    PendingIntent.FLAG_IMMUTABLE);
    private static final IntentFilter FILTER = new IntentFilter(ACTION_NAME);
    private ConnectionArgs.SocketArgs mSocketArgs;
    private Socket mSocket = null;
    private OutputStream mOutputStream = null;
    /**
     * Volatile because the listener thread reads this field while the connecting thread assigns
     * it.
     */
    volatile InputStream mInputStream = null;
    private Thread listenerThread;
    /**
     * Handshake position: 0 before the login ack, 1 after the auth packet is sent, 2 once
     * authenticated.
     */
    private int mCurrentState;
    /**
     * Static, so every connection and listener thread share one byte queue; endKeepConnection
     * clears it so bytes left from a previous socket are not parsed as frames of the next one.
     */
    public static SocketByteBuffer buffer = new SocketByteBuffer();
    /* 回话保持相关代码 */
    private AtomicInteger mHeartBeatTimes = new AtomicInteger(0);
    private KeepConnectionReciver mKeepConnectionReciver;

    /**
     * Each close is in its own try so that a failure on one stream still lets the remaining
     * streams and the socket be closed. The fields are not reset to null.
     */
    private void closeAllStreamAndSocket()
    {
        T.v("close all stream and socket");
        try
        {

            if (mOutputStream != null)
                mOutputStream.close();

        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        try
        {

            if (mInputStream != null)
                mInputStream.close();

        } catch (IOException e)
        {
            e.printStackTrace();
        }

        try
        {

            if (mSocket != null)
                mSocket.shutdownInput();

        } catch (IOException e)
        {
            e.printStackTrace();
        }

        try
        {

            if (mSocket != null)
                mSocket.shutdownOutput();

        } catch (IOException e)
        {
            e.printStackTrace();
        }

        try
        {

            if (mSocket != null)
                mSocket.close();

        } catch (IOException e)
        {
            e.printStackTrace();
        }

        T.v("close All stream and socket has finished");
    }

    /**
     * Synchronized so that bytes from a heartbeat sent by the alarm receiver, a handshake reply
     * and a queued message never interleave on the stream.
     */
    final synchronized void safeWriteByte(byte[] bsa) throws IOException
    {
        // Null or empty input is logged and dropped without touching the stream, so it cannot fail
        // even when disconnected.
        if (bsa == null || bsa.length == 0)
        {
            T.d("Nothing sent to server!");
            return;
        }

        // Before onBeginConnection has opened the socket, the stream is null and the caller gets
        // an IOException instead of a NullPointerException.
        if (mOutputStream == null)
        {
            throw new IOException("mOutputStream is null!!!");
        } else
        {
            // Each payload is passed through ProtobufUtils.wrap before writing, so the server
            // receives the framed form rather than the raw protobuf bytes.
            byte[] bytes = ProtobufUtils.wrap(bsa);
            mOutputStream.write(bytes);
            mOutputStream.flush();
        }
    }

    /**
     * Called once authentication succeeds. It schedules the heartbeat alarm, registers the
     * receiver that answers it, and sends one heartbeat immediately rather than waiting for the
     * first interval.
     */
    public synchronized void beginKeepConnection()
    {
        Context context = TalkManager.INSTANCE.getContext();
        // The first alarm fires now, and later alarms repeat every getValue(1) milliseconds,
        // waking the device if needed.
        SystemService.getAlarmManager().setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime(), mSocketArgs.getValue(1),
                PENDING_INTENT);

        T.v("end set AlermManager repeating(time:%d)", mSocketArgs.getValue(1));

        // Registration and heartbeat failures are swallowed here; a dead stream is noticed on the
        // next alarm or by the listener thread.
        try
        {
            SystemService.registerReceiver(context, mKeepConnectionReciver, FILTER);
            safeWriteByte(ProtocolFactory.getInstance().getHeartBeat().toByteArray());
            T.v("send : heart beat!");
        } catch (Exception ex)
        {
        }

    }

    /**
     * Stops the listener and this connection, empties the shared buffer, then cancels the alarm
     * and unregisters the receiver.
     */
    public synchronized void endKeepConnection()
    {
        if (listenerThread != null )
            listenerThread.interrupt();
        this.interrupt();
        buffer.clearBuffer();

        try
        {
            SystemService.getAlarmManager().cancel(PENDING_INTENT);
            T.v("cancel AlermManager");
            Context context = TalkManager.INSTANCE.getContext();

            // unregisterReceiver throws IllegalArgumentException when the receiver was never
            // registered, for example when the connection ends before authentication; that case is
            // ignored.
            if (mKeepConnectionReciver != null)
                try
                {
                    context.unregisterReceiver(mKeepConnectionReciver);
                } catch (IllegalArgumentException igore)
                {
                }
            T.v("unregisterReceiver");
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Runs on each alarm broadcast and either sends a heartbeat or shuts keepalive down.
     */
    public static class KeepConnectionReciver extends BroadcastReceiver
    {
        final SocketConnection connection;

        public KeepConnectionReciver(SocketConnection connection)
        {
            this.connection = connection;
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Heartbeats are sent only while mStatus equals 16; a failed send is treated as a lost
            // connection.
            if (connection.mStatus == 16)
            {
                try
                {
                    connection.safeWriteByte(ProtocolFactory.getInstance().getHeartBeat().toByteArray());
                    T.v("send : heart beat!");
                } catch (Exception e)
                {
                    connection.onConnectionLost(e);
                }
            } else
            {
                // In any other status the alarm is no longer wanted, so keepalive removes itself.
                connection.endKeepConnection();
            }
        }
    }

    @Override
    protected String getNodeStr(int nodeId, Object... params)
    {
        // An unknown nodeId yields a single space rather than null.
        String base = (String) NODE_STR_MAP.get(nodeId, " ");

        if (nodeId == BUILD_NODE)
        {
            // Drops the trailing " >" of the stream template, then appends sCommonBuildString and
            // a closing ">", so the common attributes end up inside the opening tag.
            base = base.substring(0, base.length() - 2) + sCommonBuildString + ">";
        }

        // Templates without %s ignore params, so BUILD_NODE and CLOSE_NODE come back unchanged
        // apart from the splice above.
        return String.format(base, params);
    }

    @Override
    protected void initConnectionArgs(ConnectionArgs args)
    {
        mType = 1;
        // Values read from these args: getValue(0) is the socket read timeout and getValue(1) the
        // heartbeat interval, both in milliseconds.
        mSocketArgs = args.mSocketArgs;
    }

    @Override
    protected void onBeginConnection()
    {
        mCurrentState = 0;
        try
        {
            T.v("========new Socket(%s:%d) begin======",  Config.SOCKET_URL, Config.SOCKET_DEFAULT_PORT);
            InetAddress addr = InetAddress.getByName(Config.SOCKET_URL);
            T.v("========get Socket server addr %s======", Config.SOCKET_URL);
            mSocket = new Socket(addr, Config.SOCKET_DEFAULT_PORT);
            // With this timeout a blocking read throws SocketTimeoutException, which the listener
            // thread treats as an idle socket.
            mSocket.setSoTimeout(mSocketArgs.getValue(0));
            T.v("========new Socket finish======");
            mOutputStream = mSocket.getOutputStream();
            mInputStream = mSocket.getInputStream();
            // The listener must run before the loop below, because the loop only sees bytes that
            // the listener has inserted into buffer.
            listenerThread = new Thread(new TalkListenerThread(this), "TalkListenerThread");
            listenerThread.start();
            //begin sendSocketloginPacket
            byte[] msg = ProtocolFactory.getInstance().buildLoginPacket().toByteArray();
            safeWriteByte(msg);

            mCurrentState = 0;

            int packSize = 0;

            // Runs until an exception ends it. Each pass aligns on the magic word, reads the
            // payload size, and then reads that many bytes as one packet.
            do
            {
                buffer.readMagicWord();
                packSize = buffer.readDataSize();

                // A zero size has no payload, so the loop goes straight back to looking for the
                // next magic word.
                if (packSize == 0) continue;

                Protocol.Packet packet = buffer.readProtocol(packSize);

                if (packet != null)
                {
                    processPacket(packet);
                }
            } while (true);
        } catch (InterruptedException e)
        {
            e.printStackTrace();
        } catch (Exception ex)
        {
            onConnectionLost(ex);
        } finally
        {
            closeAllStreamAndSocket();
        }

        T.v("stop thread!!!!!!!!!!");
    }

    @Override
    public synchronized void onDisconnect(boolean notifyIM)
    {
        T.v("===============socket onDisconnect");
        // Keepalive is stopped first so that no alarm can send a heartbeat on a socket that is
        // being closed.
        endKeepConnection();
        closeAllStreamAndSocket();
    }

    /**
     * this method deal data in IMessage , and send it out
     *
     * @param wait
     */
    @Override
    protected void onSendMessageToNet(List wait)
    {
        // Sends the queued messages in order and stops at the first write failure.
        Iterator iterator = wait.iterator();

        while (iterator.hasNext())
        {
            IMessage2 imessage = (IMessage2) iterator.next();

            // Each retryable message waits 500 ms before sending. An interrupt during the wait is
            // printed and the send still goes ahead.
            if (imessage.needRetry())
            {
                try
                {
                    Thread.sleep(500L);  //send with intervel of 500
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }

            try
            {
                safeWriteByte(imessage.getContent());
                // Status 4 marks a successful write and 3 a failed one.
                imessage.sendWithStatus(4);
            } catch (IOException exception)
            {
                // On a write failure, the failing message and every message not yet sent are all
                // marked 3. Those that need a retry go to sPacketBuffer, and the loss is reported
                // once.
                imessage.sendWithStatus(3);  //send failed

                if (imessage.needRetry()) sPacketBuffer.add(imessage);  //keep it for retry

                while (iterator.hasNext())
                {
                    imessage = (IMessage2) iterator.next();
                    imessage.sendWithStatus(3);

                    if (imessage.needRetry()) sPacketBuffer.add(imessage);
                }

                onConnectionLost(exception);
                break;
            }
        }
    }

    /**
     * Runs on its own thread and only moves bytes from the socket into the shared buffer; framing
     * is done by the loop in onBeginConnection.
     */
    static class TalkListenerThread implements Runnable
    {
        final SocketConnection connection;

        public TalkListenerThread(SocketConnection connection)
        {
            this.connection = connection;
        }

        /**
         * Reads whatever arrives (a quiet socket's read timeout is not an error); copyOf trims the
         * array to the bytes actually read. The server closing the socket (end of stream) or a
         * read error is a lost connection, unless the connection was already closed here.
         */
        public void run()
        {
            try
            {
                // Chunks of up to 4096 bytes need not match frame boundaries, since the reading
                // loop reassembles frames by magic word and size.
                byte[] socketData = new byte[4096];
                while (true)
                {
                    int j;
                    try
                    {
                        j = connection.mInputStream.read(socketData, 0, socketData.length);
                    } catch (SocketTimeoutException idle)
                    {
                        continue;
                    }

                    if (j < 0)
                        throw new IOException("talk socket closed by the server");
                    if (j > 0)
                        buffer.insertByte(Arrays.copyOf(socketData, j));
                }
            } catch (IOException e)
            {
                if (connection.mStatus != DISCONNECTED)
                    connection.onConnectionLost(e);
            }
        }
    }

    /**
     * Packets with an encoding other than "protobuf" or "xml" are dropped without a log.
     */
    public void processPacket(Protocol.Packet packet)
    {
        String encoding = packet.getHeader().getEncoding().toStringUtf8();

        if ("protobuf".equals(encoding))
        {
            processPacketProtobuf(packet);
        } else if ("xml".equals(encoding))
        {
            processPacketXML(packet);
        }
    }

    public void processPacketProtobuf(Protocol.Packet packet)
    {
        try
        {
            // The outer packet's content is parsed again as a DataPacket, whose header ptype
            // decides the branch.
            Protocol.DataPacket request = Protocol.DataPacket.parseFrom(packet.getContent());

            switch (request.getHeader().getPtype())
            {
                // A login ack counts only in state 0. Its sid is stored for later packets, and its
                // random string is used to build the auth packet; the state then moves from 0 to
                // 1.
                case 1:
                    if (mCurrentState == 0)
                    {
                        Protocol.DataPacket.LoignAck ack = Protocol.DataPacket.LoignAck.parseFrom(request.getContent());
                        ProtocolFactory.getInstance().setmSid(ack.getSid());
                        T.v("Recv :%s", ProtocolFactory.getInstance().getString(packet));
                        //begin sendSocketAuthPacket
                        byte[] msg = ProtocolFactory.getInstance().buildAuthPacket(ack.getRandomStr()).toByteArray();
                        safeWriteByte(msg);
                        mCurrentState = STATE_LIST[mCurrentState];
                    }
                    break;
                case 5:
                    T.v("Recv heart beat!");
                    break;
                case 6:
                    Chat.BusinessPacket businessPacket = Chat.BusinessPacket.parseFrom(request.getContent());

                    // Every unread message is delivered, and the largest msgkey is kept. For keys
                    // 12, 40 and 7, history is requested from 40; an empty list leaves key at 0
                    // and sends no request.
                    if (businessPacket.getBheader().getSubType().equals(Chat.SubType.TYPE_UNREAD_MSG))
                    {
                        List<Chat.Msg> list = businessPacket.getMsg().getUnreadMsg().getMsgList();
                        long key = 0;

                        for (Chat.Msg msg : list)
                        {
                            onRecvMessages(msg);
                            key = msg.getMsgkey() > key ? msg.getMsgkey() : key;
                        }

                        if (key > 0)
                        {
                            byte[] msg = ProtocolFactory.getInstance().buildReqHistory(key).toByteArray();
                            safeWriteByte(msg);
                        }
                    }

                    // Delivers the part of the business message chosen by the subtype number;
                    // other subtypes are only logged.
                    switch (businessPacket.getBheader().getSubType().getNumber())
                    {
                        case 5:
                            onRecvMessages(businessPacket.getMsg().getMsg());
                            break;
                        case 1:
                            onRecvMessages(businessPacket.getMsg().getSr());
                            break;
                        case 4:
                            onRecvMessages(businessPacket.getMsg().getSn());
                            break;
                        case 9:
                            onRecvMessages(businessPacket.getMsg().getLatestResult());
                            break;
                        case 8:
                            onRecvMessages(businessPacket.getMsg().getHistoryResult());
                            break;
                        default:
                            break;
                    }

                    T.v("Recv :%s", businessPacket.toString());
                    break;
                // An auth ack counts only in state 1. The result is logged, the connection is
                // reported ready, the state moves from 1 to 2, and heartbeats start.
                case 3:
                    if (mCurrentState == 1)
                    {
                        Protocol.DataPacket.AuthAck authAck = Protocol.DataPacket.AuthAck.parseFrom(request.getContent());
                        T.v("Recv :%s", ProtocolFactory.getInstance().getString(packet));
                        T.v("authentication %s!", authAck.getAuthResult());
                        onConnectReady();
                        mCurrentState = STATE_LIST[mCurrentState];
                        //could send message now
                        beginKeepConnection();
                    }
                    break;
                // The server-supplied sid replaces the stored one before the loss is reported, so
                // the next connection attempt uses it.
                case 7:
                    ProtocolFactory.getInstance().setmSid(request.getHeader().getSid());
                    onConnectionLost(new Exception("talk sid error, reconnect socket"));
                    break;
                default:
                    break;

            }
        } catch (InvalidProtocolBufferException ex)
        {
            // A malformed packet is logged and skipped. An IOException from a reply write is only
            // printed here, and loss detection is left to the listener or the heartbeat.
            T.w("Incorrect packet!!!");
        } catch (IOException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * The same XML is tried as both a MessageNotify and a PushMessage. Each attempt has its own
     * try, so a failure of the first still lets the second run.
     */
    public void processPacketXML(Protocol.Packet packet)
    {
        String xml = packet.getContent().toStringUtf8();
        T.v("Recv :%s", xml);

        try
        {
            MessageNotify notify = Utils.parseString(xml, MessageNotify.class);
            onRecvMessages(notify);
        } catch (Exception exception)
        {
            exception.printStackTrace();
        }
        try
        {
            PushMessage pushMessage = Utils.parseString(xml, PushMessage.class);
            onRecvMessages(pushMessage);
        } catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
