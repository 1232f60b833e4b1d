/*
 * Makes an Apache Cookie serializable by writing its fields by hand, since the wrapped cookie
 * itself is transient. writeObject and readObject must keep the same field order. getCookie
 * returns the rebuilt BasicClientCookie on a deserialized instance and the original cookie on a
 * freshly wrapped one.
 */
package com.meltavex.newnet.http;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * Wraps an Apache {@link Cookie} so that it can be handed to
 * {@link PersistentCookieStore#serializeCookie(SerializableCookie)}.
 */
public class SerializableCookie implements Serializable {
	
	private final transient Cookie cookie;
    
    public SerializableCookie(Cookie cookie) {
    	this.cookie = cookie;
    }

    /** The cookie read back by readObject, the transient field being left empty then. */
    private transient BasicClientCookie restoredCookie;

    public Cookie getCookie() {
        return restoredCookie != null ? restoredCookie : cookie;
    }

    /**
     * Only these eight fields are written; anything else the cookie holds is lost on a round trip.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookie.getName());
        out.writeObject(cookie.getValue());
        out.writeObject(cookie.getComment());
        out.writeObject(cookie.getDomain());
        out.writeObject(cookie.getExpiryDate());
        out.writeObject(cookie.getPath());
        out.writeInt(cookie.getVersion());
        out.writeBoolean(cookie.isSecure());
    }

    /**
     * Reads in exactly the order written; a stream with another layout fails with a cast or IO
     * exception, which decodeCookie turns into null.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        restoredCookie = new BasicClientCookie((String) in.readObject(), (String) in.readObject());
        restoredCookie.setComment((String) in.readObject());
        restoredCookie.setDomain((String) in.readObject());
        restoredCookie.setExpiryDate((Date) in.readObject());
        restoredCookie.setPath((String) in.readObject());
        restoredCookie.setVersion(in.readInt());
        restoredCookie.setSecure(in.readBoolean());
    }
}
