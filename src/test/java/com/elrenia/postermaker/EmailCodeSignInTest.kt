package com.elrenia.postermaker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.elrenia.postermaker.prefrence.Preferences
import com.elrenia.postermaker.view.activity.GenerateOTPActivity
import com.elrenia.postermaker.view.activity.VerifyOTPActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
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

    private fun waitFor(what: String, timeoutMs: Long = 15_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for: $what" }
            Thread.sleep(30)
        }
    }

    private fun <T : View> Activity.view(name: String): T =
        findViewById(resources.getIdentifier(name, "id", packageName))

    private fun Activity.type(name: String, text: String) {
        view<EditText>(name).setText(text)
        idle()
    }

    /** A tap as a finger gives it: only on a shown, enabled view. */
    private fun Activity.tap(name: String) {
        val v = view<View>(name)
        assertTrue("$name is shown", v.isShown)
        assertTrue("$name is enabled", v.isEnabled)
        v.performClick()
        idle()
    }

    private fun Activity.enabled(name: String) = view<View>(name).isEnabled
    private fun Activity.shown(name: String) = view<View>(name).isShown
    private fun Activity.text(name: String) = view<TextView>(name).text.toString()

    private fun codesSent(email: String) =
        File("target/backend.log").readLines().filter { it.startsWith("CODE $email ") }.map { it.substringAfterLast(' ') }

    private fun document(path: String): JSONObject =
        JSONObject(URL("http://127.0.0.1:${Backend.PORT}/db/doc/$path").readText())

    /** GenerateOTPActivity as NFTDetailActivity opens it when a signed-out user saves. */
    private fun generateOtp(): GenerateOTPActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), GenerateOTPActivity::class.java)
            .putExtras(Bundle().apply { putString("pos", "NFT") })
        val activity = Robolectric.buildActivity(GenerateOTPActivity::class.java, intent).setup().get()
        // the host's clock has run for a while before a screen opens (debounced buttons read it)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        return activity
    }

    private class Verify(val screen: VerifyOTPActivity, val request: Intent)

    /** Types the e-mail, asks for the code and opens the code screen that GenerateOTPActivity starts. */
    private fun GenerateOTPActivity.askCode(email: String): Verify {
        type("edt_email", email)
        tap("txt_button_get_otp")
        var started: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        waitFor("the code screen") { shadowOf(this).nextStartedActivityForResult?.also { started = it } != null }
        val request = started!!.intent
        assertEquals(VerifyOTPActivity::class.java.name, request.component!!.className)
        val screen = Robolectric.buildActivity(VerifyOTPActivity::class.java, request).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        return Verify(screen, request)
    }

    /** Waits for the login chain to close the code screen, then hands its result to the screen that asked. */
    private fun GenerateOTPActivity.signedInBy(verify: Verify) {
        waitFor("the code screen to close") { verify.screen.isFinishing }
        assertEquals(1, shadowOf(verify.screen).resultCode)
        shadowOf(this).receiveResult(verify.request, shadowOf(verify.screen).resultCode, null)
        idle()
        assertTrue("back to the screen that asked", isFinishing)
        assertTrue(Preferences.getData("PREF_IS_LOGIN", false))
        val id = Preferences.getData("PREF_USER_ID", "")!!
        val user = document("userData/$id")
        assertTrue(user.getBoolean("exists"))
        assertTrue(user.getJSONObject("data").has("lastLogin"))
    }

    // ------------------------------------------------------------------ the job

    @Test
    fun newEmailSignsUpAndSignsInWithTheCode() {
        val email = "new.otp@example.com"
        val start = generateOtp()
        val verify = start.askCode(email)
        verify.screen.apply {
            view<CheckBox>("check_verify").isChecked = true
            type("edt_otp", codesSent(email).last())
            tap("txt_btn_verify")
        }
        start.signedInBy(verify)
        assertEquals(email, document("userData/${Preferences.getData("PREF_USER_ID", "")}")
            .getJSONObject("data").getString("email"))
    }
}
