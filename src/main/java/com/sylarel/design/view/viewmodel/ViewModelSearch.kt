/*
 * Loads suggested categories from Firestore and exposes them through two LiveData fields: one gets
 * the parsed list on success, the other gets the error message on failure.
 */
package com.sylarel.design.view.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.sylarel.design.view.model.ModalCreateNew
import com.google.firebase.firestore.FirebaseFirestore

class ViewModelSearch : ViewModel() {
    var searchData : MutableLiveData<ArrayList<ModalCreateNew>> = MutableLiveData()
    var failureCategory : MutableLiveData<String> = MutableLiveData()
    fun getSuggested() {
        val db = FirebaseFirestore.getInstance()
        val tempArray = ArrayList<ModalCreateNew>()
        // Reads CategorySuggestion/suggested/en sorted by the orderby field and maps each document
        // to ModalCreateNew. The whole list is published once, so an empty collection gives an
        // empty list rather than no update.
        db.collection("CategorySuggestion")
                .document("suggested").collection("en").orderBy("orderby").get().also {
                    it.addOnSuccessListener { ss ->
                        for (document in ss) {
                            tempArray.add(document.toObject(ModalCreateNew::class.java))
                        }
                        searchData.value = tempArray
                    }
                }.addOnFailureListener {
                    failureCategory.value = it.localizedMessage
                }
    }
}
