package com.ixlavex.utils;

import java.math.BigDecimal;

/**
 * Money is held as int fen (1 yuan = 100 fen) and shown as yuan text.
 */
public class MoneyFormatter {

    /**
     * Yuan with two decimals: 250 gives "2.50", 0 gives "0.00", -5 gives "-0.05".
     */
    public static String format(int fen) {
        return BigDecimal.valueOf(fen, 2).toPlainString();
    }

    /**
     * The same for fen given as text, e.g. the intent extra "9900" gives "99.00".
     */
    public static String format(String fen) {
        return format(Integer.parseInt(fen));
    }

    /**
     * Whole yuan without decimals (10000 gives "100"); any other amount as format(int).
     */
    public static String formatInteger(int fen) {
        return fen % 100 == 0 ? String.valueOf(fen / 100) : format(fen);
    }

    public static int add(int fen, int otherFen) {
        return fen + otherFen;
    }

    public static int subtract(int fen, int otherFen) {
        return fen - otherFen;
    }
}
