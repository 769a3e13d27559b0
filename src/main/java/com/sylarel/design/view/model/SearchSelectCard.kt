/*
 * Same shape as SearchModel, but each entry in the value array holds metadata_storage_name and
 * metadata_storage_path strings, which Gson maps from the matching JSON keys.
 */
package com.sylarel.design.view.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SearchSelectCard(
    @SerializedName("value")
    @Expose
    var value : ArrayList<SearchValues>
){
    data class SearchValues(

        @SerializedName("metadata_storage_name")
        @Expose
        var metadata_storage_name: String,

        @SerializedName("metadata_storage_path")
        @Expose
        var metadata_storage_path: String
    )
}
