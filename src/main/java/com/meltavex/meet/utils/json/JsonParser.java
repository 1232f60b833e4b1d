/*
 * Turns JSON text into a tree of JsonObject, JsonArray and plain Java values. Each parse call
 * makes its own parser instance holding the text and a read cursor, so no state is shared between
 * calls. readValue looks at the next non-space character and hands off to the object, array,
 * string, literal or number reader. Objects and arrays call back into readValue for their members.
 * Any syntax error is thrown as an IllegalArgumentException and turned into a null result by
 * parse.
 */
package com.meltavex.meet.utils.json;

/** Reads JSON text into JsonObject / JsonArray / single values. */
public class JsonParser {

    private final String s;
    /**
     * Index of the next unread character; every reader advances it past what it consumed.
     */
    private int pos;

    private JsonParser(String s) {
        this.s = s;
    }

    /** The parsed value, or null when the text is null, empty or not valid JSON. */
    public static JsonValue parse(String json) {
        if (json == null) {
            return null;
        }
        JsonParser p = new JsonParser(json);
        try {
            p.skipWs();
            // Text that is empty or only whitespace gives null rather than an error.
            if (p.pos >= p.s.length()) {
                return null;
            }
            Object v = p.readValue();
            p.skipWs();
            // Rejects trailing content: for "{} x" the cursor stops at 3 while the length is 5, so
            // the result is null.
            if (p.pos != p.s.length()) {
                return null;
            }
            return JsonValue.wrap(v);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void skipWs() {
        while (pos < s.length()) {
            char c = s.charAt(pos);
            if (c == ' ' || c == '\t' || c == '\n' || c == '\r' || c == '\uFEFF') {
                pos++;
            } else {
                break;
            }
        }
    }

    private IllegalArgumentException error(String what) {
        return new IllegalArgumentException(what + " at " + pos);
    }

    /**
     * Throwing at the end of the text makes truncated input such as {"a": fail instead of reading
     * past the end.
     */
    private char next() {
        if (pos >= s.length()) {
            throw error("unexpected end");
        }
        return s.charAt(pos++);
    }

    private Object readValue() {
        skipWs();
        char c = next();
        switch (c) {
            case '{':
                return readObject();
            case '[':
                return readArray();
            case '"':
                return readString();
            case 't':
                expect("rue");
                return Boolean.TRUE;
            case 'f':
                expect("alse");
                return Boolean.FALSE;
            case 'n':
                expect("ull");
                return null;
            default:
                if (c == '-' || (c >= '0' && c <= '9')) {
                    // Steps back so that readNumber sees the sign or the first digit itself.
                    pos--;
                    return readNumber();
                }
                throw error("unexpected character '" + c + "'");
        }
    }

    private void expect(String rest) {
        if (!s.startsWith(rest, pos)) {
            throw error("bad literal");
        }
        pos += rest.length();
    }

    private JsonObject readObject() {
        JsonObject obj = new JsonObject();
        skipWs();
        if (pos < s.length() && s.charAt(pos) == '}') {
            pos++;
            return obj;
        }
        while (true) {
            skipWs();
            // A trailing comma, as in {"a":1,}, fails here because '}' is found where a key's
            // quote is expected.
            if (next() != '"') {
                throw error("expected key");
            }
            String key = readString();
            skipWs();
            if (next() != ':') {
                throw error("expected ':'");
            }
            // If a key repeats, the later value replaces the earlier one, and the key keeps its
            // first position in the order.
            obj.putRaw(key, readValue());
            skipWs();
            char c = next();
            if (c == '}') {
                return obj;
            }
            if (c != ',') {
                throw error("expected ',' or '}'");
            }
        }
    }

    private JsonArray readArray() {
        JsonArray arr = new JsonArray();
        skipWs();
        if (pos < s.length() && s.charAt(pos) == ']') {
            pos++;
            return arr;
        }
        while (true) {
            // For [1,] readValue meets ']' and throws "unexpected character".
            arr.addRaw(readValue());
            skipWs();
            char c = next();
            if (c == ']') {
                return arr;
            }
            if (c != ',') {
                throw error("expected ',' or ']'");
            }
        }
    }

    private String readString() {
        StringBuilder sb = new StringBuilder();
        while (true) {
            char c = next();
            if (c == '"') {
                return sb.toString();
            }
            if (c == '\\') {
                char e = next();
                switch (e) {
                    case '"': sb.append('"'); break;
                    case '\\': sb.append('\\'); break;
                    case '/': sb.append('/'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'n': sb.append('\n'); break;
                    case 'r': sb.append('\r'); break;
                    case 't': sb.append('\t'); break;
                    case 'u':
                        if (pos + 4 > s.length()) {
                            throw error("bad \\u escape");
                        }
                        sb.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16));
                        pos += 4;
                        break;
                    default:
                        throw error("bad escape");
                }
            } else {
                sb.append(c);
            }
        }
    }

    private Object readNumber() {
        int start = pos;
        if (s.charAt(pos) == '-') {
            pos++;
        }
        boolean decimal = false;
        while (pos < s.length()) {
            char c = s.charAt(pos);
            if (c >= '0' && c <= '9') {
                pos++;
            } else if (c == '.' || c == 'e' || c == 'E' || c == '+' || c == '-') {
                // Any of . e E + - marks the token as decimal. For example, "12" gives Long 12,
                // while "-3e2" gives Double -300.0.
                decimal = true;
                pos++;
            } else {
                break;
            }
        }
        String num = s.substring(start, pos);
        if (!decimal) {
            try {
                // A whole number too large for a long, such as 9223372036854775808, fails here and
                // is kept as a Double instead.
                return Long.valueOf(num);
            } catch (NumberFormatException e) {
                // too long for a long: keep it as a decimal
            }
        }
        try {
            return Double.valueOf(num);
        } catch (NumberFormatException e) {
            // A lone "-" fails both the long and the double parse and ends up here.
            throw error("bad number");
        }
    }
}
