/*
 * Extends Model with a source, a project name and a thumbnail link; unlike the other fields,
 * thumbnail_link is non-null and starts as Constant.IMAGE_NFT_DRAFT.
 */
package com.elrenia.postermaker.view.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.elrenia.postermaker.util.Constant

class MyNft : Model() {
    @Expose

    @SerializedName("Source")
    var Source: String? = null
    @Expose

    @SerializedName("Project_name")
    var Project_name: String? = null

    @Expose

    @SerializedName("thumbnail_link")
    var thumbnail_link: String = Constant.IMAGE_NFT_DRAFT
}
