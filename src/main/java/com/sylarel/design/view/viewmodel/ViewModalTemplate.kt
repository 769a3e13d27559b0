/*
 * Runs three independent network requests through RetrofitClient and ApiInterface and turns their
 * results into LiveData values for observers. Each method builds a string map of request
 * parameters and passes it to one ApiInterface call. The request runs on the RxJava io scheduler
 * and its callbacks run on the Android main thread. populateList writes to userLiveData or noData,
 * search writes to searchData, and cardData writes to selectSearchOption. The methods need no call
 * order, but a request error from any of them lands in the shared failure field.
 */
package com.sylarel.design.view.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.elrenia.postermaker.service.ApiInterface
import com.elrenia.postermaker.service.RetrofitClient
import com.sylarel.design.view.model.ModalCard
import com.sylarel.design.view.model.SearchModel
import com.sylarel.design.view.model.SearchSelectCard
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ViewModalTemplate : ViewModel() {

    /**
     * Set only by populateList, and only when the response's search_list is non-null and
     * non-empty, so observers never receive an empty list here.
     */
    var userLiveData: MutableLiveData<ArrayList<ArrayList<String>>> = MutableLiveData()
    var searchData: MutableLiveData<ArrayList<SearchModel.SearchValues>> = MutableLiveData()
    var selectSearchOption: MutableLiveData<ArrayList<SearchSelectCard.SearchValues>> = MutableLiveData()
    /**
     * Carries either the server's errorMessage, when search_list is null or empty, or the message
     * of an exception thrown while handling the response.
     */
    var noData: MutableLiveData<String>? = MutableLiveData()
    /**
     * Shared by all three requests: whichever request errors last sets the visible message, so
     * observers cannot tell which call failed.
     */
    var failure: MutableLiveData<String>? = MutableLiveData()

    /**
     * pageCount is sent as per_page while number_per_page stays fixed at "10"; for example,
     * pageCount 3 sends per_page "3" and number_per_page "10".
     */
    fun populateList(context: Context, searchKeyword: String, pageCount: Int) {

        val hashMap: HashMap<String, String> = HashMap()
        hashMap["searchword"] = searchKeyword
        hashMap["per_page"] = pageCount.toString()
        hashMap["number_per_page"] = "10"
        hashMap["type"] = "short"

        // The io scheduler keeps the network call off the main thread, and observeOn(mainThread)
        // is needed because MutableLiveData.value may only be set on the main thread.
        RetrofitClient.getRetrofitClient(context).create(ApiInterface::class.java).getCategoryDetail(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ModalCard> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(response: ModalCard) {

                        try {
                            // Both a null and an empty list take the noData branch; for example, a
                            // response whose search_list has size 0 sets noData to
                            // response.errorMessage.
                            if (response.search_list != null && response.search_list!!.size > 0) {
                                userLiveData.value = response.search_list
                            } else {
                                noData!!.value = response.errorMessage
                            }
                        }
                        catch (e: java.lang.Exception) {
                            // Exceptions thrown while reading the response are reported through
                            // noData, not failure, so observers of failure see only errors raised
                            // by the request stream.
                            noData!!.value = e.message
                        }
                    }

                    override fun onError(e: Throwable) {
                        failure!!.value = e.message
                    }

                    override fun onComplete() {

                    }
                })
    }

    /**
     * Uses the separate getRetrofitClientSearch client and sends the caller's text under "search",
     * with fixed suggesterName and api-version values.
     */
    fun search(context:Context, searchText: String) {
        val hashmap = HashMap<String, String>()
        hashmap["search"] = searchText
        hashmap["suggesterName"] = "test"
        hashmap["api-version"] = "2020-06-30"

        RetrofitClient.getRetrofitClientSearch(context).create(ApiInterface::class.java).getSearchData(hashmap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<SearchModel> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(response: SearchModel) {
                        // Each response replaces the previous list outright, and response.value is
                        // assigned without a null or empty check.
                        searchData.value = response.value
                    }

                    override fun onError(e: Throwable) {
                        failure!!.value = e.message
                    }

                    override fun onComplete() {

                    }
                })
    }

    /**
     * The caller supplies only filter and search. The map always asks for the
     * metadata_storage_name field and caps results with top "10".
     */
    fun cardData(context: Context, filter: String, search: String) {
        val hashmap = HashMap<String, String>()
        hashmap["filter"] = filter
        hashmap["select"]= "metadata_storage_name"
        hashmap["top"]= "10"
        hashmap["api-version"] = "2020-06-30"
        hashmap["search"]= search
        RetrofitClient.getRetrofitClientSearch(context).create(ApiInterface::class.java).getSelectCard(hashmap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<SearchSelectCard> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(response: SearchSelectCard) {
                        // Replaces selectSearchOption with the response's value list on every
                        // response, with no null or empty check.
                        selectSearchOption.value = response.value
                    }

                    override fun onError(e: Throwable) {
                        failure!!.value = e.message
                    }

                    override fun onComplete() {

                    }
                })
    }
}
