/*
 * Loads suggested categories in two chained asynchronous steps that start as soon as the ViewModel
 * is constructed. init calls populatelist, which signs in to Firebase Auth with a custom token
 * kept in Preferences; only when that succeeds does it query Firestore for the suggested-category
 * documents ordered by their orderby field and map each one to ModalCreateNew. The mapped list is
 * published through userLiveData, and a failure at either step writes its message to
 * failureCategory instead. getUserMutableLiveData starts nothing itself; it only hands out the
 * LiveData.
 */
package com.sylarel.design.view.viewmodel

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.elrenia.postermaker.prefrence.Preferences
import com.sylarel.design.view.model.ModalCreateNew
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore

class ViewModalCreateNew : ViewModel() {
    var userLiveData: MutableLiveData<ArrayList<ModalCreateNew>>? = MutableLiveData()
    var failureCategory: MutableLiveData<String?>? = MutableLiveData()
    /**
     * Accumulates the mapped documents; it is filled once per ViewModel instance, since
     * populatelist is only called from init.
     */
    var catgoryList: ArrayList<ModalCreateNew>? = ArrayList<ModalCreateNew>()
    private var mAuth: FirebaseAuth? = null
    var db: FirebaseFirestore? = null

    init {
        populatelist()

    }


    /**
     * Returns the same instance each time; its value is null until the Firestore query has
     * succeeded.
     */
    fun getUserMutableLiveData(): MutableLiveData<ArrayList<ModalCreateNew>>? {
        return userLiveData
    }

    // Signs in with the stored custom token, then loads the suggested categories.
    private fun populatelist() {
        mAuth = FirebaseAuth.getInstance()
        // The token is read under the key PREF_ACCESS_TOKEN, with an empty-string default.
        val customToken = Preferences.getData("PREF_ACCESS_TOKEN", "")
        mAuth!!.signInWithCustomToken(customToken!!)
            .addOnSuccessListener {
                Log.d("devtag", "populates: $it")

                // The Firestore instance is obtained only inside the sign-in success listener, so
                // the query always runs after authentication has completed.
                db = FirebaseFirestore.getInstance()
                // Reads CategorySuggestion/suggested/en, sorted ascending by orderby, which fixes
                // the order of the published list.
                db?.collection("CategorySuggestion")?.document("suggested")?.collection("en")
                    ?.orderBy("orderby")
                    ?.get()
                    ?.addOnSuccessListener { result ->
                        try {
                            // If mapping a document throws, the loop stops, userLiveData keeps its
                            // old value and the error message goes to failureCategory.
                            for (document in result) {
                                Log.d("devtag", document.id + " => " + document.data)
                                val model = document.toObject(ModalCreateNew::class.java)
                                catgoryList?.add(model)
                            }
                            // Published once after the whole loop, so observers receive the
                            // complete list in a single update.
                            userLiveData!!.value = catgoryList
                        }catch (e : Exception){
                            Log.w("devtag", e)
                            failureCategory?.value = e.message
                        }

                    }
                    ?.addOnFailureListener { exception ->
                        Log.w("devtag", exception)
                        // Covers the query itself failing, separate from errors raised while
                        // mapping the documents.
                        failureCategory?.value = exception.message
                    }


            }
            .addOnFailureListener {
                Log.d("devtag", "populatelist: ${it.localizedMessage}")
                // On sign-in failure the Firestore query never runs, and userLiveData stays unset.
                failureCategory?.value = it.message
            }
    }
}
