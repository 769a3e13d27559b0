/*
 * Robolectric swaps in setListener and build of BillingClient.Builder, so the builder keeps the
 * app's PurchasesUpdatedListener and build hands it to an in-memory Client instead of a Play
 * connection. Tests steer every Client through the companion's shared fields, which the queued
 * answers read when they run, so a change applies to the next callback. Each answer is posted to
 * the main looper, so it runs only after the calling code returns and the looper runs its queued
 * tasks. launchBillingFlow returns OK at once, and its outcome reaches the stored listener later.
 */
package com.elrenia.postermaker

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.InAppMessageParams
import com.android.billingclient.api.InAppMessageResponseListener
import com.android.billingclient.api.PriceChangeConfirmationListener
import com.android.billingclient.api.PriceChangeFlowParams
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

/**
 * Test only: a Play store put where the app builds its BillingClient (a Robolectric shadow of
 * BillingClient.Builder). It lists the products asked for, priced in [currency]; a purchase is
 * paid only while [paid] holds, else the store answers USER_CANCELED; the restore query reports [owned]. Like Play's, its answers come
 * later on the main thread.
 */
@Implements(BillingClient.Builder::class)
class TestStore {
    /**
     * Shared by every Client and not reset by this class, so a test should set paid, currency and
     * owned itself rather than rely on an earlier test.
     */
    companion object {
        var paid = false
        var currency = "USD"
        /** Subscriptions that the user already holds: the restore query (queryPurchasesAsync) reports them. */
        var owned = listOf<String>()
        /**
         * An id missing from this map costs 10 in querySkuDetailsAsync.
         */
        val prices = mapOf("credit_new_5000" to 5, "credit_25000" to 25, "credit_new_50000" to 50)
        /**
         * Counts launchBillingFlow calls so that each paid purchase gets its own order id and
         * token; it is never reset.
         */
        private var orders = 0
        private fun later(answer: () -> Unit) { Handler(Looper.getMainLooper()).post(answer) }
        fun result(code: Int): BillingResult = BillingResult.newBuilder().setResponseCode(code).build()
        val ok get() = result(BillingClient.BillingResponseCode.OK)
    }

    /**
     * Returned from setListener so the app's builder chain keeps working.
     */
    @RealObject lateinit var builder: BillingClient.Builder
    private var listener: PurchasesUpdatedListener? = null

    @Implementation fun setListener(listener: PurchasesUpdatedListener): BillingClient.Builder {
        this.listener = listener
        return builder
    }

    /**
     * Throws NullPointerException if the app calls build before setListener.
     */
    @Implementation fun build(): BillingClient = Client(listener!!)

    class Client(private val listener: PurchasesUpdatedListener) : BillingClient() {
        override fun startConnection(l: BillingClientStateListener) = later { l.onBillingSetupFinished(ok) }
        // Reports ready and connected even before startConnection has answered.
        override fun isReady() = true
        override fun getConnectionState() = ConnectionState.CONNECTED
        override fun endConnection() {}

        override fun querySkuDetailsAsync(params: SkuDetailsParams, l: SkuDetailsResponseListener) = later {
            l.onSkuDetailsResponse(ok, params.skusList.map { sku ->
                val micros = (prices[sku] ?: 10) * 1_000_000L
                // For example, credit_25000 gives 25 * 1_000_000 = 25000000 micros and the price
                // text "25 USD", and an unknown id gives 10000000 and "10 USD"; type is copied
                // from the query, and title and description are the id.
                SkuDetails("""{"productId":"$sku","type":"${params.skuType}","price":"${micros / 1_000_000} $currency",
                    "price_amount_micros":$micros,"price_currency_code":"$currency","title":"$sku","description":"$sku"}""")
            })
        }

        override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
            // Incremented before the outcome is known, so a cancelled flow still uses up a number:
            // paid, cancelled, paid gives GPA.test-1 and then GPA.test-3.
            val order = ++orders
            later {
                // paid is read when the queued answer runs, not when the flow is launched.
                if (paid) listener.onPurchasesUpdated(ok, listOf(Purchase("""{"orderId":"GPA.test-$order","purchaseToken":"test-token-$order","acknowledged":false}""", "test")))
                else listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null)
            }
            // OK only means the flow started; the purchase or USER_CANCELED arrives later through
            // the listener.
            return ok
        }

        // Consume and acknowledge always succeed; consume hands back the token it was given.
        override fun consumeAsync(params: ConsumeParams, l: ConsumeResponseListener) = later { l.onConsumeResponse(ok, params.purchaseToken) }
        override fun acknowledgePurchase(params: AcknowledgePurchaseParams, l: AcknowledgePurchaseResponseListener) =
            later { l.onAcknowledgePurchaseResponse(ok) }

        // Every feature is reported as supported.
        override fun isFeatureSupported(feature: String) = ok
        override fun showInAppMessages(a: Activity, p: InAppMessageParams, l: InAppMessageResponseListener) = ok
        override fun launchPriceChangeConfirmationFlow(a: Activity, p: PriceChangeFlowParams, l: PriceChangeConfirmationListener) {}
        // These calls never invoke their listeners, so code that waits on them gets no answer.
        override fun queryProductDetailsAsync(p: QueryProductDetailsParams, l: ProductDetailsResponseListener) {}
        override fun queryPurchaseHistoryAsync(p: QueryPurchaseHistoryParams, l: PurchaseHistoryResponseListener) {}
        override fun queryPurchaseHistoryAsync(type: String, l: PurchaseHistoryResponseListener) {}
        override fun queryPurchasesAsync(p: QueryPurchasesParams, l: PurchasesResponseListener) {}
        // Only this overload reports owned, and it ignores type, so in-app and subscription
        // queries get the same list, each acknowledged, with token owned-<productId>.
        override fun queryPurchasesAsync(type: String, l: PurchasesResponseListener) = later {
            l.onQueryPurchasesResponse(ok, owned.map { Purchase("""{"productId":"$it","purchaseToken":"owned-$it","acknowledged":true}""", "test") })
        }
    }
}
