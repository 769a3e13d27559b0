/*
 * Maps a generated NFT record from JSON: Model's fields plus mint values, status, an image URL, a
 * jsonPath list whose entries each carry their own attributes list, and a marketplace list. The
 * nested classes also implement Serializable, because serializing the outer object writes every
 * object reachable through its lists.
 */
package com.elrenia.postermaker.view.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MyNftGeneratedModel : Model(), Serializable {
    /**
     * Eth_minth, Lazy_minth and status are typed Any, so Gson fills them with whatever JSON type
     * arrives (a string, a number as Double, a map or a list), and callers must check the type
     * before use.
     */
    @Expose

    @SerializedName("Eth_minth")
    var Eth_minth: Any? = null
    @Expose

    @SerializedName("Lazy_minth")
    var Lazy_minth: Any? = null
    @Expose

    @SerializedName("Poli_minth")
    var Poli_minth: String? = null
    @Expose

    @SerializedName("status")
    var status: Any? = null
    @Expose

    @SerializedName("ImageUrl")
    var ImageUrl: String? = null
    @SerializedName("jsonPath")
    @Expose
    var jsonPath: ArrayList<JsonPath>? = null
    @SerializedName("marketplace")
    @Expose
    var marketplace: ArrayList<Marketplace>? = null

    class JsonPath : Serializable {
        @Expose

        @SerializedName("name")
        var name: String? = null
        @Expose

        @SerializedName("description")
        var description: String? = null
        @Expose

        @SerializedName("image")
        var image: String? = null
        @Expose

        @SerializedName("dna")
        var dna: String? = null
        /**
         * Typed Long here, so a fractional or non-numeric edition fails the whole parse.
         */
        @Expose

        @SerializedName("edition")
        var edition: Long? = null
        @SerializedName("attributes")
        @Expose
        var attributes: ArrayList<Attributes>? = null
    }

    class Marketplace : Serializable {
        @Expose

        @SerializedName("lazyMint")
        var lazyMint: String? = null
        @Expose

        @SerializedName("Ethmint")
        var Ethmint: String? = null
        @Expose

        @SerializedName("openseaurl")
        var openseaurl: String? = null
    }

    class Attributes : Serializable {
        @Expose

        @SerializedName("trait_type")
        var trait_type: String? = null
        @Expose

        @SerializedName("value")
        var value: String? = null
    }
}
