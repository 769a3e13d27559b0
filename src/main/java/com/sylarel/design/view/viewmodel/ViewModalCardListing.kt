/*
 * Fetches card-listing data over Retrofit with RxJava and publishes each result to its own
 * LiveData, so the screen observes fields rather than return values. getUserMutableLiveData must
 * be called first because it sets the lateinit activity and catgoryId; search and cardData also
 * read activity, and Kotlin throws UninitializedPropertyAccessException if they run before it.
 * Each request does its network work on the io scheduler, delivers to the main thread, and records
 * its subscription in disposables, which onCleared clears. Any failure of the three requests shows
 * a toast and writes the exception message to the shared failur field.
 */
package com.sylarel.design.view.viewmodel

import android.content.Context
import android.widget.Toast

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.elrenia.postermaker.service.ApiInterface
import com.elrenia.postermaker.service.RetrofitClient
import com.sylarel.design.view.activity.CardListingActivity
import com.sylarel.design.view.model.ModalCard
import com.sylarel.design.view.model.SearchModel
import com.sylarel.design.view.model.SearchSelectCard

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ViewModalCardListing : ViewModel() {
    /**
     * Holds the application context taken from the activity, so the ViewModel does not keep the
     * activity object itself; it is used both to build Retrofit clients and to show toasts.
     */
    lateinit var activity: Context
    lateinit var catgoryId: String
    /**
     * Replaced, never appended to, by the search_list of each category response.
     */
    var userLiveData: MutableLiveData<ArrayList<ArrayList<String>>> = MutableLiveData()
    var searchData: MutableLiveData<ArrayList<SearchModel.SearchValues>> = MutableLiveData()
    var selectSearchOption: MutableLiveData<ArrayList<SearchSelectCard.SearchValues>> =
        MutableLiveData()
    /**
     * Shared by all three requests, so an observer cannot tell which call failed; the value can be
     * null when the exception carries no message.
     */
    var failur: MutableLiveData<String?>? = MutableLiveData()
    /**
     * Collects the subscription of every request made here so that onCleared can dispose calls
     * that are still in flight.
     */
    private val disposables = CompositeDisposable()

    fun getUserMutableLiveData(
        catId: String,
        cardListingActivity: CardListingActivity
    ): MutableLiveData<ArrayList<ArrayList<String>>> {
        this.activity = cardListingActivity.applicationContext
        this.catgoryId = catId
        // Each call starts a new request but returns the same LiveData instance, so existing
        // observers also receive the result of a repeated call.
        populateList()
        return userLiveData
    }

    private fun populateList() {
        val map = HashMap<String, String>()
        // The category id is sent as the search word, with a fixed page size of 1 and type
        // "short".
        map["searchword"] = catgoryId
        map["per_page"] = "1"
        map["type"] = "short"

        val apiService =
            RetrofitClient.getRetrofitClient(activity).create(ApiInterface::class.java)
        // observeOn(mainThread) is needed because onNext and onError set LiveData.value, which
        // must only be called on the main thread.
        apiService.getCategoryDetail(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ModalCard> {
                override fun onError(e: Throwable) {
                    Toast.makeText(activity, "error", Toast.LENGTH_LONG).show()
                    failur!!.value = e.message
                }

                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onNext(response: ModalCard) {
                    // Overwrites the previous list, so observers always see the latest response
                    // only.
                    userLiveData.value = response.search_list

                }
            })
    }

    /**
     * Uses the search client rather than the default one and relies on activity already having
     * been set by getUserMutableLiveData.
     */
    fun search(searchText: String) {
        val map = HashMap<String, String>()
        map["search"] = searchText
        map["suggesterName"] = "test"
        map["api-version"] = "2020-06-30"

        val apiService =
            RetrofitClient.getRetrofitClientSearch(activity).create(ApiInterface::class.java)
        apiService.getSearchData(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<SearchModel> {
                override fun onError(e: Throwable) {
                    Toast.makeText(activity, "error", Toast.LENGTH_LONG).show()
                    failur!!.value = e.message
                }

                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onNext(response: SearchModel) {
                    // Each response replaces searchData with its value list.
                    searchData.value = response.value
                }
            })
    }

    /**
     * Asks the search client for at most 10 results, selecting only metadata_storage_name; filter
     * and search are passed through unchanged.
     */
    fun cardData(
        filter: String,
        search: String
    ) {
        val map = HashMap<String, String>()
        map["filter"] = filter
        map["select"] = "metadata_storage_name"
        map["top"] = "10"
        map["api-version"] = "2020-06-30"
        map["search"] = search

        val apiService =
            RetrofitClient.getRetrofitClientSearch(activity).create(ApiInterface::class.java)
        apiService.getSelectCard(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<SearchSelectCard> {
                override fun onError(e: Throwable) {
                    Toast.makeText(activity, "error", Toast.LENGTH_LONG).show()
                    failur!!.value = e.message
                }

                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onNext(response: SearchSelectCard) {
                    // Replaces the previous selection results with the response's value list.
                    selectSearchOption.value = response.value

                }
            })
    }

    override fun onCleared() {
        // clear() disposes every collected subscription, so callbacks from unfinished requests no
        // longer reach the LiveData fields.
        disposables.clear()
        super.onCleared()
    }


}
