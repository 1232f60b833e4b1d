package com.meltavex.meet.utils.json;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JSON object keeping its keys in insertion order. Values are held as plain Java values (String, Long, Double,
 * Boolean, byte[], null) or as nested JsonObject / JsonArray. Getters never throw: a missing key or a value of
 * another kind gives null, 0, false or the given default.
 */
public class JsonObject extends JsonValue {

    private final LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();

    public JsonObject() {
    }

    /** Parses JSON text; null when the text is not a JSON object. */
    public static JsonObject parseObject(String json) {
        JsonValue v = JsonParser.parse(json);
        return v instanceof JsonObject ? (JsonObject) v : null;
    }

    // ---- writing ----

    public void putString(String key, String value) {
        map.put(key, value);
    }

    public void putLong(String key, long value) {
        map.put(key, Long.valueOf(value));
    }

    public void putBytes(String key, byte[] value) {
        map.put(key, value);
    }

    public void put(String key, boolean value) {
        map.put(key, Boolean.valueOf(value));
    }

    /** Used by the parser and JsonArray: stores a raw or nested value. */
    void putRaw(String key, Object value) {
        map.put(key, value instanceof JsonPrimitive ? ((JsonPrimitive) value).value : value);
    }

    public void clear() {
        map.clear();
    }

    // ---- reading ----

    public int size() {
        return map.size();
    }

    public String[] keys() {
        return map.keySet().toArray(new String[map.size()]);
    }

    /** The raw value: String, Long, Double, Boolean, byte[], JsonObject, JsonArray, or null. */
    public Object getValue(String key) {
        return map.get(key);
    }

    /** The value as a JsonValue (a single value is wrapped), or null when the key is missing. */
    public JsonValue getJsonValue(String key) {
        if (!map.containsKey(key)) {
            return null;
        }
        return wrap(map.get(key));
    }

    /** Text of the value: a string as is, a number/boolean as written, an object/array as JSON; null if missing or null. */
    public String getString(String key) {
        Object o = map.get(key);
        if (o == null) {
            return null;
        }
        if (o instanceof String) {
            return (String) o;
        }
        if (o instanceof byte[]) {
            try {
                return new String((byte[]) o, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        }
        StringBuilder sb = new StringBuilder();
        write(o, sb);
        return sb.toString();
    }

    /** A whole number from a number, boolean or numeric string; 0 when missing or not a number. */
    public long getNum(String key) {
        return getNum(key, 0L);
    }

    /** A whole number from a number, boolean or numeric string; defaultValue when missing or not a number. */
    public long getNum(String key, long defaultValue) {
        Object o = map.get(key);
        if (o instanceof Number) {
            return ((Number) o).longValue();
        }
        if (o instanceof Boolean) {
            return ((Boolean) o).booleanValue() ? 1L : 0L;
        }
        if (o instanceof String) {
            String s = ((String) o).trim();
            try {
                return Long.parseLong(s);
            } catch (NumberFormatException e) {
                try {
                    return (long) Double.parseDouble(s);
                } catch (NumberFormatException e2) {
                    return defaultValue;
                }
            }
        }
        return defaultValue;
    }

    /** A decimal number (e.g. latitude); 0 when missing or not a number. */
    public double getNumber(String key) {
        Object o = map.get(key);
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        if (o instanceof String) {
            try {
                return Double.parseDouble(((String) o).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /** true for boolean true, a non-zero number, or the strings "true"/"1"; false otherwise. */
    public boolean getBool(String key) {
        Object o = map.get(key);
        if (o instanceof Boolean) {
            return ((Boolean) o).booleanValue();
        }
        if (o instanceof Number) {
            return ((Number) o).doubleValue() != 0;
        }
        if (o instanceof String) {
            String s = ((String) o).trim();
            return "true".equalsIgnoreCase(s) || "1".equals(s);
        }
        return false;
    }

    public JsonObject getJsonObject(String key) {
        Object o = map.get(key);
        return o instanceof JsonObject ? (JsonObject) o : null;
    }

    public JsonArray getJsonArray(String key) {
        Object o = map.get(key);
        return o instanceof JsonArray ? (JsonArray) o : null;
    }

    /** Bytes put with putBytes (e.g. a downloaded image); a string gives its UTF-8 bytes; null otherwise. */
    public byte[] getBytes(String key) {
        Object o = map.get(key);
        if (o instanceof byte[]) {
            return (byte[]) o;
        }
        if (o instanceof String) {
            try {
                return ((String) o).getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        }
        return null;
    }

    @Override
    public String toJsonString() {
        StringBuilder sb = new StringBuilder();
        sb.append('{');
        boolean first = true;
        for (Map.Entry<String, Object> e : map.entrySet()) {
            if (!first) {
                sb.append(',');
            }
            first = false;
            quote(e.getKey(), sb);
            sb.append(':');
            write(e.getValue(), sb);
        }
        sb.append('}');
        return sb.toString();
    }
}
