/*
 * Holds a saved project read through Gson: an id, a name, an image string and a nested "data"
 * object. That object is a DataDraft with a category and a further "data" object, DataDraft2,
 * which holds a layer name, rarity strings and a list of layerData entries. The @SerializedName
 * strings are the JSON keys, so changing one changes which key is read or written. @Expose only
 * counts when Gson is built to require it.
 */
package com.elrenia.postermaker.view.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MyNftSaved :Model(), Serializable {

    @SerializedName("projectId")
    @Expose
    var projectId: String? = null

    @SerializedName("Project_name")
    @Expose
    var projectName: String? = null

    @SerializedName("image")
    @Expose
    var image: String? = null

    @SerializedName("data")
    @Expose
    var dataDraft: DataDraft? = null

    class DataDraft {

        /**
         * Gson leaves this unset when the "category" key is absent, and reading it then throws
         * UninitializedPropertyAccessException.
         */
        @SerializedName("category")
        @Expose
        lateinit var category: String
        @SerializedName("data")
        @Expose
        var data2: DataDraft2? = null
    }

    class DataDraft2 {

        @SerializedName("layer_Name")
        @Expose
        var layer_Name: String? = null

        @SerializedName("layer_Rarity")
        @Expose
        var layer_Rarity: ArrayList<String>? = ArrayList()

        @SerializedName("layerData")
        @Expose
        var layerData: ArrayList<layerData>? = null
    }

    class layerData {

        @SerializedName("layer_Name")
        @Expose
        var layer_Name: String? = null

        @SerializedName("layer_Data")
        @Expose
        var layerData: ArrayList<String>? = null

        /**
         * Reads the "layer_Rarity" key, the same key DataDraft2.layer_Rarity uses, not an offset
         * key.
         */
        @SerializedName("layer_Rarity")
        @Expose
        var layer_Offset: ArrayList<String>? = null


    }

    class LayerOffset {

    }

      class Data {
      @SerializedName("ImageUrl")
       @Expose
       var ImageUrl: String? = null

        @SerializedName("data")
        @Expose
        var data2: String? = null


    }


}
