/*
 * Carries from, to and total_size counts plus a path and a path name, each bound by
 * @SerializedName to its JSON key; status alone starts as the string "0" rather than null.
 */
package com.elrenia.postermaker.view.model

import com.google.gson.annotations.SerializedName

class DownloadModel {
    @SerializedName("to")
    var to: Int? = null

    @SerializedName("from")
    var from: Int? = null

    @SerializedName("total_size")
    var total_size: Int? = null

    @SerializedName("path")
    var path: String? = null

    @SerializedName("path_name")
    var pathName: String? = null

    @SerializedName("status")
    var status: String? = "0"
}
