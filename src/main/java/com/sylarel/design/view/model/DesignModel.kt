/*
 * Gson-mapped id and image strings, both nullable so that a missing JSON field can be held as
 * null.
 */
package com.sylarel.design.view.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DesignModel(@SerializedName("id")
                       @Expose
                       var id: String?,
                       @SerializedName("image") @Expose var image: String?)
