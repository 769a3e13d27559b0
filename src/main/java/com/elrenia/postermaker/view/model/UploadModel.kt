/*
 * Gson-mapped upload record whose four non-null string fields are each read from the JSON key of
 * the same name.
 */
package com.elrenia.postermaker.view.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UploadModel (

	@SerializedName("id") @Expose var id : String,
	@SerializedName("image") @Expose var image : String,
	@SerializedName("status") @Expose var status : String,
	@SerializedName("type") @Expose var type : String
)
