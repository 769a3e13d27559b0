/*
 * Gson binds JSON keys to these mutable fields by the names in SerializedName; every field starts
 * null, so any key absent from the JSON leaves its field null.
 */
package com.sylarel.design.view.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ModalCreateNew {

    @SerializedName("suggested_name")
    @Expose
    var suggested_name: String? = null

    @SerializedName("height")
    @Expose
    var height: Double? = null

    @SerializedName("width")
    @Expose
    var width: Double? = null

    @SerializedName("unit")
    @Expose
    var unit: String? = null

    @SerializedName("icon")
    @Expose
    var icon: String? = null

    @SerializedName("suggested_id")
    @Expose
    var suggested_id: String? = null
}
