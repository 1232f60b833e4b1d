// Replacement of the app's talk server (com.jalritec.right chat socket), for local runs and tests only.
// Plain JDK 17 + the protobuf classes generated from src/main/proto; binds 127.0.0.1 only; state in memory.
// The app finds it through the meet server's /router/dns: meet.setTalkAddress("127.0.0.1", talk.port()).
package stubserver;

import client.net.Protocol;
import client.net.chat.Chat;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BiPredicate;

/**
 * In-memory talk server speaking the app's framing: "IM" + little-endian signed 16-bit length +
 * serialized {@code Protocol.Packet} (SocketConnection, SocketByteBuffer, ProtobufUtils).
 *
 * <p>Session: ptype 0 LoginPacket (userid + push token, checked by {@link #setTokenCheck}) -> ptype 1
 * LoignAck{sid, random_str} -> ptype 2 AuthPacket{md5hex(random_str + "SKEY")} -> ptype 3 AuthAck, then the
 * undelivered messages for the user in TYPE_UNREAD_MSG containers. A failed login/auth closes the socket (the
 * client does not read auth_result). Heartbeat ptype 4 -> ptype 5. Business traffic is ptype 6
 * (Chat.BusinessPacket). Every frame goes out in one write+flush, from one writer thread per connection.
 * Pushes (PushMessage XML, encoding "xml"): the 7506 chat notice with each relayed message, and what
 * {@link #pushXml} is handed (the meet server's 7507 match notice).
 *
 * <p>Decisions (the client classes that would fix them are missing): msgkeys come from one global counter
 * starting at {@link #FIRST_MSGKEY}, above any user id, so the client's ReqHistory after an unread batch
 * (id = max msgkey, toid = self) names no conversation and is answered empty. ReqHistory/ReqLatest {id, toid}
 * may name (self, peer) in either order; a request not involving the session's user is answered empty.
 * History = the newest {@code count} messages with msgkey below lmax_msgid; latest = the newest {@code count}
 * above it; both in ascending msgkey order, trimmed (oldest first) to fit one frame. The DataHeader sid is not
 * checked after auth (queued packets keep the sid of the connection they were built for). Group messages
 * (T_GROUP*) are dropped: this client has no room membership API.
 */
public final class TalkServer {
    /** First server message key; everything assigned is above the meet server's user ids. */
    public static final long FIRST_MSGKEY = 1_000_000_000L;
    static final int MAX_FRAME = 32767;
    static final int DEFAULT_COUNT = 15;
    static final String SALT = "SKEY";
    static final int LOGIN_TIMEOUT_MS = 60_000;

    private static final class Stored {
        final Chat.Msg msg;
        boolean delivered, read;

        Stored(Chat.Msg msg) {
            this.msg = msg;
        }
    }

    /** A frame waiting in a connection's write queue; after runs once it is written. */
    private static final class Out {
        final byte[] frame;
        final Runnable after;

        Out(byte[] frame, Runnable after) {
            this.frame = frame;
            this.after = after;
        }
    }

    private final ServerSocket server;
    private final Thread acceptor;
    private final SecureRandom random = new SecureRandom();
    private final Set<Conn> conns = ConcurrentHashMap.newKeySet();
    private volatile boolean running = true;
    private volatile BiPredicate<Long, String> tokenCheck = (uid, token) -> !token.isEmpty();

    // Store; guarded by this.
    private long lastKey = FIRST_MSGKEY - 1;
    private final Map<String, List<Stored>> conversations = new HashMap<>(); // pair(a, b) -> ascending msgkey
    private final Map<String, Stored> byLocalId = new HashMap<>();           // "from:localid" -> message
    private final Map<String, Long> readMarks = new HashMap<>();             // "reader:peer" -> msgkey

    private TalkServer(ServerSocket server) {
        this.server = server;
        acceptor = new Thread(this::acceptLoop, "talk-accept-" + server.getLocalPort());
        acceptor.setDaemon(true);
    }

