/*
 * Holds the photos screen's LiveData and fills it from the API client. Each public call builds an
 * Observable on ApiInterface, and load runs it on the io scheduler and delivers its result or
 * error on the main thread. A success hands one part of the response to its own LiveData; an error
 * writes the throwable's message to failureCategory, which all calls share, so an observer there
 * cannot tell which request failed. Calls are independent and may overlap, and when one function
 * runs twice its last answer to arrive is the value that stays.
 */
package com.sylarel.design.view.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.elrenia.postermaker.service.ApiInterface
import com.elrenia.postermaker.service.RetrofitClient
import com.sylarel.design.view.model.PhotoCategoryModel
import com.sylarel.design.view.model.PhotosModel
import com.sylarel.design.view.model.SearchModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The photos tab's data: the photo categories, name suggestions, and a category's or a search word's
 * photos from the three stock-photo sources, each answering in its own part of PhotosModel.
 * Every failure goes to failureCategory.
 */
class ViewModelPhotos(application: Application) : AndroidViewModel(application) {
    var categoryData: MutableLiveData<ArrayList<PhotoCategoryModel>>? = MutableLiveData()
    var photoData: MutableLiveData<ArrayList<PhotosModel.Hints>>? = MutableLiveData()
    var photoPexelData: MutableLiveData<ArrayList<PhotosModel.Photos>>? = MutableLiveData()
    var photoUnsplashData: MutableLiveData<ArrayList<PhotosModel.Result>>? = MutableLiveData()
    var failureCategory: MutableLiveData<String>? = MutableLiveData()
    var searchData: MutableLiveData<ArrayList<SearchModel.SearchValues>> = MutableLiveData()

    /**
     * A new ApiInterface is built from the client for the given context on each call; where a
     * method takes no context, the Application is passed instead.
     */
    private fun api(context: Context) = RetrofitClient.getRetrofitClient(context).create(ApiInterface::class.java)

    /**
     * done runs on the main thread, so it can set value directly rather than post it; an error
     * with no message sets failureCategory to null.
     */
    private fun <T : Any> load(call: Observable<T>, done: (T) -> Unit) {
        call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ done(it) }, { failureCategory?.value = it.message })
    }

    fun getImageCategory() = load(api(getApplication()).getPhotoCategories()) { categoryData?.value = it }

    /**
     * Only the response's value list reaches searchData; typing "sea", for example, sends the map
     * {search=sea}.
     */
    fun search(context: Context, searchText: String) =
        load(api(context).getPhotoSuggestions(hashMapOf("search" to searchText))) { searchData.value = it.value }

    /** The first source (hits). */
    fun getPhotos(context: Context, query: String, page: Int) =
        load(api(context).getPhotos("pixabay", hashMapOf("q" to query, "page" to "$page"))) { photoData?.value = it.hits }

    /** The second source (photos). */
    fun getPhotosPexel(query: String, page: Int) =
        load(api(getApplication()).getPhotos("pexels", hashMapOf("query" to query, "page" to "$page"))) { photoPexelData?.value = it.photos }

    /** The third source (results). */
    fun getPhotosUnsplash(context: Context, query: String, page: Int) =
        load(api(context).getPhotos("unsplash", hashMapOf("query" to query, "page" to "$page"))) { photoUnsplashData?.value = it.results }
}
