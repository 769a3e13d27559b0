/*
 * Maps a registration response to a status, a message and nested user data holding an id, an email
 * and an access token key. The types are non-null, but Gson fills the fields reflectively, so a
 * missing key still leaves null, which surfaces only when read.
 */
package com.elrenia.postermaker.view.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RegisterResponseModel(
    @SerializedName("status")
    @Expose
    var status: String,
    @SerializedName("status_msg")
    @Expose
    var status_msg: String,
    @SerializedName("userdata")
    @Expose
    var userdata: UserData
) {
    data class UserData(
        @SerializedName("id")
        @Expose
        var id: String,
        @SerializedName("email")
        @Expose
        var email: String,
        @SerializedName("access_token_key")
        @Expose
        var access_token_key: String

    )
}
