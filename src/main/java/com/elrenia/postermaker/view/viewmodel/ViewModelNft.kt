package com.elrenia.postermaker.view.viewmodel

import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.elrenia.postermaker.prefrence.Preferences
import com.elrenia.postermaker.service.ApiInterface
import com.elrenia.postermaker.service.RetrofitClient
import com.elrenia.postermaker.view.model.FAQModelNFT
import com.elrenia.postermaker.view.model.NFTLayer
import com.elrenia.postermaker.view.model.NftModel

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

/**
 * NFT categories and their layers from Firestore: the collection nftCategories, one document per
 * category, each with a sub-collection layers (documents in id order). Also the user type, the
 * FAQ list and fresh Firebase tokens.
 */
class ViewModelNft : ViewModel() {
    private val categoryLiveData: MutableLiveData<ArrayList<NftModel>> = MutableLiveData()
    var failureCategory: MutableLiveData<String>? = MutableLiveData()
    var getToken: MutableLiveData<String>? = MutableLiveData()
    private var categoriesRequested = false
    private var reloadedWithNewToken = false
    private val TAG = "ViewModelNft"

    /**
     * The categories; the first read starts loading them, so screens that only need the other
     * members cause no load.
     */
    val userMutableLiveData: MutableLiveData<ArrayList<NftModel>>?
        get() {
            if (!categoriesRequested) {
                categoriesRequested = true
                populateList(Preferences.getData("PREF_ACCESS_TOKEN", "") ?: "")
            }
            return categoryLiveData
        }

    /**
     * Reading needs a signed-in Firebase user; without one, the custom token signs in first. A
     * missing token or a failed sign-in or read goes to failureCategory.
     */
    private fun populateList(token: String) {
        val auth = FirebaseAuth.getInstance()
        if (auth.currentUser != null) {
            readCategories()
            return
        }
        if (token.isEmpty()) {
            failureCategory?.value = "No access token"
            return
        }
        auth.signInWithCustomToken(token)
            .addOnSuccessListener { readCategories() }
            .addOnFailureListener { e ->
                Log.d(TAG, "populateList: " + e.localizedMessage)
                failureCategory?.value = e.message
            }
    }

    private fun readCategories() {
        FirebaseFirestore.getInstance().collection("nftCategories").get()
            .addOnSuccessListener { result ->
                val list = ArrayList<NftModel>()
                for (document in result.documents) {
                    val model = document.toObject(NftModel::class.java) ?: continue
                    list.add(model.withId(document.id))
                }
                categoryLiveData.value = list
            }
            .addOnFailureListener { e ->
                Log.w(TAG, "readCategories", e)
                failureCategory?.value = e.message
            }
    }

    /**
     * Layers of one category, delivered once to the returned LiveData; each call reads again.
     * A failed read is only logged.
     */
    fun getLayerLiveData(id: String?): MutableLiveData<ArrayList<NFTLayer>>? {
        val layers = MutableLiveData<ArrayList<NFTLayer>>()
        if (id.isNullOrEmpty()) return layers
        FirebaseFirestore.getInstance().collection("nftCategories").document(id)
            .collection("layers").get()
            .addOnSuccessListener { result ->
                val list = ArrayList<NFTLayer>()
                for (document in result.documents) {
                    val layer = document.toObject(NFTLayer::class.java) ?: continue
                    list.add(layer.withId(document.id))
                }
                layers.value = list
            }
            .addOnFailureListener { e -> Log.w(TAG, "getLayerLiveData: $id", e) }
        return layers
    }

    /**
     * Re-reads the signed-in user's type ("free", "trial", "paid") into PREF_USER_TYPE.
     */
    fun checkUserType() {
        FirebaseFirestore.getInstance().collection("userData")
            .document(Preferences.getData("PREF_USER_ID", "") ?: "").get()
            .addOnSuccessListener { snapshot ->
                val userType = snapshot.get("userType")?.toString() ?: return@addOnSuccessListener
                Log.d(TAG, "checkUserType: $userType")
                Preferences.saveData("PREF_USER_TYPE", userType)
            }
            .addOnFailureListener { e -> Log.w(TAG, "checkUserType", e) }
    }

    /**
     * The help page's questions. A failed request delivers an empty list, so the page stops
     * loading.
     */
    fun getFAQList(context: Context): MutableLiveData<ArrayList<FAQModelNFT>>? {
        val faqList = MutableLiveData<ArrayList<FAQModelNFT>>()
        RetrofitClient.getRetrofitClientCommon(context).create(ApiInterface::class.java).getFAQList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ArrayList<FAQModelNFT>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(response: ArrayList<FAQModelNFT>) {
                    faqList.value = response
                }

                override fun onError(e: Throwable) {
                    Log.e(TAG, "getFAQList: " + e.message)
                    faqList.value = ArrayList()
                }

                override fun onComplete() {}
            })
        return faqList
    }

    /**
     * Asks for a fresh Firebase custom token; it is delivered to getToken. When the categories were
     * requested, they are loaded again with it, once, so a token that still fails cannot loop.
     * A failed request is only logged.
     */
    fun getToken(context: Context, token: String?, id: String?) {
        val map = HashMap<String, String>()
        map["client_token"] = token ?: ""
        map["_id"] = id ?: ""
        map["alias"] = ""
        RetrofitClient.getRetrofitClientToken(context).create(ApiInterface::class.java).getToken(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<String> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(response: String) {
                    getToken?.value = response
                    if (categoriesRequested && !reloadedWithNewToken) {
                        reloadedWithNewToken = true
                        populateList(response)
                    }
                }

                override fun onError(e: Throwable) {
                    Log.e(TAG, "getToken: " + e.message)
                }

                override fun onComplete() {}
            })
    }
}
