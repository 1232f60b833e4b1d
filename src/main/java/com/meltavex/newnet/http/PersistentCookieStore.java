/*
 * Keeps Apache cookies in a ConcurrentHashMap mirrored into the private SharedPreferences file
 * cookie_store. Each cookie is stored under cookie_ plus its key, as the hex text of a
 * Java-serialized SerializableCookie. The entry names holds the comma-joined keys, which the
 * constructor reads back to rebuild the map. Each mutating method changes the map and commits the
 * matching preference edits in the same call.
 */
package com.meltavex.newnet.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

/**
 * A persistent cookie store which implements the Apache HttpClient CookieStore
 * interface. Cookies are stored and will persist on the user's device between
 * application sessions since they are serialized and stored in
 * SharedPreferences.
 */
public class PersistentCookieStore implements CookieStore {

    private SharedPreferences prefs;
    /**
     * Keys are the cookie name followed by its domain, so one name on two domains gives two
     * entries.
     */
    private ConcurrentHashMap cookieMap;

    /**
     * Loads the cookies saved under "names" back from the preferences, then drops expired ones.
     */
    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences("cookie_store", Context.MODE_PRIVATE);
        cookieMap = new ConcurrentHashMap();
        String names = prefs.getString("names", null);
        if (names != null) {
            for (String name : TextUtils.split(names, ",")) {
                // Entries whose text is missing or cannot be deserialized are skipped.
                Cookie cookie = decodeCookie(prefs.getString("cookie_" + name, null));
                if (cookie != null) {
                    cookieMap.put(name, cookie);
                }
            }
            // Expired cookies restored from disk are dropped, and their preferences are removed.
            clearExpired(new Date());
        }
    }

    /**
     * Reverses serializeCookie; null for a missing or unreadable entry.
     */
    protected Cookie decodeCookie(String hex) {
        if (hex == null) {
            return null;
        }
        // Each pair of hex digits becomes one byte, e.g. "0AFF" gives 10 and -1 (0xFF cast to
        // byte); an odd trailing digit is ignored.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        try {
            ObjectInputStream inputStream = new ObjectInputStream(new ByteArrayInputStream(bytes));
            return ((SerializableCookie) inputStream.readObject()).getCookie();
        } catch (Exception e) {
            return null;
        }
    }

    protected String serializeCookie(SerializableCookie cookie) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        try {
            ObjectOutputStream outputStream = new ObjectOutputStream(os);
            outputStream.writeObject(cookie);
        } catch (Exception e) {
            return null;
        }

        // Returns null when serialization fails.
        return bytesToHex(os.toByteArray());
    }

    protected String bytesToHex(byte[] bytes) {
        int value;
        StringBuffer text = new StringBuffer(2 * bytes.length);

        for (int i = 0; i < bytes.length; i++) {
            // Masking yields 0 to 255, and values below 16 get a leading zero so every byte takes
            // exactly two digits, e.g. 0x0A becomes "0A".
            value = bytes[i] & 0xff;
            if (value < 0x10)
                text.append('0');
            text.append(Integer.toHexString(value));
        }

        return text.toString().toUpperCase();
    }

    @Override
    public void addCookie(Cookie cookie) {
        String name = cookie.getName() + cookie.getDomain();

        // An expired cookie removes any existing entry under its key instead of being stored.
        if (!cookie.isExpired(new Date())) {
            cookieMap.put(name, cookie);
        } else {
            cookieMap.remove(name);
        }

        SharedPreferences.Editor prefsWriter = prefs.edit();
        // The names list is rebuilt from the current keys, and commit writes it together with the
        // cookie entry.
        prefsWriter.putString("names", TextUtils.join(",", cookieMap.keySet()));
        prefsWriter.putString("cookie_" + name, serializeCookie(new SerializableCookie(cookie)));
        prefsWriter.commit();
    }

    @Override
    public void clear() {
        SharedPreferences.Editor prefsWriter = prefs.edit();
        // Each cookie's preference entry is removed before the map is emptied, because the keys
        // are needed to find them.
        Iterator itr = cookieMap.keySet().iterator();
        while (itr.hasNext()) {
            String name = (String) itr.next();
            prefsWriter.remove("cookie_" + name);
        }
        prefsWriter.remove("names");
        prefsWriter.commit();

        cookieMap.clear();
    }

    @Override
    public boolean clearExpired(Date date) {
        SharedPreferences.Editor prefsWriter = prefs.edit();
        boolean clearedAny = false;

        Set<Map.Entry<String, Cookie>> set = cookieMap.entrySet();
        // Removing from a ConcurrentHashMap while iterating its entry set does not throw; names is
        // rewritten only when something was removed.
        for (Map.Entry<String, Cookie> entry : set) {
            String name = entry.getKey();

            Cookie cookie = entry.getValue();
            if (cookie.isExpired(date)) {
                cookieMap.remove(name);
                prefsWriter.remove("cookie_" + name);
                clearedAny = true;
            }
        }

        if (clearedAny) {
            prefsWriter.putString("names", TextUtils.join(",", cookieMap.keySet()));
        }

        prefsWriter.commit();
        return clearedAny;
    }

    @Override
    public List getCookies() {
        // Returns a new list, so changing it does not change the store.
        return new ArrayList(cookieMap.values());
    }
}
