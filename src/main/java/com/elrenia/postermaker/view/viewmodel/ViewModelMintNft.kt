/*
 * Loads, saves and mints a user's project data, with all results going to observers through the
 * MutableLiveData fields. Firestore paths are built under userData, then the user id from
 * Preferences key PREF_USER_ID, then testingCanva, then cat_id. A load joins the chunk documents
 * in chunked_data into one JSON string and posts it twice: as a Gson model and as a JSONObject of
 * nine fields. checkMetaDataCollectionExists reads the metadata subcollection first and runs that
 * same chunk load only when metadata is empty. Writes report to updateSuccess as "1" or "0", and
 * mint requests report to getApiResponse.
 */
package com.elrenia.postermaker.view.viewmodel

import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.firebase.firestore.FirebaseFirestore
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.elrenia.postermaker.prefrence.Preferences
import com.elrenia.postermaker.service.ApiInterface
import com.elrenia.postermaker.service.RetrofitClient
import com.elrenia.postermaker.view.model.MyNft
import com.elrenia.postermaker.view.model.MyNftGeneratedModel
import com.elrenia.postermaker.view.model.MyNftGeneratedModelOld

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

/**
 * Firestore completion listeners are registered without an executor, so they run on the main
 * thread, which is what allows the direct value assignments below.
 */
class ViewModelMintNft : ViewModel() {
    var getToken: MutableLiveData<String?>? = MutableLiveData()
    var getMyNFT: MutableLiveData<MyNft?>? = MutableLiveData()
    var getMyNFTJson: MutableLiveData<JSONObject>? = MutableLiveData()
    var getApiResponse: MutableLiveData<JsonObject>? = MutableLiveData()
    var failure: MutableLiveData<String?>? = MutableLiveData()
    /**
     * saveMintData and savemintMetaUpdate both post here, so an observer cannot tell from the
     * value alone which write finished.
     */
    var updateSuccess: MutableLiveData<String>? = MutableLiveData()
    /**
     * Receives the same list instance as the data property each time. The next
     * checkMetaDataCollectionExists call clears and refills that instance, including any copy an
     * observer still holds.
     */
    var getMyNftGenerated: MutableLiveData<ArrayList<MyNftGeneratedModel>>? = MutableLiveData()
    var getMyNftGeneratedOld: MutableLiveData<MyNftGeneratedModelOld>? = MutableLiveData()
    /**
     * Holds "1" when the metadata subcollection had documents and "2" when it was empty and the
     * chunk fallback was started.
     */
    var statusMetaData: MutableLiveData<String?>? = MutableLiveData()
    var data: ArrayList<MyNftGeneratedModel>? = ArrayList()

