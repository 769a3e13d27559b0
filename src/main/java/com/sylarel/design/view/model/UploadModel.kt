/*
 * Gson maps the id, image, status and type keys of one JSON object onto these four string
 * properties.
 */
package com.sylarel.design.view.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UploadModel(
    @SerializedName("id")
    @Expose
    var id: String,

    @SerializedName("image")
    @Expose
    var image: String,

    @SerializedName("status")
    @Expose
    var status: String,

    @SerializedName("type")
    @Expose
    var type: String

)
