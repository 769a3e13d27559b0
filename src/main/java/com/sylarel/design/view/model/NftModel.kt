/*
 * Gson-mapped record extending Model with category_name, icon_png, icon_gif and tag strings, each
 * null until Gson or a caller sets it.
 */
package com.sylarel.design.view.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NftModel : Model() {
    @SerializedName("category_name")
    @Expose
    var category_name: String? = null

    @SerializedName("icon_png")
    @Expose
    var icon_png: String? = null

    @SerializedName("icon_gif")
    @Expose
    var icon_gif: String? = null

    @SerializedName("tag")
    @Expose
    var tag: String? = null

}
