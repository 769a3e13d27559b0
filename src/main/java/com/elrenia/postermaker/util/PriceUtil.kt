package com.elrenia.postermaker.util

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object PriceUtil {
    /**
     * Formats an amount with two decimals, rounded half up, e.g. 4.999 → "5.00". The separator is
     * always a dot, since amounts are also sent to the server.
     */
    fun roundOffDecimal(number: Double): String {
        val df = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US))
        df.roundingMode = RoundingMode.HALF_UP
        return df.format(number)
    }
}
