/*
 * Gson-mapped color string with a selection flag that Kotlin callers may omit, leaving it false.
 */
package com.sylarel.design.view.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ColorModel(@Expose
                      @SerializedName("color")
                      var color: String, @Expose @SerializedName("isSelected") var isSelected: Boolean = false)
