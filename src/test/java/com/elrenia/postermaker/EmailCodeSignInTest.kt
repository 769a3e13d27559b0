/*
 * Drives the e-mail code sign-in screens under Robolectric against the local backend, checking
 * what the screens show as well as the documents and codes the backend keeps. The helpers find
 * views by resource name, type into them, tap them as a finger would, pump the main looper, and
 * read the codes that the backend logged for an address. generateOtp opens the e-mail screen while
 * online. askCode asks for a code and builds the code screen from the intent that was started for
 * a result. signedInBy hands that screen's result back and checks the login preferences and the
 * user document. The backend's data folder lasts for the whole JVM, so every test uses an address
 * that no other test uses.
 */
package com.elrenia.postermaker

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.elrenia.postermaker.prefrence.Preferences
import com.elrenia.postermaker.view.activity.GenerateOTPActivity
import com.elrenia.postermaker.view.activity.NFTCreatorActivity
import com.elrenia.postermaker.view.activity.VerifyOTPActivity
import com.amplifyframework.auth.AuthUserAttribute
import com.amplifyframework.auth.AuthUserAttributeKey
import com.amplifyframework.auth.options.AuthSignUpOptions
import com.amplifyframework.core.Amplify
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL
import java.time.Duration

/** Sign-in with an e-mail code: GenerateOTPActivity → VerifyOTPActivity → the server login chain. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EmailCodeSignInTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() = Backend.start()
    }

    // ------------------------------------------------------------------ small helpers

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls every 30 ms of real time: it first runs the main looper's pending tasks and then
     * checks the condition. Running the looper first lets callbacks that background network work
     * posted to the main thread land before the check. The call fails with the description once
     * timeoutMs has passed, 15 s by default.
     */
    private fun waitFor(what: String, timeoutMs: Long = 15_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for: $what" }
            Thread.sleep(30)
        }
    }

    /**
     * Looks the id up by its resource name, so the tests can reach views by the names used in the
     * layouts.
     */
    private fun <T : View> Activity.view(name: String): T =
        findViewById(resources.getIdentifier(name, "id", packageName))

    /**
     * setText fires the text watchers at once; idling afterwards runs whatever they posted, such
     * as enabling or disabling a button.
     */
    private fun Activity.type(name: String, text: String) {
        view<EditText>(name).setText(text)
        idle()
    }

    /**
     * Time of the last tap on each view, in wall-clock milliseconds. The key is the view instance,
     * so a view on a newly built screen starts with no entry.
     */
    private val lastTap = HashMap<View, Long>()

    /** A tap as a finger gives it: only on a shown, enabled view, and not twice within a second. */
    private fun Activity.tap(name: String) {
        val v = view<View>(name)
        assertTrue("$name is shown", v.isShown)
        assertTrue("$name is enabled", v.isEnabled)
        // Sleeps in real time until 1,100 ms after the previous tap on this view. For example, a
        // previous tap at t=0 and a new one at t=400 sleeps 700 ms. coerceAtLeast(0) skips the
        // wait once more than 1.1 s has passed. Real time is used here because the debounced
        // buttons read the host clock.
        lastTap[v]?.let { Thread.sleep((it + 1_100 - System.currentTimeMillis()).coerceAtLeast(0)) }
        v.performClick()
        lastTap[v] = System.currentTimeMillis()
        idle()
    }

    /** A tap on the link inside a text. */
    private fun Activity.tapLink(name: String) {
        // The text must hold exactly one ClickableSpan, because single() throws otherwise. Its
        // onClick is called directly instead of a touch.
        val v = view<TextView>(name)
        assertTrue("$name is shown", v.isShown)
        (v.text as Spanned).getSpans(0, v.text.length, ClickableSpan::class.java).single().onClick(v)
        idle()
    }

    private fun Activity.enabled(name: String) = view<View>(name).isEnabled
    private fun Activity.shown(name: String) = view<View>(name).isShown
    private fun Activity.text(name: String) = view<TextView>(name).text.toString()

    /**
     * Every code logged for this address, oldest first, so last() is the newest. The space after
     * the address in the prefix keeps a longer address that starts with the same text from
     * matching.
     */
    private fun codesSent(email: String) =
        File("target/backend.log").readLines().filter { it.startsWith("CODE $email ") }.map { it.substringAfterLast(' ') }

    /**
     * Reads one document over the backend's /db/doc route. The tests use its "exists" flag and its
     * "data" object.
     */
    private fun document(path: String): JSONObject =
        JSONObject(URL("http://127.0.0.1:${Backend.PORT}/db/doc/$path").readText())

    /** A user who signed up with a password and confirmed the e-mail (through the sign-in stand-in). */
    private fun confirmedUser(email: String, password: String) {
        var done: Any? = null
        val fail = { e: Exception -> done = e }
        Amplify.Auth.signUp(email.substringBefore('@'), password,
            AuthSignUpOptions.builder().userAttributes(listOf(AuthUserAttribute(AuthUserAttributeKey.email(), email))).build(),
            { Amplify.Auth.confirmSignUp(email.substringBefore('@'), codesSent(email).last(), { done = it }, fail) }, fail)
        // The check that follows turns a stored exception into a test failure that shows its
        // message.
        waitFor("the user to be confirmed") { done != null }
        check(done !is Exception) { "$done" }
    }

    /** The device is online: its network has the internet capability that the screens look for. */
    private fun online() {
        // Gives the active network the internet capability through Robolectric's shadows.
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, internet)
    }

    /** GenerateOTPActivity as NFTDetailActivity opens it when a signed-out user saves. */
    private fun generateOtp(): GenerateOTPActivity {
        // Made online before the screen is built, so the checks the screen runs while it is
        // created already see the network.
        online()
        val intent = Intent(RuntimeEnvironment.getApplication(), GenerateOTPActivity::class.java)
            .putExtras(Bundle().apply { putString("pos", "NFT") })
        // setup() takes the activity through create, start and resume, so its views and listeners
        // are ready to use.
        val activity = Robolectric.buildActivity(GenerateOTPActivity::class.java, intent).setup().get()
        // the host's clock has run for a while before a screen opens (debounced buttons read it)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        return activity
    }

    /**
     * Keeps the code screen together with the exact intent that started it, because receiveResult
     * needs that request to route the result back.
     */
    private class Verify(val screen: VerifyOTPActivity, val request: Intent)

    /** Types the e-mail, asks for the code and opens the code screen that GenerateOTPActivity starts. */
    private fun GenerateOTPActivity.askCode(email: String): Verify {
        type("edt_email", email)
        tap("txt_button_get_otp")
        var started: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        /**
         * nextStartedActivityForResult takes the started intent off the shadow's queue, so it is
         * kept in started the moment it appears.
         */
        waitFor("the code screen") { shadowOf(this).nextStartedActivityForResult?.also { started = it } != null }
        val request = started!!.intent
        assertEquals(VerifyOTPActivity::class.java.name, request.component!!.className)
        /**
         * Robolectric does not start the next activity by itself, so the code screen is built from
         * the captured intent.
         */
        val screen = Robolectric.buildActivity(VerifyOTPActivity::class.java, request).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        return Verify(screen, request)
    }

    /** Waits for the login chain to close the code screen, then hands its result to the screen that asked. */
    private fun GenerateOTPActivity.signedInBy(verify: Verify) {
        waitFor("the code screen to close") { verify.screen.isFinishing }
        // The code screen finishes with result code 1, Activity.RESULT_FIRST_USER, not RESULT_OK
        // (-1).
        assertEquals(1, shadowOf(verify.screen).resultCode)
        // Delivers that result to the e-mail screen's onActivityResult; the assertion that follows
        // expects the e-mail screen to finish in response.
        shadowOf(this).receiveResult(verify.request, shadowOf(verify.screen).resultCode, null)
        idle()
        assertTrue("back to the screen that asked", isFinishing)
        assertTrue(Preferences.getData("PREF_IS_LOGIN", false))
        val id = Preferences.getData("PREF_USER_ID", "")!!
        val user = document("userData/$id")
        // The user document must exist and carry lastLogin, which shows that the login chain wrote
        // it.
        assertTrue(user.getBoolean("exists"))
        assertTrue(user.getJSONObject("data").has("lastLogin"))
    }

    // ------------------------------------------------------------------ the job

    @Test
    fun newEmailSignsUpAndSignsInWithTheCode() {
        val email = "new.otp@example.com"
        val start = generateOtp()
        ScreenFlow.capture(start, 1)
        val verify = start.askCode(email)
        ScreenFlow.capture(verify.screen, 2)
        verify.screen.apply {
            // Accepting the terms checkbox is required on a first sign-up; without it the verify
            // button stays disabled.
            view<CheckBox>("check_verify").isChecked = true
            type("edt_otp", codesSent(email).last())
            tap("txt_btn_verify")
        }
        start.signedInBy(verify)
        assertEquals(email, document("userData/${Preferences.getData("PREF_USER_ID", "")}")
            .getJSONObject("data").getString("email"))
    }

    @Test
    fun passwordChosenOnTheEmailScreenSignsUpAndSignsIn() {
        val email = "chosen.otp@example.com"
        // Switches the e-mail screen to password mode, then fills in the address and the password.
        // user defaults to the test's own address.
        fun GenerateOTPActivity.byPassword(password: String, user: String = email) {
            tap("login_via_password")
            type("edt_email", user)
            type("edt_password_generate", password)
        }
        // a new user signs up with the typed password (and confirms the e-mail with the code)
        val start = generateOtp()
        start.byPassword("Chosen#pass1")
        val verify = start.askCode(email)
        verify.screen.apply {
            view<CheckBox>("check_verify").isChecked = true
            type("edt_otp", codesSent(email).last())
            tap("txt_btn_verify")
        }
        start.signedInBy(verify)

        // then that password signs in on the same screen; a wrong one gets the screen's error
        Preferences.saveData("PREF_IS_LOGIN", false)
        val again = generateOtp()
        again.byPassword("Wrong#pass1")
        again.tap("txt_button_get_otp")
        // A wrong password leaves the screen open and shows invalid_password.
        waitFor("the password to be refused") { again.shown("invalid_password") }
        again.type("edt_password_generate", "Chosen#pass1")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))   // past the button's debounce (host clock)
        again.tap("txt_button_get_otp")
        // On success the hub is started with a plain startActivity, not for a result, so
        // nextStartedActivity is the intent to check.
        waitFor("the hub") { shadowOf(again).nextStartedActivity?.component?.className == NFTCreatorActivity::class.java.name }
        assertTrue(Preferences.getData("PREF_IS_LOGIN", false))

        // a user whose profile document has no name (the one that the sign-in's insertData makes) gets in too
        val other = "noname.otp@example.com"
        // This user is created and confirmed directly through Amplify, not through the screens.
        confirmedUser(other, "Other#pass1")
        Preferences.saveData("PREF_IS_LOGIN", false)
        val third = generateOtp()
        third.byPassword("Other#pass1", other)
        third.tap("txt_button_get_otp")
        waitFor("the hub") { shadowOf(third).nextStartedActivity?.component?.className == NFTCreatorActivity::class.java.name }
        // The saved name is the address's local part, "noname.otp".
        assertEquals("noname.otp", Preferences.getData("PREF_NAME", ""))
    }

    @Test
    fun eachSignInIsCounted() {
        val email = "count.otp@example.com"
        fun signInWithTheCode() {
            val start = generateOtp()
            val verify = start.askCode(email)
            verify.screen.apply {
                // The terms checkbox is only shown on the first sign-up; on a later sign-in the
                // confirmed user does not see it.
                if (shown("check_verify")) view<CheckBox>("check_verify").isChecked = true
                type("edt_otp", codesSent(email).last())
                tap("txt_btn_verify")
            }
            start.signedInBy(verify)
        }
        // Reads loginCount from the signed-in user's document.
        fun loginCount() = document("userData/${Preferences.getData("PREF_USER_ID", "")}").getJSONObject("data").getInt("loginCount")
        signInWithTheCode()
        // After the first sign-in the count is 1, and after the second it is 2.
        assertEquals(1, loginCount())
        Preferences.saveData("PREF_IS_LOGIN", false)
        signInWithTheCode()
        assertEquals(2, loginCount())
    }

    // ------------------------------------------------------------------ the rules

    @Test
    fun codeIsAskedOnlyForAWellFormedEmail() {
        val start = generateOtp()
        // With an empty address the button is disabled, and it stays disabled for "someone@".
        assertFalse("empty", start.enabled("txt_button_get_otp"))
        start.type("edt_email", "someone@")
        assertFalse("malformed", start.enabled("txt_button_get_otp"))
        // Pressing Done on the keyboard with a malformed address must not start the code screen
        // either. The one-second real sleep gives any background work time to run before the
        // looper is idled and the check is made.
        start.view<EditText>("edt_email").onEditorAction(EditorInfo.IME_ACTION_DONE)
        Thread.sleep(1_000)
        idle()
        assertNull(shadowOf(start).nextStartedActivityForResult)
        start.type("edt_email", "someone@example.com")
        assertTrue(start.enabled("txt_button_get_otp"))
    }

    @Test
    fun refusedSignUpStaysOnTheEmailScreen() {
        val email = "short.otp@example.com"
        val start = generateOtp()
        start.tap("login_via_password")
        start.type("edt_email", email)
        // "short1" is refused at sign-up. The screen shows its retry toast and opens no code
        // screen, and the backend logs no code.
        start.type("edt_password_generate", "short1")
        start.tap("txt_button_get_otp")
        val refused = start.getString(R.string.error_try_after_some_time)
        waitFor("the sign-up to be refused") { ShadowToast.showedToast(refused) }
        assertNull("no code screen: no code was sent", shadowOf(start).nextStartedActivityForResult)
        assertTrue(codesSent(email).isEmpty())
    }

    @Test
    fun confirmedUserSignsInWithTheCodeAndResendReplacesIt() {
        val email = "known.otp@example.com"
        // Confirming the account logs one code. Asking for a code logs the second and resend logs
        // the third, which is the count of 3 checked below.
        confirmedUser(email, "Known#pass1")
        val start = generateOtp()
        val verify = start.askCode(email)
        val first = codesSent(email).last()
        verify.screen.apply {
            assertEquals(getString(R.string.sign_in), text("txt_btn_verify"))
            assertFalse(shown("check_verify"))
            tap("verify_otp_resend_txt")
            // While the countdown runs, the resend text ends with "Sec" and cannot be clicked.
            waitFor("the resend timer") { text("verify_otp_resend_txt").endsWith("Sec") }
            assertEquals("a new code", 3, codesSent(email).size)
            assertFalse(view<View>("verify_otp_resend_txt").isClickable)
            // Sixty seconds of looper time end the countdown, so the text turns back to the resend
            // label and can be clicked again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
            assertEquals(getString(R.string.resend_otp), text("verify_otp_resend_txt"))
            assertTrue(view<View>("verify_otp_resend_txt").isClickable)

            // The first code, sent before the resend, is refused: the screen stays open and shows
            // the invalid-code message.
            type("edt_otp", first)
            tap("txt_btn_verify")
            waitFor("the code to be refused") { shown("verify_otp_invalid_otp") }
            assertFalse(isFinishing)
            type("edt_otp", codesSent(email).last())
            tap("txt_btn_verify")
        }
        start.signedInBy(verify)
    }

    @Test
    fun signUpCodeIsSentAgain() {
        val email = "again.otp@example.com"
        val start = generateOtp()
        val verify = start.askCode(email)
        verify.screen.apply {
            tap("verify_otp_resend_txt")
            waitFor("the resend timer") { text("verify_otp_resend_txt").endsWith("Sec") }
            // An unconfirmed address gets a new sign-up code on resend: one code from askCode and
            // one from resend makes 2.
            assertEquals("a new sign-up code", 2, codesSent(email).size)
            tap("verify_otp_back")
            assertTrue("back leaves the code screen", isFinishing)
        }
        // Back delivers RESULT_CANCELED. The e-mail screen must stay open, and the 2 s of looper
        // time get past its button's debounce before the next request.
        shadowOf(start).receiveResult(verify.request, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertFalse(start.isFinishing)

        // the same e-mail again: not confirmed yet, so its sign-up code is sent once more
        val again = start.askCode(email)
        // Asking again for the same unconfirmed address sends a third code.
        assertEquals(3, codesSent(email).size)
        again.screen.apply {
            assertEquals(getString(R.string.verify), text("txt_btn_verify"))
            type("edt_otp", codesSent(email).last())
            // With a code typed but the terms not accepted, the verify button stays disabled.
            assertFalse("terms not accepted", enabled("txt_btn_verify"))
            view<CheckBox>("check_verify").isChecked = true
            tap("txt_btn_verify")
        }
        start.signedInBy(again)
    }

    @Test
    fun passwordModeAndForgotPassword() {
        val email = "pass.otp@example.com"
        confirmedUser(email, "Old#pass11")
        val start = generateOtp()
        val verify = start.askCode(email)
        verify.screen.apply {
            tap("verify_otp_login_password")
            // In password mode the header reads the password title, and a wrong password fills the
            // invalid text with the password error.
            assertEquals(getString(R.string.password), text("header_title_txt"))
            type("edt_password", "Wrong#pass1")
            tap("txt_btn_verify")
            waitFor("the password to be refused") { shown("verify_otp_invalid_otp") }
            assertEquals(getString(R.string.password_entered_is_invalid_incorrect_try_again), text("verify_otp_invalid_otp"))

            // forgot password: a code to the e-mail, then a new password that keeps the rules
            tapLink("forgot_password_content")
            assertEquals(getString(R.string.set_password), text("header_title_txt"))
            assertEquals(email, text("etEmail"))
            // The code count is taken before sending, so the wait can look for exactly one more
            // code.
            val sent = codesSent(email).size
            tap("tvSendCode")
            waitFor("the reset code") { codesSent(email).size == sent + 1 && shown("btnConfirm") }
            type("etOTP_verify", codesSent(email).last())
            // A password that breaks the rules shows the policy text and keeps Confirm disabled,
            // even when the two fields match.
            type("etNewPassword_verify", "short1")
            assertTrue("rules shown", shown("password_policy_const_below"))
            type("etConPassword_verify", "short1")
            assertFalse("rules not kept", enabled("btnConfirm"))
            type("etNewPassword_verify", "New#pass22")
            // The two fields differ by one character, so Confirm shows the mismatch toast instead
            // of saving.
            type("etConPassword_verify", "New#pass23")
            tap("btnConfirm")
            assertEquals(getString(R.string.con_password_not_match), ShadowToast.getTextOfLatestToast())
            type("etConPassword_verify", "New#pass22")
            tap("btnConfirm")
        }
        // After the reset the code screen closes with the same result as a code sign-in, so
        // signedInBy checks it the same way.
        start.signedInBy(verify)

        // the new password signs in, the old one is refused
        val next = generateOtp()
        // askCode also sends a code here, but this sign-in uses the password path instead.
        val byPassword = next.askCode(email)
        byPassword.screen.apply {
            tap("verify_otp_login_password")
            type("edt_password", "Old#pass11")
            tap("txt_btn_verify")
            waitFor("the old password to be refused") { shown("verify_otp_invalid_otp") }
            type("edt_password", "New#pass22")
            tap("txt_btn_verify")
        }
        next.signedInBy(byPassword)
    }
}
