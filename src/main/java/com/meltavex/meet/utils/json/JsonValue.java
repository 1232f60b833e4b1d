package com.meltavex.meet.utils.json;

/**
 * Base of the JSON tree: a JsonObject, a JsonArray or a single value (string, number, boolean, bytes, null).
 * The network layer hands replies to INetResponse as a JsonValue; callers cast it to JsonObject or JsonArray.
 */
public abstract class JsonValue {

    /** The value written as JSON text. */
    public abstract String toJsonString();

    /** Same as toJsonString(); a single value gives its plain text (a string without quotes). */
    @Override
    public String toString() {
        return toJsonString();
    }

    /** Wraps a raw Java value (String, Number, Boolean, byte[], JsonValue or null) into a JsonValue. */
    static JsonValue wrap(Object o) {
        if (o instanceof JsonValue) {
            return (JsonValue) o;
        }
        return new JsonPrimitive(o);
    }

    /** The raw Java value behind a JsonValue: a JsonObject/JsonArray stays itself. */
    static Object unwrap(JsonValue v) {
        if (v instanceof JsonPrimitive) {
            return ((JsonPrimitive) v).value;
        }
        return v;
    }

    static void quote(String s, StringBuilder sb) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
    }

    static void write(Object o, StringBuilder sb) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof JsonObject || o instanceof JsonArray) {
            sb.append(((JsonValue) o).toJsonString());
        } else if (o instanceof JsonPrimitive) {
            write(((JsonPrimitive) o).value, sb);
        } else if (o instanceof String) {
            quote((String) o, sb);
        } else if (o instanceof Boolean || o instanceof Long || o instanceof Integer) {
            sb.append(o.toString());
        } else if (o instanceof Number) {
            double d = ((Number) o).doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                sb.append("null");
            } else if (d == Math.rint(d) && Math.abs(d) < 1e15) {
                sb.append((long) d);
            } else {
                sb.append(o.toString());
            }
        } else if (o instanceof byte[]) {
            // bytes travel as base64 text when written out
            quote(android.util.Base64.encodeToString((byte[]) o, android.util.Base64.NO_WRAP), sb);
        } else {
            quote(o.toString(), sb);
        }
    }
}
