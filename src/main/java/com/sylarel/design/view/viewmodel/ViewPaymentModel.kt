/*
 * Wraps four network calls, for pricing, payment encryption, decryption and checkout, and returns
 * each result through its own LiveData field. Every method builds an ApiInterface from a
 * RetrofitClient and runs the request on the RxJava io scheduler. It then switches to the Android
 * main thread before touching LiveData, because setValue must run there. All errors go to the
 * single shared failure field, so an observer of it cannot tell which call failed. The class sets
 * no order between the calls, so any sequencing is left to whoever observes the fields.
 */
package com.sylarel.design.view.viewmodel

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.sylarel.design.service.ApiInterface
import com.sylarel.design.service.RetrofitClient
import com.google.gson.JsonObject

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ViewPaymentModel : ViewModel() {

    /**
     * Holds the latest PricingModel from getPricing and stays unset until the first successful
     * response.
     */
    var getPrcing : MutableLiveData<com.sylarel.design.view.model.PricingModel> = MutableLiveData()
    var encryptionData : MutableLiveData<JsonObject> = MutableLiveData()
    var decryptedData : MutableLiveData<JsonObject> = MutableLiveData()
    var checkOutData : MutableLiveData<String> = MutableLiveData()
    /**
     * Shared by every method here. Each onError writes the Throwable's message, which may be null.
     */
    var failure: MutableLiveData<String> = MutableLiveData()


    fun getPricing(context: Context, data: JsonObject) {
        RetrofitClient.getRetrofitClientTokenLocal(context).create(ApiInterface::class.java)
                .getPricing(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<com.sylarel.design.view.model.PricingModel> {

                    override fun onNext(r: com.sylarel.design.view.model.PricingModel) {
                        getPrcing.value = r
                    }

                    override fun onError(e: Throwable) {
                        failure.value = e.message
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onComplete() {

                    }
                })

    }

    fun getEncryption(context: Context, data: JsonObject) {
        RetrofitClient.getRetrofitClientTokenLocal(context).create(ApiInterface::class.java)
                .payment_encryption(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<JsonObject> {

                    override fun onNext(r: JsonObject) {
                        encryptionData.value = r
                    }

                    override fun onError(e: Throwable) {
                        failure.value = e.message
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onComplete() {

                    }
                })

    }

    /**
     * Removes every double-quote character from data before sending, so a JSON-quoted string such
     * as "abc" goes out as abc. This call uses the checkout client rather than the token client
     * the other methods use.
     */
    fun getCheckOutApi(context: Context, data: String) {
        RetrofitClient.getCheckOutClient(context).create(ApiInterface::class.java)
                .checkout(data.replace("\"", ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<String> {

                    override fun onNext(r: String) {
                        checkOutData.value = r
                    }

                    override fun onError(e: Throwable) {
                        failure.value = e.message
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onComplete() {

                    }
                })

    }

    /**
     * Its result goes only to decryptedData, so observers can keep it apart from getEncryption's
     * result in encryptionData.
     */
    fun getDecryption(context: Context, data: JsonObject) {
        RetrofitClient.getRetrofitClientTokenLocal(context).create(ApiInterface::class.java)
                .payment_encryption(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<JsonObject> {

                    override fun onNext(r: JsonObject) {
                        decryptedData.value = r
                    }

                    override fun onError(e: Throwable) {
                        failure.value = e.message
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onComplete() {

                    }
                })

    }
}
