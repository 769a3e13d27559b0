/*
 * Robolectric tests that sign a user in against a backend on the loopback address, open the NFT
 * hub from the splash screen, and drive the hub and the layer editor through taps, dialogs,
 * gallery results and drags. Each test calls signIn first and then sets the network state. The
 * hub's category load needs both the stored login and a network that reports internet. openHub and
 * openEditor build on each other to return the screen under test. Gesture helpers turn taps and
 * drags into view calls, then run the main looper so posted work lands before the assertions.
 * Results are checked through layer lists, started intents, toasts and documents read back over
 * HTTP.
 */
package com.elrenia.postermaker

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.results.SignInResult
import com.amazonaws.mobile.client.results.SignUpResult
import com.elrenia.postermaker.prefrence.Preferences
import com.elrenia.postermaker.service.ApiInterface
import com.elrenia.postermaker.service.RetrofitClient
import com.elrenia.postermaker.view.activity.GenerateOTPActivity
import com.elrenia.postermaker.view.activity.GenerateOwnNft
import com.elrenia.postermaker.view.activity.MyProfileActivity
import com.elrenia.postermaker.view.activity.MyProjectActivity
import com.elrenia.postermaker.view.activity.NFTCreatorActivity
import com.elrenia.postermaker.view.activity.NFTDetailActivity
import com.elrenia.postermaker.view.fragment.LayoutPolarityOffset
import com.elrenia.postermaker.view.model.NFTLayer
import com.google.firebase.auth.FirebaseAuth
import com.squareup.picasso.PicassoProvider
import com.sylarel.design.view.activity.SplashActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL
import java.time.Duration
import java.util.Base64
import java.util.Locale
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** The NFT hub and the layer editor, driven through the app's own screens. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
class NftEditorTest {
    companion object {
        /**
         * Runs once for the whole class, before any test, so every sign-in and upload below has a
         * server to reach.
         */
        @JvmStatic @BeforeClass fun backend() = Backend.start()
    }

    /**
     * A getter rather than a stored value, because Robolectric builds a fresh Application for each
     * test and a cached reference would point at an earlier test's instance.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Robolectric installs no manifest providers: start Picasso's as the host would. */
    @Before fun providers() { Robolectric.setupContentProvider(PicassoProvider::class.java) }

    /** Runs the main looper until [done] holds (or fails after [timeoutMs]). */
    fun waitFor(what: String, timeoutMs: Long = 15_000, done: () -> Boolean) = ScreenFlow.waitFor(what, timeoutMs, done)

    /** Robolectric's networks report no INTERNET capability: give it to each of them, or take it away. */
    fun online(on: Boolean) {
        // Every network gets the same capabilities object. With on false it holds no INTERNET
        // capability, so the app's connectivity check reports offline.
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = ShadowNetworkCapabilities.newInstance()
        if (on) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        cm.allNetworks.forEach { shadowOf(cm).setNetworkCapabilities(it, caps) }
    }

    /**
     * Turns an AWSMobileClient callback call into a blocking one. waitFor keeps pumping the main
     * looper until either callback has stored a Result. getOrThrow then returns the value or
     * rethrows the callback's exception, so a failed sign-up fails the test at this line.
     */
    private fun <T> await(call: (Callback<T>) -> Unit): T {
        var result: Result<T>? = null
        call(object : Callback<T> {
            override fun onResult(value: T) { result = Result.success(value) }
            override fun onError(e: Exception) { result = Result.failure(e) }
        })
        waitFor("sign-in stand-in") { result != null }
        return result!!.getOrThrow()
    }

    /** The HS512 payload that LoginActivity signs with jjwt (whose encoder needs JAXB, absent on Java 17). */
    private fun jwt(claims: String): String {
        val b64 = Base64.getUrlEncoder().withoutPadding()
        // The header and the claims are each base64url-encoded without padding and joined by a
        // dot; this "header.claims" string is exactly what the MAC below signs.
        val body = b64.encodeToString("""{"alg":"HS512"}""".toByteArray()) + "." + b64.encodeToString(claims.toByteArray())
        val mac = Mac.getInstance("HmacSHA512")
        // The HMAC key is the bytes of the app's own login_secret_key resource, so the token
        // verifies the same way one signed by the app would.
        mac.init(SecretKeySpec(app.getString(R.string.login_secret_key).toByteArray(), "HmacSHA512"))
        return body + "." + b64.encodeToString(mac.doFinal(body.toByteArray()))
    }

