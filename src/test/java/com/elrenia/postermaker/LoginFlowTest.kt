/*
 * Robolectric tests that walk the sign-in, Google sign-in, register and code screens from the
 * splash screen onward, against a backend started once for the class. Users are created directly
 * through AWSMobileClient, and the codes it sends are read from the backend log. Each screen is
 * driven only through views that are shown and enabled, and every screen started along the way is
 * followed with ScreenFlow and captured under a running screenshot number. Each test ends by
 * checking the state the sign-in chain leaves in Preferences, FirebaseAuth, AWSMobileClient's user
 * state and the backend's userData documents. A @Before marks the active network as having
 * internet before each test.
 */
package com.elrenia.postermaker

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.UserState
import com.amazonaws.mobile.client.UserStateDetails
import com.amazonaws.mobile.client.results.SignUpResult
import com.elrenia.postermaker.prefrence.Preferences
import com.elrenia.postermaker.view.activity.LoginActivity
import com.elrenia.postermaker.view.activity.NFTCreatorActivity
import com.elrenia.postermaker.view.activity.RegisterActivity
import com.elrenia.postermaker.view.activity.StaticPagesActivity
import com.elrenia.postermaker.view.activity.VerifyActivity
import com.elrenia.postermaker.view.activity.VerifyOTPActivity
import com.google.firebase.auth.FirebaseAuth
import com.sylarel.design.view.activity.SplashActivity
import localstub.GoogleSignInActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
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

