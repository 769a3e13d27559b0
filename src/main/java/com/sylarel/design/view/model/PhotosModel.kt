/*
 * Gson target for a photo search reply: two counts and three lists, each under its own JSON key
 * (hits, photos, results). Each list has its own nested type with image URLs at several sizes
 * (Hints, SRC inside Photos, URLS inside Result).
 */
package com.sylarel.design.view.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class PhotosModel(
    @Expose
    @SerializedName("total")
    var total: Int,
    @Expose
    @SerializedName("totalHits")
    var totalHits: Int,
    @Expose
    @SerializedName("hits")
    var hits: ArrayList<Hints>,

    @Expose
    @SerializedName("photos")
    var photos: ArrayList<Photos>,
    @Expose
    @SerializedName("results")
    var results: ArrayList<Result>


) {
    data class Result(
        @Expose
        @SerializedName("id")
        var id: String,
        @Expose
        @SerializedName("urls")
        var urls: URLS
    )

    /**
     * Entries of photos use an Int id, but Result uses a String id, so ids from the two lists
     * cannot be mixed without converting.
     */
    data class Photos(
        @Expose
        @SerializedName("id")
        var id: Int,
        @Expose
        @SerializedName("src")
        var src: SRC
    )

    data class Hints(
        @Expose
        @SerializedName("previewURL")
        var previewURL: String,

        @Expose
        @SerializedName("largeImageURL")
        var largeImageURL: String,

        @Expose
        @SerializedName("userImageURL")
        var userImageURL: String


    )

    data class SRC(
        @Expose
        @SerializedName("small")
        var small: String,
        @Expose
        @SerializedName("large2x")
        var large2x: String,
        @Expose
        @SerializedName("original")
        var original: String
    )

    data class URLS(
        @Expose
        @SerializedName("thumb")
        var thumb: String,
        @Expose
        @SerializedName("regular")
        var regular: String,
        @Expose
        @SerializedName("full")
        var full: String
    )
}
