/*
 * Robolectric tests that drive the account screens end to end against a backend started once for
 * the class. Accounts are made through AWSMobileClient, signed in through LoginActivity, and
 * checked through Preferences, Firestore documents, toasts, dialogs and started intents.
 * Background callbacks arrive on the main looper, so every wait goes through until, which idles
 * the looper and then polls a condition. Each test makes its own user with a fresh email, so the
 * tests share the backend but not accounts. Native graphics mode gives decoded bitmaps real
 * pixels, which the profile picture check reads.
 */
package com.elrenia.postermaker

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.results.SignUpResult
import com.amplifyframework.auth.AuthSession
import com.amplifyframework.core.Amplify
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.elrenia.postermaker.prefrence.Preferences
import com.elrenia.postermaker.util.MyValidations
import com.elrenia.postermaker.view.activity.ChangePasswordActivity
import com.elrenia.postermaker.view.activity.ForgotPasswordActivity
import com.elrenia.postermaker.view.activity.GenerateOTPActivity
import com.elrenia.postermaker.view.activity.LoginActivity
import com.elrenia.postermaker.view.activity.MyProfileActivity
import com.elrenia.postermaker.view.activity.NFTCreatorActivity
import com.elrenia.postermaker.view.activity.RegisterActivity
import com.elrenia.postermaker.view.activity.StaticPagesActivity
import com.elrenia.postermaker.view.dialog.LogoutBottomSheetFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

