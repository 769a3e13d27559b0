/*
 * Maps a pricing response holding a currency symbol, a status string and a list of plans. The list
 * stays null when the "priceArr" key is absent.
 */
package com.elrenia.postermaker.view.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PricingModel {
    @SerializedName("currencySymbol")
    @Expose
    var currencySymbol: String? = null

    @SerializedName("priceArr")
    @Expose
    var priceArr: ArrayList<PriceArr>? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    /**
     * Describes one plan. Every field, price included, is kept as a string.
     */
    class PriceArr {
        @SerializedName("planId")
        @Expose
        var planId: String? = null

        @SerializedName("planName")
        @Expose
        var planName: String? = null

        @SerializedName("planPeriod")
        @Expose
        var planPeriod: String? = null

        /**
         * Kept as text, so any arithmetic needs parsing first, and a null or non-numeric value has
         * to be handled there.
         */
        @SerializedName("planPrice")
        @Expose
        var planPrice: String? = null

        @SerializedName("originalCountryCode")
        @Expose
        var originalCountryCode: String? = null

        @SerializedName("currencyCode")
        @Expose
        var currencyCode: String? = null

    }
}
