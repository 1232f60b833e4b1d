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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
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
 * server GETs), {@code /files/...} (uploaded images and the published APK, with Range support).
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
 *     100007 wrong password, 10002 unknown method, 5 server error.
 * </ul>
 */
public final class MeetServer {
    public static final String API_PATH = "/api/meet";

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

    private static final class Notice {
        final int pushId;
        final String content;
        boolean read;

        Notice(int pushId, String content) {
            this.pushId = pushId;
            this.content = content;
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
        notices.computeIfAbsent(userId, k -> new ArrayList<>()).add(new Notice(pushId, content));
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
    }

    // ---- helpers ----

    private static String need(ApiRequest r, String key) {
        String v = r.get(key);
        if (v == null) throw new ApiError(6, "缺少参数 " + key);
        return v;
    }

    /** The caller, from "ticket" (and "userId" when sent). */
    private MeetUser auth(ApiRequest r) {
        String t = r.get("ticket");
        if (t == null) throw new ApiError(10001, "缺少 ticket");
        Long id = ticketToUser.get(t);
        MeetUser u = id == null ? null : users.get(id);
        if (u == null) throw new ApiError(100008, "登录已失效，请重新登录");
        long claimed = r.getLong("userId", u.id);
        if (claimed != u.id && claimed > 0) throw new ApiError(100008, "登录已失效，请重新登录");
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
        m.put("constellation", u.constellation >= 0 ? u.constellation : Math.max(0, constellation(u.birthday)));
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
                if (u.matches.contains(f) && users.containsKey(f)) common.add(users.get(f).userName);
            }
        }
        m.put("commonFriends", common);
        m.put("isMatch", viewer.matches.contains(u.id) ? 1 : 0);
        m.put("myAttributeTag", tagList(u.attributeTags, 0));
        m.put("myInterestTag", tagList(u.interestTags, 1));
        m.put("expectTaTag", tagList(u.expectTags, 2));
        m.put("activityList", new ArrayList<>());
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
        Map<String, Object> m = ok();
        m.put("data", prefix.subList(0, Math.min(count, prefix.size())));
        return m;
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
        Map<String, Object> m = ok();
        m.put("data", d);
        return m;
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
        Map<String, Object> m = ok();
        m.put("data", d);
        return m;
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
        Map<String, Object> m = ok();
        m.put("data", d);
        return m;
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
        Map<String, Object> m = ok();
        m.put("data", list);
        return m;
    }

    private Map<String, Object> getFriendLatest(ApiRequest r) {
        MeetUser u = auth(r);
        long max = 0;
        for (long id : u.matches) {
            MeetUser o = users.get(id);
            if (o != null) max = Math.max(max, o.latestFeedTime);
        }
        Map<String, Object> m = ok();
        m.put("maxTimeStamp", max);
        return m;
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
            if (t.likes.contains(u.id)) {
                u.matches.add(t.id);
                t.matches.add(u.id);
            }
        } else {
            u.likes.remove(t.id);
            u.dislikes.add(t.id);
            u.matches.remove(t.id);
            t.matches.remove(u.id);
        }
        Map<String, Object> m = ok();
        m.put("isMatch", u.matches.contains(t.id) ? 1 : 0);
        return m;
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
        Map<String, Object> m = ok();
        m.put("isShield", u.shielded.contains(t.id) ? 1 : 0);
        return m;
    }

    private Map<String, Object> setIsShield(ApiRequest r) {
        MeetUser u = auth(r);
        MeetUser t = user(r.getLong("shieldUserId", -1));
        if (r.getLong("isShield", 1) > 0) u.shielded.add(t.id);
        else u.shielded.remove(t.id);
        Map<String, Object> m = ok();
        m.put("isShield", u.shielded.contains(t.id) ? 1 : 0);
        return m;
    }

    private Map<String, Object> getPopularity(ApiRequest r) {
        MeetUser u = auth(r);
        Map<String, Object> m = ok();
        m.put("popularity", popularity(u));
        return m;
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
