/*
 * Maps one category entry from JSON: a tag, a category name and gif and png icon strings. All are
 * nullable, so a missing key leaves null.
 */
package com.elrenia.postermaker.view.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NftModel : Model(){

    @SerializedName("tag")
    @Expose
    var tag: String?= null

    @SerializedName("category_name")
    @Expose
    var category_name: String? =null

    @SerializedName("icon_gif")
    @Expose
    var icon_gif: String? = null

    @SerializedName("icon_png")
    @Expose
    var icon_png: String? = null
}
