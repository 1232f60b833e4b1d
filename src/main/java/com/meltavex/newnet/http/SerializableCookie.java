package com.meltavex.newnet.http;

import java.io.Serializable;

import org.apache.http.cookie.Cookie;

/**
 * Wraps an Apache {@link Cookie} so that it can be handed to
 * {@link PersistentCookieStore#serializeCookie(SerializableCookie)}.
 */
public class SerializableCookie implements Serializable {
	
	private final transient Cookie cookie;
    
    /**
     * The field is final, so the wrapped cookie is fixed for this wrapper's lifetime.
     */
    public SerializableCookie(Cookie cookie) {
    	this.cookie = cookie;
    }
}
