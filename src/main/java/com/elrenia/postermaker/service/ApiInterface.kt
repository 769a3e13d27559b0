package com.elrenia.postermaker.service

import com.google.gson.JsonObject
import com.elrenia.postermaker.view.model.DeviceCountryCode
import com.elrenia.postermaker.view.model.FAQModelNFT
import com.elrenia.postermaker.view.model.PricingModel
import com.elrenia.postermaker.view.model.RegisterResponseModel
import com.elrenia.postermaker.view.model.UserStatusModel
import com.sylarel.design.view.model.ModalCard
import com.sylarel.design.view.model.PhotoCategoryModel
import com.sylarel.design.view.model.PhotosModel
import com.sylarel.design.view.model.SearchModel
import com.sylarel.design.view.model.SearchSelectCard

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap
import retrofit2.http.Url

import java.util.HashMap

/**
 * REST endpoints of the app's backend. Paths are relative to the base URL of the client that
 * creates the interface (see RetrofitClient). String results are the raw response body.
 */
interface ApiInterface {

    /**
     * Country of the caller's IP, e.g. "webservices/ClientDetails.php".
     */
    @GET
    fun getCountryCode(@Url url: String): Observable<DeviceCountryCode>

    /**
     * Creates or signs in the user described by the signed payload (a JWT).
     */
    @FormUrlEncoded
    @POST("insertData")
    fun getInsertData(@Field("payload") payload: String): Observable<RegisterResponseModel>

    /**
     * Account status of an email: {"email": …, "lang": …}.
     */
    @POST("status")
    fun getStatus(@Body body: JsonObject): Observable<UserStatusModel>

    /**
     * Exchanges client_token, _id and alias for a Firebase custom token.
     */
    @FormUrlEncoded
    @POST("token")
    fun getToken(@FieldMap params: HashMap<String, String>): Observable<String>

    @POST("pricing")
    fun getPricing(@Body body: JsonObject): Observable<PricingModel>

    /**
     * Encrypts or decrypts ("action") the payload; the result carries it under "string".
     */
    @POST("payment_encryption")
    fun payment_encryption(@Body body: JsonObject): Observable<JsonObject>

    /**
     * Checkout and metered-billing requests, sent as one encrypted string; the answer is
     * encrypted too.
     */
    @FormUrlEncoded
    @POST("checkout")
    fun checkout(@Field("data") data: String): Observable<String>

    @POST("mint")
    fun mint(@Body body: JsonObject): Observable<JsonObject>

    /**
     * Starts composing a collection for userId and category; the answer is JSON with a "data" key.
     */
    @FormUrlEncoded
    @POST("nftbuilder")
    fun nftbuilder(@FieldMap params: HashMap<String, String>): Observable<String>

    @GET("faq")
    fun getFAQList(): Observable<ArrayList<FAQModelNFT>>

    /** Design templates whose category or keyword is "searchword", page "per_page" of "number_per_page". */
    @GET("templates/category")
    fun getCategoryDetail(@QueryMap params: HashMap<String, String>): Observable<ModalCard>

    /** Template name suggestions for "search". */
    @GET("templates/suggest")
    fun getSearchData(@QueryMap params: HashMap<String, String>): Observable<SearchModel>

    /** Templates matching "search" within "filter" (a category or keyword), at most "top". */
    @GET("templates/search")
    fun getSelectCard(@QueryMap params: HashMap<String, String>): Observable<SearchSelectCard>

    /** The stock-photo categories. */
    @GET("photos/categories")
    fun getPhotoCategories(): Observable<ArrayList<PhotoCategoryModel>>

    /** Photo name suggestions for "search". */
    @GET("photos/suggest")
    fun getPhotoSuggestions(@QueryMap params: HashMap<String, String>): Observable<SearchModel>

    /** One stock-photo source's page of photos for a query, in that source's part of PhotosModel. */
    @GET("photos/{source}")
    fun getPhotos(@Path("source") source: String, @QueryMap params: HashMap<String, String>): Observable<PhotosModel>
}
