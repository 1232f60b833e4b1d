// Replacement of the app's meet API server (com.jalritec.right), for local runs and tests only:
// one parsed request. Form bodies (key=URLEncoded&...&sig=md5) as HttpRequestWrapper.encodeParams
// builds them, and the app's hand-built multipart (boundary FlPm4LpSXsE, file part header
// "form-data;name=\"data\";filename=..." with no space after ';').
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ApiRequest {
    public static final String APP_BOUNDARY = "FlPm4LpSXsE";

    /** Every key=value pair in body order, duplicates kept (WelcomeAD sends "sig" twice). */
    final List<String[]> pairs = new ArrayList<>();
    /** Last value per key. */
    final Map<String, String> params = new LinkedHashMap<>();
    boolean multipart;
    byte[] fileData;
    String fileName;
    String fileType;

    static ApiRequest parse(String contentType, String rawQuery, InputStream in) throws IOException {
        ApiRequest r = new ApiRequest();
        if (rawQuery != null && !rawQuery.isEmpty()) r.parseForm(rawQuery);
        byte[] body = in.readAllBytes();
        String ct = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
        if (ct.startsWith("multipart/")) {
            String boundary = APP_BOUNDARY;
            for (String p : contentType.split(";")) {
                String t = p.trim();
                if (t.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                    boundary = t.substring(9).replace("\"", "");
                }
            }
            r.multipart = true;
            r.parseMultipart(body, boundary);
        } else if (body.length > 0) {
            r.parseForm(new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    private void parseForm(String s) {
        for (String seg : s.split("&")) {
            if (seg.isEmpty()) continue;
            int eq = seg.indexOf('=');
            String k = eq < 0 ? seg : seg.substring(0, eq);
            String v = eq < 0 ? "" : seg.substring(eq + 1);
            add(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s; // a stray '%' stays as sent
        }
    }

    private void add(String k, String v) {
        pairs.add(new String[] {k, v});
        params.put(k, v);
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, first, 0);
        if (pos < 0) return;
        pos += first.length;
        while (pos + 2 <= body.length) {
            if (body[pos] == '-' && body[pos + 1] == '-') return; // closing delimiter
            // skip the rest of the delimiter line
            int lineEnd = indexOf(body, new byte[] {'\r', '\n'}, pos);
            if (lineEnd < 0) return;
            int start = lineEnd + 2;
            int end = indexOf(body, next, start);
            if (end < 0) end = body.length;
            part(body, start, end);
            pos = end + next.length;
        }
    }

    private void part(byte[] body, int start, int end) {
        int hdrEnd = indexOf(body, new byte[] {'\r', '\n', '\r', '\n'}, start);
        if (hdrEnd < 0 || hdrEnd > end) return;
        String headers = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
        String name = null, filename = null, type = null;
        for (String line : headers.split("\r\n")) {
            int c = line.indexOf(':');
            if (c < 0) continue;
            String hn = line.substring(0, c).trim().toLowerCase(Locale.ROOT);
            String hv = line.substring(c + 1).trim();
            if (hn.equals("content-disposition")) {
                for (String attr : hv.split(";")) {
                    String a = attr.trim();
                    int e = a.indexOf('=');
                    if (e < 0) continue;
                    String an = a.substring(0, e).trim().toLowerCase(Locale.ROOT);
                    String av = a.substring(e + 1).trim();
                    if (av.length() >= 2 && av.startsWith("\"") && av.endsWith("\"")) av = av.substring(1, av.length() - 1);
                    if (an.equals("name")) name = av;
                    else if (an.equals("filename")) filename = av;
                }
            } else if (hn.equals("content-type")) {
                type = hv;
            }
        }
        int dataStart = hdrEnd + 4;
        byte[] data = new byte[Math.max(0, end - dataStart)];
        System.arraycopy(body, dataStart, data, 0, data.length);
        if (filename != null) {
            fileData = data;
            fileName = filename;
            fileType = type;
        } else if (name != null) {
            add(name, new String(data, StandardCharsets.UTF_8));
        }
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** The value, or null when the key is missing, empty or the literal "null". */
    public String get(String key) {
        String v = params.get(key);
        return v == null || v.isEmpty() || v.equals("null") ? null : v;
    }

    public long getLong(String key, long def) {
        String v = get(key);
        if (v == null) return def;
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(v.trim());
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    /** The last "sig" sent, or null. */
    String sig() {
        for (int i = pairs.size() - 1; i >= 0; i--) {
            if (pairs.get(i)[0].equals("sig")) return pairs.get(i)[1];
        }
        return null;
    }

    /**
     * "k=v50" strings the client signed: every pair before the last "sig" (an earlier "sig" is
     * signed too), values cut to 50 UTF-16 chars.
     */
    String[] signedPairs() {
        int last = -1;
        for (int i = pairs.size() - 1; i >= 0; i--) {
            if (pairs.get(i)[0].equals("sig")) { last = i; break; }
        }
        List<String> out = new ArrayList<>();
        for (int i = 0; i < pairs.size(); i++) {
            if (i == last) continue;
            String v = pairs.get(i)[1];
            if (v.length() > 50) v = v.substring(0, 50);
            out.add(pairs.get(i)[0] + "=" + v);
        }
        return out.toArray(new String[0]);
    }

    /** ServiceProvider.signParams: sort by String.compareTo, concatenate, append secret, md5 lowercase hex. */
    static String sign(String[] values, String secret) {
        String[] v = values.clone();
        java.util.Arrays.sort(v);
        StringBuilder sb = new StringBuilder();
        for (String s : v) sb.append(s);
        sb.append(secret);
        return MeetServer.md5(sb.toString());
    }
}
