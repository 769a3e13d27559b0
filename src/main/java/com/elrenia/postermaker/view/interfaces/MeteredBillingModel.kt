/*
 * Describes a billing response parsed with Gson: a status, a list of plans with their extra-usage
 * prices and gifted allowances, and a balance whose JSON shape varies. The raw balance stays
 * untyped, and userBalance_2 turns it into a UserBalance. When the balance came from a JSON
 * object, the converted object is cached back into userBalance.
 */
package com.elrenia.postermaker.view.interfaces

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.internal.LinkedTreeMap

class MeteredBillingModel {


    @Expose
    @SerializedName("status")
    var status: String? = null

    /**
     * Left untyped so Gson can accept either shape; Gson stores a JSON number here as a Double and
     * a JSON object as a LinkedTreeMap.
     */
    @Expose
    @SerializedName("userBalance")
    var userBalance: Any? = null


    @Expose
    @SerializedName("meteredBillingArr")
    var meteredBillingArr: java.util.ArrayList<MeteredBillingArr?>? = null

    // The server sends the balance either as a plain number or as an object
    val userBalance_2: UserBalance?
        get() {
            val mGson = Gson()
            val userBalance: Any? = this.userBalance
            val balance: UserBalance?
            if (userBalance is Double) {
                // A number such as 12 arrives as 12.0, so userBalance becomes "12.0" and the
                // outstanding balance is set to "0.0". This object is rebuilt on every call and
                // not stored back.
                balance =
                    UserBalance()
                balance.userBalance = this.userBalance.toString()
                balance.userOutstandingBalance = "0.0"
            } else if (userBalance is LinkedTreeMap<*, *>) {
                // Writing the map back to JSON and parsing it as UserBalance maps its keys through
                // the SerializedName names.
                val userBalanceItems =
                    mGson.fromJson(mGson.toJson(userBalance), UserBalance::class.java)
                // Storing the typed object means later calls skip the round trip and take the cast
                // branch.
                this.userBalance = userBalanceItems
                balance = userBalanceItems
            } else {
                // A null raw balance comes back as null here.
                balance = userBalance as UserBalance?
            }
            return balance
        }

    /**
     * One plan entry; its prices and gifted amounts are kept as strings exactly as sent.
     */
    class MeteredBillingArr {

        @Expose
        @SerializedName("planId")
        var planId: String? = null

        @Expose
        @SerializedName("planName")
        var planName: String? = null

        @Expose
        @SerializedName("currencySymbol")
        var currencySymbol: String? = null

        @Expose
        @SerializedName("currency")
        var currency: String? = null

        @Expose
        @SerializedName("extraUsageCharges")
        var extraUsageCharges: ExtraUsageCharges? = null


        @Expose
        @SerializedName("giftedItems")
        var giftedItems: GiftedItems? = null

        class ExtraUsageCharges {
            @Expose
            @SerializedName("nftGenerationsPrice")
            var nftGenerationsPrice: String? = null

            @Expose
            @SerializedName("spaceUsagePrice")
            var spaceUsagePrice: String? = null

            @Expose
            @SerializedName("polygonmintingPrice")
            var polygonmintingPrice: String? = null

        }

        class GiftedItems {
            @Expose
            @SerializedName("nftGenerations")
            var nftGenerations: String? = null

            @Expose
            @SerializedName("spaceUsage")
            var spaceUsage: String? = null

            @Expose
            @SerializedName("polygonminting")
            var polygonminting: String? = null


        }

    }

    class UserBalance : Parcelable {
        /**
         * "userBalance": "0",
         * "userOutstandingBalance": ""
         */
        @Expose
        @SerializedName("userBalance")
        var userBalance: String? = null

        @Expose
        @SerializedName("userOutstandingBalance")
        var userOutstandingBalance: String? = ""

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Only a single int goes into the parcel, and createFromParcel reads exactly that int back
         * before returning a new UserBalance with default fields, so the two methods must stay in
         * step.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<UserBalance> = object : Parcelable.Creator<UserBalance> {
                override fun createFromParcel(parcel: Parcel): UserBalance {
                    parcel.readInt()
                    return UserBalance()
                }

                override fun newArray(size: Int): Array<UserBalance?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
