/*
 * Text helpers: getExceptionInfo renders a throwable's stack trace into a string for logging,
 * bytes2String decodes UTF-8 bytes, and fromEncodedUnicode turns backslash escapes in a char range
 * into the characters they stand for.
 */
package com.zenrelin.ocamera.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StringUtil {

    public static final String CHARSET_UTF_8 = "UTF-8";

    public static String getExceptionInfo(Throwable exception) {
        PrintWriter writer = null;
        StringWriter out = null;
        try {
            out = new StringWriter();
            writer = new PrintWriter(out);
            // A null exception throws NullPointerException here, and the finally block still runs.
            exception.printStackTrace(writer);
            writer.flush();
            out.flush();
            return out.toString();
        } finally {
            // Closing a StringWriter has no effect, and the return value is already built before
            // finally runs.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (writer != null) {
                writer.close();
            }
        }
    }

    public static String bytes2String(byte[] bytes) {
        try {
            // Null or empty input, or a failed decode, gives an empty string.
            if (bytes != null && bytes.length > 0) {
                return new String(bytes, CHARSET_UTF_8);
            }
        } catch (Exception e) {
        }
        return "";
    }

    public static String fromEncodedUnicode(char[] in, int off, int len) {
        char aChar;
        // Output is never longer than input, because each escape shrinks and other characters copy
        // one to one, so len characters are enough.
        char[] out = new char[len];
        int outLen = 0;
        int end = off + len;

        while (off < end) {
            aChar = in[off++];
            if (aChar == '\\') {
                aChar = in[off++];
                if (aChar == 'u') {
                    // Read the xxxx
                    int value = 0;
                    for (int i = 0; i < 4; i++) {
                        aChar = in[off++];
                        switch (aChar) {
                            case '0':
                            case '1':
                            case '2':
                            case '3':
                            case '4':
                            case '5':
                            case '6':
                            case '7':
                            case '8':
                            case '9':
                                value = (value << 4) + aChar - '0';
                                break;
                            case 'a':
                            case 'b':
                            case 'c':
                            case 'd':
                            case 'e':
                            case 'f':
                                value = (value << 4) + 10 + aChar - 'a';
                                break;
                            case 'A':
                            case 'B':
                            case 'C':
                            case 'D':
                            case 'E':
                            case 'F':
                                value = (value << 4) + 10 + aChar - 'A';
                                break;
                            default:
                                throw new IllegalArgumentException(
                                        "Malformed \\uxxxx encoding.");
                        }
                    }
                    out[outLen++] = (char) value;
                } else {
                    // Only t, r, n and f are translated; any other escaped character, such as a
                    // second backslash, is kept as itself.
                    if (aChar == 't') {
                        aChar = '\t';
                    } else if (aChar == 'r') {
                        aChar = '\r';
                    } else if (aChar == 'n') {
                        aChar = '\n';
                    } else if (aChar == 'f') {
                        aChar = '\f';
                    }
                    out[outLen++] = aChar;
                }
            } else {
                out[outLen++] = aChar;
            }
        }
        return new String(out, 0, outLen);
    }

}
