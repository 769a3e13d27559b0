/*
 * Handles registration requests. insert sends a payload and publishes the returned userdata, and
 * getToken requests a token for an id. Both subscribe on the IO scheduler and deliver on the main
 * thread, and both report any error message through the same failure LiveData, so an observer
 * cannot tell which call failed.
 */
package com.elrenia.postermaker.view.viewmodel

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.elrenia.postermaker.prefrence.Preferences
import com.elrenia.postermaker.service.ApiInterface
import com.elrenia.postermaker.service.RetrofitClient
import com.elrenia.postermaker.view.model.RegisterResponseModel

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

class ViewModalRegister:ViewModel(){
    var userData= MutableLiveData<RegisterResponseModel.UserData>()
    var failure= MutableLiveData<String>()
    var getToken= MutableLiveData<String>()

    /**
     * Posts the payload string unchanged. Only response.userdata is kept, so other fields of the
     * response never reach the observers.
     */
    fun insert(context: Context, payload: String){
        val apiInterface: ApiInterface = RetrofitClient.getRetrofitClientCommon(context).create(ApiInterface::class.java)
        apiInterface.getInsertData(payload).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
            object : Observer<RegisterResponseModel> {
                override fun onComplete() {
                }
                override fun onSubscribe(d: Disposable) {
                }
                override fun onNext(response: RegisterResponseModel) {
                    userData.value = response.userdata
                }
                override fun onError(e: Throwable) {
                    failure.value = e.message
                }
            }
        )
    }

    /**
     * The client_token sent is read from Preferences rather than taken from the arguments, and a
     * null result becomes an empty string. The id is sent as given and alias is always empty. The
     * raw response string is published to getToken.
     */
    fun getToken(context: Context,token:String,id:String){
        val apiInterface: ApiInterface = RetrofitClient.getRetrofitClientToken(context).create(ApiInterface::class.java)
        val map = HashMap<String, String>()
        val data=Preferences.getData(
            "PREF_SECRET_ACCESS_TOKEN",
            "YOUR_CLIENT_TOKEN")
        map["client_token"] =  data?:""
        map["_id"] = id
        map["alias"] = ""
        apiInterface.getToken(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                object : Observer<String> {
                    override fun onComplete() {
                    }
                    override fun onSubscribe(d: Disposable) {
                    }
                    override fun onNext(response: String) {
                        getToken.value = response
                    }
                    override fun onError(e: Throwable) {
                        failure.value = e.message
                    }
                }
            )
    }
}