    /**
     * Nothing is posted when the Firestore read itself fails. Only a parse failure reaches
     * failure.
     */
    fun getMyGeneratedData(cat_id: String) {
        val firestore = FirebaseFirestore.getInstance()
        firestore.collection("userData")
            .document(Preferences.getData("PREF_USER_ID", "") ?: "")
            .collection("testingCanva")
            .document(cat_id).collection("chunked_data").get()
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // The project JSON is stored split across the chunk documents
                    val jsonBuilder = StringBuilder()
                    // Chunks are concatenated in the order the query returns them. Any change to
                    // how chunks are named or ordered on write changes the text rebuilt here.
                    for (document in task.result.documents) {
                        Log.d("MyNftsActivity", "onCreate: " + document.data?.get("data"))
                        // StringBuilder.append takes Any?, so a chunk with no data field appends
                        // the text null instead of being skipped.
                        jsonBuilder.append(document.data?.get("data"))
                    }
                    try {
                        val gson = Gson()
                        // A missing key makes getString or getInt throw JSONException, so the
                        // catch posts "fail" and neither model nor JSON is published. For example,
                        // stored JSON without "Source" stops at that line.
                        val jsonObject = JSONObject(jsonBuilder.toString())
                        val userId = jsonObject.getString("userId")
                        val projectId = jsonObject.getString("projectId")
                        // Keys are read and written with exactly these spellings, including
                        // downlaodCollection. Renaming one breaks the match with stored projects.
                        val downloadColletion = jsonObject.getString("downlaodCollection")
                        val image = jsonObject.getString("image")
                        val updateDate = jsonObject.getString("updateDate")
                        val status = jsonObject.getString("Status")
                        val source = jsonObject.getString("Source")
                        val projectName = jsonObject.getString("Project_name")
                        val projectSize = jsonObject.getInt("projectSize")
                        // Only these nine fields are copied, so observers of getMyNFTJson never
                        // see other keys in the stored project.
                        val jsonObjectJson = JSONObject()
                        jsonObjectJson.put("userId", userId)
                        jsonObjectJson.put("projectId", projectId)
                        jsonObjectJson.put("downlaodCollection", downloadColletion)
                        jsonObjectJson.put("image", image)
                        jsonObjectJson.put("updateDate", updateDate)
                        jsonObjectJson.put("Status", status)
                        jsonObjectJson.put("Source", source)
                        jsonObjectJson.put("Project_name", projectName)
                        jsonObjectJson.put("projectSize", projectSize)
                        // Gson decodes the full joined string, not the nine-field copy, so the
                        // model may carry fields the JSON copy drops.
                        val getModel =
                            gson.fromJson(jsonBuilder.toString(), MyNftGeneratedModelOld::class.java)
                        // Model observers fire before getMyNFTJson is set, so they cannot rely on
                        // the JSON value being current yet.
                        getMyNftGeneratedOld?.value = getModel
                        getMyNFTJson?.value = jsonObjectJson
                    } catch (e: Exception) {
                        failure?.value = "fail"
                    }
                }
            }
    }

    /**
     * Decides between the metadata list and the chunked project. Which path ran is reported
     * through statusMetaData before any data is posted.
     */
    fun checkMetaDataCollectionExists(cat_id: String) {
        val firestore = FirebaseFirestore.getInstance()
        firestore.collection("userData")
            .document(Preferences.getData("PREF_USER_ID", "") ?: "").collection("testingCanva")
            .document(cat_id)
            .collection("metadata").get()
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    if (task.result.size() > 0) {
                        // Set before the list is filled, so statusMetaData observers run before
                        // getMyNftGenerated has the new list.
                        statusMetaData?.value = "1"
                        // Mint data exists
                        this.data?.clear()
                        for (document in task.result.documents) {
                            Log.d("MyNftsActivity", "onCreate: " + document.data?.get("data"))
                            // toObject returns null for a document it cannot map. Such documents
                            // are skipped rather than failing the whole load.
                            val data = document.toObject(MyNftGeneratedModel::class.java)
                            var modelid: MyNftGeneratedModel? = null
                            if (data != null) {
                                // Each item is passed through withId with the Firestore document
                                // id, which is the doc_id that savemintMetaUpdate later expects.
                                modelid = data.withId(document.id)
                            }
                            if (modelid != null) {
                                // Inside the loop "data" is the local decoded document, so this
                                // adds to the class list. That list is cleared before the loop,
                                // so each call holds only the current documents.
                                this.data?.add(modelid)
                            }
                        }
                        try {
                            // Here "data" is the class property again, because the loop's local is
                            // out of scope. Observers get the whole list.
                            getMyNftGenerated?.value = (data)
                        } catch (e: Exception) {
                            failure?.value = "fail"
                        }
                    } else {
                        // An empty metadata result, zero documents, takes this branch. A failed
                        // metadata query posts neither status.
                        statusMetaData?.value = "2"
                        // The parsing below repeats getMyGeneratedData field by field, so a change
                        // to the stored keys has to be made in both places.
                        val firestore = FirebaseFirestore.getInstance()
                        firestore.collection("userData")
                            .document(Preferences.getData("PREF_USER_ID", "") ?: "")
                            .collection("testingCanva").document(cat_id).collection("chunked_data")
                            .get()
                            .addOnCompleteListener { task ->
                                if (task.isSuccessful) {
                                    val jsonBuilder = StringBuilder()
                                    for (document in task.result.documents) {
                                        Log.d(
                                            "MyNftsActivity",
                                            "onCreate: " + document.data?.get("data")
                                        )
                                        jsonBuilder.append(document.data?.get("data"))
                                    }
                                    try {
                                        val gson = Gson()
                                        val jsonObject = JSONObject(jsonBuilder.toString())
                                        val userId = jsonObject.getString("userId")
                                        val projectId = jsonObject.getString("projectId")
                                        val downloadColletion =
                                            jsonObject.getString("downlaodCollection")
                                        val image = jsonObject.getString("image")
                                        val updateDate = jsonObject.getString("updateDate")
                                        val status = jsonObject.getString("Status")
                                        val source = jsonObject.getString("Source")
                                        val projectName = jsonObject.getString("Project_name")
                                        val projectSize = jsonObject.getInt("projectSize")
                                        val jsonObjectJson = JSONObject()
                                        jsonObjectJson.put("userId", userId)
                                        jsonObjectJson.put("projectId", projectId)
                                        jsonObjectJson.put("downlaodCollection", downloadColletion)
                                        jsonObjectJson.put("image", image)
                                        jsonObjectJson.put("updateDate", updateDate)
                                        jsonObjectJson.put("Status", status)
                                        jsonObjectJson.put("Source", source)
                                        jsonObjectJson.put("Project_name", projectName)
                                        jsonObjectJson.put("projectSize", projectSize)
                                        val getModel =
                                            gson.fromJson(
                                                jsonBuilder.toString(),
                                                MyNftGeneratedModelOld::class.java
                                            )
                                        getMyNftGeneratedOld?.value = getModel
                                        getMyNFTJson?.value = jsonObjectJson
                                    } catch (e: Exception) {
                                        failure?.value = "fail"
                                    }
                                }
                            }
                    }
                }


            }
    }

    /**
     * The request runs on the io scheduler and is observed on the main thread, so the LiveData
     * assignments in the callbacks happen there.
     */
    fun callPolygonMint(data: JsonObject, context: Context) {
        RetrofitClient.getMintClient(context)
            .create(ApiInterface::class.java).mint(data).subscribeOn(
                Schedulers.io()
            ).observeOn(AndroidSchedulers.mainThread()).subscribe(
                object : Observer<JsonObject> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(jsonObject: JsonObject) {
                        Log.d("ViewModelMintNft", "onNext: $jsonObject")
                        // Success and error share getApiResponse, and observers tell them apart by
                        // whether the object has an "error" property.
                        getApiResponse?.value = jsonObject
                    }

                    override fun onError(e: Throwable) {
                        Log.d("ViewModelMintNft", "onNext: " + e.localizedMessage)
                        val fail = JsonObject()
                        // If the exception has no message, Gson's addProperty stores JsonNull
                        // under "error". The key is still present.
                        fail.addProperty("error", e.message)
                        getApiResponse?.value = fail
                    }

                    override fun onComplete() {}
                }
            )

    }

    /**
     * Stores the whole project under chunked_data as one chunk so that getMyGeneratedData rebuilds
     * it from a single document.
     */
    fun saveMintData(data: JSONObject, cat_id: String) {
        val Project: MutableMap<String, Any> = HashMap()
        // The whole JSON is stored as a single chunk, document "0", with idx 0 and s 1. set
        // replaces that document, and other chunk documents in the collection are deleted in the
        // same batch.
        Project["data"] = data.toString()
        // A reader that concatenates chunks gets back exactly data.toString() from this one
        // document.
        Project["idx"] = 0
        Project["s"] = 1

        val firestore = FirebaseFirestore.getInstance()
        val chunks = firestore.collection("userData")
            .document(Preferences.getData("PREF_USER_ID", "") ?: "")
            .collection("testingCanva")
            .document(cat_id).collection("chunked_data")
        // The existing chunks are read first because the batch has to know which document ids to
        // delete.
        chunks.get().continueWithTask { task ->
            val batch = firestore.batch()
            for (document in task.result.documents) {
                // Example: a collection holding 0, 1 and 2 gets deletes for 1 and 2 and a set on
                // 0. A later load joins only the new text.
                if (document.id != "0") batch.delete(document.reference)
            }
            batch.set(chunks.document("0"), Project)
            // commit's task is returned from continueWithTask, so the success listener fires only
            // after the batch is written.
            batch.commit()
        }.addOnSuccessListener {
                // A successful write posts "1", and a cancelled or failed one posts "0".
                updateSuccess?.value = "1"
            }.addOnCanceledListener {
                updateSuccess?.value = "0"
            }.addOnFailureListener { e ->
                Log.d(
                    "TAG",
                    "saveMintData: " + e.localizedMessage
                )
                updateSuccess?.value = "0"
            }
    }

    /**
     * Changes only the given fields of one metadata document. doc_id is the Firestore id attached
     * to the items posted in getMyNftGenerated.
     */
    fun savemintMetaUpdate(
        doc_id: String,
        cat_id: String,
        map: HashMap<String, Any>
    ) {
        val firestore = FirebaseFirestore.getInstance()
        // Firestore update only changes the given fields and fails if the metadata document does
        // not exist. That failure is logged and posts "0".
        firestore.collection("userData")
            .document(Preferences.getData("PREF_USER_ID", "") ?: "").collection("testingCanva")
            .document(cat_id).collection("metadata").document(doc_id)
            .update(map)

            .addOnSuccessListener {
                Log.d("TAG", "savemintMetaUpdate: Success")
                // The same "1" as saveMintData, so observers watching updateSuccess see both kinds
                // of write alike.
                updateSuccess?.value = "1"
            }.addOnCanceledListener {
            }.addOnFailureListener { e ->
                Log.d(
                    "TAG",
                    "saveMintData: " + e.localizedMessage
                )
                // Unlike saveMintData, a cancelled update here posts nothing, so only success or
                // failure changes updateSuccess.
                updateSuccess?.value = "0"
            }
    }

    fun callEthMint() {

    }

    fun callLazyMint() {

    }
}
