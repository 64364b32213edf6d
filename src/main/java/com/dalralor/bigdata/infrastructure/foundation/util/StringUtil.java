package com.dalralor.bigdata.infrastructure.foundation.util;

public class StringUtil {
    private final static char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * True when the text holds at least one character that is not whitespace.
     */
    public static boolean hasText(String text) {
        if (text == null) {
            return false;
        }
        // Only characters that Character.isWhitespace accepts count as blank.
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for null and for "".
     */
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * Two lower-case hex digits a byte.
     */
    public static String bytesToHex(byte[] bytes) {
        // A null array throws NullPointerException, unlike the null-tolerant checks above.
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking after the shift removes the sign extension. Byte -1 gives "ff", not a
            // negative index.
            hex.append(HEX_DIGITS[(b >> 4) & 0xF]).append(HEX_DIGITS[b & 0xF]);
        }
        return hex.toString();
    }
}
