/*
 * Turns a string into the lowercase hex MD5 of its UTF-8 bytes, two digits per byte, so the result
 * is always 32 characters.
 */
package com.dratatix.hg.zhidabus.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Request signing: the lowercase hex MD5 of the text's UTF-8 bytes.
 */
public class MD5Util {

    public static String getMd5(String content) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from sign-extending: byte -1 becomes 255
                // and prints as ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
