/*
 * Holds the payment screen's state as LiveData fields. It fills them from three kinds of source:
 * Retrofit calls run with RxJava, Firestore reads of documents keyed by the user id stored in
 * Preferences, and one Firestore write for logs. Each Retrofit call subscribes on the IO scheduler
 * and observes on the main thread, so its callbacks can assign LiveData values directly. Most
 * error paths put their message into the shared failure LiveData, which the screen reaches through
 * failureObserver. A result reaches only the LiveData instance that is current when its callback
 * runs, so observers of failure and payment details must be attached before the requests finish.
 */
package com.elrenia.postermaker.view.viewmodel

import android.content.Context
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.gson.JsonObject
import com.elrenia.postermaker.prefrence.Preferences
import com.elrenia.postermaker.service.ApiInterface
import com.elrenia.postermaker.service.RetrofitClient
import com.elrenia.postermaker.view.model.DeviceCountryCode
import com.elrenia.postermaker.view.model.PaymentDetails
import com.elrenia.postermaker.view.model.PricingModel

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

class ViewPaymentModel : ViewModel() {
    /**
     * Receives the JSON reply from getEncryption; decryptedData below is filled by getDecryption
     * from the same endpoint.
     */
    var encryptionData : MutableLiveData<JsonObject>? = MutableLiveData()
    var decryptedData : MutableLiveData<JsonObject>? = MutableLiveData()
    /**
     * Shared by getCheckOutApi, addFund and getMeteredBillingApi, so an observer cannot tell which
     * of the three produced a given value.
     */
    var checkOutData: MutableLiveData<String>? = MutableLiveData()
    var getMeteredBiiling: MutableLiveData<String>? = MutableLiveData()
    var getCreditBalance: MutableLiveData<String>? = MutableLiveData()
    var getPrcing: MutableLiveData<PricingModel>? = MutableLiveData()

    /**
     * Private and swapped out by failureObserver; each error callback reads this field at the
     * moment it runs, so a message goes to whichever instance was handed out last.
     */
    private var failure : MutableLiveData<String>? = MutableLiveData()
    var currency: MutableLiveData<String>? = MutableLiveData()
    /**
     * Replaced on each read of paymentDetailsObserver; getPaymentDetails posts only to the
     * instance that is current when its Firestore read succeeds.
     */
    private var paymentDetailsLiveData: MutableLiveData<PaymentDetails>? = MutableLiveData()
    var countryCode: MutableLiveData<String>? = MutableLiveData()
    var productId: MutableLiveData<String>? = MutableLiveData()
    var userType: MutableLiveData<String>? = MutableLiveData()
    var pricingOnCountryBasis: MutableLiveData<String>? = MutableLiveData()
    var meterLogs: MutableLiveData<String>? = MutableLiveData()
    var creditValue: MutableLiveData<String>? = MutableLiveData()
    var updateLogsValue: MutableLiveData<String>? = MutableLiveData()

    /**
     * Filled only by getDeviceCountryCode, whose errors are logged and never reach failure.
     */
    var deviceCountryCode: MutableLiveData<DeviceCountryCode>? = MutableLiveData()

