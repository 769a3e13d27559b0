/*
 * Gson maps the value array of a JSON object into a list of SearchValues, each holding a text and
 * a queryPlusText string.
 */
package com.sylarel.design.view.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SearchModel (
    @SerializedName("value")
    @Expose
    var value : ArrayList<SearchValues>

){
    data class SearchValues (
        @SerializedName("text")
        @Expose
        var text: String,

        @SerializedName("queryPlusText")
        @Expose
        var queryPlusText: String
    )
}
