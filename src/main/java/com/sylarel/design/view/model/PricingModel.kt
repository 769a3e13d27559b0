/*
 * Gson target for a pricing reply: a status, one currency symbol shared by the whole reply, and a
 * list of plans whose price and period are kept as strings.
 */
package com.sylarel.design.view.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Every field is nullable with a null default, so a key missing from the JSON stays null, and
 * callers must null-check priceArr as well.
 */
class PricingModel {
    
    @SerializedName("status")
    @Expose
    var status: String? = null
    @SerializedName("currencySymbol")
    @Expose
    var currencySymbol: String? = null
    @SerializedName("priceArr")
    @Expose
    var priceArr: ArrayList<PriceArr>? = null
    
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
        @SerializedName("planPrice")
        @Expose
        var planPrice: String? = null
        @SerializedName("currencyCode")
        @Expose
        var currencyCode: String? = null
        @SerializedName("originalCountryCode")
        @Expose
        var originalCountryCode: String? = null
    }
}