    /** A signed-in user as LoginActivity leaves one: Cognito user, insertData, token, Firebase, Preferences. */
    fun signIn(): String {
        // nanoTime makes each address unique, so a sign-up never collides with an account created
        // by an earlier test against the same backend.
        val email = "editor-${System.nanoTime()}@example.com"
        val client = AWSMobileClient.getInstance()
        await<SignUpResult> { client.signUp(email, "Secret#123", mapOf("email" to email), null, it) }
        // Confirms the account with the code that Backend.lastCode holds for this address. The !!
        // makes the test fail here if no code was recorded.
        await<SignUpResult> { client.confirmSignUp(email, Backend.lastCode(email)!!, it) }
        await<SignInResult> { client.signIn(email, "Secret#123", null, it) }
        val api = RetrofitClient.getRetrofitClientCommon(app).create(ApiInterface::class.java)
        val jwt = jwt("""{"email":"$email","login_type":"email","product":"design"}""")
        // insertData answers with the user's id and access_token_key. Both feed the token request
        // on the next line and the stored preferences.
        val user = api.getInsertData(jwt).blockingFirst().userdata
        val token = api.getToken(hashMapOf("client_token" to user.access_token_key, "_id" to user.id, "alias" to "")).blockingFirst()
        var signed = false
        // The custom token from getToken signs Firebase in. The listener only flips a flag, and
        // waitFor pumps the looper until it has run.
        FirebaseAuth.getInstance().signInWithCustomToken(token).addOnSuccessListener { signed = true }
        waitFor("Firebase sign-in") { signed }
        Preferences.saveData("PREF_SECRET_ACCESS_TOKEN", user.access_token_key)
        Preferences.saveData("PREF_EMAIL", email)
        Preferences.saveData("PREF_USER_ID", user.id)
        Preferences.saveData("PREF_ACCESS_TOKEN", token)
        Preferences.saveData("PREF_IS_LOGIN", true)
        // The returned id is the user's segment in the backend document paths, as read in
        // editorSavesDraftAndOpensItAgain.
        return user.id
    }

    private fun splash() = Intent(app, SplashActivity::class.java)

    private fun grid(hub: Activity) = hub.findViewById<RecyclerView>(R.id.gridLayout)

    /** The hub's category rows by their names. */
    private fun categories(hub: Activity): Map<String, View> =
        (0 until grid(hub).adapter!!.itemCount).map { row(grid(hub), it) }
            .associateBy { it.findViewById<TextView>(R.id.txt).text.toString() }

    /** Starts the app signed in and returns the hub once its grid holds the categories. */
    private fun openHub(): NFTCreatorActivity {
        // Follows the screens that the splash starts, at most two hops, and casts the last one to
        // the hub. That cast holds only when the stored login sends the splash there.
        val hub = ScreenFlow.follow(splash(), max = 2).last() as NFTCreatorActivity
        // The adapter can be null or empty until the category request answers, hence the `?: 0`.
        waitFor("categories") { (grid(hub).adapter?.itemCount ?: 0) > 0 }
        return hub
    }