/** Sign-in by password and Google, register, and the sign-up code screen, driven through the app's screens. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LoginFlowTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() = Backend.start()
        /**
         * The one password every account here is created with, and that assertSignedIn checks is
         * not stored as given.
         */
        const val PASSWORD = "Secret#123"
    }

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Bumped after each capture, so no two screenshots of one test share a number.
     */
    private var shot = 10

    /** The host is online: the screens check for a network with internet before they call the backend. */
    @Before
    fun online() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // A capabilities object with NET_CAPABILITY_INTERNET, set on the active network, which is
        // what the screens test before calling the backend.
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
    }

    /** Runs the main looper until [done] holds (background calls post their results to it). */
    private fun idleUntil(timeoutMs: Long = 20_000, done: () -> Boolean): Boolean {
        // On timeout this returns false instead of throwing, so callers wrap it in assertTrue with
        // a message of their own.
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** One call of the sign-in stand-in, for a test's setup. */
    private fun <T> await(call: (Callback<T>) -> Unit): T {
        var result: Result<T>? = null
        call(object : Callback<T> {
            override fun onResult(value: T) { result = Result.success(value) }
            override fun onError(e: Exception) { result = Result.failure(e) }
        })
        // The Boolean result is ignored: if 20 seconds pass with no answer, result stays null and
        // the !! below throws.
        idleUntil { result != null }
        return result!!.getOrThrow()
    }

    /** A user that signed up with [PASSWORD]; confirmed with the code from the backend's log unless told. */
    private fun user(email: String, confirmed: Boolean = true): String {
        val client = AWSMobileClient.getInstance()
        await<SignUpResult> { client.signUp(email, PASSWORD, mapOf("email" to email), null, it) }
        // Left unconfirmed when asked, so signing in with this account leads to the code screen
        // instead of the hub.
        if (confirmed) await<SignUpResult> { client.confirmSignUp(email, Backend.lastCode(email)!!, it) }
        return email
    }

    private fun codes(email: String) =
        File("target/backend.log").readLines().filter { it.startsWith("CODE $email ") }.map { it.substringAfterLast(' ') }

    /** The login screen as the signed-out app's start opens it. */
    private fun loginFromSplash(): LoginActivity =
        ScreenFlow.follow(Intent(app, SplashActivity::class.java), max = 2).last() as LoginActivity

    /** The register screen as the login screen's sign-up link opens it. */
    private fun registerFromStart(): RegisterActivity {
        val login = loginFromSplash()
        login.click(R.id.tvSignUp)
        return show(next(login)) as RegisterActivity
    }

    /** Types as a finger would: only into a field on screen. */
    private fun Activity.type(id: Int, text: String) {
        val field = findViewById<EditText>(id)
        // A hidden field fails the test, with its resource entry name in the message.
        assertTrue("${resources.getResourceEntryName(id)} is shown", field.isShown)
        field.setText(text)
    }
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Clicks as a finger would: only a view on screen and enabled; the screens ignore a second click within a second. */
    private fun Activity.click(id: Int) {
        val view = findViewById<View>(id)
        // A hidden or disabled view fails the test instead of silently accepting the click.
        assertTrue("${resources.getResourceEntryName(id)} is shown and enabled", view.isShown && view.isEnabled)
        view.performClick()
        // Idles after the click so the work it posted has run before the caller checks its
        // effects.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun next(from: Activity, timeoutMs: Long = 20_000): Intent {
        val intent = ScreenFlow.nextStarted(from, timeoutMs)
        // A null intent fails with the name of the screen that started nothing.
        assertNotNull("${from.javaClass.simpleName} opened no screen", intent)
        return intent!!
    }

    private fun show(intent: Intent): Activity = ScreenFlow.launch(intent).also { ScreenFlow.capture(it, shot++) }

    /** What the sign-in chain leaves: the hub started, signed in everywhere, the account of [email]. */
    private fun assertSignedIn(email: String, hub: Intent, from: Activity) {
        assertEquals(NFTCreatorActivity::class.java.name, hub.component?.className)
        show(hub)
        // The screen that signed in must close itself once the hub is started.
        assertTrue(from.isFinishing)
        assertTrue(Preferences.getData("PREF_IS_LOGIN", false))
        // PREF_C_P must not hold the password exactly as typed.
        assertNotEquals("the password is not kept in clear", PASSWORD, Preferences.getData("PREF_C_P", ""))
        assertEquals(email, Preferences.getData("PREF_EMAIL", ""))
        assertEquals(Preferences.getData("PREF_USER_ID", ""), FirebaseAuth.getInstance().currentUser?.uid)
        // A fresh initialize reports the user state AWSMobileClient keeps after the chain.
        val state = await<UserStateDetails> { AWSMobileClient.getInstance().initialize(app, it) }
        assertEquals(UserState.SIGNED_IN, state.userState)
    }

    private fun backendDoc(path: String): Map<*, *>? =
        localstub.Backend.callObject("GET", "db/doc/$path", null).let { if (it["exists"] == true) it["data"] as Map<*, *> else null }

    @Test
    fun passwordSignInFromStartReachesHub() {
        val email = user("ada.login@example.com")
        val login = loginFromSplash()
        login.type(R.id.etEmail, email)
        login.type(R.id.etPassword, PASSWORD)
        val password = login.findViewById<EditText>(R.id.etPassword)
        login.click(R.id.ivShowHidePassword)
        assertEquals(InputType.TYPE_CLASS_TEXT, password.inputType)
        // Waits out the one-second guard so the second tap is not ignored.
        Thread.sleep(1100)
        login.click(R.id.ivShowHidePassword)
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD, password.inputType)
        ScreenFlow.capture(login, shot++)
        login.click(R.id.btnSignIn)
        assertSignedIn(email, next(login), login)
        // The stored name is the part of the address before the @.
        assertEquals("ada.login", Preferences.getData("PREF_NAME", ""))
    }

    /** Taps [button] of [from] and picks the account of [email] on the Google sign-in stand-in. */
    private fun googleAccount(from: Activity, button: Int, email: String) {
        from.click(button)
        val request = shadowOf(from).nextStartedActivityForResult
        assertEquals(GoogleSignInActivity::class.java.name, request.intent.component?.className)
        // Removed from the list of all starts as well, so a later next() does not return the
        // Google screen.
        shadowOf(from).nextStartedActivity   // the same start, in the list of all starts
        val google = Robolectric.buildActivity(GoogleSignInActivity::class.java, request.intent).setup().get()
        google.email.setText(email)
        ScreenFlow.capture(google, shot++)
        google.next.performClick()
        assertTrue(idleUntil { google.isFinishing })
        // Passes the finished Google screen's result code and data back to the screen that asked
        // for them.
        shadowOf(from).receiveResult(request.intent, shadowOf(google).resultCode, shadowOf(google).resultIntent)
    }

    /** Taps each link, which must lie on the screen, and checks the page that it opens. */
    private fun Activity.opensPages() {
        for ((link, page) in listOf(R.id.tvTerm to "term", R.id.tvPrivacyPolicy to "privacy")) {
            val view = findViewById<View>(link)
            // getLocationInWindow fills x and y; the link must have a width and lie between the
            // left edge and the window's width.
            val at = IntArray(2).also { view.getLocationInWindow(it) }
            assertTrue("${resources.getResourceEntryName(link)} lies on the screen",
                view.width > 0 && at[0] >= 0 && at[0] + view.width <= window.decorView.width)
            click(link)
            val intent = next(this)
            assertEquals(StaticPagesActivity::class.java.name, intent.component?.className)
            assertEquals(page, intent.getStringExtra("url"))
        }
    }

    @Test
    fun googleButtonSignsInThroughStandIn() {
        val email = "grace.login@example.com"
        val login = loginFromSplash()
        googleAccount(login, R.id.btnGoogleLogin, email)
        assertSignedIn(email, next(login), login)
    }

    @Test
    fun googleSignUpOnRegisterSignsIn() {
        val email = "tim.login@example.com"
        val register = registerFromStart()
        googleAccount(register, R.id.btnGoogleSignUp, email)
        // the register screen's chain: federated sign-in, insertData, token, Firebase, the user's document, the code screens
        assertEquals(setOf(VerifyActivity::class.java.name, VerifyOTPActivity::class.java.name),
            setOf(next(register).component?.className, shadowOf(register).nextStartedActivity.component?.className))
        assertEquals(email, Preferences.getData("PREF_EMAIL", ""))
        val id = Preferences.getData("PREF_USER_ID", "")
        assertEquals(id, FirebaseAuth.getInstance().currentUser?.uid)
        // The backend's user document takes its name from the part of the address before the @.
        assertEquals("tim.login", backendDoc("userData/$id")!!["name"])
        val state = await<UserStateDetails> { AWSMobileClient.getInstance().initialize(app, it) }
        assertEquals(UserState.SIGNED_IN, state.userState)
    }

    @Test
    fun unconfirmedSignInVerifiesCodeAndReachesHub() {
        val email = user("alan.login@example.com", confirmed = false)
        val login = loginFromSplash()
        login.type(R.id.etEmail, email)
        login.type(R.id.etPassword, PASSWORD)
        login.click(R.id.btnSignIn)
        // Counted before the code screen opens, so a higher count later shows that it sent a new
        // code.
        val sent = codes(email).size
        val verify = show(next(login)) as VerifyActivity
        assertTrue("resent code", idleUntil { codes(email).size > sent })
        val boxes = listOf(R.id.et1, R.id.et2, R.id.et3, R.id.et4, R.id.et5, R.id.et6)
        // One digit goes into each of the six boxes, in order.
        codes(email).last().forEachIndexed { i, digit -> verify.type(boxes[i], digit.toString()) }
        verify.click(R.id.tvVerify)
        assertSignedIn(email, next(verify), verify)
    }

    @Test
    fun registerConfirmsCodeAndSignsIn() {
        val email = "linus.login@example.com"
        val register = registerFromStart()
        register.type(R.id.etEmail, email)
        // The terms box has to be ticked, or sign-up stops with the accept_term toast.
        register.click(R.id.checkTerm)
        register.click(R.id.btnSignUp)
        val verify = show(next(register)) as VerifyOTPActivity
        verify.opensPages()
        verify.type(R.id.edt_otp, Backend.lastCode(email)!!)
        verify.click(R.id.check_verify)
        ScreenFlow.capture(verify, shot++)
        verify.click(R.id.txt_btn_verify)
        // The code screen finishes once verification and sign-in are done.
        assertTrue("code screen done", idleUntil { verify.isFinishing })
        assertTrue(Preferences.getData("PREF_IS_LOGIN", false))
        assertEquals(email, Preferences.getData("PREF_EMAIL", ""))
        val id = Preferences.getData("PREF_USER_ID", "")
        assertEquals(id, FirebaseAuth.getInstance().currentUser?.uid)
        val profile = backendDoc("userData/$id")!!
        assertEquals(email, profile["email"])
        assertNotNull(profile["lastLogin"])
    }

    @Test
    fun loginRefusesBadInput() {
        val email = user("edsger.login@example.com")
        val login = loginFromSplash()
        // Each case types only its non-empty values over the previous ones; the first clicks with
        // both fields still empty.
        val cases = listOf(
            Triple("", "", login.getString(R.string.invalid_email)),   // as the screen opens
            Triple("edsger.login@", PASSWORD, login.getString(R.string.invalid_email)),
            Triple(email, "secretpass", login.getString(R.string.password_pattern)),
            Triple(email, "Wrong#1234", "Incorrect username or password"),
        )
        for ((address, password, message) in cases) {
            if (address.isNotEmpty()) login.type(R.id.etEmail, address)
            if (password.isNotEmpty()) login.type(R.id.etPassword, password)
            login.click(R.id.btnSignIn)
            // Waits until the error line shows exactly the expected text.
            assertTrue(message, idleUntil { login.text(R.id.tv_error_msg) == message })
            // Waits out the one-second guard before the next click.
            Thread.sleep(1100)
        }
        // Across all four cases the login screen started nothing.
        assertNull(shadowOf(login).nextStartedActivity)
        assertFalse(Preferences.getData("PREF_IS_LOGIN", false))
    }

    @Test
    fun registerRefusesBadInputAndOpensPages() {
        val register = ScreenFlow.launch(Intent(app, RegisterActivity::class.java))
        register.type(R.id.etEmail, "barbara.login@")
        register.click(R.id.btnSignUp)
        assertEquals(register.getString(R.string.invalid_email), ShadowToast.getTextOfLatestToast())
        // Past the click guard, so the second press is not ignored.
        Thread.sleep(1100)
        register.type(R.id.etEmail, "barbara.login@example.com")
        register.click(R.id.btnSignUp)
        assertEquals(register.getString(R.string.accept_term), ShadowToast.getTextOfLatestToast())
        // Without the ticked terms no screen is started.
        assertNull(shadowOf(register).nextStartedActivity)
        register.opensPages()
    }

    @Test
    fun verifyRefusesWrongCode() {
        val email = user("niklaus.login@example.com", confirmed = false)
        val sent = codes(email).size
        val verify = ScreenFlow.launch(Intent(app, VerifyActivity::class.java)
            .putExtra("email", email).putExtra("password", PASSWORD).putExtra("isLogin", "1"))
        assertTrue("resent code", idleUntil { codes(email).size > sent })
        val boxes = listOf(R.id.et1, R.id.et2, R.id.et3, R.id.et4, R.id.et5)
        // A wrong six-digit code chosen so that it never equals the newest code sent.
        val wrong = if (codes(email).last() == "000000") "111111" else "000000"
        // Each of the first five boxes gets the same single digit.
        boxes.forEach { verify.type(it, wrong.take(1)) }
        // Verify stays disabled while one box is still empty.
        assertFalse(verify.findViewById<View>(R.id.tvVerify).isEnabled)
        verify.type(R.id.et6, wrong.take(1))
        verify.click(R.id.tvVerify)
        val message = "Invalid verification code provided, please try again"
        assertTrue(idleUntil { ShadowToast.showedToast(message) })   // any toast: a screen of an earlier test may toast later
        // A refused code starts no screen and leaves the user signed out.
        assertNull(shadowOf(verify).nextStartedActivity)
        assertFalse(Preferences.getData("PREF_IS_LOGIN", false))
    }
}
