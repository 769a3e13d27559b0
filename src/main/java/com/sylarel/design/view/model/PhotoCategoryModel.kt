/*
 * Gson-mapped category name with a selection flag that Kotlin callers may leave out, which makes
 * it false.
 */
package com.sylarel.design.view.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PhotoCategoryModel(@Expose
                              @SerializedName("categoryName")
                              var categoryName: String, @SerializedName("isSelected") @Expose var isSelected: Boolean = false)
