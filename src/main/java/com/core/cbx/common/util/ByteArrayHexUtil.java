package com.core.cbx.common.util;

/**
 * Converts bytes to upper-case hex text and back.
 */
public final class ByteArrayHexUtil {

    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    private ByteArrayHexUtil() {
    }

    public static String byte2hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(DIGITS[(b >> 4) & 0xF]).append(DIGITS[b & 0xF]);
        }
        return sb.toString();
    }

    /**
     * @throws IllegalArgumentException
     *             if the text has an odd length or a character that is not a hex digit.
     */
    public static byte[] hex2byte(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Odd length hex text: " + hex);
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("Not a hex text: " + hex);
            }
            bytes[i] = (byte) ((hi << 4) | lo);
        }
        return bytes;
    }
}
