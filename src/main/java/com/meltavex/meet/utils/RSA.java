package com.meltavex.meet.utils;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * Holds the server's RSA public key from /getEncryptKey and encrypts passwords with it for
 * /registerNewUserV2 and /updatePasswordV2. The key id (rkey) goes back to the server as
 * publicKey. n and e are hex; the cipher is RSA/ECB/PKCS1Padding over the UTF-8 text, written
 * as lowercase hex.
 */
public class RSA {
    private static String rkey = null;
    private static PublicKey publicKey = null;

    /**
     * Keeps the key id and builds the public key from hex modulus n and exponent e. A key that
     * cannot be built leaves no key set, so getRKey() is null and callers fetch it again.
     */
    public static synchronized void setKey(String rkey, String n, String e) {
        RSA.rkey = null;
        RSA.publicKey = null;
        if (rkey == null || n == null || e == null) {
            return;
        }
        try {
            RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(n.trim(), 16), new BigInteger(e.trim(), 16));
            RSA.publicKey = KeyFactory.getInstance("RSA").generatePublic(spec);
            RSA.rkey = rkey;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** The key id of the key in use, or null while no key has been set. */
    public static synchronized String getRKey() {
        return rkey;
    }

    /** Encrypts text with the current key; hex of the cipher bytes. */
    public static synchronized String encrypt(String text) throws Exception {
        if (publicKey == null) {
            throw new IllegalStateException("no RSA key");
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] out = cipher.doFinal(text.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder(out.length * 2);
        for (byte b : out) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
