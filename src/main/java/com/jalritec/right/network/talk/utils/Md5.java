/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as 32 lowercase hex characters, or
 * null when the input is null or the algorithm is missing.
 */
package com.jalritec.right.network.talk.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5 {
    private synchronized static String encrypt(byte[] datas) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(datas);
            byte[] digest = md.digest();
            StringBuilder b = new StringBuilder();
            for (byte n : digest) {
                // Setting the upper bits forces eight hex digits, so substring(6) keeps exactly
                // two; byte 0x05 gives "ffffff05", then "05".
                b.append(Integer.toHexString((n & 0xFF) | 0xFFFFFF00).substring(6));
            }

            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String toMD5(String data) {
        if (null != data) {
            try {
                return encrypt(data.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
