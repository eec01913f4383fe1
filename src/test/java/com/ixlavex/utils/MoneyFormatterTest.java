package com.ixlavex.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Amounts are int fen; every money text on the pay, wallet and deposit screens comes from here.
 */
public class MoneyFormatterTest {

    @Test
    public void formatShowsFenAsYuanWithTwoDecimals() {
        assertEquals("2.50", MoneyFormatter.format(250));
        assertEquals("12345.67", MoneyFormatter.format(1234567));
        // totals clamped at 0 and amounts under one yuan
        assertEquals("0.00", MoneyFormatter.format(0));
        assertEquals("0.05", MoneyFormatter.format(5));
        // a negative bonus is shown with its sign
        assertEquals("-1.50", MoneyFormatter.format(-150));
        // fen as text, e.g. the privilege_card_amount extra
        assertEquals("99.00", MoneyFormatter.format("9900"));
    }

    @Test
    public void formatIntegerDropsDecimalsOfWholeYuanOnly() {
        assertEquals("100", MoneyFormatter.formatInteger(10000));
        assertEquals("50.50", MoneyFormatter.formatInteger(5050));
    }
}
