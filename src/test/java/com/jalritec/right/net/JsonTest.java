package com.jalritec.right.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.meltavex.meet.utils.json.JsonArray;
import com.meltavex.meet.utils.json.JsonObject;
import com.meltavex.meet.utils.json.JsonParser;

import org.junit.Test;

/** The JSON DOM the transport parses replies into and writes params with. */
public class JsonTest {

    @Test
    public void parseAndWriteRoundTrip() {
        String text = "{\"s\":\"q\\\"b\\\\s\\/n\\n\\t\\u4e2d文\\ud83d\\ude00\",\"n\":-12,\"big\":1700000000000,"
                + "\"d\":1.5,\"e\":2E3,\"t\":true,\"f\":false,\"z\":null,"
                + " \"o\" : { \"a\" : [1, [], {}, \"x\", {\"k\":[true,null]}] } }";
        JsonObject o = JsonObject.parseObject(text);
        assertArrayEquals(new String[] {"s", "n", "big", "d", "e", "t", "f", "z", "o"}, o.keys());
        assertEquals("q\"b\\s/n\n\t中文\ud83d\ude00", o.getString("s"));
        assertEquals(-12, o.getNum("n"));
        assertEquals(1700000000000L, o.getNum("big"));
        assertEquals(1.5, o.getNumber("d"), 0);
        assertEquals(2000, o.getNum("e"));
        assertTrue(o.getBool("t"));
        assertFalse(o.getBool("f"));
        assertNull(o.getValue("z"));
        JsonArray a = o.getJsonObject("o").getJsonArray("a");
        assertEquals(5, a.size());
        assertEquals("1", a.get(0).toString());
        assertEquals(0, ((JsonArray) a.get(1)).size());
        assertEquals("x", a.get(3).toString());
        assertEquals("true", ((JsonObject) a.get(4)).getJsonArray("k").get(0).toString());

        o.putString("w", "\u0001\"\\\r\n\u2028");
        o.putLong("l", Long.MIN_VALUE);
        String out = o.toJsonString();
        assertTrue(out, out.contains("\"w\":\"\\u0001\\\"\\\\\\r\\n\\u2028\""));
        JsonObject back = JsonObject.parseObject(out);
        assertEquals(out, back.toJsonString());
        assertEquals(o.getString("s"), back.getString("s"));
        assertEquals("\u0001\"\\\r\n\u2028", back.getString("w"));
        assertEquals(Long.MIN_VALUE, back.getNum("l"));
        assertEquals(1.5, back.getNumber("d"), 0);
    }

    @Test
    public void malformedTextGivesNull() {
        String[] bad = {"", "  ", "{", "{\"a\":}", "{\"a\" 1}", "{\"a\":1,}", "[1,]", "[1 2]", "tru", "nul",
            "\"abc", "{\"a\":1} x", "{a:1}", "\"\\x\"", "\"\\u12\"", "\"\\u12zz\"", "-", "1.2.3"};
        for (String s : bad) {
            assertNull(s, JsonParser.parse(s));
        }
        assertNull(JsonObject.parseObject("[1]"));
        assertNull(JsonObject.parseObject(null));
    }
}
