/*
 * Reads and writes one user's poster/NFT projects in Firestore under userData, keyed by the
 * PREF_USER_ID preference, and requests a token over Retrofit. A project's saved content is split
 * into text pieces in its chunked_data subcollection. Those pieces are joined and parsed with Gson
 * or JSONObject. Per-item results live in a metadata subcollection, and several reads fall back to
 * chunked_data when metadata is empty. Every call is asynchronous, and its listener posts to
 * MutableLiveData on the main thread. The ...Observe methods swap in fresh private LiveData, so a
 * screen must observe before starting the fetch whose result lands there.
 */
package com.elrenia.postermaker.view.viewmodel

import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.firebase.firestore.FieldPath
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.gson.Gson
import com.elrenia.postermaker.prefrence.Preferences
import com.elrenia.postermaker.service.ApiInterface
import com.elrenia.postermaker.service.RetrofitClient
import com.elrenia.postermaker.view.model.MyNft
import com.elrenia.postermaker.view.model.MyNftGeneratedModel
import com.elrenia.postermaker.view.model.MyNftGeneratedModelOld
import com.elrenia.postermaker.view.model.MyNftSaved

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

/**
 * Constructing the view model starts the project list query at once, so PREF_USER_ID should
 * already be stored when it is created.
 */
class ViewModelMyNft() : ViewModel() {
    /**
     * Holds the raw response text from the token endpoint, set only by getToken(context).
     */
    var getToken = MutableLiveData<String>()
    /**
     * Each successful list load posts the same mainList instance, refilled in place.
     */
    var getMyNFT = MutableLiveData<ArrayList<MyNft>>()
     private var getMyNFTJson = MutableLiveData<JSONObject>()
    var failure = MutableLiveData<String>()
    /**
     * Set only when the chunked_data fallback in checkMetaDataCollectionExists cannot be parsed,
     * separate from the general failure stream.
     */
    var failureCheckMetaData = MutableLiveData<String>()

    /**
     * Receives null rather than a failure when every chunk is missing, because Gson returns null
     * for empty input.
     */
    var getMySavedNft = MutableLiveData<MyNftSaved>()
    private var getMyNftGenerated = MutableLiveData<ArrayList<MyNftGeneratedModel>>()
    private var getMyNftGeneratedOld = MutableLiveData<MyNftGeneratedModelOld>()
    /**
     * "1" means saved: metadata exists, or the old chunk model has a non-empty data list. "2"
     * means the chunk read or parse failed; an empty parsed list or a failed metadata query posts
     * nothing.
     */
    var statusMetaData = MutableLiveData<String>()
    private var downloadableList = MutableLiveData<ArrayList<String>>()
    /**
     * Shared by saveMintData and savemintMetaUpdate with "1" for success and "0" otherwise, so an
     * observer cannot tell which write finished.
     */
    var updateSuccess = MutableLiveData<String>()

    // Each observe call replaces the live data, so earlier values are not delivered again
    fun downloadableListObserve(): MutableLiveData<ArrayList<String>> {
            // Listeners read the field when their result arrives, so a value is delivered only if
            // this method has already been called.
            downloadableList = MutableLiveData()
            return downloadableList
        }

    fun getMyNftGeneratedObserve(): MutableLiveData<ArrayList<MyNftGeneratedModel>> {
            getMyNftGenerated = MutableLiveData()
            return getMyNftGenerated
        }
    fun getMyNftGeneratedOldObserve(): MutableLiveData<MyNftGeneratedModelOld> {
            getMyNftGeneratedOld = MutableLiveData()
            return getMyNftGeneratedOld
        }

    fun getMyNFTJsonObserve(): MutableLiveData<JSONObject> {
            getMyNFTJson = MutableLiveData()
            return getMyNFTJson
        }

    fun failureCheckMetaDataObserve(): MutableLiveData<String> {
            failureCheckMetaData = MutableLiveData()
            return failureCheckMetaData
        }

    var TAG = "ViewModelMyNft"

    /**
     * Buffer for metadata results. checkMetaDataCollectionExists clears it before filling, while
     * getMyGeneratedData only appends to it.
     */
    var data: ArrayList<MyNftGeneratedModel> = ArrayList()
    var mainList: ArrayList<MyNft> = ArrayList()

    init {
        getMyNftData()
    }

