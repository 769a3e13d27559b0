/*
 * Mirrors the login ViewModel for registration. insert posts a payload string through
 * getInsertData on the common client and publishes the response's userdata. getToken sends a
 * client token and id to the token client and publishes the returned string. Both calls run on the
 * io scheduler and deliver on the main thread, so setting LiveData.value is allowed, and each
 * writes error messages to the single failure field. As in login, the getToken property holds the
 * result of the getToken function.
 */
package com.sylarel.design.view.viewmodel

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.sylarel.design.service.ApiInterface
import com.sylarel.design.service.RetrofitClient
import com.sylarel.design.view.model.RegisterResponseModel

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ViewModalRegister : ViewModel() {
    var userData: MutableLiveData<RegisterResponseModel.UserData> = MutableLiveData()
    var failure: MutableLiveData<String?> = MutableLiveData()
    var getToken: MutableLiveData<String> = MutableLiveData()

    /**
     * insert uses the same getInsertData endpoint and the same common client as login; the two
     * differ only in the payload the caller builds.
     */
    fun insert(context: Context, payload: String) {
        val apiService =
            RetrofitClient.getRetrofitClientCommon(context).create(ApiInterface::class.java)
        apiService.getInsertData(payload)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<RegisterResponseModel> {
                override fun onError(e: Throwable) {
                    failure.value = e.message
                }

                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(response: RegisterResponseModel) {
                    // Only userdata is forwarded; observers of userData never see the rest of the
                    // response.
                    userData.value = response.userdata

                }
            })
    }

    fun getToken(context: Context, token: String, id: String) {
        val  map = HashMap<String, String>()
        // The same three keys as the login token request, with token and id passed through
        // unchanged.
        map["client_token"] = token
        map["_id"] = id
        map["alias"] = ""

        val apiService =
            RetrofitClient.getRetrofitClientToken(context).create(ApiInterface::class.java)
        apiService.getToken(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<String> {
                override fun onError(e: Throwable) {
                    // Any error from either request in this class ends up here, with a possibly
                    // null message.
                    failure.value = e.message
                }

                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {}

                override fun onNext(response: String) {
                    // The raw string response becomes the new value of the getToken LiveData.
                    getToken.value = response
                }

            })
    }
}
