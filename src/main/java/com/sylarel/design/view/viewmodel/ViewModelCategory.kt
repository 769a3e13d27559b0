/*
 * Constructing this ViewModel signs in to Firebase Auth with a custom token read from Preferences.
 * Only after the sign-in succeeds does it read the ordered category documents from Firestore. Each
 * document becomes a ModalCategories entry, and the full list is published through userLiveData. A
 * sign-in failure is reported through unAuth and a query failure through failureCategory. getToken
 * is a separate Retrofit request that puts its string response in the getToken LiveData and shares
 * failureCategory for errors.
 */
package com.sylarel.design.view.viewmodel

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.elrenia.postermaker.prefrence.Preferences
import com.elrenia.postermaker.service.ApiInterface
import com.elrenia.postermaker.service.RetrofitClient
import com.sylarel.design.view.model.ModalCategories
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ViewModelCategory : ViewModel() {
    /**
     * Has no initializer; init assigns it before calling populatelist, whose success callback
     * dereferences it with !!.
     */
    var userLiveData: MutableLiveData<ArrayList<ModalCategories>>?
    var failureCategory: MutableLiveData<String>? = MutableLiveData()
    var unAuth: MutableLiveData<String>? = MutableLiveData()
    var getToken: MutableLiveData<String>? = MutableLiveData()
    /**
     * Collects the mapped categories inside the Firestore callback, and this same list instance is
     * what userLiveData receives.
     */
    var catgoryList: ArrayList<ModalCategories>?
    private val mAuth: FirebaseAuth?
    var db: FirebaseFirestore? = null

    /**
     * The assignment order matters: catgoryList, mAuth and userLiveData must exist before
     * populatelist runs, because populatelist uses mAuth!! and its callbacks write to the other
     * two.
     */
    init {
        catgoryList = ArrayList()
        mAuth = FirebaseAuth.getInstance()
        userLiveData = MutableLiveData()
        populatelist()
    }

    fun getUserMutableLiveData(): MutableLiveData<ArrayList<ModalCategories>>? {
        return userLiveData
    }

    fun populatelist() {

        // Reads the token stored under PREF_ACCESS_TOKEN, defaulting to "". The Firestore read is
        // nested inside the success listener, so it runs only after sign-in succeeds.
        mAuth!!.signInWithCustomToken(Preferences.getData("PREF_ACCESS_TOKEN", "")!!)
                .addOnSuccessListener { authResult ->
                    Log.d("ViewModelLog", "populates: " + authResult)

                    db = FirebaseFirestore.getInstance()
                    // Reads CategorySuggestion/categories/en sorted ascending by orderby;
                    // Firestore leaves out any document that lacks the orderby field.
                    db?.collection("CategorySuggestion")?.document("categories")?.collection("en")?.orderBy("orderby")?.get()
                            ?.addOnSuccessListener { result ->
                                for (document in result) {
                                    Log.d("ViewModelLog", document.id + " => " + document.data)
                                    // toObject fills a ModalCategories from the document's fields,
                                    // matching them by name.
                                    val modalCategories = document.toObject(ModalCategories::class.java)
                                    catgoryList?.add(modalCategories)
                                }
                                // Posted once, after every document has been appended; a query
                                // with no documents posts an empty list rather than reporting a
                                // failure.
                                userLiveData!!.value =catgoryList
                            }?.addOnFailureListener { exception ->
                                Log.w("ViewModelLog", exception)
                                failureCategory?.value = exception.message
                            }
                }.addOnFailureListener { exception ->
                    Log.d("ViewModelLog", "populatelist: " + exception.localizedMessage)
                    // Keeping sign-in errors in unAuth lets observers tell an authentication
                    // failure apart from a Firestore query failure.
                    unAuth?.value = exception.message
                }

    }

    /**
     * Sends the caller's token and id with an empty alias through the getRetrofitClientToken
     * client, and reads the response body as a plain String.
     */
    fun getToken(context: Context, token: String, id: String) {
        val hashMap = HashMap<String, String>()
        hashMap["client_token"] = token
        hashMap["_id"] = id
        hashMap["alias"] = ""
        RetrofitClient.getRetrofitClientToken(context).create(ApiInterface::class.java).getToken(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<String> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onError(e: Throwable) {
                        // Shares failureCategory with the Firestore query, so one observer sees
                        // errors from both sources.
                        failureCategory?.value = e.message
                    }

                    override fun onComplete() {}
                    override fun onNext(response: String) {
                        getToken?.value = response
                    }
                })
    }
}