    fun getMyNftData() {

        // Only projects whose Source is NFT or NFT_Draft are listed, newest updateDate first.
        FirebaseFirestore.getInstance().collection("userData")
            .document(Preferences.getData("PREF_USER_ID", "") ?: "")
            .collection("testingCanva").whereIn("Source", listOf("NFT", "NFT_Draft"))
            .orderBy("updateDate", Query.Direction.DESCENDING).get().addOnCompleteListener {
                // On failure getMyNFT keeps its previous value and failure gets "fail".
                if (it.isSuccessful) {
                    // Cleared before refilling, so a reload replaces the list rather than
                    // extending it.
                    mainList.clear()
                    for (document in it.result!!.documents) {
                        // A document that cannot be mapped becomes an empty MyNft, so the list
                        // always has one entry per returned document.
                        val nft: MyNft = document.toObject(MyNft::class.java)?.withId(document.id) ?: MyNft()
                        mainList.add(nft)
                        Log.d(TAG, "getMyNftData: " + nft.id + "   " + nft.Project_name)
                    }
                    getMyNFT.value = mainList
                } else {
                    failure.value = "fail"
                }
            }

    }

    fun getMySavedData(cat_id: String) {
        FirebaseFirestore.getInstance().collection("userData")
            .document(Preferences.getData("PREF_USER_ID", "")!!).collection("testingCanva")
            .document(cat_id).collection("chunked_data").get()
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // Pieces are joined in query order, which is document-id order here. For
                    // example, pieces {"a": and 1} become {"a":1}.
                    val json = StringBuilder()
                    for (ds in task.result!!.documents) {
                        Log.d("MyNftsActivity", "onCreate: " + ds.data?.get("data"))
                        // A piece with no data field is appended as the text "null", which usually
                        // makes the joined JSON unparseable.
                        json.append(ds.data?.get("data"))
                    }
                    val gson = Gson()
                    try {
                        val myNftSavedListType = gson.fromJson(
                            json.toString(),
                            MyNftSaved::class.java
                        )
                        getMySavedNft.value = myNftSavedListType
                    } catch (e: Exception) {
                        // Only a parse error posts "fail"; a failed Firestore read posts nothing.
                        failure.value = "fail"
                    }
                }
            }
    }

    //metadata firebase check set whether saved or not
    fun metaDataExists(cat_id: String) {
        FirebaseFirestore.getInstance().collection("userData")
            .document(Preferences.getData("PREF_USER_ID", "") ?: "").collection("testingCanva")
            .document(cat_id).collection("metadata").get().addOnCompleteListener {
                if (it.isSuccessful) {
                    // Any document in metadata counts as saved, without reading its contents.
                    if (it.result!!.size() > 0) {
                        statusMetaData.value = "1"
                    } else {
                        // With no metadata, the old chunked format is checked instead.
                        FirebaseFirestore.getInstance().collection("userData")
                            .document(Preferences.getData("PREF_USER_ID", "") ?: "")
                            .collection("testingCanva").document(cat_id)
                            .collection("chunked_data").get().addOnCompleteListener { task ->
                                if (task.isSuccessful) {
                                    val json = StringBuilder()
                                    for (ds in task.result!!.documents) {
                                        Log.d(
                                            "MyNftsActivity",
                                            "onCreate: " + ds.data?.get("data")
                                        )
                                        json.append(ds.data?.get("data"))
                                    }
                                    val gson = Gson()
                                    try {
                                        val myNftSavedListType =
                                            gson.fromJson(
                                                json.toString(),
                                                MyNftGeneratedModelOld::class.java
                                            )

                                        // A null model or missing data list counts as size 0,
                                        // which leaves statusMetaData unchanged.
                                        val size = myNftSavedListType?.data?.size ?: 0
                                        if (size > 0)
                                            statusMetaData.value = "1"
                                    } catch (e: Exception) {
                                        statusMetaData.value = "2"
                                    }


                                } else {
                                    statusMetaData.value = "2"
                                }
                            }
                    }
                }
            }
    }


    fun saveMintData(data: JSONObject, cat_id: String) {
        // The whole JSON is stored as a single chunk, document "0" with idx 0, and set replaces
        // that document. Other documents in chunked_data are deleted in the same batch.
        val mData: MutableMap<String?, Any?> = HashMap()
        // The JSON text is stored whole, so a later read joins just this one piece.
        mData["data"] = data.toString()
        mData["idx"] = 0
        mData["s"] = 1

        val firestore = FirebaseFirestore.getInstance()
        val chunks = firestore.collection("userData")
            .document(Preferences.getData("PREF_USER_ID", "") ?: "")
            .collection("testingCanva").document(cat_id).collection("chunked_data")
        // If the get fails, task.result throws inside continueWithTask, the chained task fails and
        // the failure listener below runs.
        chunks.get().continueWithTask { task ->
            val batch = firestore.batch()
            for (document in task.result!!.documents) {
                // Document "0" is kept because the set in the same batch overwrites it.
                if (document.id != "0") batch.delete(document.reference)
            }
            batch.set(chunks.document("0"), mData)
            // The commit task is returned so the success and failure listeners wait for the write,
            // not just the read.
            batch.commit()
        }.addOnSuccessListener {
                updateSuccess.value = "1"
            }.addOnCanceledListener {
                updateSuccess.value = "0"
            }.addOnFailureListener {
                // On failure a log line is written and updateSuccess gets "0".
                Log.d("TAG", "saveMintData: " + it.localizedMessage)
                updateSuccess.value = "0"
            }
    }

    fun getMyGeneratedDataValue(cat_id: String) {
        FirebaseFirestore.getInstance().collection("userData")
            .document(Preferences.getData("PREF_USER_ID", "") ?: "").collection("testingCanva")
            .document(cat_id).collection("chunked_data").get()
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {

                    val json = StringBuilder()
                    for (ds in task.result!!.documents) {
                        Log.d("MyNftsActivity", "onCreate: " + ds.data?.get("data"))
                        json.append(ds.data?.get("data"))
                    }
                    val gson = Gson()
                    try {


                        // Each getString or getInt throws JSONException when its key is missing,
                        // which lands in the catch and posts "fail" with neither LiveData set.
                        // getInt also accepts a numeric string such as "12".
                        val jObject1 = JSONObject(json.toString())
                        val userId1 = jObject1.getString("userId")
                        val projectId1 = jObject1.getString("projectId")
                        val downlaodCollection1 = jObject1.getString("downlaodCollection")
                        val image1 = jObject1.getString("image")
                        val updateDate1 = jObject1.getString("updateDate")
                        val status1 = jObject1.getString("Status")
                        val source1 = jObject1.getString("Source")
                        val projectName1 = jObject1.getString("Project_name")
                        val projectSize1 = jObject1.getInt("projectSize")

                        // The copy carries only these nine keys, so any other fields in the saved
                        // JSON are dropped from getMyNFTJson.
                        val jsonObject1 = JSONObject()
                        jsonObject1.put("userId", userId1)
                        jsonObject1.put("projectId", projectId1)
                        jsonObject1.put("downlaodCollection", downlaodCollection1)
                        jsonObject1.put("image", image1)
                        jsonObject1.put("updateDate", updateDate1)
                        jsonObject1.put("Status", status1)
                        jsonObject1.put("Source", source1)
                        jsonObject1.put("Project_name", projectName1)
                        jsonObject1.put("projectSize", projectSize1)

                        // The same text is parsed again, this time into the old model, for
                        // getMyNftGeneratedOld.
                        val myNftSavedListType = gson.fromJson(
                            json.toString(),
                            MyNftGeneratedModelOld::class.java
                        )
                        // The old model is posted before the JSON copy, so an observer of both
                        // sees it first.
                        getMyNftGeneratedOld.value = myNftSavedListType
                        getMyNFTJson.value = jsonObject1
                    } catch (e: Exception) {
                        failure.value = "fail"
                    }
                }
            }
    }

    fun checkMetaDataCollectionExists(cat_id: String) {
        FirebaseFirestore.getInstance().collection("userData")
            .document(Preferences.getData("PREF_USER_ID", "") ?: "").collection("testingCanva")
            .document(cat_id).collection("metadata").orderBy(FieldPath.documentId()).get()
            .addOnCompleteListener {
                if (it.isSuccessful) {
                    if (it.result!!.size() > 0) {
                        // Cleared so repeated checks do not carry earlier items.
                        data.clear()
                        for (document in it.result!!.documents) {
                            Log.d(
                                "MyNftsActivity",
                                "onCreate: " + document.data?.get("data")
                            )

                            // An unmappable document becomes an empty model carrying no id, so the
                            // count still matches the query.
                            val mintData: MyNftGeneratedModel =
                                document.toObject(MyNftGeneratedModel::class.java)
                                    ?.withId(document.id) ?: MyNftGeneratedModel()

                            data.add(mintData)
                        }
                        try {
                            getMyNftGenerated.value = this.data
                        } catch (e: Exception) {
                            failure.value = "fail"
                        }
                    } else {
                        // With no metadata documents, the old chunk format is loaded into
                        // getMyNftGeneratedOld instead.
                        FirebaseFirestore.getInstance().collection("userData")
                            .document(Preferences.getData("PREF_USER_ID", "") ?: "")
                            .collection("testingCanva").document(cat_id)
                            .collection("chunked_data").get().addOnCompleteListener { task ->
                                if (task.isSuccessful) {
                                    val json = java.lang.StringBuilder()
                                    for (ds in task.result!!.documents) {
                                        Log.d(
                                            "MyNftsActivity",
                                            "onCreate: " + ds.data?.get("data")
                                        )
                                        json.append(ds.data?.get("data"))
                                    }
                                    val gson = Gson()
                                    try {
                                        val myNftSavedListType =
                                            gson.fromJson(
                                                json.toString(),
                                                MyNftGeneratedModelOld::class.java
                                            )
                                        getMyNftGeneratedOld.value = myNftSavedListType
                                    } catch (e: Exception) {
                                        // An unparseable chunk set is reported on
                                        // failureCheckMetaData rather than on failure.
                                        failureCheckMetaData.value = "fail"
                                    }
                                }
                            }
                    }
                }
            }
    }


    fun getMyGeneratedData(cat_id: String) {
        FirebaseFirestore.getInstance().collection("userData")
            .document(Preferences.getData("PREF_USER_ID", "") ?: "").collection("testingCanva")
            .document(cat_id).collection("metadata").get().addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // Items are appended to the shared data list without clearing it first.
                    for (document in task.result!!.documents) {
                        Log.d(
                            "MyNftsActivity",
                            "onCreate: " + document.data?.get("data")
                        )

                        val mintData: MyNftGeneratedModel =
                            document.toObject(MyNftGeneratedModel::class.java)
                                ?.withId(document.id) ?: MyNftGeneratedModel()
                        // The whole accumulated list is posted, including anything already in
                        // data.
                        data.add(mintData)

                    }
                    try {
                        getMyNftGenerated.value = this.data
                    } catch (e: Exception) {
                        failure.value = "fail"
                    }
                }
            }
    }

    fun getDownloadableLink(cat_id: String) {
        FirebaseFirestore.getInstance().collection("userData")
            .document(Preferences.getData("PREF_USER_ID", "") ?: "").collection("testingCanva")
            .document(cat_id).get().addOnSuccessListener { it ->
                if (it.exists()) {
                    // A missing field and the literal text "null" are both skipped, and then
                    // nothing is posted.
                    if (it["download_urls"] != null && it["download_urls"] != "null") {
                        // If the stored value is not an ArrayList the safe cast gives null, and
                        // null is posted.
                        val list = it["download_urls"] as? ArrayList<String>
                        Log.d("TAG", "onCreate: ${list?.size}")
                        downloadableList.value = list
                    }
                }
            }.addOnFailureListener {
                // A failed or cancelled read posts an empty list, so observers can stop waiting.
                downloadableList.value = ArrayList()
            }.addOnCanceledListener {
                downloadableList.value = ArrayList()
            }
    }


    /**
     * Replaces the jsonPath field of one metadata document with a one-element array holding map.
     */
    fun savemintMetaUpdate(
        doc_id: String,
        cat_id: String,
        map: MyNftGeneratedModel.JsonPath,
    ) {
        val db = FirebaseFirestore.getInstance()

// Get a new write batch
        val batch = db.batch()

// Replace the jsonPath field of the metadata document
        val metadataRef = db.collection("userData")
            .document(Preferences.getData("PREF_USER_ID", "") ?: "").collection("testingCanva")
            .document(cat_id).collection("metadata").document(doc_id)
        // Both updates commit together. The delete runs first, then arrayUnion builds a new array
        // containing only map.
        batch.update(metadataRef, "jsonPath", FieldValue.delete())

        batch.update(metadataRef, "jsonPath", FieldValue.arrayUnion(map))

// Commit the batch
        // The result is set when the commit ends.
        batch.commit().addOnSuccessListener {
            updateSuccess.value = "1"
        }.addOnFailureListener {
            updateSuccess.value = "0"
        }

    }


    /**
     * Sends client_token, the user id and an empty alias to the token endpoint and posts the text
     * reply to getToken.
     */
    fun getToken(context: Context) {
        Log.d(
            "TOKEN",
            "getToken: " + Preferences.getData(
                "PREF_USER_ID",
                ""
            )
        )
        val map = HashMap<String, String>()
        // The secret token comes from preferences, with an empty string when the preference
        // returns null.
        map["client_token"] = Preferences.getData(
            "PREF_SECRET_ACCESS_TOKEN",
            "YOUR_SECRET_ACCESS_TOKEN"
        ) ?: ""
        map["_id"] = Preferences.getData("PREF_USER_ID", "") ?: ""
        map["alias"] = ""
        val apiService = RetrofitClient.getRetrofitClientToken(context).create(
            ApiInterface::class.java
        )
        // The request runs on the io scheduler and the reply is observed on the main thread, where
        // setting LiveData value is allowed.
        apiService.getToken(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<String> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(response: String) {
                    getToken.value = response
                }

                // onError has no body, so a failed request leaves getToken unchanged and posts no
                // failure.
                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }
}
