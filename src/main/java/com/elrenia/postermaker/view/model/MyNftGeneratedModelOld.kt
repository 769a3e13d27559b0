/*
 * Maps a project-level NFT response: project name, image, project id, a collection download field
 * and status at the top, with per-item records nested in the data list. Each Data holds mint
 * values, an image URL and its own jsonPath and marketplace lists. The nested classes mirror those
 * in MyNftGeneratedModel but are separate types, so instances cannot be passed where the other
 * model's types are expected.
 */
package com.elrenia.postermaker.view.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MyNftGeneratedModelOld : Model(), Serializable {
    /**
     * Bound to the capitalized key "Status", unlike the lowercase "status" inside Data; typed Any,
     * so its runtime type follows the JSON.
     */
    @Expose

    @SerializedName("Status")
    var Status: Any? = null
    @Expose

    @SerializedName("Project_name")
    var Project_name: String? = null
    @Expose

    @SerializedName("image")
    var image: String? = null
    @Expose

    @SerializedName("projectId")
    var projectId: String? = null
    /**
     * Gson fills this only when the JSON key matches the spelling downlaodCollection exactly.
     */
    @Expose

    @SerializedName("downlaodCollection")
    var downlaodCollection: String? = null
    @SerializedName("data")
    @Expose
    var data: ArrayList<Data>? = null

    class Data : Serializable {
        @Expose

        @SerializedName("Eth_minth")
        var Eth_minth: String? = null
        @Expose

        @SerializedName("Lazy_minth")
        var Lazy_minth: String? = null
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
    }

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
         * The property named Double holds the JSON date key as a string.
         */
        @Expose

        @SerializedName("date")
        var Double: String? = null
        /**
         * Typed String here, unlike Long in MyNftGeneratedModel, so both quoted and numeric
         * editions read in as text.
         */
        @Expose

        @SerializedName("edition")
        var edition: String? = null
        @SerializedName("attributes")
        @Expose
        var attributes: ArrayList<Attributes>? = null
    }

    class Attributes : Serializable {
        @Expose

        @SerializedName("trait_type")
        var trait_type: String? = null
        @Expose

        @SerializedName("value")
        var value: String? = null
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
}
