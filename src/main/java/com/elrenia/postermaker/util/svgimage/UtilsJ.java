package com.elrenia.postermaker.util.svgimage;

import java.util.Currency;
import java.util.Locale;

public class UtilsJ {

    /**
     * The symbol of an ISO 4217 currency code in the device's language, e.g. "USD" → "$" and
     * "INR" → "₹". An empty or null code gives "", and an unknown code is returned as it is.
     */
    public static String getCurrencySymbol(String currencyCode) {
        if (currencyCode == null || currencyCode.trim().isEmpty()) {
            return "";
        }
        try {
            return Currency.getInstance(currencyCode.trim().toUpperCase(Locale.ROOT))
                    .getSymbol(Locale.getDefault());
        } catch (IllegalArgumentException e) {
            return currencyCode;
        }
    }
}
