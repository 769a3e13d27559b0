/*
 * Describes one layer as a name, data strings, offset percentages, local data, offsets and a type,
 * mapped through Gson and Java-serializable. The lists start as empty ArrayLists, so a key absent
 * from the JSON leaves an empty list, not null.
 */
package com.elrenia.postermaker.view.model

import android.graphics.Bitmap
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class NFTLayer : Model(), Serializable {

    @SerializedName("layer_Name")
    @Expose
    var layer_Name: String? =null

    @SerializedName("layer_Data")
    @Expose
    var layer_Data: ArrayList<String>? = ArrayList()

    @SerializedName("layer_offset_pecentage")
    @Expose
    var layer_Offset_Percentage: ArrayList<Double>? = ArrayList()

    @SerializedName("local_Data")
    @Expose
    var local_data: ArrayList<String>? = ArrayList()

    @SerializedName("layer_offser")
    @Expose
    var layer_Offset: ArrayList<String>? = ArrayList()

    @Expose
    @SerializedName("layer_type")
    var layer_type:String?=null

    @Expose
    @Transient
    var bitmap: Bitmap? = null

}
