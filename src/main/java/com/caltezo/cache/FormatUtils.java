package com.caltezo.cache;

import java.math.BigDecimal;

/**
 * Price texts.
 */
public class FormatUtils {

    /**
     * The price without trailing zeros ("12.50" → "12.5", "30.00" → "30"), prefixed with "¥" when
     * withSymbol is set. Text that is not a number is returned as it is (with the prefix); null
     * gives "".
     */
    public static String formatPrice(String price, boolean withSymbol) {
        if (price == null || price.trim().isEmpty()) return "";
        String text = price.trim();
        try {
            BigDecimal value = new BigDecimal(text).stripTrailingZeros();
            text = value.signum() == 0 ? "0" : value.toPlainString();
        } catch (NumberFormatException ignored) {
            // shown as sent
        }
        return withSymbol ? "¥" + text : text;
    }
}
