/*
 * Gson mapping of a status response: an integer status code plus an optional list of username and
 * user-status pairs.
 */
package com.elrenia.postermaker.view.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class UserStatusModel(
	@Expose
	@SerializedName("status") var status: Int,
	@Expose
	@SerializedName("data") var userData: ArrayList<UserDetails>?
){
	data class UserDetails(
		@Expose
		@SerializedName("Username") var Username: String,
		@Expose
		@SerializedName("UserStatus")var UserStatus: String
	)
}
