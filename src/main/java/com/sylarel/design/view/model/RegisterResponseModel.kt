/*
 * Gson target for a registration reply: a status and its message, plus the new user's id, email
 * and access token nested under userdata.
 */
package com.sylarel.design.view.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * As a data class, its toString, equals and hashCode cover every property, including the token
 * inside userdata.
 */
data class RegisterResponseModel(
    @Expose
    @SerializedName("status")
    var status: String,
    @Expose
    @SerializedName("status_msg")
    var status_msg: String,
    @Expose
    @SerializedName("userdata")
    var userdata: UserData
) {
    data class UserData(
        @Expose
        @SerializedName("id")
        var id: String,
        @Expose
        @SerializedName("email")
        var email: String,
        @Expose
        @SerializedName("access_token_key")
        var access_token_key: String
    )
}
