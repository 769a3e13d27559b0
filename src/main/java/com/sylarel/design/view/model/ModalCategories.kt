/*
 * Gson-mapped entry with c_name, cat_id and image_name strings, each staying null when the JSON
 * lacks that field.
 */
package com.sylarel.design.view.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ModalCategories {
    @SerializedName("c_name")
    @Expose
    var c_name: String? = null

    @SerializedName("cat_id")
    @Expose
    var cat_id: String? = null

    @SerializedName("image_name")
    @Expose
    var image_name: String? = null
}