    /** Starts on 127.0.0.1:port (0 = a free port). */
    public static TalkServer start(int port) throws IOException {
        TalkServer s = new TalkServer(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()));
        s.acceptor.start();
        return s;
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() {
        running = false;
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Conn c : conns) c.close();
    }

    /** Decides whether (userid, token) of a LoginPacket may log in. Default: any non-empty token. */
    public void setTokenCheck(BiPredicate<Long, String> check) {
        tokenCheck = check;
    }

    /**
     * Checks login tokens against the meet server's /im/tokengen + /addPushToken: strict = the token must be
     * bound to this user by /addPushToken; else any token /im/tokengen issued.
     */
    public void checkTokensWith(MeetServer meet, boolean strict) {
        tokenCheck = strict ? (uid, t) -> meet.userForPushToken(t) == uid : (uid, t) -> meet.isIssuedToken(t);
    }

    /** True while the user has an authenticated connection. */
    public boolean isOnline(long uid) {
        for (Conn c : conns) if (c.ready && c.uid == uid) return true;
        return false;
    }

    /** The stored conversation of a and b, ascending msgkey. */
    public synchronized List<Chat.Msg> history(long a, long b) {
        List<Chat.Msg> out = new ArrayList<>();
        for (Stored s : conversations.getOrDefault(pair(a, b), List.of())) out.add(s.msg);
        return out;
    }

    /** Highest msgkey the reader reported read (RR) in its conversation with peer, 0 if none. */
    public synchronized long readUpTo(long reader, long peer) {
        return readMarks.getOrDefault(reader + ":" + peer, 0L);
    }

    /** True once the message was written to a connection of its addressee or reported delivered/read. */
    public synchronized boolean isDelivered(long msgkey) {
        for (List<Stored> l : conversations.values())
            for (Stored s : l) if (s.msg.getMsgkey() == msgkey) return s.delivered;
        return false;
    }

    /**
     * Sends a message as its {@code from} user would (for a peer that runs no app): stored, relayed and keyed
     * like one received on a socket. Returns the msgkey.
     */
    public long post(Chat.Msg msg) {
        return accept(null, msg);
    }

    /** Pushes an XML notice (encoding "xml", e.g. MessageNotify/PushMessage) to every connection of uid. */
    public int pushXml(long uid, String xml) {
        int n = 0;
        for (Conn c : conns) {
            if (c.ready && c.uid == uid) {
                c.send(xmlFrame(uid, xml), null);
                n++;
            }
        }
        return n;
    }

    /**
     * A PushMessage notice as the app's PushMessageAction reads it: {@code <body><pushmsg>JSON</pushmsg></body>}, the
     * JSON naming the push type (a string) and the user it is about; content (the notification text) may be null.
     */
    public static String pushMessage(int type, long fromUserId, String fromUserName, String fromUserHeadUrl, String content) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("fromUserId", fromUserId);
        m.put("fromUserName", fromUserName);
        m.put("fromUserHeadUrl", fromUserHeadUrl);
        return pushMessage(type, m, content);
    }

    /** The same notice carrying the given fields, such as the activityId or moodId of a meet-server notice. */
    public static String pushMessage(int type, Map<String, Object> fields, String content) {
        Map<String, Object> m = new LinkedHashMap<>(fields);
        m.put("type", String.valueOf(type));
        if (content != null) m.put("notify_content", content);
        String json = Json.write(m).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<body type=\"" + type + "\"><pushmsg>" + json + "</pushmsg></body>";
    }

    private static byte[] xmlFrame(long uid, String xml) {
        return wrap(Protocol.Packet.newBuilder().setHeader(header(uid, "xml")).setContent(ByteString.copyFromUtf8(xml))
                .build().toByteArray());
    }

    /** The 7506 chat notice that goes with a relayed message (the app raises the notification that opens the chat). */
    private static String chatNotice(Chat.Msg msg) {
        String name = msg.getFname().toStringUtf8(), text;
        switch (msg.getContentType()) {
            case C_IMG: text = "[图片]"; break;
            case C_VOICE: text = "[语音]"; break;
            default: text = msg.getText().toStringUtf8();
        }
        return pushMessage(7506, msg.getFrom(), name, msg.getSenderHeadUrl().toStringUtf8(), name + ": " + text);
    }

    /** Standalone run: [--port N] [--meet PORT] (also starts the meet API server, pointed at this one). */
    public static void main(String[] args) throws Exception {
        int port = 0, meetPort = -1;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--port")) port = Integer.parseInt(args[++i]);
            else if (args[i].equals("--meet")) meetPort = Integer.parseInt(args[++i]);
            else {
                System.err.println("usage: TalkServer [--port N] [--meet PORT]");
                System.exit(2);
            }
        }
        TalkServer talk = start(port);
        System.out.println("talk server on 127.0.0.1:" + talk.port());
        if (meetPort >= 0) {
            MeetServer meet = MeetServer.start(meetPort);
            meet.setTalkAddress("127.0.0.1", talk.port());
            meet.pushThrough(talk);
            talk.checkTokensWith(meet, false);
            System.out.println("meet server: meetApiUrl=" + meet.meetApiUrl() + "  accessUrl=" + meet.accessUrl()
                    + "  tokengen=" + meet.tokenGenUrl());
        }
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------------------------------------
    // Framing

    static byte[] wrap(byte[] packet) {
        if (packet.length > MAX_FRAME) throw new IllegalArgumentException("frame too large: " + packet.length);
        byte[] f = new byte[packet.length + 4];
        f[0] = 'I';
        f[1] = 'M';
        f[2] = (byte) packet.length;
        f[3] = (byte) (packet.length >> 8);
        System.arraycopy(packet, 0, f, 4, packet.length);
        return f;
    }

    /** Next frame body; skips bytes up to "IM" and empty frames (as the client does). Null at end of stream. */
    static byte[] readFrame(DataInputStream in) throws IOException {
        while (true) {
            int prev = -1, b;
            while ((b = in.read()) >= 0 && !(prev == 'I' && b == 'M')) prev = b;
            if (b < 0) return null;
            int lo = in.readUnsignedByte(), hi = in.readByte();
            int len = (short) ((hi << 8) | lo);
            if (len < 0) throw new IOException("negative frame length " + len);
            if (len == 0) continue;
            byte[] data = new byte[len];
            in.readFully(data);
            return data;
        }
    }

    private static Protocol.Packet.PacketHeader header(long uid, String encoding) {
        return Protocol.Packet.PacketHeader.newBuilder().setCompression(false).setEncryption(false)
                .setRouteid(uid).setEncoding(ByteString.copyFromUtf8(encoding)).build();
    }

    private static byte[] frame(long uid, String sid, int ptype, ByteString content) {
        Protocol.DataPacket.Builder dp = Protocol.DataPacket.newBuilder().setHeader(Protocol.DataPacket.DataHeader
                .newBuilder().setBtype(40).setSid(sid).setUid(uid).setDtype(100).setPtype(ptype));
        if (content != null) dp.setContent(content);
        return wrap(Protocol.Packet.newBuilder().setHeader(header(uid, "protobuf"))
                .setContent(dp.build().toByteString()).build().toByteArray());
    }

    private static byte[] business(long uid, String sid, Chat.SubType type, Chat.ChatMsg msg) {
        Chat.BusinessPacket bp = Chat.BusinessPacket.newBuilder()
                .setBheader(Chat.BusinessPacket.BusinessHeader.newBuilder().setSubType(type)).setMsg(msg).build();
        return frame(uid, sid, 6, bp.toByteString());
    }

    // ---------------------------------------------------------------------------------------------
    // Connections

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = server.accept();
                Conn c = new Conn(s);
                conns.add(c);
                c.start();
            } catch (IOException e) {
                if (running) log("accept failed: " + e);
            }
        }
    }

    private final class Conn {
        final Socket socket;
        final LinkedBlockingQueue<Out> queue = new LinkedBlockingQueue<>();
        volatile long uid;
        volatile String sid = "";
        volatile boolean ready, closed;
        String randomStr;
        int state; // 0 wait login, 1 wait auth, 2 ready

        Conn(Socket socket) {
            this.socket = socket;
        }

        void start() {
            try {
                socket.setSoTimeout(LOGIN_TIMEOUT_MS); // lifted once authenticated
                socket.setTcpNoDelay(true);
            } catch (IOException ignored) {
            }
            Thread r = new Thread(this::readLoop, "talk-read-" + socket.getPort());
            Thread w = new Thread(this::writeLoop, "talk-write-" + socket.getPort());
            r.setDaemon(true);
            w.setDaemon(true);
            r.start();
            w.start();
        }

        void send(byte[] frame, Runnable after) {
            if (!closed) queue.add(new Out(frame, after));
        }

        void close() {
            if (closed) return;
            closed = true;
            ready = false;
            conns.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        private void writeLoop() {
            try (OutputStream out = socket.getOutputStream()) {
                while (!closed) {
                    Out o = queue.poll(500, TimeUnit.MILLISECONDS);
                    if (o == null) continue;
                    out.write(o.frame);
                    out.flush();
                    if (o.after != null) o.after.run();
                }
            } catch (IOException | InterruptedException e) {
                close();
            }
        }

        private void readLoop() {
            try (InputStream raw = socket.getInputStream()) {
                DataInputStream in = new DataInputStream(new BufferedInputStream(raw));
                byte[] data;
                while (!closed && (data = readFrame(in)) != null) {
                    Protocol.Packet p;
                    Protocol.DataPacket dp;
                    try {
                        p = Protocol.Packet.parseFrom(data);
                        if (!"protobuf".equals(p.getHeader().getEncoding().toStringUtf8())) continue;
                        dp = Protocol.DataPacket.parseFrom(p.getContent());
                    } catch (InvalidProtocolBufferException e) {
                        log("bad packet dropped: " + e.getMessage());
                        continue;
                    }
                    if (!handle(dp)) break;
                }
            } catch (EOFException e) {
                // peer closed mid-frame
            } catch (IOException e) {
                if (!closed) log("connection " + uid + ": " + e);
            } finally {
                close();
            }
        }

        /** False closes the connection. */
        private boolean handle(Protocol.DataPacket dp) throws InvalidProtocolBufferException {
            int ptype = dp.getHeader().getPtype();
            if (state == 0) {
                if (ptype != 0) return false;
                Protocol.DataPacket.LoginPacket login = Protocol.DataPacket.LoginPacket.parseFrom(dp.getContent());
                long id = login.hasUserid() ? login.getUserid() : dp.getHeader().getUid();
                if (id <= 0 || !tokenCheck.test(id, login.getToken())) {
                    log("login refused for user " + id);
                    return false;
                }
                uid = id;
                sid = hex(8);
                randomStr = hex(16);
                state = 1;
                send(frame(uid, sid, 1, Protocol.DataPacket.LoignAck.newBuilder().setSid(sid)
                        .setRandomStr(randomStr).build().toByteString()), null);
                return true;
            }
            if (state == 1) {
                if (ptype != 2) return false;
                String auth = Protocol.DataPacket.AuthPacket.parseFrom(dp.getContent()).getAuthStr();
                if (!MeetServer.md5(randomStr + SALT).equalsIgnoreCase(auth)) {
                    log("auth refused for user " + uid);
                    return false;
                }
                state = 2;
                try {
                    socket.setSoTimeout(0);
                } catch (IOException ignored) {
                }
                send(frame(uid, sid, 3, Protocol.DataPacket.AuthAck.newBuilder().setAuthResult("success")
                        .build().toByteString()), null);
                online(this);
                return true;
            }
            switch (ptype) {
                case 4:
                    send(frame(uid, sid, 5, null), null);
                    break;
                case 6:
                    onBusiness(this, Chat.BusinessPacket.parseFrom(dp.getContent()));
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return MeetServer.hex(b);
    }

    // ---------------------------------------------------------------------------------------------
    // Messaging

    private static String pair(long a, long b) {
        return Math.min(a, b) + ":" + Math.max(a, b);
    }

    /** Marks the connection ready and queues the user's undelivered messages, atomically with live delivery. */
    private synchronized void online(Conn c) {
        c.ready = true;
        List<Stored> unread = new ArrayList<>();
        for (List<Stored> l : conversations.values())
            for (Stored s : l) if (!s.delivered && s.msg.getTo() == c.uid && s.msg.getFrom() != c.uid) unread.add(s);
        unread.sort((x, y) -> Long.compare(x.msg.getMsgkey(), y.msg.getMsgkey()));
        int i = 0;
        while (i < unread.size()) {
            Chat.UnreadMsg.Builder batch = Chat.UnreadMsg.newBuilder();
            List<Stored> in = new ArrayList<>();
            byte[] f = null;
            for (; i < unread.size(); i++) {
                batch.addMsg(unread.get(i).msg);
                byte[] next = tryBusiness(c, Chat.SubType.TYPE_UNREAD_MSG, Chat.ChatMsg.newBuilder().setUnreadMsg(batch));
                if (next == null) {
                    if (in.isEmpty()) {
                        log("message " + unread.get(i).msg.getMsgkey() + " too large to send");
                        i++;
                    }
                    break;
                }
                f = next;
                in.add(unread.get(i));
            }
            if (f != null) c.send(f, () -> markDelivered(in));
        }
    }

    private byte[] tryBusiness(Conn c, Chat.SubType type, Chat.ChatMsg.Builder msg) {
        try {
            return business(c.uid, c.sid, type, msg.build());
        } catch (IllegalArgumentException tooLarge) {
            return null;
        }
    }

    private synchronized void markDelivered(List<Stored> list) {
        for (Stored s : list) s.delivered = true;
    }

    private void onBusiness(Conn c, Chat.BusinessPacket bp) {
        Chat.ChatMsg m = bp.getMsg();
        switch (bp.getBheader().getSubType()) {
            case TYPE_MSG:
                if (m.hasMsg()) accept(c, m.getMsg());
                break;
            case TYPE_REQ_HISTORY: {
                Chat.ReqHistory r = m.getReqHistory();
                long lmax = r.hasLmaxMsgid() && r.getLmaxMsgid() > 0 ? r.getLmaxMsgid() : Long.MAX_VALUE;
                List<Chat.Msg> page = page(c.uid, r.getId(), r.getToid(), Long.MIN_VALUE, lmax, r.getCount());
                reply(c, Chat.SubType.TYPE_HISTORY_RESULT, page, false);
                break;
            }
            case TYPE_REQ_LATEST: {
                Chat.ReqLatest r = m.getReqLatest();
                List<Chat.Msg> page = page(c.uid, r.getId(), r.getToid(), r.getLmaxMsgid(), Long.MAX_VALUE, r.getCount());
                reply(c, Chat.SubType.TYPE_LATEST_RESULT, page, true);
                break;
            }
            case TYPE_DR:
                if (m.hasDr()) onDr(c, m.getDr());
                break;
            case TYPE_RR:
                if (m.hasRr()) onRr(c, m.getRr());
                break;
            default:
                log("business subtype " + bp.getBheader().getSubType() + " from " + c.uid + " ignored");
        }
    }

    /**
     * Stores, acknowledges (SR to the sender when c != null) and relays a chat message, each relayed copy followed
     * by its 7506 notice. A message whose (from, localid) is already stored is not stored again; its SR is repeated.
     */
    private synchronized long accept(Conn c, Chat.Msg in) {
        long from = in.getFrom(), to = in.getTo();
        if (c != null && from != c.uid) {
            log("message from " + c.uid + " claiming sender " + from + " dropped");
            return 0;
        }
        switch (in.getMsgType()) {
            case T_GROUP: case T_GROUP_RETRY: case T_GROUP_SELF:
                log("group message from " + from + " dropped (no rooms)");
                return 0;
            default:
                break;
        }
        if (from <= 0 || to <= 0) return 0;
        String dedupe = in.hasLocalid() && in.getLocalid() != 0 ? from + ":" + in.getLocalid() : null;
        Stored s = dedupe == null ? null : byLocalId.get(dedupe);
        if (s == null) {
            List<Stored> conv = conversations.computeIfAbsent(pair(from, to), k -> new ArrayList<>());
            long last = conv.isEmpty() ? 0 : conv.get(conv.size() - 1).msg.getMsgkey();
            Chat.Msg msg = in.toBuilder().setMsgType(Chat.MsgType.T_CHAT).setMsgkey(++lastKey).setLastMsgkey(last)
                    .setTime(System.currentTimeMillis()).build();
            s = new Stored(msg);
            conv.add(s);
            if (dedupe != null) byLocalId.put(dedupe, s);
            Stored st = s;
            List<Stored> one = List.of(st);
            for (Conn o : conns) {
                if (o.ready && o.uid == to && o != c) {
                    byte[] f = tryBusiness(o, Chat.SubType.TYPE_MSG, Chat.ChatMsg.newBuilder().setMsg(msg));
                    if (f == null) continue;
                    o.send(f, () -> markDelivered(one));
                    o.send(xmlFrame(to, chatNotice(msg)), null);
                }
            }
        }
        if (c != null) {
            Chat.SR sr = Chat.SR.newBuilder().setLocalid(in.getLocalid()).setMsgkey(s.msg.getMsgkey())
                    .setLastMsgKey(s.msg.getLastMsgkey()).build();
            c.send(business(c.uid, c.sid, Chat.SubType.TYPE_SR, Chat.ChatMsg.newBuilder().setSr(sr).build()), null);
        }
        return s.msg.getMsgkey();
    }

    /** Newest count messages of the conversation {self, other} with lo < msgkey < hi, ascending. */
    private synchronized List<Chat.Msg> page(long self, long id, long toid, long lo, long hi, int count) {
        long peer = id == self ? toid : toid == self ? id : -1;
        List<Chat.Msg> out = new ArrayList<>();
        if (peer < 0) return out;
        if (count <= 0) count = DEFAULT_COUNT;
        List<Stored> conv = conversations.getOrDefault(pair(self, peer), List.of());
        for (int i = conv.size() - 1; i >= 0 && out.size() < count; i--) {
            long k = conv.get(i).msg.getMsgkey();
            if (k > lo && k < hi) out.add(0, conv.get(i).msg);
        }
        return out;
    }

    private void reply(Conn c, Chat.SubType type, List<Chat.Msg> page, boolean latest) {
        while (true) {
            Chat.HistroyResult r = Chat.HistroyResult.newBuilder().addAllMsg(page).build();
            Chat.ChatMsg.Builder m = latest ? Chat.ChatMsg.newBuilder().setLatestResult(r)
                    : Chat.ChatMsg.newBuilder().setHistoryResult(r);
            byte[] f = tryBusiness(c, type, m);
            if (f != null) {
                c.send(f, null);
                return;
            }
            page = page.subList(1, page.size()); // drop the oldest until it fits one frame
        }
    }

    /** DR{from = original sender, to = receiver (this user), msgkey}: mark delivered, relay to the sender. */
    private synchronized void onDr(Conn c, Chat.DR dr) {
        if (dr.getTo() != c.uid) return;
        for (Stored s : conversations.getOrDefault(pair(dr.getFrom(), dr.getTo()), List.of()))
            if (s.msg.getMsgkey() == dr.getMsgkey() && s.msg.getTo() == c.uid) s.delivered = true;
        relay(dr.getFrom(), Chat.SubType.TYPE_DR, Chat.ChatMsg.newBuilder().setDr(dr));
    }

    /** RR{from = reader (this user), to = peer, msgkey}: peer's messages up to msgkey are read; relay to peer. */
    private synchronized void onRr(Conn c, Chat.RR rr) {
        if (rr.getFrom() != c.uid) return;
        readMarks.merge(rr.getFrom() + ":" + rr.getTo(), rr.getMsgkey(), Math::max);
        for (Stored s : conversations.getOrDefault(pair(rr.getFrom(), rr.getTo()), List.of())) {
            if (s.msg.getTo() == c.uid && s.msg.getMsgkey() <= rr.getMsgkey()) {
                s.read = true;
                s.delivered = true;
            }
        }
        relay(rr.getTo(), Chat.SubType.TYPE_RR, Chat.ChatMsg.newBuilder().setRr(rr));
    }

    private void relay(long uid, Chat.SubType type, Chat.ChatMsg.Builder m) {
        for (Conn o : conns) if (o.ready && o.uid == uid) o.send(business(o.uid, o.sid, type, m.build()), null);
    }

    private static void log(String s) {
        System.err.println("[talk] " + s);
    }
}
