/*
 * Gson-mapped layer that adds a layer_Name, a layer_type and a list of layer_Data strings to what
 * Model holds, each starting as null.
 */
package com.sylarel.design.view.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NFTLayer : Model() {

    @SerializedName("layer_Name")
    @Expose
    var layer_Name: String? = null

    @SerializedName("layer_type")
    @Expose
    var layer_type: String? = null

    @SerializedName("layer_Data")
    @Expose
    var layer_Data: ArrayList<String>? = null

}
