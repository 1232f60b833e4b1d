package com.meltavex.meet.utils.json;

import java.util.ArrayList;

/** A JSON array. get(int) gives a JsonValue: a JsonObject/JsonArray, or a single value whose toString() is its text. */
public class JsonArray extends JsonValue {

    private final ArrayList<Object> list = new ArrayList<Object>();

    public JsonArray() {
    }

    public int size() {
        return list.size();
    }

    public JsonValue get(int index) {
        return wrap(list.get(index));
    }

    public void add(JsonValue value) {
        list.add(value instanceof JsonPrimitive ? ((JsonPrimitive) value).value : value);
    }

    /** Used by the parser: stores a raw or nested value. */
    void addRaw(Object value) {
        list.add(value);
    }

    public void clear() {
        list.clear();
    }

    /** Copies the elements into the given array (as JsonValues; an array of JsonObject needs object elements). */
    public void copyInto(JsonValue[] out) {
        for (int i = 0; i < list.size() && i < out.length; i++) {
            out[i] = get(i);
        }
    }

    @Override
    public String toJsonString() {
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            write(list.get(i), sb);
        }
        sb.append(']');
        return sb.toString();
    }
}
