/*
 * Runs login-related network calls through RetrofitClient and RxJava, and publishes each result
 * into LiveData for the screen to observe. Every request subscribes on the IO scheduler and
 * delivers on the main thread, where onNext writes the parsed response into its field. Errors from
 * login and status go to failure, token errors go to failureToken, and country-code errors are
 * only logged. Some observer methods replace a LiveData instance with a new one, so observe the
 * instance they return, and call them before starting the matching request.
 */
package com.elrenia.postermaker.view.viewmodel

import android.content.Context
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.gson.JsonObject
import com.elrenia.postermaker.service.ApiInterface
import com.elrenia.postermaker.service.RetrofitClient
import com.elrenia.postermaker.view.model.DeviceCountryCode
import com.elrenia.postermaker.view.model.RegisterResponseModel
import com.elrenia.postermaker.view.model.UserStatusModel

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

class ViewModalLogin:ViewModel(){
    var userData=   MutableLiveData<RegisterResponseModel.UserData>()
    var getToken= MutableLiveData<String>()
    /**
     * Declared nullable, so onNext writes through a safe call. If this field is set to null, the
     * country-code response is dropped.
     */
    var deviceCountryCode: MutableLiveData<DeviceCountryCode>? = MutableLiveData<DeviceCountryCode>()
    var failure= MutableLiveData<String>()
    /**
     * Private. Callers reach it only through failureTokenResponse, which swaps in a fresh
     * instance.
     */
    private var failureToken= MutableLiveData<String>()
    private var failureCheckExitUser= MutableLiveData<String>()
    var userStatus= MutableLiveData<UserStatusModel>()

    fun failureCheckExitUserObserver():LiveData<String>{
        this.failureCheckExitUser=MutableLiveData()
        return failureCheckExitUser
    }

    /**
     * Replaces failureToken with a new, empty LiveData, so observers of the old instance stop
     * receiving token errors. Call this before getToken so the error lands on the returned
     * instance.
     */
    fun failureTokenResponse():LiveData<String>{
        this.failureToken=MutableLiveData()
        return failureToken
    }

    /**
     * Fetches the country code from a fixed relative endpoint and stores it in deviceCountryCode.
     * A failure is only logged and reaches no LiveData.
     */
    fun getDeviceCountryCode(context: Context){
        val apiInterface: ApiInterface = RetrofitClient.getRetrofitClientCountryCode(context).create(ApiInterface::class.java)
        apiInterface.getCountryCode("webservices/ClientDetails.php").subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                object : Observer<DeviceCountryCode> {
                    override fun onComplete() {
                    }
                    override fun onSubscribe(d: Disposable) {
                    }
                    override fun onNext(response: DeviceCountryCode) {
                        deviceCountryCode?.value = response
                    }
                    override fun onError(e: Throwable) {
                        Log.e(" error", " from country code isss " + e.message)
                    }
                }
            )
    }
    /**
     * Resets userStatus before the request starts, so the returned instance carries only this
     * call's result and never an earlier cached value.
     */
    fun getStatusObserver(context: Context,email:String):MutableLiveData<UserStatusModel>{
        this.userStatus=MutableLiveData()
        getStatus(context,email)
        return userStatus
    }

    /**
     * Posts the raw payload string through getInsertData, the same call ViewModalRegister.insert
     * uses, and publishes only response.userdata.
     */
    fun login(context: Context, payload: String){
        val apiInterface: ApiInterface = RetrofitClient.getRetrofitClientCommon(context).create(ApiInterface::class.java)
        apiInterface.getInsertData(payload).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                object : Observer<RegisterResponseModel> {
                    override fun onComplete() {
                    }
                    override fun onSubscribe(d: Disposable) {
                    }
                    override fun onNext(response: RegisterResponseModel) {
                        this@ViewModalLogin.userData.value = response.userdata
                    }
                    override fun onError(e: Throwable) {
                        failure.value = e.message
                    }
                }
            )
    }

    /**
     * Sends a JSON body of email plus a fixed lang of en. Errors share failure with login, so an
     * observer of failure cannot tell which call failed.
     */
    private fun getStatus(context: Context,email: String){
        val apiInterface: ApiInterface = RetrofitClient.getRetrofitClientStatus(context).create(ApiInterface::class.java)
        val jsonObject = JsonObject()
        jsonObject.addProperty("email",email)
        jsonObject.addProperty("lang", "en")
        apiInterface.getStatus(jsonObject).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                object : Observer<UserStatusModel> {
                    override fun onComplete() {
                    }
                    override fun onSubscribe(d: Disposable) {
                    }
                    override fun onNext(response: UserStatusModel) {
                        this@ViewModalLogin.userStatus.value = response
                    }
                    override fun onError(e: Throwable) {
                        failure.value = e.message
                    }
                }
            )
    }

    /**
     * A null token or id is sent as an empty string, and alias is always empty. For example,
     * getToken(ctx, null, "42") sends client_token="" and _id="42". On success the raw response
     * string goes to getToken.
     */
    fun getToken(context: Context, token:String?, id: String?){
        val apiInterface: ApiInterface = RetrofitClient.getRetrofitClientToken(context).create(ApiInterface::class.java)
        val map = HashMap<String, String>()
        map["client_token"] = token?:""
        map["_id"] = id?:""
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
                        failureToken.value = e.message
                    }
                }
            )
    }
}
