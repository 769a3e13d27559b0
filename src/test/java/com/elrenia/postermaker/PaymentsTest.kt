/*
 * Drives the credit, subscription and PayPal payment screens under Robolectric, with billing
 * answered by the TestStore shadow, whose paid and currency switches each test sets to choose the
 * store's answer. A GenerateCollectionTest instance supplies the editor and generate screens, and
 * its steps object supplies waiting and row lookup. ScreenFlow launches the intents the app starts
 * and hands results back, so each test follows the chain of screens the app opens. The backend is
 * started once for the class, and TestStore is reset after every test.
 */
package com.elrenia.postermaker

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrenia.postermaker.prefrence.Preferences
import com.elrenia.postermaker.view.activity.BundlePaymentActivity
import com.elrenia.postermaker.view.activity.NFTDetailActivity
import com.elrenia.postermaker.view.activity.PaymentInAppPurchaseActivity
import com.elrenia.postermaker.view.dialog.AddFundBottomSheetFragment
import com.elrenia.postermaker.view.dialog.PaymentInAppPurchaseBottomSheetDialogNew
import com.sylarel.design.PaymentSubscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.net.URL

/** Credits, subscriptions and the PayPal screen; Play Billing is paid only by the test store. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp", shadows = [TestStore::class], instrumentedPackages = ["com.android.billingclient.api"])
class PaymentsTest {
    companion object {
        /**
         * Starts Backend once for the class, before the first test; JUnit's BeforeClass needs a
         * static method, hence JvmStatic in the companion.
         */
        @JvmStatic @BeforeClass fun backend() = Backend.start()
    }

    /**
     * JUnit makes a new instance of the class for each test, so each test gets its own helper for
     * editor and generate-screen setup.
     */
    private val flow = GenerateCollectionTest()
    /**
     * A getter, so steps is read through flow on each use.
     */
    private val steps get() = flow.steps
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs after every test, so a test that set paid or another currency leaves the next one
     * unpaid and in USD.
     */
    @After fun store() {
        TestStore.paid = false
        TestStore.currency = "USD"
    }

    /**
     * Waits until the credit screen has loaded: exactly three bundle rows, and non-empty balance
     * and free-unit texts. Callers rely on this before they read those texts or tap a row.
     */
    private fun bundles(activity: BundlePaymentActivity): RecyclerView {
        val list = activity.findViewById<RecyclerView>(R.id.bundle_list_payment)
        steps.waitFor("bundles, balance, free units") {
            list.adapter!!.itemCount == 3 && activity.binding.txtBalance.text.isNotEmpty() && activity.binding.txtFreeGeneration.text.isNotEmpty()
        }
        return list
    }

    /** Picks the first bundle and taps buy on its page. */
    private fun buyFirst(activity: BundlePaymentActivity) {
        // The row's buyNow opens the bundle's page, and the buy view is then looked up on the
        // activity itself and tapped.
        steps.row(bundles(activity), 0).findViewById<View>(R.id.buyNow).performClick()
        activity.findViewById<View>(R.id.buy).performClick()
        // Runs the queued main-looper tasks so the store's answer to the purchase is handled
        // before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun buyCreditsPaidPurchaseIsCredited() {
        val (_, editor) = flow.editor("robots")
        val gen = flow.generateScreen(editor)
        // A request of 12 costs more than the balance covers, so the error text names the amount
        // still missing, ending in 0.20 to proceed.
        flow.request(gen, "12")
        assertTrue(gen.binding.txtError.text.toString(), gen.binding.txtError.text.endsWith("0.20 to proceed."))
        // The buy button starts the credit screen; its intent is taken from gen's started
        // activities and launched by hand only after paid is set, so this purchase succeeds.
        gen.binding.buyNow.performClick()
        val open = ScreenFlow.nextStarted(gen)!!
        TestStore.paid = true
        val credits = ScreenFlow.launch(open) as BundlePaymentActivity
        bundles(credits)
        ScreenFlow.capture(credits, 30)
        // A fresh wallet shows 10 free units and a zero balance; the rate text arrives separately,
        // so it has its own wait.
        assertEquals("10", credits.binding.txtFreeGeneration.text.toString())
        assertTrue(credits.binding.txtBalance.text.endsWith("0.00"))
        steps.waitFor("the rate") { credits.binding.OneCreditPrice.text.toString() == "1 credit equals to \$1" }
        buyFirst(credits)
        // A paid purchase finishes the credit screen with a toast and result code 101, which is
        // then delivered to gen as the result for the intent it started.
        steps.waitFor("credited") { credits.isFinishing }
        assertEquals("Funds added successfully", ShadowToast.getTextOfLatestToast())
        assertEquals(101, shadowOf(credits).resultCode)
        shadowOf(gen).receiveResult(open, 101, shadowOf(credits).resultIntent)
        // Gen shows the new balance only once it has handled that result, hence the wait.
        steps.waitFor("balance") { gen.binding.txtAvailableBalance.text.endsWith("5.00") }
    }

    @Test
    fun unpaidPurchaseAddsNothing() {
        // Only the editor state is prepared; the credit screen is opened straight from an intent,
        // without the generate screen.
        flow.editor("robots")
        val intent = Intent(app, BundlePaymentActivity::class.java)
        val credits = ScreenFlow.launch(intent) as BundlePaymentActivity
        // TestStore.paid is still false, so the purchase is refused and the screen stays open.
        buyFirst(credits)
        assertFalse(credits.isFinishing)
        // a store in another currency than the wallet: the add-fund sheet says why
        TestStore.currency = "EUR"
        // A new launch of the same intent, so the currency change is seen by a fresh screen.
        val again = ScreenFlow.launch(intent) as BundlePaymentActivity
        buyFirst(again)
        val sheet = flow.shown<AddFundBottomSheetFragment>(again).requireView()
        assertTrue(sheet.findViewById<TextView>(R.id.support_txt).text.startsWith("Your wallet currency differs"))
        // After both refused purchases, a third screen still shows a zero balance.
        val third = ScreenFlow.launch(intent) as BundlePaymentActivity
        bundles(third)
        assertTrue(third.binding.txtBalance.text.toString(), third.binding.txtBalance.text.endsWith("0.00"))
    }

    @Test
    fun subscribeSheetAndScreen() {
        // With type free, tapping generate brings up the subscribe sheet; paid is set first so the
        // subscription succeeds.
        val (_, editor) = flow.editor("robots", type = "free")
        TestStore.paid = true
        editor.findViewById<View>(R.id.lay_generate).performClick()
        val sheet = flow.shown<PaymentInAppPurchaseBottomSheetDialogNew>(editor)
        // The sheet's binding is nullable, hence the safe calls; subscribe is tapped only once the
        // plan area is visible.
        steps.waitFor("plan") { sheet.binding?.paymentInAppPurchaseConst?.visibility == View.VISIBLE }
        sheet.binding!!.designProSubscribeNowPopup.performClick()
        // Success shows first as the stored user type turning to paid, then as the toast.
        steps.waitFor("user type") { Preferences.getData("PREF_USER_TYPE", "") == "paid" }
        assertEquals(app.getString(R.string.you_are_subscribed_successfully), ShadowToast.getTextOfLatestToast())

        // the screen: unpaid, then paid
        TestStore.paid = false
        val screen = ScreenFlow.launch(Intent(app, PaymentInAppPurchaseActivity::class.java))
        ScreenFlow.capture(screen, 31)
        // Unpaid: after the store refuses, proceed is visible again and the screen stays open.
        screen.findViewById<View>(R.id.proceed).performClick()
        steps.waitFor("unpaid") { screen.findViewById<View>(R.id.proceed).visibility == View.VISIBLE }
        assertFalse(screen.isFinishing)
        TestStore.paid = true
        // Same screen, now paid: the second tap subscribes and finishes it with result code 100.
        screen.findViewById<View>(R.id.proceed).performClick()
        steps.waitFor("subscribed") { screen.isFinishing }
        assertEquals("You are subscribed successfully", ShadowToast.getTextOfLatestToast())
        assertEquals(100, shadowOf(screen).resultCode)
    }

    @Test
    fun subscribeSheetClosesWhenTheEditorIsRecreated() {
        val (_, editor) = flow.editor("robots", type = "free")
        // A second NFTDetailActivity is built from the editor's intent through a controller, so it
        // can be recreated like a configuration change.
        val controller = Robolectric.buildActivity(NFTDetailActivity::class.java, editor.intent).setup()
        controller.get().findViewById<View>(R.id.lay_generate).performClick()
        flow.shown<PaymentInAppPurchaseBottomSheetDialogNew>(controller.get())
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // After recreation, the new activity's fragment manager must hold no subscribe sheet.
        assertTrue(controller.get().supportFragmentManager.fragments.none { it is PaymentInAppPurchaseBottomSheetDialogNew })
    }

    @Test
    fun payPalSubmitBeforePricingSaysSo() {
        // Offline during launch, so the screen has no price; it is online again before submit.
        StudioTest.online(false)
        val screen = ScreenFlow.launch(Intent(app, PaymentSubscribe::class.java)) as PaymentSubscribe
        StudioTest.online(true)
        screen.findViewById<View>(R.id.proceed).performClick()
        // All seven fields are filled, so the missing price is the only reason left for submit to
        // refuse.
        for ((id, value) in listOf(R.id.edtName to "Ada", R.id.edtLastName to "Lovelace", R.id.edtMobile to "5550100",
            R.id.edtAddress to "1 Main St", R.id.edtCity to "Springfield", R.id.edtState to "IL", R.id.edtZip to "62701")) {
            screen.findViewById<EditText>(id).setText(value)
        }
        screen.findViewById<View>(R.id.submit).performClick()
        assertEquals("Pricing is not available yet", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun payPalFormChecksAndPaymentPage() {
        flow.editor("robots")
        val screen = ScreenFlow.launch(Intent(app, PaymentSubscribe::class.java)) as PaymentSubscribe
        val info = screen.findViewById<TextView>(R.id.payment_info)
        // Waits until the price text has arrived before checking its exact wording.
        steps.waitFor("price") { info.text.startsWith("Try 7 days free") }
        assertEquals("Try 7 days free, then $9.99/monthly. Cancel anytime", info.text.toString())
        ScreenFlow.capture(screen, 32)
        screen.findViewById<View>(R.id.proceed).performClick()
        val fields = listOf(R.id.edtName to "Ada", R.id.edtLastName to "Lovelace", R.id.edtMobile to "5550100",
            R.id.edtAddress to "1 Main St", R.id.edtCity to "Springfield", R.id.edtState to "IL", R.id.edtZip to "62701")
        // Each pass submits with one field still empty and expects a Please enter toast, then
        // fills that field; after the loop all seven are set.
        for ((id, value) in fields) {
            screen.findViewById<View>(R.id.submit).performClick()
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Please enter"))
            screen.findViewById<EditText>(id).setText(value)
        }
        screen.findViewById<View>(R.id.submit).performClick()
        val web = screen.findViewById<WebView>(R.id.paymentWeb)
        steps.waitFor("payment page") { web.visibility == View.VISIBLE }
        // Reads the page from the URL the WebView last loaded; it must offer no success path.
        val page = URL(shadowOf(web).lastLoadedUrl).readText()
        assertFalse(page.contains("payment-success?type=tryNow") || page.contains("paypal-success"))
        // the page's only way out is its cancel link: the screen closes unpaid
        val cancel = Regex("href=\"([^\"]+)\"").find(page)!!.groupValues[1].replace("&amp;", "&")
        // The first href on the page, with &amp; unescaped, is fed to the WebViewClient as a
        // started page; the screen must then finish with RESULT_CANCELED.
        shadowOf(web).webViewClient.onPageStarted(web, cancel, null)
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
    }
}
