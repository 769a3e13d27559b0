/*
 * Checks where the splash activity sends the user in three sign-in states: no user, a user signed
 * in through AWSMobileClient, and a signed-in user whose sessions were then ended by a global
 * sign-out sent straight to the backend over HTTP. Each test builds the splash intent and hands it
 * to ScreenFlow.follow with max 2. It then compares the classes of the two activities shown. The
 * signed-in cases first run signUpAndIn, which chains sign-up, confirmation and sign-in through
 * await, so each call has reached its callback before the next one starts.
 */
package com.elrenia.postermaker

import android.content.Intent
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.results.SignInResult
import com.amazonaws.mobile.client.results.SignUpResult
import com.elrenia.postermaker.view.activity.LoginActivity
import com.elrenia.postermaker.view.activity.NFTCreatorActivity
import com.sylarel.design.view.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/** The app's start: the splash routes by the sign-in state. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SplashRoutingTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() = Backend.start()
    }

    /**
     * An explicit intent on the Robolectric application, so that ScreenFlow.launch can read the
     * activity class from its component.
     */
    private fun splash() = Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java)

    /** Runs one call of the sign-in stand-in to its callback, on the main looper as the app does. */
    private fun <T> await(call: (Callback<T>) -> Unit): T {
        // Null until a callback fires. It then holds either the value or the exception, so a
        // failure is rethrown on the test thread instead of staying inside the callback.
        var result: Result<T>? = null
        call(object : Callback<T> {
            override fun onResult(value: T) { result = Result.success(value) }
            override fun onError(e: Exception) { result = Result.failure(e) }
        })
        val end = System.currentTimeMillis() + 10_000
        // Polls for up to 10 s, idling the main looper each round so that callbacks posted there
        // can run. If none arrives, result stays null and the !! below throws.
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return result!!.getOrThrow()
    }

    @Test
    fun signedOutSplashOpensLogin() {
        // max = 2 stops after the splash and the one screen it opens; with nobody signed in, that
        // screen must be LoginActivity.
        val shown = ScreenFlow.follow(splash(), max = 2)
        assertEquals(listOf(SplashActivity::class.java, LoginActivity::class.java), shown.map { it.javaClass })
    }

    /** A confirmed user, signed in on this device. */
    private fun signUpAndIn(email: String) {
        val client = AWSMobileClient.getInstance()
        // The email serves both as the username and as the email attribute, and the same password
        // is used again for sign-in below.
        await<SignUpResult> { client.signUp(email, "Secret#123", mapOf("email" to email), null, it) }
        // The confirmation code for this email is read from the backend. Confirmation has to come
        // after sign-up and before sign-in.
        await<SignUpResult> { client.confirmSignUp(email, Backend.lastCode(email)!!, it) }
        await<SignInResult> { client.signIn(email, "Secret#123", null, it) }
    }

    @Test
    fun signedInSplashOpensHub() {
        // This test uses a different email from the revoked-session test, so the two tests sign up
        // different users.
        val email = "hub@example.com"
        signUpAndIn(email)
        val shown = ScreenFlow.follow(splash(), max = 2)
        assertEquals(listOf(SplashActivity::class.java, NFTCreatorActivity::class.java), shown.map { it.javaClass })
    }

    /** One call of the backend's sign-in service, as another device makes it. */
    private fun auth(op: String, body: String): JSONObject {
        // Posts to the backend's auth endpoint on the local port without going through
        // AWSMobileClient, so the session it returns is not the one the client keeps on this
        // device.
        val con = URL("http://127.0.0.1:${Backend.PORT}/auth/$op").openConnection() as HttpURLConnection
        con.requestMethod = "POST"
        con.doOutput = true
        con.outputStream.use { it.write(body.toByteArray()) }
        // The whole reply is read and parsed as one JSON object; HttpURLConnection throws from
        // inputStream on an error status.
        return JSONObject(con.inputStream.bufferedReader().readText())
    }

    @Test
    fun revokedSessionSplashOpensLogin() {
        val email = "revoked@example.com"
        signUpAndIn(email)
        // signed out everywhere from another device: the session kept here is no longer valid
        val other = auth("signIn", """{"username":"$email","password":"Secret#123"}""").getString("session")
        // global true asks the backend to end every session of the user, including the one
        // AWSMobileClient kept here, so the splash must fall back to LoginActivity.
        auth("signOut", """{"session":"$other","global":true}""")
        val shown = ScreenFlow.follow(splash(), max = 2)
        assertEquals(listOf(SplashActivity::class.java, LoginActivity::class.java), shown.map { it.javaClass })
    }
}
