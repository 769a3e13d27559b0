package com.elrenia.postermaker.view.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Decrypted answer of a checkout: status (or code) is "success" when it went through, and url is
 * the payment page to open.
 */
class PaypalModel {
    @Expose
    @SerializedName("status")
    var status: String? = null

    @Expose
    @SerializedName("code")
    var code: String? = null

    @Expose
    @SerializedName("url")
    var url: String? = null
}
