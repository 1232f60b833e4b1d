package com.meltavex.meet.utils.json;

/** A single JSON value inside a JsonObject or JsonArray: String, Long, Double, Boolean, byte[] or null. */
class JsonPrimitive extends JsonValue {

    final Object value;

    JsonPrimitive(Object value) {
        this.value = value;
    }

    @Override
    public String toJsonString() {
        StringBuilder sb = new StringBuilder();
        write(value, sb);
        return sb.toString();
    }

    /** Plain text of the value: a string as is (no quotes), a number or boolean as written, null as "null". */
    @Override
    public String toString() {
        if (value instanceof String) {
            return (String) value;
        }
        return toJsonString();
    }
}
