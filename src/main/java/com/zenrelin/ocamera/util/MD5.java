/*
 * Turns a string or byte array into the lowercase 32-character hex form of its MD5 digest,
 * returning null if hashing fails.
 */
package com.zenrelin.ocamera.util;

import java.security.MessageDigest;

public class MD5 {

    private static final char[] hexDigits = {'0', '1', '2', '3', '4','5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String hexdigest(String text) {
        String result = null;
        try {
            // getBytes uses the platform default charset. A null text throws inside the try, so
            // the method returns null.
            result = hexdigest(text.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String hexdigest(byte[] bytes) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(bytes);
            byte[] digest = messageDigest.digest();
            char[] chars = new char[32];
            int i = 0;
            int j = 0;
            while (i < 16) {
                int b = digest[i];
                int next = j + 1;
                // Each byte gives two characters, high nibble first, and >>> binds tighter than &.
                // For byte 0xAB, b is -85, (b >>> 4) & 0xF is 0xA giving 'a', and b & 0xF is 0xB
                // giving 'b'.
                chars[j] = hexDigits[(0xF & b >>> 4)];
                j = next + 1;
                chars[next] = hexDigits[(b & 0xF)];
                i++;
            }
            return new String(chars);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
