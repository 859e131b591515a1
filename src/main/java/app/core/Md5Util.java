/*
 * MD5 helpers that return either the raw digest bytes or lowercase hex text, both hex paths using
 * the shared HEX_DIGITS table. md5Hex and md5Bytes return null on failure, while md5HexOrDefault
 * returns a fixed string instead.
 */
package app.core;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5工具类
 */
public final class Md5Util {

    /**
     * Indexed by nibble value 0..15. It is public and mutable, so changing it changes every hex
     * result.
     */
    public static char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };


    /**
     * Catches any Exception, prints its stack trace and returns null.
     */
    public static String md5Hex(byte[] data) {
        try {
            MessageDigest msgDigest = MessageDigest.getInstance("MD5");
            msgDigest.update(data);

            byte[] dataBytes = msgDigest.digest();
            int length = dataBytes.length;
            char str[] = new char[length * 2];

            int k = 0;
            for (int i = 0; i < length; ++i) {
                byte byte0 = dataBytes[i];
                // The byte is widened to int with its sign first, and the & 0xf keeps only the
                // high nibble. Example: byte 0xAB (-85) becomes 0xFFFFFFAB, >>> 4 gives
                // 0x0FFFFFFA, masked to 0xA, so 'a' then 'b' are written.
                str[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
                str[k++] = HEX_DIGITS[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Returns null for null input without hashing.
     */
    public static byte[] md5Bytes(byte[] data) {
        if (data != null) {
            try {
                MessageDigest msgDigest = MessageDigest.getInstance("MD5");
                msgDigest.update(data);
                return msgDigest.digest();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    public static String md5HexOrDefault(byte[] data) {
        byte[] md5Bytes = md5Bytes(data);
        if (md5Bytes != null) {
            return toHex(md5Bytes);
        }
        // The fallback is sixteen '0' characters, while a real MD5 hex string has 32.
        return "0000000000000000";
    }


    /**
     * Masking with 0xf0 before shifting removes the sign bits. A null array throws
     * NullPointerException at bytes.length.
     */
    public static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; ++i) {
            builder.append(HEX_DIGITS[((int) bytes[i] & 0xf0) >>> 4]);
            builder.append(HEX_DIGITS[(int) bytes[i] & 0xf]);
        }
        return builder.toString();
    }

}
