/*
 * Gson response holder for a list of usage entries whose fields are all nullable strings.
 */
package com.elrenia.postermaker.view.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class UsageModel  {

    /**
     * One usage entry. Every field defaults to null, so a key missing from the JSON leaves that
     * field null.
     */
    class Data{
        @SerializedName("amount") @Expose var amount : String? = null
        @SerializedName("product") @Expose  var product : String? = null
        @SerializedName("giftedItem") @Expose  var giftedItem : String? = null
        @SerializedName("type") @Expose var type:String?=null
        @SerializedName("usageText") @Expose var usageText : String? = null
        @SerializedName("totalusageText") @Expose var totalusageText : String? = null
        @SerializedName("totalusage") @Expose var totalusage : String? = null
        @SerializedName("usage") @Expose var usage : String? = null
        @SerializedName("usageCostText") @Expose var usageCostText : String? = null

    }

    /**
     * Stays null, not empty, when the response has no data key, so callers must check before
     * iterating.
     */
    var data:ArrayList<Data>?=null
}
