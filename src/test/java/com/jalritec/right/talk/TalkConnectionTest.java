/*
 * Tests two parts of the talk connection: reconnecting after the server side cuts the socket, and
 * reading one frame that arrives in pieces. Relay listens on a free loopback port and, for each
 * client it accepts, opens its own socket to the talk server and copies bytes both ways on daemon
 * threads. Its drop closes every socket it tracks. The reconnect test aims the meet server's talk
 * address at the relay, drops the relay, waits for the reconnect alarm and fires that alarm's
 * intent by hand. The frame test feeds a SocketByteBuffer from a second thread while the test
 * thread reads from it.
 */
package com.jalritec.right.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;

import client.net.Protocol;

import com.google.protobuf.ByteString;
import com.jalritec.right.Servers;
import com.jalritec.right.network.talk.messagecenter.ConnectionManager;
import com.jalritec.right.network.talk.messagecenter.SocketByteBuffer;
import com.jalritec.right.network.talk.utils.ProtobufUtils;
import com.jalritec.right.network.talk.utils.SystemService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;


/** The talk connection, found through router/dns, kept across a server drop; frames split across reads. */
@RunWith(RobolectricTestRunner.class)
public class TalkConnectionTest {

    @After
    public void logout() {
        TalkLogin.logout();
        // The reconnect test points the talk address at a relay whose listener it closes, so this
        // sends later tests straight to the talk server again.
        Servers.meet().setTalkAddress("127.0.0.1", Servers.talk().port());
    }

    /** A loopback relay to the talk server whose sockets the test cuts: a server dropping the connection. */
    static final class Relay {
        /**
         * Port 0 takes any free port, and the socket is bound to loopback only.
         */
        final ServerSocket listen = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        /**
         * The accept thread adds sockets while drop iterates and clears them on the test thread,
         * so this list must allow that at the same time.
         */
        final List<Socket> open = new CopyOnWriteArrayList<>();

        Relay(int target) throws IOException {
            daemon(() -> {
                // The loop ends only when accept or connect throws, for example after the listener
                // is closed; daemon catches that exception.
                while (true) {
                    Socket app = listen.accept();
                    Socket server = new Socket(InetAddress.getLoopbackAddress(), target);
                    open.add(app);
                    open.add(server);
                    pipe(app, server);
                    pipe(server, app);
                }
            });
        }

        /**
         * Closing both sockets once one direction ends makes the reverse pipe fail too, so one cut
         * ends the whole connection.
         */
        void pipe(Socket from, Socket to) {
            daemon(() -> {
                try {
                    from.getInputStream().transferTo(to.getOutputStream());
                } finally {
                    from.close();
                    to.close();
                }
            });
        }

        void drop() throws IOException {
            for (Socket s : open) {
                s.close();
            }
            // Cleared so that the connections accepted later, such as the reconnect, are the only
            // ones left in the list.
            open.clear();
        }

        interface Io {
            void run() throws IOException;
        }

        static void daemon(Io body) {
            Thread t = new Thread(() -> {
                try {
                    body.run();
                } catch (IOException closed) {
                    // relay ends with its sockets
                }
            });
            // Daemon threads do not keep the JVM alive when the tests finish.
            t.setDaemon(true);
            t.start();
        }
    }

    @Test
    public void reconnectsAfterServerDropsSocket() throws Exception {
        Relay relay = new Relay(Servers.talk().port());
        Servers.meet().setTalkAddress("127.0.0.1", relay.listen.getLocalPort());
        TalkLogin.login(81101);

        relay.drop();
        AlarmManager am = SystemService.getAlarmManager(); // the talk layer's, cached at its first use in this JVM
        // A one-element array lets the lambda hand the alarm it found back out.
        ShadowAlarmManager.ScheduledAlarm[] retry = new ShadowAlarmManager.ScheduledAlarm[1];
        Servers.await(() -> {
            for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
                // Only the alarm whose saved intent has the reconnect action is kept; any other
                // scheduled alarm is ignored.
                if (ConnectionManager.RECONNECT_ACTION.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                    retry[0] = a;
                }
            }
            return retry[0] != null;
        });
        assertFalse(ConnectionManager.isConnected());
        // the alarm goes off: its broadcast reaches ReConnectReceiver (manifest)
        RuntimeEnvironment.getApplication().sendBroadcast(shadowOf(retry[0].operation).getSavedIntent());
        // Waits for both the client's flag and the server's view, so a half-done login does not
        // pass.
        Servers.await(() -> ConnectionManager.isConnected() && Servers.talk().isOnline(81101));
        // Closing the listener ends the relay's accept thread.
        relay.listen.close();
    }

    @Test
    public void frameSplitAcrossReadsIsReassembled() throws Exception {
        Protocol.Packet packet = Protocol.Packet.newBuilder()
                .setHeader(Protocol.Packet.PacketHeader.newBuilder().setEncoding(ByteString.copyFromUtf8("protobuf")))
                .setContent(ByteString.copyFrom(new byte[300])).build();
        // The content is 300 zero bytes, so the cut at 150 lands inside the body.
        byte[] frame = ProtobufUtils.wrap(packet.toByteArray());
        SocketByteBuffer buffer = new SocketByteBuffer();
        Thread socket = new Thread(() -> {
            // noise, then the frame cut inside the magic word, inside the length and inside the body
            int[] cuts = {1, 3, 150, frame.length};
            buffer.insertByte(new byte[] {'x'});
            int from = 0;
            for (int cut : cuts) {
                buffer.insertByte(Arrays.copyOfRange(frame, from, cut));
                from = cut;
                try {
                    // The 50 ms pauses let the reads below run while later pieces have not arrived
                    // yet.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        socket.start();
        buffer.readMagicWord();
        int size = buffer.readDataSize();
        assertEquals(frame.length - 4, size);
        assertEquals(packet, buffer.readProtocol(size));
    }
}
