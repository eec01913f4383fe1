package com.ixlavex.utils;

/**
 * Checks user-typed texts.
 */
public class NickValidator {

    /**
     * A nickname holds only Chinese characters, letters, digits and "_"; the empty text passes, so
     * deleting is never refused.
     */
    public static boolean isValidNick(String nick) {
        return nick.matches("[\\u4e00-\\u9fa5A-Za-z0-9_]*");
    }

    /**
     * True for a whole number without sign, e.g. "3"; false for null, "", "null" or "\"3\"".
     */
    public static boolean isNumber(String text) {
        return text != null && text.matches("[0-9]+");
    }
}
