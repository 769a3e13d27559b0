/*
 * Constructing this ViewModel reads the ordered home-screen documents from Firestore, maps each to
 * ModelHomeItem, and publishes the whole list once through userLiveData1. A query failure puts its
 * message in failur. No sign-in happens before this read.
 */
package com.sylarel.design.view.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.sylarel.design.view.model.ModelHomeItem
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore

class ViewModelHome : ViewModel() {
    var userLiveData1: MutableLiveData<ArrayList<ModelHomeItem>>? = MutableLiveData()
    var failur: MutableLiveData<String>? = MutableLiveData()
    var homeList: ArrayList<ModelHomeItem>? = null
    private var mAuth:FirebaseAuth?=null
    var db: FirebaseFirestore? = null

    /**
     * homeList must be created before populatelist1 runs, because the success callback appends to
     * it.
     */
    init {
        homeList = ArrayList()
        populatelist1()
    }

    fun getUserMutableLiveData1(): MutableLiveData<ArrayList<ModelHomeItem>>? {

        return userLiveData1
    }

    private fun populatelist1() {
        mAuth =  FirebaseAuth.getInstance()
        db = FirebaseFirestore.getInstance()
        // Reads homeScreen/data/en sorted ascending by orderby; documents without that field are
        // left out of the result.
        db?.collection("homeScreen")?.document("data")?.collection("en")?.orderBy("orderby")?.get()?.addOnSuccessListener { result ->
            for (document in result) {
                Log.d("ViewModelLog", document.id + " => " + document.data)
                val modelHomeItem = document.toObject(ModelHomeItem::class.java)
                homeList?.add(modelHomeItem)
            }
            // Published only after the loop has finished, so observers get the complete list in
            // one update, or an empty list when the query returns nothing.
            userLiveData1!!.value = homeList
        }?.addOnFailureListener { exception ->
            Log.w("ViewModelLog", exception)
            failur?.value = exception.message
        }
    }
}