    /**
     * Sends data to getPricing on the token client and stores the single PricingModel in
     * getPrcing; an error puts its message into failure, and that message can be null.
     */
    fun getPricing(context: Context, data:JsonObject) {
        RetrofitClient.getRetrofitClientTokenLocal(context).create(ApiInterface::class.java).getPricing(data)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<PricingModel> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(t: PricingModel) {
                    getPrcing?.value = t
                }

                override fun onError(e: Throwable) {
                    failure?.value = e.message
                }

                override fun onComplete() {}
            })
    }

    /**
     * Each access creates a new LiveData and drops the previous one, so read this once, observe
     * it, then call getPaymentDetails; an observer attached to an earlier instance receives
     * nothing more.
     */
    val paymentDetailsObserver: LiveData<PaymentDetails>
        get() {
            paymentDetailsLiveData = MutableLiveData()
            return paymentDetailsLiveData!!
        }

    /**
     * Like paymentDetailsObserver, each call swaps in a fresh LiveData, so only the most recently
     * returned instance receives later error messages from the methods here.
     */
    fun failureObserver(): LiveData<String> {
        failure = MutableLiveData()
        return failure!!
    }

    /**
     * Sends data to payment_encryption on the token client and stores the reply in encryptionData;
     * errors go to failure.
     */
    fun getEncryption(context: Context, data: JsonObject){
        RetrofitClient.getRetrofitClientTokenLocal(context).create(ApiInterface::class.java).payment_encryption(data)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JsonObject>{
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(t: JsonObject) {
                    encryptionData?.value = t
                }

                override fun onError(e: Throwable) {
                    failure?.value = e.message
                }

                override fun onComplete() {}

            })
    }

    /**
     * Requests a fixed relative path from the country-code client and stores the parsed
     * DeviceCountryCode; on error it only logs, so observers of deviceCountryCode get no value in
     * that case.
     */
    fun getDeviceCountryCode(context: Context) {
        RetrofitClient.getRetrofitClientCountryCode(context).create(
            ApiInterface::class.java
        ).getCountryCode("webservices/ClientDetails.php")
            .subscribeOn(Schedulers.io())
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribe(object : Observer<DeviceCountryCode> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(t: DeviceCountryCode) {
                    deviceCountryCode?.value = t
                }

                override fun onError(e: Throwable) {
                    Log.e(" error", " from country code isss " + e.message)
                }

                override fun onComplete() {}
            })
    }

    /**
     * Reads the userType field from the userData document whose id is the stored user id. Only the
     * success path is handled, so a failed or cancelled read leaves userType unchanged.
     */
    fun getUserType_2() {
        val fireStore = FirebaseFirestore.getInstance()
        val userEmail = fireStore.collection("userData")
        val temail = Preferences.getData("PREF_USER_ID", "")
        val task = userEmail.document(temail ?: "").get()
        task.addOnSuccessListener(OnSuccessListener { documentSnapshot ->
            val data = documentSnapshot["userType"].toString()
            Log.d("TAG", "onCreate: $userType")
            // A missing field or missing document makes the lookup null, and Kotlin's toString on
            // null gives the text "null", which observers then receive.
            userType?.value = data
        })
    }

    /**
     * Reads currency from the user's paymentDetails document; failure and cancellation both set an
     * empty string, so an observer gets a value on every outcome of the read.
     */
    fun getCurrency_2() {
        val fireStore = FirebaseFirestore.getInstance()
        val userEmail = fireStore.collection("paymentDetails")
        val temail = Preferences.getData("PREF_USER_ID", "")
        val task = userEmail.document(temail ?: "").get()
        task.addOnSuccessListener(OnSuccessListener { documentSnapshot ->
            val data = documentSnapshot["currency"].toString()
            Log.d("TAG", "onCreate: $data")
            currency?.value = data
        })
            .addOnFailureListener { currency?.value = "" }
            .addOnCanceledListener { currency?.value = "" }
    }

    /**
     * Builds PaymentDetails from seven fields of the user's paymentDetails document, passed in the
     * constructor's positional order, and posts it to the current paymentDetailsLiveData. Each
     * absent field becomes the text "null". A failure puts its message in failure; a cancellation
     * does nothing.
     */
    fun getPaymentDetails() {
        val fireStore = FirebaseFirestore.getInstance()
        val userEmail = fireStore.collection("paymentDetails")
        val temail = Preferences.getData("PREF_USER_ID", "")
        val task = userEmail.document(temail ?: "").get()
        task.addOnSuccessListener(OnSuccessListener { documentSnapshot ->
            paymentDetailsLiveData?.postValue(
                PaymentDetails(
                    documentSnapshot["currency"].toString(),
                    documentSnapshot["country"].toString(),
                    documentSnapshot["productId"].toString(),
                    documentSnapshot["planId"].toString(),
                    documentSnapshot["planPeriod"].toString(),
                    documentSnapshot["userId"].toString(),
                    documentSnapshot["payment_status"].toString()
                )
            )
        })
            .addOnFailureListener { e: Exception ->
                failure?.value=e.localizedMessage

            }
            .addOnCanceledListener { }
    }

    /**
     * Resolves the user's country from paymentDetails and uses "US" when the read fails, is
     * cancelled, or returns an empty stored value.
     */
    fun getCountryCode_2() {
        val fireStore = FirebaseFirestore.getInstance()
        val userEmail = fireStore.collection("paymentDetails")
        val temail = Preferences.getData("PREF_USER_ID", "")
        val task =
            if (userEmail.document(temail ?: "") != null) userEmail.document(temail ?: "").get() else null
        task?.addOnSuccessListener(OnSuccessListener { documentSnapshot ->
            val data = documentSnapshot["country"].toString()
            Log.d("TAG", "onCreate: $data")
            // Falls back to "US" when no country is stored
            if (data.isNotEmpty()) {
                // Example: a stored "IN" is passed through and a stored "" becomes "US"; an absent
                // field yields the text "null", which is not empty and so is passed through as
                // well.
                countryCode?.value=data
            } else {
                countryCode?.value = "US"
            }
        })
            ?.addOnFailureListener { e ->
                countryCode?.value= "US"
                // The failure path sets both the fallback and the error message, so observers of
                // countryCode and of failure each get a value.
                failure?.value = e.localizedMessage
               }
            ?.addOnCanceledListener {
                countryCode?.value = "US"
            }
    }

    /**
     * Follows the same read pattern as getCountryCode_2 but uses the productId field of userData.
     * An empty string is the fallback on failure or cancellation, and failures also report to
     * failure.
     */
    fun getProductId_2() {
        val fireStore = FirebaseFirestore.getInstance()
        val userEmail = fireStore.collection("userData")
        val temail = Preferences.getData("PREF_USER_ID", "")
        val task = if (userEmail.document(temail ?: "") != null) userEmail.document(temail ?: "").get() else null
        task?.addOnSuccessListener(OnSuccessListener { documentSnapshot ->
            val data = documentSnapshot["productId"].toString()
            Log.d("TAG", "onCreate: $data")
            productId?.value = data
        })
            ?.addOnFailureListener { e ->
                productId?.value = ""
                failure?.value = e.localizedMessage
            }
            ?.addOnCanceledListener { productId?.value = "" }
    }
    /**
     * Writes map as a new document in a subcollection named path under the user's document in
     * design_studio_logs. The document id is path followed by the current time in milliseconds;
     * for example, path "export" at 123456 ms gives "export123456". Two calls with the same path
     * in the same millisecond target the same id, and set replaces that document's contents.
     */
    fun updateLogs(map: HashMap<String, Any>, path: String) {
        val fireStore = FirebaseFirestore.getInstance()
        val updateLogs = fireStore.collection("design_studio_logs")
        val temail = Preferences.getData("PREF_USER_ID", "")
        val updateDocument =
            updateLogs.document(temail ?: "").collection(path).document(path + System.currentTimeMillis())
                .set(
                    map
                )
        // updateLogsValue becomes "1" on success and on failure alike, so it marks that the write
        // finished, not that it succeeded.
        updateDocument.addOnSuccessListener(OnSuccessListener { updateLogsValue?.value="1" })
            .addOnFailureListener { e ->
                updateLogsValue?.value="1"
                failure?.value=e.localizedMessage

                }
    }



    /**
     * Removes every double quote from data, so a value written as "x1" with its quotes is sent as
     * x1, and passes it to the checkout endpoint. The reply string goes to pricingOnCountryBasis
     * and errors go to failure. The six methods below make the same call and differ only in which
     * LiveData receives the outcome.
     */
    fun getPricingApiOnCountryBasis(context: Context,data : String){

        RetrofitClient.getCheckOutClient(context).create(ApiInterface::class.java).checkout(
                data.replace("\"","")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<String> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: String) {
                        pricingOnCountryBasis?.value=t

                    }

                    override fun onError(e: Throwable) {

                        failure?.value=e.message

                    }

                    override fun onComplete() {

                    }

                })

    }



    /**
     * Unlike the other checkout callers, an error here writes its message into meterLogs rather
     * than failure, so meterLogs carries both replies and error text, and a null message sets it
     * to null.
     */
    fun updateMeterLogs(context: Context,data : String){

        RetrofitClient.getCheckOutClient(context).create(ApiInterface::class.java).checkout(
            data.replace("\"","")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<String> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: String) {
                    meterLogs?.value=t

                }

                override fun onError(e: Throwable) {

                    meterLogs?.value=e.message

                }

                override fun onComplete() {

                }

            })
    }


    /**
     * The reply goes to checkOutData, which addFund and getMeteredBillingApi also write.
     */
    fun getCheckOutApi(context: Context,data : String){

        RetrofitClient.getCheckOutClient(context).create(ApiInterface::class.java).checkout(
                data.replace("\"","")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<String> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: String) {
                        checkOutData?.value=t

                    }

                    override fun onError(e: Throwable) {

                        failure?.value=e.message

                    }

                    override fun onComplete() {

                    }

                })
    }

    /**
     * Identical to getCheckOutApi, including the target checkOutData.
     */
    fun addFund(context: Context,data : String){

        RetrofitClient.getCheckOutClient(context).create(ApiInterface::class.java).checkout(
                data.replace("\"","")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<String> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: String) {
                        checkOutData?.value=t

                    }

                    override fun onError(e: Throwable) {

                        failure?.value=e.message

                    }

                    override fun onComplete() {

                    }

                })
    }


    /**
     * Inside this method, creditValue refers to the LiveData property of the same name; the method
     * itself would need a call with arguments.
     */
    fun creditValue(context: Context,data : String){

        RetrofitClient.getCheckOutClient(context).create(ApiInterface::class.java).checkout(
                data.replace("\"","")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<String> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: String) {
                        creditValue?.value=t

                    }

                    override fun onError(e: Throwable) {

                        failure?.value=e.message

                    }

                    override fun onComplete() {

                    }

                })
    }

    /**
     * The reply lands in the getCreditBalance property, which shares this method's name.
     */
    fun getCreditBalance(context: Context,data : String){

        RetrofitClient.getCheckOutClient(context).create(ApiInterface::class.java).checkout(
                data.replace("\"","")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<String> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: String) {
                        getCreditBalance?.value=t

                    }

                    override fun onError(e: Throwable) {

                        failure?.value=e.message

                    }

                    override fun onComplete() {

                    }

                })
    }



    /**
     * The reply goes to checkOutData, the same LiveData that getCheckOutApi fills.
     */
    fun getMeteredBillingApi(context: Context,data : String){

        RetrofitClient.getCheckOutClient(context).create(ApiInterface::class.java).checkout(
                data.replace("\"","")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<String> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: String) {
                        checkOutData?.value=t

                    }

                    override fun onError(e: Throwable) {

                        failure?.value=e.message

                    }

                    override fun onComplete() {

                    }

                })
    }

    /**
     * Calls the same payment_encryption endpoint as getEncryption with the given body; the two
     * methods differ only in the LiveData they fill, here decryptedData.
     */
    fun getDecryption(context: Context, data: JsonObject){
        RetrofitClient.getRetrofitClientTokenLocal(context).create(ApiInterface::class.java).payment_encryption(data)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JsonObject>{
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(t: JsonObject) {
                    decryptedData?.value = t
                }

                override fun onError(e: Throwable) {
                    failure?.value = e.message
                }

                override fun onComplete() {}

            })
    }

}
