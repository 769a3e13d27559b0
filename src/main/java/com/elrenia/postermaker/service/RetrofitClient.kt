package com.elrenia.postermaker.service

import android.content.Context

import com.google.gson.GsonBuilder
import com.elrenia.postermaker.R

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

import java.util.concurrent.TimeUnit

/**
 * Retrofit clients for ApiInterface. Every client points at the one backend named by the string
 * resource backend_url; the factories differ only in the endpoints their callers use.
 */
object RetrofitClient {
    private var retrofit: Retrofit? = null

    /**
     * One client is kept and rebuilt only when backend_url changes. Plain-string answers are read
     * by the scalars converter, which therefore comes before Gson.
     */
    @Synchronized
    private fun backend(context: Context): Retrofit {
        val baseUrl = context.getString(R.string.backend_url)
        retrofit?.let { if (it.baseUrl().toString() == baseUrl) return it }
        // Building a collection or minting can take a while, so reads wait up to a minute.
        val httpClient = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build()
        val built = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(httpClient)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
        retrofit = built
        return built
    }

    /** Design templates by category. */
    fun getRetrofitClient(context: Context): Retrofit = backend(context)

    /** Template search and card selection. */
    fun getRetrofitClientSearch(context: Context): Retrofit = backend(context)

    /** Sign-up and sign-in records (insertData) and the FAQ list. */
    fun getRetrofitClientCommon(context: Context): Retrofit = backend(context)

    /** Account status of an email. */
    fun getRetrofitClientStatus(context: Context): Retrofit = backend(context)

    /** Firebase custom tokens. */
    fun getRetrofitClientToken(context: Context): Retrofit = backend(context)

    /** Pricing and payment encryption. */
    fun getRetrofitClientTokenLocal(context: Context): Retrofit = backend(context)

    /** Country of the caller's IP. */
    fun getRetrofitClientCountryCode(context: Context): Retrofit = backend(context)

    /** Checkout and metered billing. */
    fun getCheckOutClient(context: Context): Retrofit = backend(context)

    /** Minting. */
    fun getMintClient(context: Context): Retrofit = backend(context)

    /** Collection builder (nftbuilder). */
    fun getRetrofitNFTRequest(context: Context): Retrofit = backend(context)
}
