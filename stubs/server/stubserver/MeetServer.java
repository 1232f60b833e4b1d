// Replacement of the app's meet API server (com.jalritec.right), for local runs and tests only.
// Plain JDK 17 (com.sun.net.httpserver), binds 127.0.0.1 only, keeps all state in memory.
// Point the app at it with ServiceProvider.meetApiUrl = server.meetApiUrl() and
// ServiceProvider.accessUrl = server.accessUrl(); the push-token GET goes to server.tokenGenUrl().
package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.imageio.ImageIO;

/**
 * In-memory meet API server. Routes: {@code /api/meet/<method>} (POST form or multipart, JSON
 * reply, always HTTP 200 with {@code code}), {@code /router/dns} and {@code /im/tokengen} (access
 * server GETs), {@code /files/...} (uploaded images and the published APK, with Range support),
 * {@code /getcodeurl/android/<code>} (the address of the cool emotion GIF published under the code).
 *
 * <p>Wire details the client rewrite must agree on (the app classes that decide them are missing):
 * <ul>
 * <li>sig: md5 lowercase hex of the sorted "k=v50" strings + secret (ServiceProvider.signParams);
 *     accepted under the app secret (R.string.api_key, see {@link #setSecret}) or any issued ticket.
 *     Wrong/missing sig: code 10 (100008 when the ticket is unknown too). Multipart bodies are unsigned.
 * <li>getEncryptKey: {@code rkey} (key id, sent back as publicKey), {@code n} and {@code e} as
 *     lowercase hex. passWord = RSA/ECB/PKCS1Padding of the UTF-8 password, hex (base64 also read);
 *     digestStr = md5 hex of the password. Textbook RSA (no padding) is accepted as well.
 * <li>loginByPhone passWord = md5 hex of the password (any case).
 * <li>login / register / loginByRenren reply: {code:0, userId, ticket, isRegister, isInfoCompleted,
 *     data:{userId, ticket, isRegister, isInfoCompleted, userName, headUrl}}.
 * <li>Codes: 6 missing param, 10 refused with msg, 10001 no ticket, 100008 bad ticket, 30001 no
 *     such user, 100015 phone not registered, 100011 phone registered, 100021 SMS code problem,
 *     100007 wrong password, 10002 unknown method, 5 server error, 500000 no such (or deleted)
 *     activity/mood (EventDetailActivity and MoodDetail close on it).
 * <li>Activities and moods share one id space (addEntryComment's entryId names either); comment
 *     ids are strings in replies (commentIdStr / commentId); feeds page on unique feedTime stamps.
 * </ul>
 */
public final class MeetServer {
    public static final String API_PATH = "/api/meet";
    /** ServiceProvider.getGifEmotion's lookup of a cool emotion code. */
    public static final String GIF_CODE_PATH = "/getcodeurl/android/";

    /** Thrown by handlers; becomes {"code":code,"msg":msg}. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    interface Handler {
        Map<String, Object> handle(ApiRequest r) throws Exception;
    }

    private static final class Blob {
        final byte[] data;
        final String type;

        Blob(byte[] data, String type) {
            this.data = data;
            this.type = type;
        }
    }

    private static final class Sms {
        final String code;
        final long time;

        Sms(String code, long time) {
            this.code = code;
            this.time = time;
        }
    }

    /** A system message; data = the getSystemMessageV5 item (SystemMessageManager.saveFromJson keys). */
    private static final class Notice {
        final int pushId;
        final String content;
        final Map<String, Object> data;
        boolean read;

        Notice(int pushId, String content, Map<String, Object> data) {
            this.pushId = pushId;
            this.content = content;
            this.data = data;
        }
    }

    /** A tag of the tag database (getTagDataBase); version = tag-DB version it appeared in. */
    private static final class Tag {
        final int seq, type, catalog, gender, isDIY, version;
        final String content;

        Tag(int seq, int type, int catalog, int gender, int isDIY, String content, int version) {
            this.seq = seq;
            this.type = type;
            this.catalog = catalog;
            this.gender = gender;
            this.isDIY = isDIY;
            this.content = content;
            this.version = version;
        }
    }

    private static final long SMS_TTL_MS = 10 * 60 * 1000L;

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Handler> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    // ---- state ----
    private final Map<Long, MeetUser> users = new LinkedHashMap<>();
    private final Map<String, Long> phoneToUser = new HashMap<>();
    private final Map<String, Long> thirdPartyToUser = new HashMap<>();
    private final Map<String, Long> ticketToUser = new HashMap<>();
    private final Map<String, Sms> smsCodes = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    private final Map<String, Blob> files = new HashMap<>();
    private final Map<String, String> gifOfCode = new HashMap<>(); // cool emotion code -> GIF url
    private final Map<String, String> tinyOf = new HashMap<>();    // file url -> thumbnail url
    private final Map<String, String> largeOf = new HashMap<>();   // file url -> large url
    private final Map<String, int[]> sizeOf = new HashMap<>();
    private final Map<String, String> deviceTokens = new HashMap<>(); // device key -> push token
    private final Map<String, Long> tokenToUser = new HashMap<>();
    private final Map<Long, List<Notice>> notices = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> records = new LinkedHashMap<>();
    private final List<String> schools = new ArrayList<>();
    private final List<String> accostPresets = new ArrayList<>();
    private final Map<Integer, Tag> tags = new TreeMap<>();
    private int tagVersion = 1;
    private long nextUserId = 100001;
    private long nextFileId = 1;
    private final KeyPair rsa;
    private final String rkey;

    // ---- settings ----
    private volatile String secret;
    private volatile boolean strictSig = true;
    private volatile String talkHost;
    private volatile int talkPort;
    private volatile TalkServer talk;
    private volatile long talkTtlSeconds = 3600;
    private String apkVersion, apkUrl, apkDesc = "";
    private boolean apkForced;

