/*
 * Gson target holding a search_list of string lists and an errorMessage string, both null until a
 * value is set.
 */
package com.sylarel.design.view.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ModalCard {

    @SerializedName("search_list")
    @Expose
    var search_list: ArrayList<ArrayList<String>>? = null

    @SerializedName("errorMessage")
    @Expose
    var errorMessage: String? = null
}
