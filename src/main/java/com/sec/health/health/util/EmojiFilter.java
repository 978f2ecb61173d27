package com.sec.health.health.util;

public class EmojiFilter {

    /** The text without emoji (characters outside the Basic Multilingual Plane, and the symbol blocks). */
    public static String filterEmoji(String source) {
        if (source == null) {
            return null;
        }
        StringBuilder kept = new StringBuilder();
        for (int i = 0; i < source.length(); ) {
            int codePoint = source.codePointAt(i);
            boolean emoji = codePoint > 0xFFFF || (codePoint >= 0x2600 && codePoint <= 0x27BF);
            if (!emoji) {
                kept.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        return kept.toString();
    }
}