    private MeetServer(int port) throws IOException {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "meet-stub-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024, random);
            rsa = g.generateKeyPair();
        } catch (Exception e) {
            throw new IOException(e);
        }
        rkey = "rk" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        secret = defaultSecret();
        seedReferenceData();
        registerRoutes();
    }

    // =====================================================================================
    // Public API
    // =====================================================================================

    /** Starts a server on 127.0.0.1:port (0 = any free port). */
    public static MeetServer start(int port) throws IOException {
        MeetServer s = new MeetServer(port);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** http://127.0.0.1:PORT */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** Value for ServiceProvider.meetApiUrl. */
    public String meetApiUrl() {
        return baseUrl() + API_PATH;
    }

    /** Value for ServiceProvider.accessUrl (serves /router/dns). */
    public String accessUrl() {
        return baseUrl();
    }

    /** Replaces the hard-coded http://access.m.example/im/tokengen. */
    public String tokenGenUrl() {
        return baseUrl() + "/im/tokengen";
    }

    /** The last SMS code made for the phone (as the client sent it), or null. */
    public synchronized String lastSmsCode(String phone) {
        return lastSms.get(phone);
    }

    /** Secret the app signs with before login (resource R.string.api_key). Empty = no sig required. */
    public void setSecret(String s) {
        secret = s == null ? "" : s;
    }

    public String secret() {
        return secret;
    }

    /** true (default): a request with a wrong or missing sig is refused; false: only logged. */
    public void setStrictSig(boolean strict) {
        strictSig = strict;
    }

    /** The talk server that /router/dns hands out. */
    public void setTalkAddress(String host, int port) {
        talkHost = host;
        talkPort = port;
    }

    /** The talk server that carries this server's pushes (the 7507 match notice and the system notices) to the users' phones. */
    public void pushThrough(TalkServer server) {
        talk = server;
    }

    public void setTalkTtlSeconds(long seconds) {
        talkTtlSeconds = seconds;
    }

    /** Publishes an APK that /upgrade offers (served from /files/apk/...). */
    public synchronized void publishApk(String version, byte[] apk, String desc, boolean forced) {
        String name = "apk/meet-" + version.replaceAll("[^0-9A-Za-z._-]", "_") + ".apk";
        files.put(name, new Blob(apk.clone(), "application/vnd.android.package-archive"));
        apkVersion = version;
        apkUrl = baseUrl() + "/files/" + name;
        apkDesc = desc == null ? "" : desc;
        apkForced = forced;
    }

    /** Publishes a cool emotion's GIF under its code (served from /files/gif/...), which GIF_CODE_PATH then finds. */
    public synchronized void publishGif(String code, byte[] gif) {
        gifOfCode.put(code, putFile("gif/" + nextFileId++ + ".gif", gif.clone(), "image/gif"));
    }

    /** Id of the account registered with this phone, or -1. */
    public synchronized long userIdForPhone(String phone) {
        Long id = phoneToUser.get(phone);
        return id == null ? -1 : id;
    }

    /** Current ticket of a user, or null. */
    public synchronized String ticketOf(long userId) {
        MeetUser u = users.get(userId);
        return u == null ? null : u.ticket;
    }

    /** The user a push token (from /im/tokengen) was bound to by /addPushToken, or -1. */
    public synchronized long userForPushToken(String token) {
        Long id = tokenToUser.get(token);
        return id == null ? -1 : id;
    }

    /** True when /im/tokengen issued this token. */
    public synchronized boolean isIssuedToken(String token) {
        return deviceTokens.containsValue(token);
    }

    /** Adds an unread system notice (pushId 7500-7502, 7517-7519, ...) counted by /getMessageNumber. */
    public synchronized void addNotice(long userId, int pushId, String content) {
        newNotice(userId, pushId, content, now());
    }

    /** Records the time of a new feed item by the user (read by friends' /getFriendLatest). */
    public synchronized void noteFeedPosted(long userId, long timeMs) {
        MeetUser u = users.get(userId);
        if (u != null) u.latestFeedTime = Math.max(u.latestFeedTime, timeMs);
    }

    /** Adds a school name to the /getSchool catalogue. */
    public synchronized void addSchool(String name) {
        if (name != null && !name.trim().isEmpty() && !schools.contains(name.trim())) schools.add(name.trim());
    }

    /** Stored records of one kind: "feedback", "putActInfo", "timeStat". Copies. */
    public synchronized List<Map<String, Object>> records(String kind) {
        List<Map<String, Object>> l = records.get(kind);
        List<Map<String, Object>> out = new ArrayList<>();
        if (l != null) for (Map<String, Object> m : l) out.add(new LinkedHashMap<>(m));
        return out;
    }

    /** Standalone run: [--port N] [--talk host:port] [--secret S] [--apk file version [desc]] */
    public static void main(String[] args) throws Exception {
        int port = 8090;
        String talk = null, sec = null, apk = null, apkVer = null, apkDescArg = "";
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--port": port = Integer.parseInt(args[++i]); break;
                case "--talk": talk = args[++i]; break;
                case "--secret": sec = args[++i]; break;
                case "--apk":
                    apk = args[++i];
                    apkVer = args[++i];
                    if (i + 1 < args.length && !args[i + 1].startsWith("--")) apkDescArg = args[++i];
                    break;
                default:
                    System.err.println("usage: MeetServer [--port N] [--talk host:port] [--secret S] [--apk file version [desc]]");
                    return;
            }
        }
        MeetServer s = start(port);
        if (sec != null) s.setSecret(sec);
        if (talk != null) {
            int c = talk.lastIndexOf(':');
            s.setTalkAddress(talk.substring(0, c), Integer.parseInt(talk.substring(c + 1)));
        }
        if (apk != null) s.publishApk(apkVer, Files.readAllBytes(Paths.get(apk)), apkDescArg, false);
        System.out.println("meet stub server on " + s.baseUrl() + "  meetApiUrl=" + s.meetApiUrl()
                + "  accessUrl=" + s.accessUrl() + "  tokengen=" + s.tokenGenUrl()
                + "  secret=" + (s.secret().isEmpty() ? "(none, sig not checked)" : "set"));
        Thread.currentThread().join();
    }

    // =====================================================================================
    // Frame: routing, signature, replies
    // =====================================================================================

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, URLDecoder.decode(path.substring(7), StandardCharsets.UTF_8));
            } else if (path.equals("/im/tokengen")) {
                byte[] token = tokenGen(query(ex.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
                send(ex, 200, "text/plain; charset=UTF-8", token);
            } else if (path.startsWith(GIF_CODE_PATH)) {
                sendJson(ex, gifCode(URLDecoder.decode(path.substring(GIF_CODE_PATH.length()), StandardCharsets.UTF_8)));
            } else if (path.equals("/router/dns")) {
                sendJson(ex, routerDns(query(ex.getRequestURI().getRawQuery())));
            } else if (path.startsWith(API_PATH + "/")) {
                ApiRequest r = ApiRequest.parse(ex.getRequestHeaders().getFirst("Content-Type"),
                        ex.getRequestURI().getRawQuery(), ex.getRequestBody());
                sendJson(ex, api(path.substring(API_PATH.length() + 1), r));
            } else {
                send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, Object> err = new LinkedHashMap<>();
            err.put("code", 5);
            err.put("msg", "服务器错误，请稍后再试");
            try {
                sendJson(ex, err);
            } catch (IOException ignored) {
                // connection gone
            }
        } finally {
            ex.close();
        }
    }

    /** The GIF's address (picAddress, and downloadAddress for the chat's download menu), or an errorcode for a code
     *  that holds none. */
    private synchronized Map<String, Object> gifCode(String code) {
        String url = gifOfCode.get(code);
        Map<String, Object> m = new LinkedHashMap<>();
        if (url == null) {
            m.put("errorcode", 1);
        } else {
            m.put("picAddress", url);
            m.put("downloadAddress", url);
        }
        return m;
    }

    /** Runs one API method; every reply carries "code". */
    Map<String, Object> api(String method, ApiRequest r) throws Exception {
        Handler h = routes.get(method);
        if (h == null) return error(10002, "unknown method " + method);
        try {
            synchronized (this) {
                if (!r.multipart) checkSig(method, r);
                Map<String, Object> reply = h.handle(r);
                if (!reply.containsKey("code")) {
                    Map<String, Object> withCode = new LinkedHashMap<>();
                    withCode.put("code", 0);
                    withCode.putAll(reply);
                    reply = withCode;
                }
                return reply;
            }
        } catch (ApiError e) {
            return error(e.code, e.getMessage());
        }
    }

    private static Map<String, Object> error(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        return m;
    }

    private static Map<String, Object> ok() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 0);
        return m;
    }

    /** A success reply with one more entry. */
    private static Map<String, Object> ok(String key, Object value) {
        Map<String, Object> m = ok();
        m.put(key, value);
        return m;
    }

    /**
     * The client signs with ServiceProvider.secretKey: the app secret, or (after a restart) the
     * stored login ticket. A body with no params carries no sig.
     */
    private void checkSig(String method, ApiRequest r) {
        if (r.pairs.isEmpty()) return;
        String sig = r.sig();
        if (sig == null) {
            if (secret.isEmpty()) return;
            sigFailed(method, r, "missing sig");
            return;
        }
        String[] signed = r.signedPairs();
        if (!secret.isEmpty() && ApiRequest.sign(signed, secret).equalsIgnoreCase(sig)) return;
        for (String t : ticketToUser.keySet()) {
            if (ApiRequest.sign(signed, t).equalsIgnoreCase(sig)) return;
        }
        if (secret.isEmpty()) return; // unknown app secret: cannot judge
        sigFailed(method, r, "bad sig");
    }

    private void sigFailed(String method, ApiRequest r, String why) {
        System.err.println("[meet-stub] " + method + ": " + why);
        if (!strictSig) return;
        String t = r.get("ticket");
        if (t != null && !ticketToUser.containsKey(t)) throw new ApiError(100008, "登录已失效，请重新登录");
        throw new ApiError(10, "签名错误");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null) return m;
        for (String seg : raw.split("&")) {
            if (seg.isEmpty()) continue;
            int eq = seg.indexOf('=');
            String k = eq < 0 ? seg : seg.substring(0, eq);
            String v = eq < 0 ? "" : seg.substring(eq + 1);
            try {
                m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                m.put(k, v);
            }
        }
        return m;
    }

    private static void sendJson(HttpExchange ex, Map<String, Object> reply) throws IOException {
        send(ex, 200, "application/json; charset=UTF-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : (body.length == 0 ? -1 : body.length));
        if (!head && body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    /** Files: plain GET, "<name>.webp" = same bytes, Range "bytes=a-", "bytes=a-b", "bytes=-n" give 206. */
    private void serveFile(HttpExchange ex, String name) throws IOException {
        Blob b;
        synchronized (this) {
            b = files.get(name);
            if (b == null && name.endsWith(".webp")) b = files.get(name.substring(0, name.length() - 5));
        }
        if (b == null) {
            send(ex, 404, "text/plain; charset=UTF-8", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Headers h = ex.getResponseHeaders();
        h.set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        int len = b.data.length;
        if (range != null && range.trim().toLowerCase(Locale.ROOT).startsWith("bytes=")) {
            String spec = range.trim().substring(6).split(",")[0].trim();
            int dash = spec.indexOf('-');
            long start, end;
            try {
                if (dash == 0) {
                    long n = Long.parseLong(spec.substring(1));
                    start = Math.max(0, len - n);
                    end = len - 1;
                } else {
                    start = Long.parseLong(spec.substring(0, dash));
                    end = dash == spec.length() - 1 ? len - 1 : Math.min(len - 1, Long.parseLong(spec.substring(dash + 1)));
                }
            } catch (NumberFormatException e) {
                start = 0;
                end = len - 1;
            }
            if (start >= len || start > end) {
                h.set("Content-Range", "bytes */" + len);
                send(ex, 416, "text/plain; charset=UTF-8", new byte[0]);
                return;
            }
            byte[] part = new byte[(int) (end - start + 1)];
            System.arraycopy(b.data, (int) start, part, 0, part.length);
            h.set("Content-Range", "bytes " + start + "-" + end + "/" + len);
            send(ex, 206, b.type, part);
            return;
        }
        send(ex, 200, b.type, b.data);
    }

    // =====================================================================================
    // Routes
    // =====================================================================================

    private void registerRoutes() {
        // account
        routes.put("smsVerify", this::smsVerify);
        routes.put("getEncryptKey", this::getEncryptKey);
        routes.put("registerNewUserV2", this::registerNewUserV2);
        routes.put("updatePasswordV2", this::updatePasswordV2);
        routes.put("loginByPhone", this::loginByPhone);
        routes.put("loginByRenren", this::loginByRenren);
        routes.put("getUserInfoV6", this::getUserInfoV6);
        routes.put("updateUserInfo", this::updateUserInfo);
        routes.put("getSchool", this::getSchool);
        routes.put("uploadImg", this::uploadImg);
        routes.put("activation/putActInfo", r -> record("putActInfo", r, "uniqueid"));
        // desktop / settings
        routes.put("getSetPageInfo", this::getSetPageInfo);
        routes.put("modifySetPageInfo", this::modifySetPageInfo);
        routes.put("getDefaultAccost", this::getDefaultAccost);
        routes.put("updateAccost", this::updateAccost);
        routes.put("feedback", r -> record("feedback", r, "problem"));
        routes.put("timeStat", r -> record("timeStat", r, "uniqueid"));
        routes.put("upgrade", this::upgrade);
        routes.put("getLatestVersion", this::upgrade);
        routes.put("addPushToken", this::addPushToken);
        routes.put("getMessageNumber", this::getMessageNumber);
        routes.put("getMatchedUser", this::getMatchedUser);
        routes.put("getFriendLatest", this::getFriendLatest);
        routes.put("getTagDataBase", this::getTagDataBase);
        // relations and tags that feed the replies above
        routes.put("likeOrDislike", this::likeOrDislike);
        routes.put("delMatchedUser", this::delMatchedUser);
        routes.put("delMatchedUser/flagCleared", r -> {
            auth(r);
            return ok();
        });
        routes.put("getIsShieldChatMessage", this::getIsShield);
        routes.put("setIsShieldChatMessage", this::setIsShield);
        routes.put("getPopularity", this::getPopularity);
        routes.put("updateMyAttributeTag", r -> updateTags(r, 0));
        routes.put("updateMyInterestTag", r -> updateTags(r, 1));
        routes.put("updateTaTag", r -> updateTags(r, 2));
        // meet cards, ranking, profiles, notes, guess, location, uploads
        routes.put("getRecList", this::getRecList);
        routes.put("getAppHotUser", r -> hotUsers(r, false));
        routes.put("getSchoolHotUser", r -> hotUsers(r, true));
        routes.put("getNameCardInfo", this::getNameCardInfo);
        routes.put("note/send", this::sendNote);
        routes.put("report", r -> {
            auth(r);
            return record("report", r, "id");
        });
        routes.put("getGuessUser", this::getGuessUser);
        routes.put("guess", this::guess);
        routes.put("getLonlat", this::getLonlat);
        routes.put("uploadSecretImg", this::uploadSecretImg);
        routes.put("uploadVoice", this::uploadVoice);
        // together tab: activities, moods, feeds, comments, system messages
        routes.put("createActivity", this::createActivity);
        routes.put("createMood", this::createMood);
        routes.put("getNearbyTogetherList", this::getNearbyTogetherList);
        routes.put("getFriendNews", this::getFriendNews);
        routes.put("getUserNews", this::getUserNews);
        routes.put("getActivityInfo", this::getActivityInfo);
        routes.put("getCommentList", this::getCommentList);
        routes.put("addComment", r -> addComment(r, entry(r.getLong("activityId", -1), 1)));
        routes.put("addEntryComment", r -> addComment(r, entry(r.getLong("entryId", -1), 0)));
        routes.put("joinActivity", r -> joinActivity(r, true));
        routes.put("unJoinActivity", r -> joinActivity(r, false));
        routes.put("signActivity", this::signActivity);
        routes.put("getMoodInfo", this::getMoodInfo);
        routes.put("getMoodCommentList", this::getMoodCommentList);
        routes.put("favourMood", r -> favourMood(r, true));
        routes.put("unFavourMood", r -> favourMood(r, false));
        routes.put("deleteMood", this::deleteMood);
        routes.put("getSystemMessageV5", this::getSystemMessageV5);
        routes.put("batchSetReadSystemMessage", this::batchSetReadSystemMessage);
        routes.put("getCallBackMessage", this::getCallBackMessage);
    }

    // ---- helpers ----

    private static String need(ApiRequest r, String key) {
        String v = r.get(key);
        if (v == null) throw new ApiError(6, "缺少参数 " + key);
        return v;
    }

    /** The caller, from "ticket" (and "userId" when sent). */
    private MeetUser auth(ApiRequest r) {
        MeetUser u = ticketUser(r);
        long claimed = r.getLong("userId", u.id);
        if (claimed != u.id && claimed > 0) throw new ApiError(100008, "登录已失效，请重新登录");
        return u;
    }

    /** The caller from "ticket" alone (getActivityInfo / getCommentList put other numbers in "userId"). */
    private MeetUser ticketUser(ApiRequest r) {
        String t = r.get("ticket");
        if (t == null) throw new ApiError(10001, "缺少 ticket");
        Long id = ticketToUser.get(t);
        MeetUser u = id == null ? null : users.get(id);
        if (u == null) throw new ApiError(100008, "登录已失效，请重新登录");
        u.lastSeen = System.currentTimeMillis();
        return u;
    }

    /** The caller when the ticket is valid, else null (endpoints usable before login). */
    private MeetUser optionalAuth(ApiRequest r) {
        String t = r.get("ticket");
        Long id = t == null ? null : ticketToUser.get(t);
        return id == null ? null : users.get(id);
    }

    private MeetUser user(long id) {
        MeetUser u = users.get(id);
        if (u == null) throw new ApiError(30001, "用户不存在");
        return u;
    }

    private MeetUser newUser() {
        MeetUser u = new MeetUser(nextUserId++);
        u.ticket = newTicket();
        ticketToUser.put(u.ticket, u.id);
        users.put(u.id, u);
        return u;
    }

    private String newTicket() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return hex(b);
    }

    static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    private static String phone(ApiRequest r, String key) {
        String p = need(r, key).trim();
        if (!p.matches("\\d{5,15}")) throw new ApiError(10, "手机号格式不正确");
        return p;
    }

    // ---- account ----

    private Map<String, Object> smsVerify(ApiRequest r) {
        String phone = phone(r, "phoneNumber");
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, new Sms(code, System.currentTimeMillis()));
        lastSms.put(phone, code);
        // No text message is sent: the six-digit code is only printed to standard output and kept
        // for lastSmsCode, so a local run or a test reads it from there before calling
        // registerNewUserV2 or updatePasswordV2.
        System.out.println("[meet-stub] SMS code for " + phone + ": " + code);
        return ok();
    }

    private Map<String, Object> getEncryptKey(ApiRequest r) {
        RSAPublicKey pub = (RSAPublicKey) rsa.getPublic();
        Map<String, Object> m = ok();
        m.put("rkey", rkey);
        m.put("n", pub.getModulus().toString(16));
        m.put("e", pub.getPublicExponent().toString(16));
        return m;
    }

    private void checkSms(String phone, String code) {
        Sms s = smsCodes.get(phone);
        if (s == null) throw new ApiError(100021, "请先获取验证码");
        if (System.currentTimeMillis() - s.time > SMS_TTL_MS) {
            smsCodes.remove(phone);
            throw new ApiError(100021, "验证码已过期，请重新获取");
        }
        if (!s.code.equals(code.trim())) throw new ApiError(100021, "验证码错误");
    }

    /** Decrypts passWord with the private key named by publicKey and checks digestStr = md5(plain). */
    private String decryptPassword(ApiRequest r) {
        String enc = need(r, "passWord");
        String keyId = need(r, "publicKey");
        String digest = need(r, "digestStr");
        if (!keyId.equals(rkey)) throw new ApiError(10, "密钥已过期，请重启应用后重试");
        byte[] ct = decodeCipherText(enc.trim());
        if (ct == null) throw new ApiError(10, "密码格式错误");
        // hex through BigInteger loses leading zeros or gains a sign byte: fix to the modulus size
        int k = (((RSAPublicKey) rsa.getPublic()).getModulus().bitLength() + 7) / 8;
        byte[] mag = new BigInteger(1, ct).toByteArray();
        int skip = mag.length > k ? mag.length - k : 0;
        if (mag.length - skip <= k) {
            ct = new byte[k];
            System.arraycopy(mag, skip, ct, k - (mag.length - skip), mag.length - skip);
        }
        List<String> candidates = new ArrayList<>();
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
            candidates.add(new String(c.doFinal(ct), StandardCharsets.UTF_8));
        } catch (Exception e) {
            // not PKCS#1 v1.5: try textbook RSA below
        }
        RSAPrivateKey pk = (RSAPrivateKey) rsa.getPrivate();
        BigInteger m = new BigInteger(1, ct).modPow(pk.getPrivateExponent(), pk.getModulus());
        byte[] raw = m.toByteArray();
        int i = 0;
        while (i < raw.length && raw[i] == 0) i++;
        String plain = new String(raw, i, raw.length - i, StandardCharsets.UTF_8);
        candidates.add(plain);
        candidates.add(new StringBuilder(plain).reverse().toString());
        for (String p : candidates) {
            if (md5(p).equalsIgnoreCase(digest.trim())) return p;
        }
        throw new ApiError(10, "密码校验失败");
    }

    private static byte[] decodeCipherText(String s) {
        if (s.matches("[0-9a-fA-F]+")) {
            return new BigInteger(s, 16).toByteArray();
        }
        try {
            return Base64.getDecoder().decode(s);
        } catch (IllegalArgumentException e) {
            try {
                return Base64.getUrlDecoder().decode(s);
            } catch (IllegalArgumentException e2) {
                return null;
            }
        }
    }

    private Map<String, Object> registerNewUserV2(ApiRequest r) {
        String phone = phone(r, "mobilePhone");
        String code = need(r, "verifyCode");
        if (phoneToUser.containsKey(phone)) throw new ApiError(100011, "该手机号已注册");
        checkSms(phone, code);
        String pwd = decryptPassword(r);
        MeetUser u = newUser();
        u.phone = phone;
        u.passwordMd5 = md5(pwd);
        phoneToUser.put(phone, u.id);
        smsCodes.remove(phone);
        return loginReply(u, true);
    }

    private Map<String, Object> updatePasswordV2(ApiRequest r) {
        String phone = phone(r, "mobilePhone");
        String code = need(r, "verifyCode");
        Long id = phoneToUser.get(phone);
        if (id == null) throw new ApiError(100015, "该手机号未注册");
        checkSms(phone, code);
        String pwd = decryptPassword(r);
        users.get(id).passwordMd5 = md5(pwd);
        smsCodes.remove(phone);
        return ok();
    }

    private Map<String, Object> loginByPhone(ApiRequest r) {
        String phone = phone(r, "mobilePhone");
        String pwd = need(r, "passWord");
        Long id = phoneToUser.get(phone);
        if (id == null) throw new ApiError(100015, "该手机号未注册");
        MeetUser u = users.get(id);
        if (!u.passwordMd5.equalsIgnoreCase(pwd.trim())) throw new ApiError(100007, "密码错误");
        return loginReply(u, false);
    }

    /** Third-party login: loginType (AccessTokenType ordinal), userId (external id), accessToken. */
    private Map<String, Object> loginByRenren(ApiRequest r) {
        long type = r.getLong("loginType", -1);
        String ext = need(r, "userId");
        String token = need(r, "accessToken");
        if (type < 1 || type > 5) throw new ApiError(10, "不支持的登录方式");
        String key = type + ":" + ext;
        Long id = thirdPartyToUser.get(key);
        boolean created = id == null;
        MeetUser u;
        if (created) {
            u = newUser();
            u.thirdPartyKey = key;
            thirdPartyToUser.put(key, u.id);
            String name = r.get("userName");
            if (name != null) u.userName = name;
            String head = r.get("headUrl");
            if (head != null && head.startsWith("http")) u.photos.add(head);
        } else {
            u = users.get(id);
        }
        u.accessToken = token;
        return loginReply(u, created);
    }

    /** {code, userId, ticket, isRegister, isInfoCompleted, data:{same + userName, headUrl}} */
    private Map<String, Object> loginReply(MeetUser u, boolean registered) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("userId", u.id);
        d.put("ticket", u.ticket);
        d.put("isRegister", registered ? 1 : 0);
        d.put("isInfoCompleted", u.infoCompleted ? 1 : 0);
        d.put("userName", u.userName);
        d.put("headUrl", headUrl(u));
        Map<String, Object> m = ok();
        m.put("userId", u.id);
        m.put("ticket", u.ticket);
        m.put("isRegister", registered ? 1 : 0);
        m.put("isInfoCompleted", u.infoCompleted ? 1 : 0);
        m.put("data", d);
        return m;
    }

    // ---- profile ----

    private String headUrl(MeetUser u) {
        return u.photos.isEmpty() ? "" : u.photos.get(0);
    }

    private String tiny(String url) {
        String t = tinyOf.get(url);
        return t == null ? url : t;
    }

    private static int age(long birthday) {
        if (birthday <= 0) return 0;
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(birthday);
        Calendar now = Calendar.getInstance();
        int a = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR)) a--;
        return Math.max(0, a);
    }

    /** Star sign 0-11 from the birthday (0 = Aries), -1 when unknown. */
    private static int constellation(long birthday) {
        if (birthday <= 0) return -1;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(birthday);
        int md = (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
        int[] starts = {321, 420, 521, 622, 723, 823, 923, 1024, 1123, 1222};
        if (md >= 1222 || md < 120) return 9;
        if (md < 219) return 10;
        if (md < 321) return 11;
        for (int i = starts.length - 1; i >= 0; i--) if (md >= starts[i]) return i;
        return -1;
    }

    private int popularity(MeetUser u) {
        int n = 0;
        for (MeetUser o : users.values()) if (o.likes.contains(u.id)) n++;
        return n;
    }

    private List<Object> tagList(List<Integer> seqs, int type) {
        List<Object> out = new ArrayList<>();
        Map<Integer, Integer> rowInCatalog = new HashMap<>();
        for (int seq : seqs) {
            Tag t = tags.get(seq);
            if (t == null) continue;
            int row = rowInCatalog.merge(t.catalog, 1, Integer::sum) - 1;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("seq", t.seq);
            m.put("isDIY", t.isDIY);
            m.put("gender", type == 2 ? 0 : t.gender);
            m.put("tagRow", row);
            m.put("tagColumn", Math.floorMod(t.catalog, 9));
            m.put("catalog", t.catalog);
            m.put("type", t.type);
            m.put("content", t.content);
            out.add(m);
        }
        return out;
    }

    /** The User shape of MeetPersonInfo.parseUserInfo / LogRegVariable.applyProfile, as seen by viewer. */
    private Map<String, Object> userJson(MeetUser viewer, MeetUser u) {
        boolean self = viewer.id == u.id;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", u.id);
        m.put("isLiked", viewer.likes.contains(u.id) ? 1 : 0);
        m.put("userName", u.userName);
        m.put("age", age(u.birthday));
        m.put("popularity", popularity(u));
        m.put("birthday", u.birthday);
        m.put("gender", u.gender);
        m.put("universityName", u.universityName);
        m.put("club", u.club);
        m.put("work", u.work);
        m.put("hometown", u.hometown);
        m.put("introduction", u.introduction);
        m.put("place", u.place);
        m.put("distance", self ? u.distance : "");
        m.put("constellation", star(u));
        String head = headUrl(u);
        m.put("headUrl", head);
        m.put("mainUrl", head);
        m.put("tinyUrl", head.isEmpty() ? "" : tiny(head));
        List<Object> photos = new ArrayList<>(u.photos.subList(0, Math.min(6, u.photos.size())));
        List<Object> tinies = new ArrayList<>();
        for (Object p : photos) tinies.add(tiny((String) p));
        m.put("photoUrlList", photos);
        m.put("tinyUrlList", tinies);
        List<Object> common = new ArrayList<>();
        if (!self) {
            for (long f : viewer.matches) {
                if (u.matches.contains(f) && users.containsKey(f)) common.add(headUrl(users.get(f)));
            }
        }
        m.put("commonFriends", common);
        m.put("isMatch", viewer.matches.contains(u.id) ? 1 : 0);
        m.put("myAttributeTag", tagList(u.attributeTags, 0));
        m.put("myInterestTag", tagList(u.interestTags, 1));
        m.put("expectTaTag", tagList(u.expectTags, 2));
        List<Object> acts = new ArrayList<>();
        Map<String, Object> feed = new LinkedHashMap<>();
        for (Entry e : entries.values()) {
            if (e.ownerId != u.id) continue;
            if (e.kind == 2) {
                feed.put("content", e.content); // the newest mood
                feed.put("imageUrl", e.imageUrl);
                continue;
            }
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("activityId", e.id);
            a.put("title", e.content);
            a.put("date", e.endTime);
            a.put("rspCount", e.follows.size());
            a.put("replyCount", e.comments.size());
            a.put("status", e.follows.containsKey(viewer.id) ? 0 : 1); // 0 = the viewer joined
            a.put("type", e.subType);
            acts.add(0, a);
        }
        m.put("activityList", acts);
        m.put("feed", feed);
        m.put("noteCount", notesLeft(viewer));
        m.put("noteUsed", viewer.notesSent.contains(u.id));
        return m;
    }

    private Map<String, Object> getUserInfoV6(ApiRequest r) {
        MeetUser me = auth(r);
        long other = r.getLong("oppoUserId", 0);
        MeetUser u = other <= 0 ? me : user(other);
        Map<String, Object> m = ok();
        if (u == me) m.put("ticket", me.ticket);
        m.put("data", userJson(me, u));
        return m;
    }

    private static final Pattern IMAGE_KEY = Pattern.compile("image(\\d+)");

    private Map<String, Object> updateUserInfo(ApiRequest r) {
        MeetUser u = auth(r);
        String v;
        if ((v = r.params.get("userName")) != null) u.userName = v.trim();
        if ((v = r.get("gender")) != null) {
            int g = (int) r.getLong("gender", u.gender);
            if (g < 0 || g > 2) throw new ApiError(10, "性别不正确");
            u.gender = g;
        }
        if (r.get("birthday") != null) {
            u.birthday = r.getLong("birthday", u.birthday);
            u.constellation = constellation(u.birthday);
        }
        if (r.get("constellation") != null) {
            int c = (int) r.getLong("constellation", -1);
            if (c >= 0 && c <= 11) u.constellation = c;
        }
        if ((v = r.params.get("universityName")) != null) {
            u.universityName = v.trim();
            addSchool(u.universityName);
        }
        if ((v = r.params.get("club")) != null) u.club = v;
        if ((v = r.params.get("work")) != null) u.work = v;
        if ((v = r.params.get("hometown")) != null) u.hometown = v;
        if ((v = r.params.get("introduction")) != null) u.introduction = v;
        if ((v = r.params.get("place")) != null) u.place = v;
        if ((v = r.params.get("distance")) != null) u.distance = v;
        TreeMap<Integer, String> images = new TreeMap<>();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            Matcher mt = IMAGE_KEY.matcher(e.getKey());
            if (mt.matches()) images.put(Integer.parseInt(mt.group(1)), e.getValue());
        }
        if (!images.isEmpty()) {
            u.photos.clear();
            for (String url : images.values()) {
                if (url != null && !url.trim().isEmpty() && !url.equals("null")) u.photos.add(url.trim());
            }
        }
        u.infoCompleted = !u.userName.isEmpty() && (u.gender == 1 || u.gender == 2) && !u.photos.isEmpty();
        Map<String, Object> m = ok();
        m.put("ticket", u.ticket);
        m.put("data", userJson(u, u));
        return m;
    }

    private Map<String, Object> getSchool(ApiRequest r) {
        auth(r);
        String q = r.params.getOrDefault("schoolName", "").trim();
        int count = (int) r.getLong("count", 20);
        if (count <= 0) count = 20;
        List<Object> prefix = new ArrayList<>(), inner = new ArrayList<>();
        for (int i = 0; i < schools.size(); i++) {
            String s = schools.get(i);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("schoolId", i + 1);
            m.put("schoolName", s);
            if (s.startsWith(q)) prefix.add(m);
            else if (s.contains(q)) inner.add(m);
        }
        prefix.addAll(inner);
        return ok("data", prefix.subList(0, Math.min(count, prefix.size())));
    }

    /** Stores the jpeg, a 720px and a 160px version; all served from /files/img/. */
    private Map<String, Object> uploadImg(ApiRequest r) {
        MeetUser u = auth(r);
        if (r.fileData == null || r.fileData.length == 0) throw new ApiError(6, "缺少图片");
        long n = nextFileId++;
        String base = "img/" + u.id + "_" + n;
        String main = putFile(base + ".jpg", r.fileData, "image/jpeg");
        int w = 0, h = 0;
        String large = main, tinyUrl = main;
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(r.fileData));
            if (img != null) {
                w = img.getWidth();
                h = img.getHeight();
                large = putFile(base + "_l.jpg", scaled(img, 720), "image/jpeg");
                tinyUrl = putFile(base + "_t.jpg", scaled(img, 160), "image/jpeg");
            }
        } catch (IOException e) {
            // not an image ImageIO reads: served as sent
        }
        tinyOf.put(main, tinyUrl);
        largeOf.put(main, large);
        sizeOf.put(main, new int[] {w, h});
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("mainUrl", main);
        d.put("xlargeUrl", large);
        d.put("tinyUrl", tinyUrl);
        d.put("width", w);
        d.put("height", h);
        Map<String, Object> photo = new LinkedHashMap<>();
        photo.put("url", main);
        photo.put("largeImageUrl", large);
        d.put("photo", photo);
        Map<String, Object> m = ok();
        m.put("data", d);
        m.put("photo", photo);
        return m;
    }

    private String putFile(String name, byte[] data, String type) {
        files.put(name, new Blob(data, type));
        return baseUrl() + "/files/" + name;
    }

    private static byte[] scaled(BufferedImage img, int maxSide) throws IOException {
        int w = img.getWidth(), h = img.getHeight();
        double f = Math.min(1.0, (double) maxSide / Math.max(w, h));
        int nw = Math.max(1, (int) Math.round(w * f)), nh = Math.max(1, (int) Math.round(h * f));
        BufferedImage out = new BufferedImage(nw, nh, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(img, 0, 0, nw, nh, null);
        g.dispose();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(out, "jpg", bos);
        return bos.toByteArray();
    }

    /** putActInfo, timeStat, feedback: kept as records; caller attached when its ticket is valid. */
    private Map<String, Object> record(String kind, ApiRequest r, String required) {
        need(r, required);
        MeetUser u = optionalAuth(r);
        Map<String, Object> rec = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (!e.getKey().equals("sig") && !e.getKey().equals("ticket")) rec.put(e.getKey(), e.getValue());
        }
        rec.put("byUser", u == null ? -1L : u.id);
        rec.put("time", System.currentTimeMillis());
        records.computeIfAbsent(kind, k -> new ArrayList<>()).add(rec);
        return ok();
    }

    // ---- settings ----

    private Map<String, Object> settingsReply(MeetUser u) {
        Map<String, Object> m = ok();
        m.put("gender", u.filterGender);
        m.put("receiveMsg", u.receiveMsg);
        m.put("isAccost", u.accost.isEmpty() ? 0 : 1);
        return m;
    }

    private Map<String, Object> getSetPageInfo(ApiRequest r) {
        return settingsReply(auth(r));
    }

    private Map<String, Object> modifySetPageInfo(ApiRequest r) {
        MeetUser u = auth(r);
        int g = (int) r.getLong("gender", u.filterGender);
        int rm = (int) r.getLong("receiveMsg", u.receiveMsg);
        if (g < 0 || g > 2 || rm < 0 || rm > 1) throw new ApiError(10, "设置参数不正确");
        u.filterGender = g;
        u.receiveMsg = rm;
        return settingsReply(u);
    }

    private Map<String, Object> getDefaultAccost(ApiRequest r) {
        MeetUser u = auth(r);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("accosts", new ArrayList<>(accostPresets));
        d.put("myAccost", u.accost);
        d.put("accostIndex", accostPresets.indexOf(u.accost));
        return ok("data", d);
    }

    private Map<String, Object> updateAccost(ApiRequest r) {
        MeetUser u = auth(r);
        String a = r.params.get("accost");
        if (a == null) throw new ApiError(6, "缺少参数 accost");
        if (a.trim().length() > 100) throw new ApiError(10, "招呼语太长");
        u.accost = a.trim();
        return ok();
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("[^0-9]+"), y = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    /** data{latestVersion, versionUrl, upgradeDesc, upgradeType 0 up to date / 2 optional / 3 forced}. */
    private Map<String, Object> upgrade(ApiRequest r) {
        String have = r.params.getOrDefault("version", "");
        Map<String, Object> d = new LinkedHashMap<>();
        boolean newer = apkVersion != null && compareVersions(apkVersion, have) > 0;
        d.put("latestVersion", apkVersion == null ? have : apkVersion);
        d.put("versionUrl", newer ? apkUrl : "");
        d.put("upgradeDesc", newer ? apkDesc : "");
        d.put("upgradeType", newer ? (apkForced ? 3 : 2) : 0);
        return ok("data", d);
    }

    private String tokenGen(Map<String, String> q) {
        String device = q.getOrDefault("IMEI", "") + "|" + q.getOrDefault("SerialNumber", "") + "|"
                + q.getOrDefault("AndroidID", "") + "|" + q.getOrDefault("pusherID", "");
        synchronized (this) {
            return deviceTokens.computeIfAbsent(device, k -> "t" + newTicket());
        }
    }

    /** {"expire":"<epoch s>","ips":[{"ip":..,"port":..}]} as strings; no ips until a talk address is set. */
    private Map<String, Object> routerDns(Map<String, String> q) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("expire", String.valueOf(System.currentTimeMillis() / 1000 + talkTtlSeconds));
        List<Object> ips = new ArrayList<>();
        if (talkHost != null) {
            Map<String, Object> ip = new LinkedHashMap<>();
            ip.put("ip", talkHost);
            ip.put("port", String.valueOf(talkPort));
            ips.add(ip);
        }
        m.put("ips", ips);
        return m;
    }

    private Map<String, Object> addPushToken(ApiRequest r) {
        MeetUser u = auth(r);
        String token = need(r, "token");
        if (!deviceTokens.containsValue(token)) throw new ApiError(10, "推送 token 无效");
        Long old = tokenToUser.put(token, u.id);
        if (old != null && old != u.id && users.containsKey(old)) users.get(old).pushTokens.remove(token);
        u.pushTokens.add(token);
        return ok();
    }

    private Map<String, Object> getMessageNumber(ApiRequest r) {
        MeetUser u = auth(r);
        List<Integer> ids = new ArrayList<>();
        for (String s : r.params.getOrDefault("pushId", "").split(",")) {
            try {
                ids.add(Integer.parseInt(s.trim()));
            } catch (NumberFormatException e) {
                // skip
            }
        }
        int total = 0;
        String content = "";
        for (Notice n : notices.getOrDefault(u.id, Collections.emptyList())) {
            if (!n.read && ids.contains(n.pushId)) {
                total++;
                content = n.content;
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("total", total);
        d.put("content", content);
        return ok("data", d);
    }

    private Map<String, Object> getMatchedUser(ApiRequest r) {
        MeetUser u = auth(r);
        List<Object> list = new ArrayList<>();
        for (long id : u.matches) {
            MeetUser o = users.get(id);
            if (o == null) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("userId", o.id);
            m.put("userName", o.userName);
            m.put("headUrl", headUrl(o));
            m.put("isChatShield", u.shielded.contains(o.id) ? 1 : 0);
            list.add(m);
        }
        return ok("data", list);
    }

    private Map<String, Object> getFriendLatest(ApiRequest r) {
        MeetUser u = auth(r);
        long max = 0;
        for (long id : u.matches) {
            MeetUser o = users.get(id);
            if (o != null) max = Math.max(max, o.latestFeedTime);
        }
        for (Map<String, Object> row : friendRows(u)) {
            if ((Long) row.get("creatorId") != u.id || (Integer) row.get("type") == 3) max = Math.max(max, (Long) row.get("feedTime"));
        }
        return ok("maxTimeStamp", max);
    }

    /** Tags added after the client's tagVersion; lastVersion = the current version. */
    private Map<String, Object> getTagDataBase(ApiRequest r) {
        auth(r);
        long since;
        try {
            since = Long.parseLong(r.params.getOrDefault("tagVersion", "0").trim());
        } catch (NumberFormatException e) {
            since = 0;
        }
        List<Object> list = new ArrayList<>();
        for (Tag t : tags.values()) {
            if (t.version <= since) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("seq", t.seq);
            m.put("gender", t.gender);
            m.put("isDIY", t.isDIY);
            m.put("type", t.type);
            m.put("content", t.content);
            m.put("catalog", t.catalog);
            list.add(m);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("tagList", list);
        Map<String, Object> m = ok();
        m.put("lastVersion", String.valueOf(tagVersion));
        m.put("data", d);
        return m;
    }

    /**
     * tagList items: attribute / Ta "seq:gender:catalog:0:content", interest
     * "seq:catalog:selected:content" (only selected ones kept). Unknown seqs become DIY tags.
     */
    private Map<String, Object> updateTags(ApiRequest r, int type) {
        MeetUser u = auth(r);
        String list = r.params.get("tagList");
        if (list == null) throw new ApiError(6, "缺少参数 tagList");
        List<Integer> out = new ArrayList<>();
        for (String item : list.split(";")) {
            if (item.trim().isEmpty()) continue;
            String[] f = item.split(":", type == 1 ? 4 : 5);
            try {
                int seq, gender, catalog;
                String content;
                if (type == 1) {
                    if (f.length < 4) continue;
                    if (!(f[2].equals("true") || f[2].equals("1"))) continue;
                    seq = Integer.parseInt(f[0].trim());
                    catalog = Integer.parseInt(f[1].trim());
                    gender = 0;
                    content = f[3];
                } else {
                    if (f.length < 5) continue;
                    seq = Integer.parseInt(f[0].trim());
                    gender = Integer.parseInt(f[1].trim());
                    catalog = Integer.parseInt(f[2].trim());
                    content = f[4];
                }
                Tag t = tags.get(seq);
                if (t == null) {
                    if (content.trim().isEmpty()) continue;
                    t = findTag(content.trim(), type == 1 ? 1 : 0);
                    if (t == null) {
                        int newSeq = tags.isEmpty() ? 1 : Collections.max(tags.keySet()) + 1;
                        t = new Tag(newSeq, type == 1 ? 1 : 0, catalog, gender, 1, content.trim(), ++tagVersion);
                        tags.put(newSeq, t);
                    }
                }
                if (!out.contains(t.seq)) out.add(t.seq);
            } catch (NumberFormatException e) {
                throw new ApiError(10, "标签格式不正确");
            }
        }
        List<Integer> target = type == 0 ? u.attributeTags : type == 1 ? u.interestTags : u.expectTags;
        target.clear();
        target.addAll(out);
        return ok();
    }

    private Tag findTag(String content, int type) {
        for (Tag t : tags.values()) if (t.type == type && t.content.equals(content)) return t;
        return null;
    }

    // ---- relations ----

    private Map<String, Object> likeOrDislike(ApiRequest r) {
        MeetUser u = auth(r);
        MeetUser t = user(r.getLong("targetUser", -1));
        if (t == u) throw new ApiError(10, "不能选择自己");
        boolean like = r.getLong("like", 1) > 0;
        if (like) {
            u.dislikes.remove(t.id);
            u.likes.add(t.id);
            if (t.likes.contains(u.id)) match(u, t);
        } else {
            u.likes.remove(t.id);
            u.dislikes.add(t.id);
            u.matches.remove(t.id);
            t.matches.remove(u.id);
        }
        return ok("isMatch", u.matches.contains(t.id) ? 1 : 0);
    }

    private Map<String, Object> delMatchedUser(ApiRequest r) {
        MeetUser u = auth(r);
        MeetUser t = user(r.getLong("targetUser", -1));
        u.matches.remove(t.id);
        t.matches.remove(u.id);
        u.likes.remove(t.id);
        return ok();
    }

    private Map<String, Object> getIsShield(ApiRequest r) {
        MeetUser u = auth(r);
        MeetUser t = user(r.getLong("shieldUserId", -1));
        return ok("isShield", u.shielded.contains(t.id) ? 1 : 0);
    }

    private Map<String, Object> setIsShield(ApiRequest r) {
        MeetUser u = auth(r);
        MeetUser t = user(r.getLong("shieldUserId", -1));
        if (r.getLong("isShield", 1) > 0) u.shielded.add(t.id);
        else u.shielded.remove(t.id);
        return ok("isShield", u.shielded.contains(t.id) ? 1 : 0);
    }

    private Map<String, Object> getPopularity(ApiRequest r) {
        MeetUser u = auth(r);
        return ok("popularity", popularity(u));
    }

    // =====================================================================================
    // Meet cards, ranking, notes, guess, location; together tab: activities, moods, comments,
    // system messages. Activities and moods share one id space (addEntryComment's entryId may
    // name either); comment ids are a second counter; feeds page by feedTime (unique ms stamps).
    // =====================================================================================

    /** An activity (kind 1) or a mood (kind 2). content = activity title or mood text. */
    private static final class Entry {
        final long id, ownerId, createTime;
        final int kind;
        String content = "", imageUrl = "", location = "", voiceUrl = "", schoolName = "";
        int subType = 1, payType, vLen;
        long endTime;
        double lat = 255, lon = 255;
        final Map<Long, Long> follows = new LinkedHashMap<>(); // joined (activity) / liked (mood): user -> time
        final Set<Long> signed = new LinkedHashSet<>();
        final List<Comment> comments = new ArrayList<>();

        Entry(long id, int kind, long ownerId, long createTime) {
            this.id = id;
            this.kind = kind;
            this.ownerId = ownerId;
            this.createTime = createTime;
        }
    }

    private static final class Comment {
        final long id, userId, time, replyToUser;
        final String content;

        Comment(long id, long userId, long time, long replyToUser, String content) {
            this.id = id;
            this.userId = userId;
            this.time = time;
            this.replyToUser = replyToUser;
            this.content = content;
        }
    }

    private static final int NOTES_PER_DAY = 5, FEED_PAGE = 20;
    private static final long ONLINE_MS = 10 * 60 * 1000L, MOOD_LIFE_MS = 24 * 3600 * 1000L;
    private static final double NEARBY_KM = 50;
    private final Map<Long, Entry> entries = new LinkedHashMap<>();
    private final Map<Long, Set<Long>> recServed = new HashMap<>(); // cards handed out since offset 0
    private final List<Map<String, Object>> callBackMessages = new ArrayList<>();
    private long nextEntryId = 1, nextCommentId = 1, nextNotifyId = 1, lastTime;

    /** Adds a server notice that /getCallBackMessage hands out to every client. */
    public synchronized void addCallBackMessage(String content) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", callBackMessages.size() + 1L);
        m.put("content", content);
        m.put("time", now());
        callBackMessages.add(m);
    }

    /** Epoch ms, strictly increasing across the server (feed cursors compare times). */
    private long now() {
        lastTime = Math.max(lastTime + 1, System.currentTimeMillis());
        return lastTime;
    }

    private static String opt(ApiRequest r, String key) {
        String v = r.get(key);
        return v == null ? "" : v.trim();
    }

    private static int limit(ApiRequest r, String key, int def, int max) {
        long l = r.getLong(key, def);
        return (int) Math.min(max, l <= 0 ? def : l);
    }

    private int star(MeetUser u) {
        return u.constellation >= 0 ? u.constellation : Math.max(0, constellation(u.birthday));
    }

    private String large(String url) {
        return largeOf.getOrDefault(url, url);
    }

    // ---- location ----

    /** 255 marks "no fix"; (0,0) and (-1,-1) are the clients' unset defaults (CreateMood, LocationHelper). */
    private static boolean validPos(double lat, double lon) {
        return Math.abs(lat) <= 90 && Math.abs(lon) <= 180 && !(lat == lon && (lat == 0 || lat == -1));
    }

    private static double num(Object o) {
        try {
            return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return 255;
        }
    }

    /** Keeps the caller's position when the request carries a real one ("255.0" = no fix). */
    private static void locate(MeetUser u, ApiRequest r) {
        double la = num(r.get("latitude")), lo = num(r.get("longitude"));
        if (validPos(la, lo)) {
            u.lat = la;
            u.lon = lo;
        }
    }

    /** Great-circle distance in km, -1 when a position is unknown. */
    private static double km(double la1, double lo1, double la2, double lo2) {
        if (!validPos(la1, lo1) || !validPos(la2, lo2)) return -1;
        double p1 = Math.toRadians(la1), p2 = Math.toRadians(la2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lo2 - lo1) / 2), 2);
        return 2 * 6371 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** WGS-84 to GCJ-02 (the offset Chinese maps use); outside China unchanged. */
    private static double[] deflect(double lat, double lon) {
        if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) return new double[] {lat, lon};
        double x = lon - 105, y = lat - 35, pi = Math.PI, a = 6378245.0, ee = 0.00669342162296594323;
        double dLat = -100 + 2 * x + 3 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20 * Math.sin(6 * x * pi) + 20 * Math.sin(2 * x * pi)) * 2 / 3
                + (20 * Math.sin(y * pi) + 40 * Math.sin(y / 3 * pi)) * 2 / 3
                + (160 * Math.sin(y / 12 * pi) + 320 * Math.sin(y * pi / 30)) * 2 / 3;
        double dLon = 300 + x + 2 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20 * Math.sin(6 * x * pi) + 20 * Math.sin(2 * x * pi)) * 2 / 3
                + (20 * Math.sin(x * pi) + 40 * Math.sin(x / 3 * pi)) * 2 / 3
                + (150 * Math.sin(x / 12 * pi) + 300 * Math.sin(x / 30 * pi)) * 2 / 3;
        double rad = lat / 180 * pi, magic = 1 - ee * Math.sin(rad) * Math.sin(rad), sq = Math.sqrt(magic);
        dLat = dLat * 180 / ((a * (1 - ee)) / (magic * sq) * pi);
        dLon = dLon * 180 / (a / sq * Math.cos(rad) * pi);
        return new double[] {lat + dLat, lon + dLon};
    }

    /** latlon = the device fix as JSON {latitude, longitude, ...} (decimal degrees) → data{latitude, longitude}. */
    private Map<String, Object> getLonlat(ApiRequest r) {
        MeetUser u = optionalAuth(r);
        double la = 255, lo = 255;
        try {
            Object j = r.get("latlon") == null ? null : Json.parse(r.get("latlon"));
            if (j instanceof List && !((List<?>) j).isEmpty()) j = ((List<?>) j).get(0);
            if (j instanceof Map) {
                la = num(((Map<?, ?>) j).get("latitude"));
                lo = num(((Map<?, ?>) j).get("longitude"));
            }
        } catch (RuntimeException e) {
            // not JSON: fall back to the plain params
        }
        if (!validPos(la, lo)) {
            la = num(r.get("latitude"));
            lo = num(r.get("longitude"));
        }
        if (!validPos(la, lo)) throw new ApiError(10, "无法获取位置");
        if (r.getLong("needDeflect", 0) == 1) {
            double[] d = deflect(la, lo);
            la = d[0];
            lo = d[1];
        }
        if (u != null) {
            u.lat = la;
            u.lon = lo;
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("latitude", la);
        d.put("longitude", lo);
        return ok("data", d);
    }

    // ---- meet cards, ranking, guess, notes ----

    /**
     * Other users with a name whom the caller has neither liked nor disliked (and of the gender
     * the settings ask for). The client moves offset on before votes land, so the server keeps
     * what it handed out since the last offset 0 and hands out the next ones instead.
     */
    private Map<String, Object> getRecList(ApiRequest r) {
        MeetUser u = auth(r);
        locate(u, r);
        int limit = limit(r, "limit", 10, 50);
        Set<Long> served = recServed.computeIfAbsent(u.id, k -> new HashSet<>());
        if (r.getLong("offset", 0) <= 0) served.clear();
        List<Object> list = new ArrayList<>();
        for (MeetUser o : users.values()) {
            if (list.size() >= limit) break;
            if (o == u || o.userName.isEmpty() || u.likes.contains(o.id) || u.dislikes.contains(o.id)
                    || served.contains(o.id) || (u.filterGender != 0 && o.gender != u.filterGender)) continue;
            served.add(o.id);
            double d = km(u.lat, u.lon, o.lat, o.lon);
            List<Object> friends = new ArrayList<>();
            for (long f : u.matches) if (o.matches.contains(f) && users.containsKey(f)) friends.add(headUrl(users.get(f)));
            int type = !friends.isEmpty() ? 2 : !o.place.isEmpty() && o.place.equals(u.place) ? 3 : 1;
            List<Integer> tagSeqs = new ArrayList<>(o.attributeTags);
            tagSeqs.addAll(o.interestTags);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("userId", o.id);
            m.put("userName", o.userName);
            m.put("age", age(o.birthday));
            m.put("distance_len", d < 0 ? "" : d < 1 ? Math.max(1, (long) Math.ceil(d * 10)) * 100 + "m"
                    : String.format(Locale.ROOT, "%.1fkm", d));
            m.put("distance_city", d < 0 ? o.place : "");
            m.put("constellation", star(o));
            m.put("gender", o.gender);
            m.put("online", System.currentTimeMillis() - o.lastSeen < ONLINE_MS ? 1 : 0);
            m.put("photoNum", o.photos.size());
            m.put("headUrl", headUrl(o));
            m.put("recType", type); // 1 tags, 2 common friends (their head urls), 3 same place
            m.put("tagList", tagList(tagSeqs, 0));
            m.put("commonFriends", friends);
            m.put("commonFootprint", type == 3 ? o.place : "");
            list.add(m);
        }
        return ok("recList", list);
    }

    /** Users of the asked gender (1/2, else all) by likes received (hotCount), most first; school: the caller's school. */
    private Map<String, Object> hotUsers(ApiRequest r, boolean school) {
        MeetUser u = auth(r);
        int gender = (int) r.getLong("gender", 0);
        Map<Long, Integer> hot = new HashMap<>();
        for (MeetUser o : users.values()) for (long id : o.likes) hot.merge(id, 1, Integer::sum);
        List<MeetUser> l = new ArrayList<>();
        for (MeetUser o : users.values()) {
            if ((gender == 1 || gender == 2) && o.gender != gender) continue;
            if (school && (u.universityName.isEmpty() || !u.universityName.equals(o.universityName))) continue;
            if (hot.containsKey(o.id)) l.add(o);
        }
        l.sort((a, b) -> hot.get(b.id) - hot.get(a.id));
        List<Object> out = new ArrayList<>();
        for (MeetUser o : l.subList(0, Math.min(limit(r, "limit", 50, 100), l.size()))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("userId", o.id);
            m.put("age", age(o.birthday));
            m.put("userName", o.userName);
            m.put("gender", o.gender);
            m.put("mainUrl", headUrl(o));
            m.put("xlargeUrl", large(headUrl(o)));
            m.put("hotCount", hot.get(o.id));
            out.add(m);
        }
        return ok("data", out);
    }

    /** Four users, one of whom (right=1) liked the caller without an answer yet; empty when there is none. */
    private Map<String, Object> getGuessUser(ApiRequest r) {
        MeetUser u = auth(r);
        List<MeetUser> admirers = new ArrayList<>(), others = new ArrayList<>();
        for (MeetUser o : users.values()) {
            if (o == u || o.userName.isEmpty()) continue;
            if (!o.likes.contains(u.id)) others.add(o);
            else if (!u.likes.contains(o.id) && !u.dislikes.contains(o.id)) admirers.add(o);
        }
        List<Object> data = new ArrayList<>();
        if (!admirers.isEmpty() && others.size() >= 3) {
            MeetUser right = admirers.get(random.nextInt(admirers.size()));
            Collections.shuffle(others, random);
            others.sort((a, b) -> (a.gender == right.gender ? 0 : 1) - (b.gender == right.gender ? 0 : 1));
            List<MeetUser> pick = new ArrayList<>(others.subList(0, 3));
            pick.add(right);
            Collections.shuffle(pick, random);
            for (MeetUser o : pick) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("userId", o.id);
                m.put("birthday", o.birthday);
                m.put("right", o == right ? 1 : 0);
                m.put("gender", o.gender);
                m.put("userName", o.userName);
                m.put("xlargeUrl", large(headUrl(o)));
                data.add(m);
            }
        }
        return ok("data", data);
    }

    /** answer 1 = "this one likes me": right guesses like back (a match); wrong ones are refused. */
    private Map<String, Object> guess(ApiRequest r) {
        MeetUser u = auth(r);
        MeetUser t = user(r.getLong("targetUser", -1));
        if (r.getLong("answer", 0) == 1) {
            if (t == u || !t.likes.contains(u.id)) throw new ApiError(10, "猜错了");
            u.dislikes.remove(t.id);
            u.likes.add(t.id);
            match(u, t);
        }
        return ok("isMatch", u.matches.contains(t.id) ? 1 : 0);
    }

    /** u's like completes a match with t: a new match sends t's phones the 7507 notice naming u (u has the reply). */
    private void match(MeetUser u, MeetUser t) {
        t.matches.add(u.id);
        TalkServer push = talk;
        if (u.matches.add(t.id) && push != null) {
            push.pushXml(t.id, TalkServer.pushMessage(7507, u.id, u.userName, headUrl(u), null));
        }
    }

    /** Notes left today (NOTES_PER_DAY a day, UTC days). */
    private static int notesLeft(MeetUser u) {
        long day = System.currentTimeMillis() / 86_400_000L;
        if (u.noteDay != day) {
            u.noteDay = day;
            u.notesToday = 0;
        }
        return NOTES_PER_DAY - u.notesToday;
    }

    private Map<String, Object> sendNote(ApiRequest r) {
        MeetUser u = auth(r);
        MeetUser t = user(r.getLong("targetUser", -1));
        if (t == u) throw new ApiError(10, "不能给自己递纸条");
        if (u.notesSent.contains(t.id)) throw new ApiError(10, "已经给TA递过纸条了");
        if (notesLeft(u) <= 0) throw new ApiError(10, "今天的纸条已经用完了");
        u.notesToday++;
        u.notesSent.add(t.id);
        return ok("noteCount", notesLeft(u));
    }

    private Map<String, Object> getNameCardInfo(ApiRequest r) {
        MeetUser u = auth(r);
        return ok("data", userJson(u, user(r.getLong("targetId", -1))));
    }

    // ---- uploads ----

    private static BufferedImage resize(BufferedImage img, int w, int h, boolean smooth) {
        BufferedImage out = new BufferedImage(Math.max(1, w), Math.max(1, h), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, smooth ? RenderingHints.VALUE_INTERPOLATION_BILINEAR
                : RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g.drawImage(img, 0, 0, out.getWidth(), out.getHeight(), null);
        g.dispose();
        return out;
    }

    /** Chat image: the original, a 240px thumbnail (xlargeUrl) and a mosaic of it (dimUrl). */
    private Map<String, Object> uploadSecretImg(ApiRequest r) throws IOException {
        MeetUser u = auth(r);
        if (r.fileData == null || r.fileData.length == 0) throw new ApiError(6, "缺少图片");
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(r.fileData));
        if (img == null) throw new ApiError(10, "图片格式不支持");
        String base = "secret/" + u.id + "_" + nextFileId++;
        int w = img.getWidth(), h = img.getHeight();
        double f = Math.min(1.0, 240.0 / Math.max(w, h)), s = 12.0 / Math.max(w, h);
        int tw = (int) Math.round(w * f), th = (int) Math.round(h * f);
        BufferedImage mosaic = resize(resize(img, (int) Math.ceil(w * s), (int) Math.ceil(h * s), true), tw, th, false);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(mosaic, "jpg", bos);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("mainUrl", putFile(base + ".jpg", r.fileData, "image/jpeg"));
        d.put("xlargeUrl", putFile(base + "_t.jpg", scaled(img, 240), "image/jpeg"));
        d.put("dimUrl", putFile(base + "_d.jpg", bos.toByteArray(), "image/jpeg"));
        d.put("width", w);
        d.put("height", h);
        return ok("data", d);
    }

    private Map<String, Object> uploadVoice(ApiRequest r) {
        MeetUser u = auth(r);
        if (r.fileData == null || r.fileData.length == 0) throw new ApiError(6, "缺少语音");
        String ext = r.fileName != null && r.fileName.lastIndexOf('.') >= 0
                ? r.fileName.substring(r.fileName.lastIndexOf('.')).toLowerCase(Locale.ROOT).replaceAll("[^.a-z0-9]", "") : ".spx";
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("voiceUrl", putFile("voice/" + u.id + "_" + nextFileId++ + ext, r.fileData, "audio/ogg"));
        return ok("data", d);
    }

    // ---- activities and moods ----

    private Entry newEntry(int kind, MeetUser u, ApiRequest r) {
        locate(u, r);
        Entry e = new Entry(nextEntryId++, kind, u.id, now());
        e.lat = u.lat;
        e.lon = u.lon;
        entries.put(e.id, e);
        u.latestFeedTime = Math.max(u.latestFeedTime, e.createTime);
        return e;
    }

    /** kind 0 = activity or mood. A missing (or deleted) one is 500000, the code the detail screens close on. */
    private Entry entry(long id, int kind) {
        Entry e = entries.get(id);
        if (e == null || (kind != 0 && e.kind != kind)) throw new ApiError(500000, kind == 1 ? "活动不存在" : "内容已被删除");
        return e;
    }

    /** → top-level activity{activityId, schoolName}. date = when it takes place (ms), kept as endTime. */
    private Map<String, Object> createActivity(ApiRequest r) {
        MeetUser u = auth(r);
        String title = need(r, "title").trim();
        int type = (int) r.getLong("type", 1);
        long date = r.getLong("date", 0);
        if (type < 1 || type > 3) throw new ApiError(10, "活动类型不正确");
        if (date <= 0) throw new ApiError(6, "缺少参数 date");
        Entry e = newEntry(1, u, r);
        e.content = title;
        e.subType = type;
        e.endTime = date;
        e.location = opt(r, "location");
        e.imageUrl = opt(r, "headUrl");
        e.voiceUrl = opt(r, "voiceUrl");
        e.vLen = (int) r.getLong("vLen", 0);
        e.payType = (int) r.getLong("payType", 0);
        e.schoolName = u.universityName;
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("activityId", e.id);
        a.put("schoolName", e.schoolName);
        return ok("activity", a);
    }

    /** → data{moodId, createTime, endTime (a day later), content, imageUrl}. */
    private Map<String, Object> createMood(ApiRequest r) {
        MeetUser u = auth(r);
        String content = opt(r, "content"), image = opt(r, "imageUrl");
        if (content.isEmpty() && image.isEmpty()) throw new ApiError(6, "缺少参数 content");
        Entry e = newEntry(2, u, r);
        e.content = content;
        e.imageUrl = image;
        e.endTime = e.createTime + MOOD_LIFE_MS;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("moodId", e.id);
        d.put("createTime", e.createTime);
        d.put("endTime", e.endTime);
        d.put("content", e.content);
        d.put("imageUrl", e.imageUrl);
        return ok("data", d);
    }

    /** Activity comments carry commentIdStr, mood comments commentId (both given, as strings). */
    private Map<String, Object> commentJson(Comment c) {
        MeetUser w = users.get(c.userId), to = users.get(c.replyToUser);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userName", w == null ? "" : w.userName);
        m.put("content", c.content);
        m.put("headUrl", w == null ? "" : headUrl(w));
        m.put("commentIdStr", String.valueOf(c.id));
        m.put("commentId", String.valueOf(c.id));
        m.put("time", c.time);
        m.put("userId", c.userId);
        m.put("replyToUser", to == null ? "" : to.userName);
        return m;
    }

    /** Newest first, only ids below border (0 = from the newest); more[0] = older ones remain. */
    private List<Object> commentPage(Entry e, long border, int limit, boolean[] more) {
        List<Object> out = new ArrayList<>();
        for (int i = e.comments.size() - 1; i >= 0; i--) {
            Comment c = e.comments.get(i);
            if (border > 0 && c.id >= border) continue;
            if (out.size() >= limit) {
                more[0] = true;
                break;
            }
            out.add(commentJson(c));
        }
        return out;
    }

    /**
     * Stores a comment (a reply when commentId names one of the entry's comments, or replyToId a
     * user) and leaves system messages: the replied user gets 7500 (activity) / 7517 (mood), the
     * owner 7501 / 7518. Reply: data{commentId} and comment{commentIdStr}, as strings.
     */
    private Map<String, Object> addComment(ApiRequest r, Entry e) {
        MeetUser u = auth(r);
        String text = need(r, "content").trim();
        long replyCid = r.getLong("commentId", 0);
        Comment replied = null;
        for (Comment c : e.comments) if (c.id == replyCid) replied = c;
        long to = replied != null ? replied.userId : r.getLong("replyToId", 0);
        if (!users.containsKey(to)) to = 0;
        Comment c = new Comment(nextCommentId++, u.id, now(), to, text);
        e.comments.add(c);
        boolean act = e.kind == 1;
        if (to != 0 && to != u.id) {
            String was = replied != null ? replied.content : r.params.getOrDefault("replyToContent", "");
            notify(to, act ? 7500 : 7517, u, e, c).put("replyComment", was);
        }
        if (e.ownerId != u.id && e.ownerId != to) notify(e.ownerId, act ? 7501 : 7518, u, e, c);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("commentId", String.valueOf(c.id));
        d.put("commentIdStr", String.valueOf(c.id));
        Map<String, Object> m = ok();
        m.put("data", d);
        m.put("comment", d);
        return m;
    }

    /** The activity detail the screen binds (head) with the newest comments (content, and data.commentList). */
    private Map<String, Object> getActivityInfo(ApiRequest r) {
        MeetUser u = ticketUser(r);
        Entry e = entry(r.getLong("activityId", -1), 1);
        MeetUser o = users.get(e.ownerId);
        Map<String, Object> h = new LinkedHashMap<>();
        h.put("activityId", e.id);
        h.put("title", e.content);
        h.put("location", e.location);
        h.put("voiceUrl", e.voiceUrl);
        h.put("vLen", e.vLen);
        h.put("schoolName", e.schoolName);
        h.put("ownerId", e.ownerId);
        h.put("creatorName", o == null ? "" : o.userName);
        h.put("creatorHeadUrl", o == null ? "" : headUrl(o));
        h.put("payType", e.payType);
        h.put("isJoin", e.follows.containsKey(u.id) ? 1 : 0);
        h.put("isSign", e.signed.contains(u.id) ? 1 : 0);
        h.put("replyCount", e.comments.size());
        h.put("rspCount", e.follows.size());
        h.put("type", e.subType);
        h.put("date", e.endTime);
        h.put("createTime", e.createTime);
        h.put("headUrl", e.imageUrl);
        List<Object> content = commentPage(e, 0, limit(r, "commentLimit", 20, 100), new boolean[1]);
        Map<String, Object> data = new LinkedHashMap<>(h);
        data.put("commentList", content);
        Map<String, Object> m = ok();
        m.put("head", h);
        m.put("content", content);
        m.put("data", data);
        return m;
    }

    /**
     * head{content, rspCount, isJoin, replyCount, hasMore}. The cursor is borderCommentId, or (as
     * EventDetailActivity pages) the last comment id sent in "userId"; limit 0 = 20.
     */
    private Map<String, Object> getCommentList(ApiRequest r) {
        MeetUser u = ticketUser(r);
        Entry e = entry(r.getLong("activityId", -1), 1);
        long border = r.getLong("borderCommentId", 0);
        if (border <= 0 && r.getLong("userId", 0) != u.id) border = r.getLong("userId", 0);
        boolean[] more = new boolean[1];
        Map<String, Object> h = new LinkedHashMap<>();
        h.put("content", commentPage(e, border, limit(r, "limit", 20, 100), more));
        h.put("rspCount", e.follows.size());
        h.put("isJoin", e.follows.containsKey(u.id) ? 1 : 0);
        h.put("replyCount", e.comments.size());
        h.put("hasMore", more[0] ? 1 : 0);
        return ok("head", h);
    }

    /** Join (owner gets 7502) or leave; the owner can't, nor anyone once its date has passed. */
    private Map<String, Object> joinActivity(ApiRequest r, boolean join) {
        MeetUser u = auth(r);
        Entry e = entry(r.getLong("activityId", -1), 1);
        if (e.ownerId == u.id) throw new ApiError(10, "不能响应自己的活动");
        if (join) {
            if (e.endTime < System.currentTimeMillis()) throw new ApiError(10, "活动已过期");
            if (!e.follows.containsKey(u.id)) {
                e.follows.put(u.id, now());
                notify(e.ownerId, 7502, u, e, null);
            }
        } else if (e.follows.remove(u.id) == null) {
            throw new ApiError(10, "还没有响应这个活动");
        }
        return ok("rspCount", e.follows.size());
    }

    /** Check-in: for the owner and those who joined. */
    private Map<String, Object> signActivity(ApiRequest r) {
        MeetUser u = auth(r);
        Entry e = entry(r.getLong("activityId", -1), 1);
        if (e.ownerId != u.id && !e.follows.containsKey(u.id)) throw new ApiError(10, "响应活动后才能签到");
        e.signed.add(u.id);
        return ok("signCount", e.signed.size());
    }

    private Map<String, Object> getMoodInfo(ApiRequest r) {
        MeetUser u = auth(r);
        Entry e = entry(r.getLong("moodId", -1), 2);
        MeetUser o = users.get(e.ownerId);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("moodId", e.id);
        d.put("userId", e.ownerId);
        d.put("userName", o == null ? "" : o.userName);
        d.put("headUrl", o == null ? "" : headUrl(o));
        d.put("content", e.content);
        d.put("imageUrl", e.imageUrl);
        d.put("createTime", e.createTime);
        d.put("endTime", e.endTime);
        d.put("favourNumber", e.follows.size());
        d.put("isFavour", e.follows.containsKey(u.id) ? 1 : 0);
        d.put("commentNumber", e.comments.size());
        return ok("data", d);
    }

    /** data:[comment] newest first below borderEntryId (0 = newest), top-level hasMore. */
    private Map<String, Object> getMoodCommentList(ApiRequest r) {
        auth(r);
        Entry e = entry(r.getLong("entryId", -1), 0);
        boolean[] more = new boolean[1];
        Map<String, Object> m = ok();
        m.put("data", commentPage(e, r.getLong("borderEntryId", 0), limit(r, "limit", 20, 100), more));
        m.put("hasMore", more[0] ? 1 : 0);
        return m;
    }

    /** A like counts once per user. */
    private Map<String, Object> favourMood(ApiRequest r, boolean like) {
        MeetUser u = auth(r);
        Entry e = entry(r.getLong("moodId", -1), 2);
        if (like) e.follows.putIfAbsent(u.id, now());
        else e.follows.remove(u.id);
        Map<String, Object> m = ok();
        m.put("favourNumber", e.follows.size());
        m.put("isFavour", like ? 1 : 0);
        return m;
    }

    private Map<String, Object> deleteMood(ApiRequest r) {
        MeetUser u = auth(r);
        Entry e = entry(r.getLong("moodId", -1), 2);
        if (e.ownerId != u.id) throw new ApiError(10, "只能删除自己发布的内容");
        entries.remove(e.id);
        return ok();
    }

    // ---- feeds ----

    /** One row as FeedItem / TogetherItem read it; a joiner makes a "joined" row (type 3) timed at the join. */
    private Map<String, Object> feedItem(MeetUser v, Entry e, MeetUser joiner) {
        MeetUser o = users.get(e.ownerId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", e.id);
        m.put("type", joiner != null ? 3 : e.kind);
        m.put("subType", e.subType);
        m.put("content", e.content);
        m.put("createTime", e.createTime);
        m.put("endTime", e.endTime);
        m.put("feedTime", joiner != null ? e.follows.get(joiner.id) : Long.valueOf(e.createTime));
        m.put("joinUserId", joiner == null ? 0L : joiner.id);
        m.put("joinUserName", joiner == null ? "" : joiner.userName);
        m.put("joinUserHeadUrl", joiner == null ? "" : headUrl(joiner));
        m.put("joinTime", joiner == null ? 0L : e.follows.get(joiner.id));
        m.put("imageUrl", e.imageUrl);
        m.put("followNumber", e.follows.size());
        m.put("isFollow", e.follows.containsKey(v.id) ? 1 : 0);
        m.put("commentNumber", e.comments.size());
        m.put("creatorId", e.ownerId);
        m.put("creatorName", o == null ? "" : o.userName);
        m.put("creatorHeadUrl", o == null ? "" : headUrl(o));
        m.put("location", e.location);
        m.put("schoolName", e.schoolName);
        m.put("payType", e.payType);
        m.put("vLen", e.vLen);
        m.put("voiceUrl", e.voiceUrl);
        return m;
    }

    /** data{togetherList, hasMore}: newest first, feedTime below oldTime (<= 0: from the newest), after offset. */
    private static Map<String, Object> feedPage(List<Map<String, Object>> rows, long oldTime, long offset, int limit) {
        rows.sort((a, b) -> Long.compare((Long) b.get("feedTime"), (Long) a.get("feedTime")));
        List<Object> page = new ArrayList<>();
        boolean more = false;
        for (Map<String, Object> row : rows) {
            if (oldTime > 0 && (Long) row.get("feedTime") >= oldTime) continue;
            if (offset-- > 0) continue;
            if (page.size() >= limit) {
                more = true;
                break;
            }
            page.add(row);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("togetherList", page);
        d.put("hasMore", more ? 1 : 0);
        return ok("data", d);
    }

    /** What the caller and the caller's matches created, and the activities the matches joined. */
    private List<Map<String, Object>> friendRows(MeetUser u) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Entry e : entries.values()) {
            if (e.ownerId == u.id || u.matches.contains(e.ownerId)) rows.add(feedItem(u, e, null));
            for (long j : e.follows.keySet()) {
                if (e.kind == 1 && u.matches.contains(j) && users.containsKey(j)) rows.add(feedItem(u, e, users.get(j)));
            }
        }
        return rows;
    }

    private Map<String, Object> getFriendNews(ApiRequest r) {
        MeetUser u = auth(r);
        return feedPage(friendRows(u), r.getLong("oldTime", -1), 0, FEED_PAGE);
    }

    /** A user's own timeline: the activities and moods they created. */
    private Map<String, Object> getUserNews(ApiRequest r) {
        MeetUser u = auth(r);
        MeetUser o = user(r.getLong("oppoUserId", u.id));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Entry e : entries.values()) if (e.ownerId == o.id) rows.add(feedItem(u, e, null));
        return feedPage(rows, r.getLong("oldTime", -1), 0, FEED_PAGE);
    }

    /**
     * Activities and moods within NEARBY_KM (or of unknown place), newest first. Ids the client
     * already holds ("activityIdList " with its trailing space, moodIdList) are left out, and then
     * the offset is not applied again.
     */
    private Map<String, Object> getNearbyTogetherList(ApiRequest r) {
        MeetUser u = auth(r);
        locate(u, r);
        Set<String> held = new HashSet<>();
        for (String k : new String[] {"activityIdList ", "activityIdList", "moodIdList"}) {
            for (String id : r.params.getOrDefault(k, "").split(",")) if (!id.trim().isEmpty()) held.add(id.trim());
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Entry e : entries.values()) {
            if (held.contains(String.valueOf(e.id)) || km(u.lat, u.lon, e.lat, e.lon) > NEARBY_KM) continue;
            rows.add(feedItem(u, e, null));
        }
        return feedPage(rows, -1, held.isEmpty() ? r.getLong("offset", 0) : 0, limit(r, "limit", FEED_PAGE, 100));
    }

    // ---- system messages ----

    /** Stores a notice for a user; the map is the getSystemMessageV5 item (callers add fields). */
    private Map<String, Object> newNotice(long to, int pushId, String content, long time) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("notifyId", nextNotifyId++);
        m.put("pushId", pushId);
        m.put("time", time);
        m.put("flag", 0);
        m.put("count", 1);
        m.put("content", content);
        m.put("isDelet", "false");
        notices.computeIfAbsent(to, k -> new ArrayList<>()).add(new Notice(pushId, content, m));
        return m;
    }

    /** A notice about an entry: who did it, the comment, and the activity* or mood* fields; pushed to the user's phones. */
    private Map<String, Object> notify(long to, int pushId, MeetUser from, Entry e, Comment c) {
        MeetUser o = users.get(e.ownerId);
        Map<String, Object> m = newNotice(to, pushId, c == null ? "" : c.content, c == null ? now() : c.time);
        m.put("fromUserId", from.id);
        m.put("fromUserName", from.userName);
        m.put("fromUserHeadUrl", headUrl(from));
        String p = e.kind == 1 ? "activity" : "mood";
        m.put(p + "Id", e.id);
        m.put(e.kind == 1 ? "activityName" : "moodContent", e.content);
        m.put(p + "ImageUrl", e.imageUrl);
        m.put(p + "OwnerId", e.ownerId);
        m.put(p + "OwnerName", o == null ? "" : o.userName);
        m.put("ownerId", e.ownerId);
        m.put("commentId", c == null ? 0L : c.id);
        m.put("comment", c == null ? "" : c.content);
        TalkServer push = talk;
        if (push != null) push.pushXml(to, TalkServer.pushMessage(pushId, m, from.userName + (c == null ? "" : ": " + c.content)));
        return m;
    }

    /** pushId list (empty = all), notifyId above lastMaxNotifyId, oldest first → data:[item], hasMore. */
    private Map<String, Object> getSystemMessageV5(ApiRequest r) {
        MeetUser u = auth(r);
        Set<String> ids = new HashSet<>();
        for (String s : r.params.getOrDefault("pushId", "").split(",")) if (!s.trim().isEmpty()) ids.add(s.trim());
        long last = r.getLong("lastMaxNotifyId", 0);
        int limit = limit(r, "limit", 20, 100);
        List<Object> out = new ArrayList<>();
        boolean more = false;
        for (Notice n : notices.getOrDefault(u.id, Collections.emptyList())) {
            if ((Long) n.data.get("notifyId") <= last || !(ids.isEmpty() || ids.contains(String.valueOf(n.pushId)))) continue;
            if (out.size() >= limit) {
                more = true;
                break;
            }
            Map<String, Object> m = new LinkedHashMap<>(n.data);
            m.put("unread", n.read ? 0 : 1);
            out.add(m);
        }
        Map<String, Object> m = ok();
        m.put("data", out);
        m.put("hasMore", more ? 1 : 0);
        return m;
    }

    private Map<String, Object> batchSetReadSystemMessage(ApiRequest r) {
        MeetUser u = auth(r);
        Set<String> ids = new HashSet<>(java.util.Arrays.asList(need(r, "notifyIds").replace(" ", "").split(",")));
        for (Notice n : notices.getOrDefault(u.id, Collections.emptyList())) {
            if (ids.contains(String.valueOf(n.data.get("notifyId")))) n.read = true;
        }
        return ok();
    }

    private Map<String, Object> getCallBackMessage(ApiRequest r) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : callBackMessages) out.add(new LinkedHashMap<>(c));
        return ok("data", out);
    }

    // =====================================================================================
    // Reference data and configuration
    // =====================================================================================

    /** The school catalogue, accost presets and the first tag-DB version the server starts with. */
    private void seedReferenceData() {
        Collections.addAll(schools, "北京大学", "清华大学", "中国人民大学", "北京师范大学", "北京航空航天大学",
                "复旦大学", "上海交通大学", "同济大学", "浙江大学", "南京大学", "武汉大学", "中山大学",
                "四川大学", "西安交通大学", "哈尔滨工业大学");
        Collections.addAll(accostPresets, "你好，很高兴认识你！", "看了你的资料，感觉我们很合得来~",
                "嗨，周末有空一起出去玩吗？", "你的照片真好看，可以交个朋友吗？");
        String[][] seed = {
                // type 0 = about me (attribute), 1 = interest; catalog; gender (0 any); content
                {"0", "0", "0", "阳光"}, {"0", "0", "0", "幽默"}, {"0", "0", "0", "文艺"},
                {"0", "1", "0", "吃货"}, {"0", "1", "0", "宅"}, {"0", "1", "0", "夜猫子"},
                {"0", "2", "1", "高富帅"}, {"0", "2", "2", "萌妹子"}, {"0", "2", "1", "型男"}, {"0", "2", "2", "长发"},
                {"1", "3", "0", "旅行"}, {"1", "3", "0", "摄影"}, {"1", "4", "0", "音乐"}, {"1", "4", "0", "电影"},
                {"1", "5", "0", "篮球"}, {"1", "5", "0", "跑步"}, {"1", "6", "0", "读书"}, {"1", "6", "0", "游戏"},
        };
        int seq = 1;
        for (String[] s : seed) {
            tags.put(seq, new Tag(seq, Integer.parseInt(s[0]), Integer.parseInt(s[1]), Integer.parseInt(s[2]), 0, s[3], 1));
            seq++;
        }
    }

    private static final Pattern API_KEY = Pattern.compile("<string\\s+name=\"api_key\"[^>]*>([^<]*)</string>");

    /**
     * The secret the app signs with: system property meet.secret, else the app's own
     * R.string.api_key found under ./src/main/res/values (the Maven base directory), else "".
     */
    private static String defaultSecret() {
        String p = System.getProperty("meet.secret");
        if (p != null) return p;
        Path values = Paths.get("src", "main", "res", "values");
        if (Files.isDirectory(values)) {
            try (var stream = Files.list(values)) {
                for (Path f : (Iterable<Path>) stream::iterator) {
                    if (!f.toString().endsWith(".xml")) continue;
                    Matcher m = API_KEY.matcher(Files.readString(f, StandardCharsets.UTF_8));
                    if (m.find()) {
                        return m.group(1).trim().replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">")
                                .replace("\\'", "'").replace("&quot;", "\"").replace("&apos;", "'");
                    }
                }
            } catch (IOException e) {
                // fall through
            }
        }
        return "";
    }
}
