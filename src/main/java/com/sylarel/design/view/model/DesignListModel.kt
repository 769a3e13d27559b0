/*
 * Gson-mapped record pairing an id string with a status string, neither nullable in Kotlin.
 */
package com.sylarel.design.view.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DesignListModel(@SerializedName("id") @Expose var id: String,
                           @SerializedName("status") @Expose var status: String)