/** The account jobs: forgot password, change password, profile, static pages. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountJobsTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() = Backend.start()
        /**
         * Both passwords mix upper and lower case, digits and a symbol, and the tests rely on the
         * screens accepting them; "short" in changePasswordRules is the case that is refused.
         */
        const val PASSWORD = "Secret#123"
        const val NEW_PASSWORD = "Newer#4567"
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /** The device is online: Robolectric's networks report no capabilities until told. */
    @Before
    fun online() {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** Runs the main looper (and so the callbacks of background calls) until [done] holds, for up to 10 s. */
    private fun until(done: () -> Boolean): Boolean {
        // The deadline is 10 000 ms of wall-clock time, and on timeout the result is false.
        // Several callers ignore that result and let their next assert fail instead.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            // Queued main-looper work runs first, then the condition is checked; the 20 ms sleep
            // gives background threads time to post more work.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    /**
     * setup runs create, start and resume; the extra idle runs the work those steps posted before
     * the screen is used.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent = Intent(app, type)): T =
        Robolectric.buildActivity(type, intent).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }

    /** The screen that [from] started, started in turn. */
    private fun next(from: Activity): Activity = ScreenFlow.launch(ScreenFlow.nextStarted(from)!!)

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * performClick runs the listener synchronously, but anything that listener sends to the
     * background still needs until.
     */
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /** Taps OK on the success dialog once it shows. */
    private fun okOnSuccessDialog() {
        // The check is polled because the dialog appears only after the request answers.
        assertTrue(until { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btnOk) != null })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnOk).performClick()
    }

    /** The toast that [action] shows; waits out the screens' one-second click debounce first. */
    private fun toastAfter(action: () -> Unit): String? {
        // 1100 ms clears the one-second window with 100 ms to spare. reset drops older toasts, so
        // only the action's toast is read, and the result is null if none shows within 10 s.
        Thread.sleep(1100)
        ShadowToast.reset()
        action()
        until { ShadowToast.getLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    /**
     * result throws if the task failed or is still incomplete after the wait.
     */
    private fun <T> await(task: Task<T>): T = task.also { until { it.isComplete } }.result

    /**
     * The document id is the PREF_USER_ID that sign-in stores.
     */
    private fun userDoc(): DocumentSnapshot =
        await(FirebaseFirestore.getInstance().collection("userData").document(Preferences.getData("PREF_USER_ID", "")!!).get())

    /** A confirmed user of the sign-in stand-in (signed up, confirmed with the code from the backend's log). */
    private fun newUser(): String {
        // nanoTime gives every call a fresh address, so no test signs up an account that already
        // exists.
        val email = "acct${System.nanoTime()}@example.com"
        // done counts the callbacks, reaching 1 after sign-up and 2 after confirmation; one
        // callback object serves both calls.
        var done = 0
        val cb = object : Callback<SignUpResult> {
            override fun onResult(result: SignUpResult) { done++ }
            override fun onError(e: Exception) = throw e
        }
        AWSMobileClient.getInstance().signUp(email, PASSWORD, mapOf("email" to email), null, cb)
        until { done == 1 }
        // Confirmation needs the code logged for the sign-up, so it waits for done == 1 first.
        AWSMobileClient.getInstance().confirmSignUp(email, Backend.lastCode(email)!!, cb)
        until { done == 2 }
        return email
    }

    /** Signs in on LoginActivity as a user types it; returns the screen once signed in or refused. */
    private fun login(email: String, password: String): LoginActivity = open(LoginActivity::class.java).apply {
        Preferences.saveData("PREF_IS_LOGIN", false)   // the flag that this sign-in sets
        type(R.id.etEmail, email)
        type(R.id.etPassword, password)
        click(R.id.btnSignIn)
        // Either outcome ends the wait, the flag on success or the visible error text on refusal;
        // the callers assert which one happened.
        until { Preferences.getData("PREF_IS_LOGIN", false) || findViewById<View>(R.id.tv_error_msg).visibility == View.VISIBLE }
    }

    /** A new user signed in with its password, with the userData document that its registration writes. */
    private fun signedIn(): String {
        val email = newUser()
        login(email, PASSWORD)
        assertTrue(Preferences.getData("PREF_IS_LOGIN", false))
        await(FirebaseFirestore.getInstance().collection("userData").document(Preferences.getData("PREF_USER_ID", "")!!)
            .set(mapOf("name" to email.substringBefore('@'), "email" to email, "userType" to "free")))
        return email
    }

    private fun requestCode(email: String, forgot: Activity): String {
        // The code seen before the request lets the wait below notice the new one arriving; on a
        // first request it starts from null.
        val before = Backend.lastCode(email)
        forgot.type(R.id.etEmail, email)
        forgot.click(R.id.tvSendCode_forgot_pass)
        until { Backend.lastCode(email) != before }
        // the screen's own answer to the sent code (its toast) comes after the backend's log line
        until { ShadowToast.getTextOfLatestToast() == forgot.getString(R.string.forget_success_msg) }
        // This is the code now logged, which the callers type into etOTP.
        return Backend.lastCode(email)!!
    }

    @Test
    fun forgotPasswordSetsANewPassword() {
        val email = newUser()
        val login = open(LoginActivity::class.java)
        login.click(R.id.tvForgetPassword)
        val forgot = next(login) as ForgotPasswordActivity
        val code = requestCode(email, forgot)
        forgot.type(R.id.etOTP, code)
        forgot.type(R.id.etNewPassword, NEW_PASSWORD)
        forgot.type(R.id.etConPassword, NEW_PASSWORD)
        forgot.click(R.id.btnConfirm)
        okOnSuccessDialog()
        // Tapping OK on the success dialog finishes the screen.
        assertTrue(forgot.isFinishing)

        // The old password is now refused with the backend's message.
        assertEquals("Incorrect username or password", login(email, PASSWORD).text(R.id.tv_error_msg))
        login(email, NEW_PASSWORD)
        assertTrue(Preferences.getData("PREF_IS_LOGIN", false))
    }

    @Test
    fun forgotPasswordRefusesAWrongCode() {
        val email = newUser()
        val forgot = open(ForgotPasswordActivity::class.java)
        val code = requestCode(email, forgot)
        // This picks any code but the real one: 111111 only when the sent code is 000000, so the
        // typed code always differs from it.
        forgot.type(R.id.etOTP, if (code == "000000") "111111" else "000000")
        forgot.type(R.id.etNewPassword, NEW_PASSWORD)
        forgot.type(R.id.etConPassword, NEW_PASSWORD)
        assertEquals("Invalid verification code provided, please try again", toastAfter { forgot.click(R.id.btnConfirm) })
        // After the refusal, shown as a toast, the screen stays open.
        assertFalse(forgot.isFinishing)
        // The new password never took effect, so it is refused.
        assertEquals("Incorrect username or password", login(email, NEW_PASSWORD).text(R.id.tv_error_msg))
    }

    @Test
    fun changePasswordFromProfile() {
        val email = signedIn()
        val profile = open(MyProfileActivity::class.java)
        profile.click(R.id.etPassword)
        val change = next(profile) as ChangePasswordActivity
        change.type(R.id.etOldPassword, PASSWORD)
        change.type(R.id.etNewPassword, NEW_PASSWORD)
        change.type(R.id.etConfirmPassword, NEW_PASSWORD)
        change.click(R.id.btnUpdate)
        okOnSuccessDialog()
        // After success the screen starts GenerateOTPActivity, and PREF_C_P holds a value that
        // MyValidations matches against the new password.
        assertEquals(GenerateOTPActivity::class.java.name, shadowOf(change).nextStartedActivity.component?.className)
        assertTrue(MyValidations.matchesPassword(NEW_PASSWORD, Preferences.getData("PREF_C_P", "")))

        assertEquals("Incorrect username or password", login(email, PASSWORD).text(R.id.tv_error_msg))
        login(email, NEW_PASSWORD)
        assertTrue(Preferences.getData("PREF_IS_LOGIN", false))
    }

    @Test
    fun changePasswordRules() {
        signedIn()
        val change = open(ChangePasswordActivity::class.java)
        // Each call types all three fields and returns the toast from the update.
        fun update(old: String, new: String, confirm: String): String? {
            change.type(R.id.etOldPassword, old)
            change.type(R.id.etNewPassword, new)
            change.type(R.id.etConfirmPassword, confirm)
            return toastAfter { change.click(R.id.btnUpdate) }
        }
        // A short new password breaks the pattern rule.
        assertEquals(change.getString(R.string.password_pattern), update(PASSWORD, "short", "short"))
        assertEquals(change.getString(R.string.current_password_same_old), update(PASSWORD, PASSWORD, PASSWORD))
        assertEquals(change.getString(R.string.con_password_not_match), update(PASSWORD, NEW_PASSWORD, "Other#4567"))
        // Amplify's message for Cognito's NotAuthorizedException
        assertEquals("Failed since user is not authorized", update("Wrong#1234", NEW_PASSWORD, NEW_PASSWORD))
        // After all four refusals, PREF_C_P still matches the old password.
        assertTrue(MyValidations.matchesPassword(PASSWORD, Preferences.getData("PREF_C_P", "")))
    }

    @Test
    fun profileSavesNameAndPictureAndLogsOut() {
        val email = newUser()
        login(email, PASSWORD)   // no document written here: the sign-in's own
        val hub = open(NFTCreatorActivity::class.java)
        hub.findViewById<View>(R.id.ivProfile).performClick()
        var profile = next(hub) as MyProfileActivity
        assertTrue("the new profile reads free", until { profile.findViewById<View>(R.id.tvSubscribe).visibility == View.GONE })
        // The name shown is the email's local part, taken from the document written at sign-in.
        assertEquals(email.substringBefore('@'), profile.text(R.id.etName))
        assertEquals(email, profile.text(R.id.etEmail))

        profile.type(R.id.etName, "Ada Lovelace")
        assertEquals("Profile updated successfully", toastAfter { profile.click(R.id.btnUpdate) })
        // The update reaches the user's Firestore document.
        assertEquals("Ada Lovelace", userDoc().get("name"))

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        /** Picks a picture of [color] and waits until the profile document names its upload. */
        fun pick(color: Int): String {
            // The same file is rewritten on each pick, so the two uploads differ only in their
            // content.
            val picture = File(app.cacheDir, "picked.png")
            // The bitmap is 40 x 40 of one colour, so any of its pixels tells which pick it was.
            val bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
            picture.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            val before = userDoc().get("userImage")
            // The wait clears the click debounce left by earlier clicks.
            Thread.sleep(1100)
            profile.click(R.id.ivChangeImg)
            // The picker intent is taken from the shadow and answered directly, so no other app
            // runs.
            val pick = shadowOf(profile).nextStartedActivityForResult.intent
            assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
            shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
            // A change in the document's userImage field marks the upload as finished.
            until { userDoc().get("userImage") != before }
            val url = Preferences.getData("PREF_USER_PIC", "")!!
            assertTrue(url.contains("userPicture/" + Preferences.getData("PREF_USER_ID", "")))
            assertEquals(url, userDoc().get("userImage"))
            // The uploaded picture, fetched back from its URL, matches the file byte for byte.
            assertTrue(URL(url).readBytes().contentEquals(picture.readBytes()))
            return url
        }
        val red = pick(Color.RED)
        val blue = pick(Color.BLUE)
        assertTrue("a new upload to the same place has a new address", red != blue)

        // a new sign-in, then the screen again: the new name and the new picture come back
        login(email, PASSWORD)
        profile = open(MyProfileActivity::class.java)
        assertEquals("Ada Lovelace", profile.text(R.id.etName))
        assertEquals(blue, Preferences.getData("PREF_USER_PIC", ""))
        val pictureView = profile.findViewById<android.widget.ImageView>(R.id.ivProfile)
        // The check is polled because the picture loads in the background; it reads the centre
        // pixel of whatever size of bitmap the view holds.
        assertTrue(until {
            (pictureView.drawable as? android.graphics.drawable.BitmapDrawable)?.bitmap?.let { it.getPixel(it.width / 2, it.height / 2) } == Color.BLUE
        })

        profile.click(R.id.ivLogout)
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = profile.supportFragmentManager.fragments.filterIsInstance<LogoutBottomSheetFragment>().single()
        sheet.requireView().findViewById<View>(R.id.yes_confirm).performClick()
        // Logging out starts NFTCreatorActivity, clears PREF_IS_LOGIN and leaves the Amplify
        // session signed out.
        assertEquals(NFTCreatorActivity::class.java.name, ScreenFlow.nextStarted(profile)?.component?.className)
        assertFalse(Preferences.getData("PREF_IS_LOGIN", true))
        var session: AuthSession? = null
        // An error is rethrown on the callback's thread, so the wait below ends only on success.
        Amplify.Auth.fetchAuthSession({ session = it }, { throw it })
        until { session != null }
        assertFalse(session!!.isSignedIn)
    }

    @Test
    fun logoutSheetClosesWhenTheProfileIsRecreated() {
        signedIn()
        // The screen is kept as a controller so that the same screen can be recreated.
        val controller = Robolectric.buildActivity(MyProfileActivity::class.java).setup()
        controller.get().click(R.id.ivLogout)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(controller.get().supportFragmentManager.fragments.any { it is LogoutBottomSheetFragment })
        // recreate tears the activity down and builds it again; the test requires that the new
        // instance holds no logout sheet.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(controller.get().supportFragmentManager.fragments.none { it is LogoutBottomSheetFragment })
    }

    @Test
    fun profilePictureIsPickedWithTheCameraAllowedOnly() {
        signedIn()
        val profile = open(MyProfileActivity::class.java)
        // a recent Android (SDK 35 here) grants no legacy storage permission: the camera is all there is
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        profile.click(R.id.ivChangeImg)
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(profile).nextStartedActivityForResult?.intent?.action)
    }

    @Test
    fun staticPagesShowTheirContent() {
        // Each page's URL is checked against this base.
        val base = app.getString(R.string.backend_url)
        fun webUrl(page: Activity) = shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl
        fun byIntent(url: String) = open(StaticPagesActivity::class.java, Intent(app, StaticPagesActivity::class.java).putExtra("url", url))

        // terms and privacy from the links of the sign-up screen
        val register = open(RegisterActivity::class.java)
        // Each link starts one screen, and next starts it in turn so that its WebView loads.
        register.click(R.id.tvTerm)
        val terms = next(register)
        register.click(R.id.tvPrivacyPolicy)
        val privacy = next(register)
        assertEquals(base + "terms", webUrl(terms))
        assertEquals(base + "privacy-policy", webUrl(privacy))
        // help and chat: the design studio's account tab (out of the build) opens them, so the host does
        val chat = byIntent("chat")
        // Only the prefix is checked, which leaves the rest of the address free.
        assertTrue(webUrl(chat).startsWith(base + "widget/mobilebuild.html"))
        for (page in listOf(terms, privacy, chat)) {
            // Each loaded address is fetched, so the backend has to serve a page with an h1
            // heading.
            assertTrue(URL(webUrl(page)).readText().contains("<h1>"))
        }

        val help = byIntent("help")
        val rows = help.findViewById<RecyclerView>(R.id.faq_recycler)
        // The FAQ rows arrive in the background, and there must be four of them.
        assertTrue(until { (rows.adapter?.itemCount ?: 0) == 4 })
        // The list is measured and laid out by hand at 1080 x 1920 so the RecyclerView creates its
        // child views; without this, getChildAt(0) returns null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 1080, 1920)
        assertEquals("How do I create an NFT collection?", rows.getChildAt(0).findViewById<TextView>(R.id.question_txt).text.toString())
    }
}