    @Test
    fun hubListsCategoriesAndOpensEditor() {
        signIn()
        online(true)
        val hub = openHub()
        ScreenFlow.capture(hub, 10)
        // Sorting makes the check independent of the order the backend returns. associateBy keeps
        // the last row for a repeated name, so duplicates would shrink this key set.
        assertEquals(listOf("monsters", "planets", "robots"), categories(hub).keys.sorted())
        hub.findViewById<View>(R.id.ivProfile).performClick()
        // Only the intent is checked here; the profile screen itself is never launched.
        assertEquals(MyProfileActivity::class.java.name, ScreenFlow.nextStarted(hub)!!.component!!.className)
        hub.findViewById<View>(R.id.btn_own_nft).performClick()
        val own = ScreenFlow.launch(ScreenFlow.nextStarted(hub)!!) as GenerateOwnNft
        // The own-NFT screen starts with a single preview layer and no category layers.
        assertEquals(listOf("preview"), own.detailList.map { it.layer_type })
        ScreenFlow.capture(own, 13)
        categories(hub).getValue("monsters").findViewById<View>(R.id.img).performClick()
        val next = ScreenFlow.nextStarted(hub)!!
        assertEquals(NFTDetailActivity::class.java.name, next.component!!.className)
        @Suppress("UNCHECKED_CAST")
        val layers = next.getSerializableExtra("data") as ArrayList<NFTLayer>
        // The hub hands the editor the whole layer list as a serializable extra: the fixed Preview
        // entry first, the category's own layers, and the Add Layer entry last.
        assertEquals(listOf("Preview", "Background", "Body", "Eyes", "Add Layer"), layers.map { it.layer_Name })
        assertEquals("preview", layers.first().layer_type)
        assertEquals("add", layers.last().layer_type)
        val editor = ScreenFlow.launch(next)
        // the shuffled preview runs for six seconds under the loading mark, which must not hide it
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.progressBar_frame).visibility)
        // A null background on the visible frame keeps the preview beneath it visible.
        assertNull(editor.findViewById<View>(R.id.progressBar_frame).background)
        ScreenFlow.capture(editor, 11)
    }

    @Test
    fun hubOpensOnlyTheLastTappedCategory() {
        signIn()
        online(true)
        val hub = openHub()
        // a second tap before the first category's layers have come
        categories(hub).getValue("monsters").findViewById<View>(R.id.img).performClick()
        categories(hub).getValue("planets").findViewById<View>(R.id.img).performClick()
        val next = ScreenFlow.nextStarted(hub)!!
        assertEquals("planets", next.getStringExtra("tag"))
        @Suppress("UNCHECKED_CAST")
        val layers = next.getSerializableExtra("data") as ArrayList<NFTLayer>
        assertEquals(listOf("Preview", "Space", "Planet", "Add Layer"), layers.map { it.layer_Name })
        // Waits two seconds for any further start. None must come, so the answer to the earlier
        // monsters tap does not open a second editor.
        assertNull(ScreenFlow.nextStarted(hub, 2_000))
    }

    @Test
    fun hubRetriesOfflineAndRefreshesToken() {
        signIn()
        // offline: the retry view; retry once online loads the grid
        online(false)
        // Not cast to the hub type: only its views are read, and offline the grid stays hidden.
        val hub = ScreenFlow.follow(splash(), max = 2).last()
        assertEquals(View.VISIBLE, hub.findViewById<LinearLayout>(R.id.layOnInternet).visibility)
        assertEquals(View.GONE, grid(hub).visibility)
        online(true)
        hub.findViewById<Button>(R.id.btnRetry).performClick()
        // Exactly three rows, the same category count the first test expects.
        waitFor("categories after retry") { (grid(hub).adapter?.itemCount ?: 0) == 3 }
        assertEquals(View.GONE, hub.findViewById<LinearLayout>(R.id.layOnInternet).visibility)
        // a failed load (Firebase signed out, stale token) asks for a new token and loads again
        FirebaseAuth.getInstance().signOut()
        Preferences.saveData("PREF_ACCESS_TOKEN", "stale")
        // openHub waits for a non-empty grid. This passes only if the failed load fetched a new
        // token and loaded again, which the next two asserts confirm.
        val again = openHub()
        assertEquals(3, grid(again).adapter!!.itemCount)
        assertNotEquals("stale", Preferences.getData("PREF_ACCESS_TOKEN", ""))
    }

    // ---------------------------------------------------------------- the layer editor

    /** Opens the signed-in hub and taps [category]; returns the editor that the hub opens. */
    fun openEditor(category: String = "monsters"): NFTDetailActivity {
        val hub = openHub()
        categories(hub).getValue(category).findViewById<View>(R.id.img).performClick()
        val editor = ScreenFlow.launch(ScreenFlow.nextStarted(hub)!!) as NFTDetailActivity
        // Waits for a full layout pass so the rows have real positions before any touch event is
        // sent to them.
        layout(editor)
        return editor
    }

    private fun layout(activity: Activity) = waitFor("layout") { !activity.window.decorView.isLayoutRequested }

    private fun strip(editor: NFTDetailActivity) = editor.findViewById<RecyclerView>(R.id.gridLayoutBottom)

    private fun images(editor: NFTDetailActivity) = editor.findViewById<RecyclerView>(R.id.gridLayout)

    /** The row of [list] at adapter position [position], laid out. */
    fun row(list: RecyclerView, position: Int): View {
        // Rows appear only after the adapter binds them. Through waitFor, a position that never
        // gets a holder fails the test after the timeout.
        waitFor("row $position") { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Taps the layer named [name] in the bottom strip. */
    fun chooseLayer(editor: NFTDetailActivity, name: String) {
        // An unknown name gives -1. No holder matches that position, so the row wait fails.
        val at = editor.detailList.indexOfFirst { it.layer_Name == name }
        row(strip(editor), at).findViewById<View>(R.id.parent).performClick()
        layout(editor)
    }

    /** The name dialog (dialog_layer_add): types [name] and taps its button; returns the dialog. */
    fun nameDialog(name: String): Dialog {
        // Takes the most recently shown dialog, which is the name dialog just opened, or the same
        // one still open after a refused name.
        val dialog = ShadowDialog.getLatestDialog()
        val input = dialog.findViewById<EditText>(R.id.input_layer)
        type(input, name)
        dialog.findViewById<Button>(R.id.add_layer).performClick()
        // Idles the main looper so whatever the button posts has run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    /** Types [text] into [input] one character (code point) at a time, through its filters. */
    private fun type(input: EditText, text: String) {
        // Clears first, so each call starts from empty text rather than appending to the previous
        // one.
        input.setText("")
        // Each append goes through the EditText's input filters, like a keystroke. Appending whole
        // code points keeps an emoji's surrogate pair together, so the filters see it as one
        // character.
        text.codePoints().forEach { input.text.append(String(Character.toChars(it))) }
    }

    /** A picture in the device's storage: a solid square of [color]. */
    private fun picture(name: String, color: Int): Uri {
        val file = File(app.cacheDir, name)
        // A 64×64 ARGB square filled with one color. PNG is lossless and ignores the quality
        // argument, so the file's bytes can be compared after an upload.
        val bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    /** Taps the grid's upload tile and answers the gallery pick with [pictures]. */
    fun upload(editor: NFTDetailActivity, vararg pictures: Uri) {
        // Grants camera and image-reading permission up front, so the tile's tap goes straight to
        // the gallery pick rather than a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        val tiles = images(editor)
        // The upload tile is the last row of the image grid, after any uploaded pictures.
        row(tiles, tiles.adapter!!.itemCount - 1).performClick()
        val pick = shadowOf(editor).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        shadowOf(editor).nextStartedActivity   // the same start, kept in the plain list too
        val answer = Intent().apply {
            // The first picture creates the clip and every later one is added as an item, so the
            // clip holds all pictures in the order given.
            clipData = ClipData.newRawUri("", pictures[0]).also { c -> pictures.drop(1).forEach { c.addItem(ClipData.Item(it)) } }
        }
        // Delivers RESULT_OK with the clip to the editor as the answer to that pick intent, as the
        // gallery would.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, answer)
    }

    /** Drags the strip's row [from] onto row [to] (long press, move, release), as ItemTouchHelper sees a finger. */
    private fun drag(list: RecyclerView, from: Int, to: Int) {
        // Scrolling to the lower index brings it on screen, so both rows get holders when they are
        // near each other.
        list.scrollToPosition(minOf(from, to))
        val a = row(list, from); val b = row(list, to)
        val y = a.top + a.height / 2f
        // The finger starts at the dragged row's center. It ends a quarter or three quarters
        // across the target, beyond the target's center in the direction of travel. For a leftward
        // move from 2 to 1, x1 sits at 25 percent of row 1's width.
        val x0 = a.left + a.width / 2f; val x1 = b.left + b.width * (if (to < from) 0.25f else 0.75f)
        val down = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y, 0))
        // Holding longer than the long-press timeout lets the long press fire and start the drag
        // before any move arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100L))
        for (step in 1..8) {
            // Eight evenly spaced moves, each followed by 20 ms of looper time, give the drag
            // handling several frames to react rather than a single jump.
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * step / 8, y, 0))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, y, 0))
        // The 300 ms after release lets the drop and its settle run before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    }

    /** Taps a slider of the rarity sheet at [fraction] of its width. */
    private fun tapSlider(bar: SeekBar, fraction: Float) {
        // The touch point is measured across the track only, inside the padding. With fraction 0.8
        // it lands at 80 percent of the slider's range.
        val x = bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * fraction
        val t = SystemClock.uptimeMillis()
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.height / 2f, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.height / 2f, 0))
    }

    /**
     * Reads a document straight from the backend on the loopback port and parses it as JSON.
     */
    fun backend(path: String) = JSONObject(URL("http://127.0.0.1:${Backend.PORT}/db/$path").readText())

    @Test
    fun editorSavesDraftAndOpensItAgain() {
        val uid = signIn()
        online(true)
        val editor = openEditor()

        // a new layer "Hats" with two uploaded pictures
        editor.findViewById<View>(R.id.add_const).performClick()
        nameDialog("Hats")
        assertEquals("Hats", editor.detailList.last().layer_Name)
        val red = picture("hat_red.png", Color.RED)
        upload(editor, red, picture("hat_blue.png", Color.BLUE))
        // layer_Data keeps the add tile's "add" entry next to the uploaded pictures. The wait ends
        // once two entries are links.
        waitFor("upload") { editor.detailList.last().layer_Data!!.count { it.startsWith("http") } == 2 }
        val hats = editor.detailList.last().layer_Data!!.filter { it != "add" }
        // The first stored link holds exactly the red file's bytes, so pick order is kept and the
        // upload leaves the bytes unchanged.
        assertEquals(File(red.path!!).readBytes().toList(), URL(hats[0]).readBytes().toList())

        // rename it, delete its second picture
        chooseLayer(editor, "Hats")
        editor.findViewById<View>(R.id.ivEditLabelName).performClick()
        nameDialog("Hat")
        // Row 1 of the image grid is the second picture (the blue one). Only the first link should
        // remain.
        row(images(editor), 1).findViewById<View>(R.id.btn_delete).performClick()
        assertEquals(listOf(hats[0]), editor.detailList.last().layer_Data!!.filter { it != "add" })

        // drag Body before Background in the strip
        drag(strip(editor), 2, 1)
        // The new layer was appended after Add Layer, and only the two dragged rows have swapped.
        assertEquals(listOf("Preview", "Body", "Background", "Eyes", "Add Layer", "Hat"), editor.detailList.map { it.layer_Name })

        // rarity of Body: first slider to 80 of 100, the other stays 50 -> 61.53 / 38.46
        bodyRarityTo80(editor)
        // After the drag, Body is index 1. The expected values are 80/130 and 50/130 cut to two
        // decimals, not rounded: 61.538 gives "61.53", where rounding would give "61.54".
        assertEquals(listOf("61.53", "38.46"), editor.detailList[1].layer_Offset)

        // save: the preview PNG and the draft's documents
        editor.findViewById<View>(R.id.ivSave).performClick()
        // Waits for the editor to finish, which the save leads to.
        waitFor("save") { editor.isFinishing }
        // The draft is stored under the user's id and the editor's projectName.
        val draft = backend("doc/userData/$uid/testingCanva/${editor.projectName}").getJSONObject("data")
        assertEquals("NFT_Draft", draft.getString("Source"))
        val png = URL(draft.getString("thumbnail_link")).readBytes()
        // The four bytes checked are the start of the PNG file signature.
        assertEquals(listOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte()), png.take(4))

        // My Projects lists the draft; tapping it opens the editor on the saved data
        val projects = ScreenFlow.launch(Intent(app, MyProjectActivity::class.java))
        val list = projects.findViewById<RecyclerView>(R.id.my_listing)
        waitFor("projects") { (list.adapter?.itemCount ?: 0) == 1 }
        row(list, 0).findViewById<View>(R.id.cat_image).performClick()
        val reopen = ScreenFlow.nextStarted(projects)!!
        // The intent defaults to true here, so false means My Projects really set isNew to false.
        assertEquals(false, reopen.getBooleanExtra("isNew", true))
        val again = ScreenFlow.launch(reopen) as NFTDetailActivity
        ScreenFlow.capture(again, 12)
        // The reopened draft has no Add Layer entry, yet it keeps the dragged order, the single
        // remaining picture and Body's offsets.
        assertEquals(listOf("Preview", "Body", "Background", "Eyes", "Hat"), again.detailList.map { it.layer_Name })
        assertEquals(listOf(hats[0]), again.detailList.last().layer_Data!!.filter { it != "add" })
        assertEquals(listOf("61.53", "38.46"), again.detailList[1].layer_Offset)
    }

    /** Body's rarity sheet: first slider to 80 of 100, then apply. */
    private fun bodyRarityTo80(editor: NFTDetailActivity) {
        chooseLayer(editor, "Body")
        editor.findViewById<View>(R.id.ivEdit).performClick()
        // Idles so the sheet fragment's transaction commits and requireView has a view.
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = editor.layerSheetFragment.requireView()
        val sliders = sheet.findViewById<RecyclerView>(R.id.layer_polarity_list)
        tapSlider(row(sliders, 0).findViewById(R.id.seek_bar), 0.8f)
        sheet.findViewById<View>(R.id.btn_apply).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun raritySheetClosesWhenTheEditorIsRecreated() {
        signIn()
        online(true)
        // Builds a second, controllable editor from the same intent that the hub produced. setup
        // brings it to the resumed, visible state so recreate can be called on it.
        val controller = Robolectric.buildActivity(NFTDetailActivity::class.java, openEditor().intent).setup()
        layout(controller.get())
        chooseLayer(controller.get(), "Body")
        controller.get().findViewById<View>(R.id.ivEdit).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(controller.get().supportFragmentManager.fragments.any { it is LayoutPolarityOffset })
        // recreate destroys this instance and builds a new one. get then returns the new activity,
        // whose fragment manager must hold no rarity sheet.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(controller.get().supportFragmentManager.fragments.none { it is LayoutPolarityOffset })
    }

    @Test
    fun rarityOnADeviceWithDecimalComma() {
        signIn()
        online(true)
        val editor = openEditor()
        val locale = Locale.getDefault()
        // The German locale writes decimals with a comma. The stored offsets must still use a dot.
        Locale.setDefault(Locale.GERMANY)
        try {
            bodyRarityTo80(editor)
            assertEquals(listOf("61.53", "38.46"), editor.detailList.first { it.layer_Name == "Body" }.layer_Offset)
        } finally {
            // The default locale is global to the JVM. Restoring it in finally keeps later tests
            // from running under the comma locale even when the assert fails.
            Locale.setDefault(locale)
        }
    }

    @Test
    fun layerNamePickLimitAndSignedOutSave() {
        signIn()
        online(true)
        val editor = openEditor()
        val layers = editor.detailList.size
        editor.findViewById<View>(R.id.add_const).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val input = dialog.findViewById<EditText>(R.id.input_layer)
        // Twenty letters typed, thirteen kept: the field stops accepting characters past thirteen.
        type(input, "ABCDEFGHIJKLMNOPQRST")
        assertEquals("ABCDEFGHIJKLM", input.text.toString())
        // The emoji and the # are both rejected, so only the letters remain.
        type(input, "Cat\uD83D\uDE00#")
        assertEquals("Cat", input.text.toString())
        // a taken name (in any case) keeps the dialog open and adds nothing
        nameDialog("body")
        assertEquals("Layer Already exists", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        // The list size is unchanged, so the refused name added nothing.
        assertEquals(layers, editor.detailList.size)
        nameDialog("Cat")
        assertEquals("Cat", editor.detailList.last().layer_Name)

        // six pictures in one pick: refused (the picker's note, then the refusal), nothing uploaded
        val toasts = ShadowToast.shownToastCount()
        upload(editor, *(1..6).map { picture("p$it.png", Color.GREEN) }.toTypedArray())
        assertEquals(toasts + 2, ShadowToast.shownToastCount())
        assertEquals("Allows only 5 images to upload", ShadowToast.getTextOfLatestToast())
        val end = System.currentTimeMillis() + 1000
        // Keeps the looper running for one second of wall time. Any upload started despite the
        // refusal gets the chance to land before the next assert.
        waitFor("uploads that must not come") { System.currentTimeMillis() > end }
        // The new layer still holds only the add tile's entry.
        assertEquals(listOf("add"), editor.detailList.last().layer_Data)

        // deleting a layer asks first
        row(strip(editor), editor.detailList.size - 1).findViewById<View>(R.id.btn_delete).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(layers, editor.detailList.size)

        // saving while signed out opens the sign-in by code first, coming back here (pos NFT)
        Preferences.saveData("PREF_IS_LOGIN", false)
        editor.findViewById<View>(R.id.ivSave).performClick()
        val signIn = ScreenFlow.nextStarted(editor)!!
        assertEquals(GenerateOTPActivity::class.java.name, signIn.component!!.className)
        assertEquals("NFT", signIn.getStringExtra("pos"))
        // The editor stays open, so the user comes back to the unsaved layers after signing in.
        assertFalse(editor.isFinishing)
    }
}
