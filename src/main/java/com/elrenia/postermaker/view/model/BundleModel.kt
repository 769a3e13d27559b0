/*
 * Holds one bundle entry as Gson reads it from JSON, with each property bound to a snake_case key
 * by @SerializedName; every property is nullable and starts null, so a missing key leaves it null.
 */
package com.elrenia.postermaker.view.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BundleModel {
    @Expose

    @SerializedName("product_id")
    var productId: String? = null
    @Expose

    @SerializedName("color_code")
    var colorCode: String? = null
    @Expose

    @SerializedName("desc")
    var desc: String? = null
    /**
     * The price and credit fields arrive as strings, so they must be parsed before any arithmetic.
     */
    @Expose

    @SerializedName("net_price")
    var netPrice: String? = null
    @Expose

    @SerializedName("display_price")
    var displayPrice: String? = null
    @Expose

    @SerializedName("credit_points")
    var creditPoints: String? = null
    @Expose

    @SerializedName("orderBy")
    var orderBy: Int? = null

    @Expose

    @SerializedName("product_name")
    var productName: String? = null

    @Expose

    @SerializedName("currency")
    var currency: String? = null
}
