/*
 * Robolectric tests that drive the own-NFT editor end to end against a backend started once for
 * the class. Each test signs a user in through the same chain the login screen follows, opens the
 * editor with a preview entry, adds layers through the add-layer dialog and presses save. The
 * helpers waitFor and await pump the main looper until a background answer lands, so every
 * backend, Storage or Firebase call is followed by a wait before its result is read. Assertions
 * then read what a save leaves behind: the two screens it starts, the layer JSON in Preferences,
 * the Firestore draft and the uploaded files. Each test signs up under its own address.
 */
package com.elrenia.postermaker

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.results.SignInResult
import com.amazonaws.mobile.client.results.SignUpResult
import com.elrenia.postermaker.prefrence.Preferences
import com.elrenia.postermaker.view.activity.AfterfinalsaveunityDetail
import com.elrenia.postermaker.view.activity.GenerateOwnNft
import com.elrenia.postermaker.view.activity.MyProjectActivity
import com.elrenia.postermaker.view.activity.NftList
import com.elrenia.postermaker.view.model.NFTLayer
import com.elrenia.postermaker.view.viewmodel.ViewModalLogin
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.SignatureAlgorithm
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URL

/** The own-NFT editor: layers of pictures from the device, saved as a local ProjectN. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GenerateOwnNftTest {
    companion object {
        /**
         * Runs before any test, so the backend is up before the first sign-up or Firestore write.
         */
        @JvmStatic @BeforeClass fun backend() = Backend.start()
    }

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Runs only the main-looper tasks that are due; background threads post their answers here, so
     * nothing arrives until this is called.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [value] gives non-null (background calls answer on it). */
    private fun <T> waitFor(value: () -> T?): T {
        // The deadline is 15 seconds, polled every 20 ms, which allows at most about 750 passes.
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            idle()
            // Returns on the first non-null value, so a condition has to be written as a nullable
            // value (callers use takeIf) rather than as a Boolean.
            value()?.let { return it }
            Thread.sleep(20)
        }
        // Throwing here makes a missing answer fail the test at the wait itself.
        throw AssertionError("timed out")
    }

    private fun <T> await(call: (Callback<T>) -> Unit): T {
        // Stays null until either callback runs; the lambda passed to waitFor reads it on each
        // pass.
        var result: Result<T>? = null
        call(object : Callback<T> {
            override fun onResult(value: T) { result = Result.success(value) }
            override fun onError(e: Exception) { result = Result.failure(e) }
        })
        // getOrThrow rethrows the exception given to onError, so a refused sign-up or sign-in
        // fails the test with that error.
        return waitFor { result }.getOrThrow()
    }

    /** A signed-in user, as LoginActivity's chain leaves it: Cognito, insertData, token, Firebase, Preferences. */
    private fun signIn(email: String) {
        val client = AWSMobileClient.getInstance()
        await<SignUpResult> { client.signUp(email, "Secret#123", mapOf("email" to email), null, it) }
        // Confirms with the code the backend recorded for this address; the !! fails at once if
        // none was recorded.
        await<SignUpResult> { client.confirmSignUp(email, Backend.lastCode(email)!!, it) }
        await<SignInResult> { client.signIn(email, "Secret#123", null, it) }
        val login = ViewModalLogin()
        // The JWT carries email, login_type and product claims and is signed HS512 with the key
        // stored under PREF_LOGINSECRETKEY; login posts the user to userData.
        login.login(app, Jwts.builder().claim("email", email).claim("login_type", "email").claim("product", "design")
            .signWith(SignatureAlgorithm.HS512, Preferences.getData("PREF_LOGINSECRETKEY", "")!!.toByteArray()).compact())
        val user = waitFor { login.userData.value }
        // The access_token_key and id of the returned user are exchanged for the token that then
        // signs in to Firebase.
        login.getToken(app, user.access_token_key, user.id)
        val token = waitFor { login.getToken.value }
        val auth = FirebaseAuth.getInstance().signInWithCustomToken(token)
        // A Task is non-null from the start, so takeIf on isComplete is what makes the wait hold
        // until Firebase answers.
        waitFor { auth.takeIf { it.isComplete } }
        // These Preferences keys are the ones the editor and the save read for the signed-in user.
        Preferences.saveData("PREF_EMAIL", user.email)
        Preferences.saveData("PREF_USER_ID", user.id)
        Preferences.saveData("PREF_ACCESS_TOKEN", token)
        Preferences.saveData("PREF_IS_LOGIN", true)
    }

    /** GenerateOwnNft started by intent, as the host does, with the preview entry it reads first. */
    private fun editor(): GenerateOwnNft {
        val preview = NFTLayer().apply { layer_Name = "Preview"; layer_type = "preview" }
        // The cast throws ClassCastException if the intent opened some other screen.
        return ScreenFlow.launch(Intent(app, GenerateOwnNft::class.java).putExtra("data", arrayListOf(preview))) as GenerateOwnNft
    }

    /** Types [name] into the add-layer dialog (opening it if [open]) and presses its button. */
    private fun typeLayer(activity: Activity, name: String, open: Boolean = true): EditText {
        // With open = false the latest dialog is reused, as when a refused name leaves it on
        // screen.
        if (open) activity.findViewById<View>(R.id.add_const).performClick()
        idle()
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        val input = dialog.findViewById<EditText>(R.id.input_layer)
        input.setText(name)
        dialog.findViewById<Button>(R.id.add_layer).performClick()
        idle()
        // Returned so a caller can check what the dialog left in the field after pressing add.
        return input
    }

    /**
     * The TypeToken keeps the element type, so the entries come back as NFTLayer objects and not
     * as maps.
     */
    private fun savedLayers(): List<NFTLayer> =
        Gson().fromJson<ArrayList<NFTLayer>>(Preferences.getData("PREF_SAVE_NFT_DATA", ""),
            object : TypeToken<ArrayList<NFTLayer>>() {}.type)

    private fun png(color: Int): ByteArray {
        // A 64×64 single-colour bitmap; PNG is lossless, so the bytes read back from an upload
        // must equal these exactly.
        val bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }

    /** The two screens a save opens, in the order it opens them (Robolectric hands the last started first). */
    private fun screensOfSave(activity: Activity): List<Intent> {
        // The !! fails the test if the save started no screen.
        val last = ScreenFlow.nextStarted(activity)!!
        return listOf(shadowOf(activity).nextStartedActivity, last)
    }

    private fun rowText(list: RecyclerView, position: Int) =
        waitFor { list.findViewHolderForAdapterPosition(position) }.itemView.findViewById<TextView>(R.id.txt).text.toString()

    @Test
    fun layerOfDevicePicturesIsSavedAsNextFreeProject() {
        signIn("own@example.com")
        // Drafts Project1 and Project3 are already saved: the new project must take neither name.
        val drafts = FirebaseFirestore.getInstance().collection("userData")
            .document(Preferences.getData("PREF_USER_ID", "")!!).collection("testingCanva")
        // Each write is awaited, so both drafts are in Firestore before the editor reads the saved
        // project names.
        for (name in listOf("Project1", "Project3")) {
            val write = drafts.document(name).set(mapOf("Project_name" to name, "Source" to "NFT_Draft"))
            waitFor { write.takeIf { it.isComplete } }
        }
        // With Project1 and Project3 taken, the save below is expected to name the project
        // Project4, not the gap Project2.
        val activity = editor()
        typeLayer(activity, "Eyes")

        // The layer's "add" tile opens the picker; the device answers with two pictures.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        val grid = activity.findViewById<RecyclerView>(R.id.gridLayout)
        // Before any picture is added, position 0 holds the "add" tile.
        waitFor { grid.findViewHolderForAdapterPosition(0) }.itemView.findViewById<View>(R.id.layout).performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        // The for-result list and the list of all starts each record the same picker start; this
        // reads it from the second to check its action.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).nextStartedActivity.action)
        val pictures = listOf(png(Color.RED), png(Color.BLUE))
        // The two URIs end in image%3A1 and image%3A2, and each is given a supplier that returns
        // its PNG bytes when the app opens it.
        val uris = pictures.mapIndexed { i, bytes ->
            Uri.parse("content://com.android.providers.media.documents/document/image%3A${i + 1}").also { uri ->
                shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(bytes) }
            }
        }
        // Both picks arrive as ClipData: the first item comes from newRawUri and the second is
        // added after it.
        val clip = ClipData.newRawUri("images", uris[0]).apply { addItem(ClipData.Item(uris[1])) }
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().apply { clipData = clip })
        waitFor { grid.adapter?.itemCount?.takeIf { it == 3 } }   // two uploaded pictures and the "add" tile
        ScreenFlow.capture(activity, 1)

        activity.findViewById<View>(R.id.ivSave).performClick()
        // Destructured in start order: the detail screen first, then the layer list.
        val (detail, list) = screensOfSave(activity)
        assertEquals(AfterfinalsaveunityDetail::class.java.name, detail.component!!.className)
        assertEquals("nftcollection", detail.getStringExtra("TYPE"))
        assertEquals("Project4", detail.getStringExtra("PROJECT_NAME"))
        assertTrue(detail.getLongExtra("TIME", 0L) > 0L)
        assertEquals(NftList::class.java.name, list.component!!.className)

        // The layer is kept as JSON: the two pictures, uploaded to Storage, and their local copies.
        val eyes = savedLayers().single { it.layer_Name == "Eyes" }
        assertEquals(2, eyes.layer_Data!!.size)
        // Picture 0 is read back from its Storage URL and picture 1 from its local copy, each byte
        // for byte.
        assertArrayEquals(pictures[0], URL(eyes.layer_Data!![0]).readBytes())
        assertArrayEquals(pictures[1], File(eyes.local_data!![1]).readBytes())
        // The project's document in the backend names the uploaded pictures.
        val chunk = drafts.document("Project4").collection("chunked_data").document("0").get()
        val draft = waitFor { chunk.takeIf { it.isComplete } }.result!!.get("data").toString()
        // The draft lives in chunk "0" of chunked_data and must contain the file name of the
        // second upload, the part after its last slash.
        assertTrue(draft.contains(eyes.layer_Data!![1].substringAfterLast('/')))
        // Bytes 1 to 3 of any PNG file are the ASCII letters "PNG", so this checks that the
        // thumbnail URL serves a PNG.
        assertEquals("PNG", String(URL(detail.getStringExtra("THUMBNAIL_URL")).readBytes(), 1, 3))   // the preview, uploaded

        // The two follow-on screens show what they are given.
        val saved = ScreenFlow.launch(detail)
        ScreenFlow.capture(saved, 2)
        assertEquals("Project4", saved.findViewById<TextView>(R.id.tv_project_name).text.toString())
        val layers = ScreenFlow.launch(list)
        ScreenFlow.capture(layers, 3)
        assertEquals("Eyes", rowText(layers.findViewById(R.id.rv_layers), 0))
    }

    @Test
    fun twoOwnProjectsAreBothKeptAndListed() {
        signIn("own-two@example.com")
        // One editor per pass; the second pass sees the project saved by the first.
        for ((layer, project) in listOf("Eyes" to "Project1", "Hats" to "Project2")) {
            val activity = editor()
            // Waits until the editor has read the saved names and picked the expected one,
            // Project1 on the first pass and Project2 on the second.
            waitFor { activity.projectName.takeIf { it == project } }   // the names of the saved projects are read first
            typeLayer(activity, layer)
            // Clears earlier toasts so that the wait below sees this save's toast and not one from
            // before.
            ShadowToast.reset()
            activity.findViewById<View>(R.id.ivSave).performClick()
            // Consumes both started screens; only their count matters here.
            screensOfSave(activity)
            waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == app.getString(R.string.your_project_saved_successfully) } }
        }
        val projects = ScreenFlow.launch(Intent(app, MyProjectActivity::class.java))
        val list = projects.findViewById<RecyclerView>(R.id.my_listing)
        waitFor { list.adapter?.itemCount?.takeIf { it == 2 } }
        ScreenFlow.capture(projects, 4)
        val names = (0 until 2).map { waitFor { list.findViewHolderForAdapterPosition(it) }.itemView.findViewById<TextView>(R.id.txt_cat_name).text.toString() }
        // Compared as sets because the listing order is not asserted.
        assertEquals(setOf("Project1", "Project2"), names.toSet())
    }

    @Test
    fun layerNameRulesAndSaveWithoutPictures() {
        signIn("own-rules@example.com")
        val activity = editor()
        // No layer yet: the editor offers no save.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ivSave).visibility)

        // An emoji is refused as a whole, leaving no name; a long name is cut to 13 characters.
        val input = typeLayer(activity, "Eyes\uD83D\uDE00")
        assertEquals("", input.text.toString())
        assertEquals("Please enter layer name", ShadowToast.getTextOfLatestToast())
        // The dialog is still open after the refused name, so it is reused.
        typeLayer(activity, "A very long layer name", open = false)
        val strip = activity.findViewById<RecyclerView>(R.id.gridLayoutBottom)
        // "A very long l" is exactly 13 characters: the input is cut after its 13th character.
        assertEquals("A very long l", rowText(strip, 1))
        // A name taken in another case is refused.
        typeLayer(activity, "a VERY LONG L")
        assertEquals("Layer Already exists", ShadowToast.getTextOfLatestToast())
        // Still 2 rows, so the refused name added nothing.
        assertEquals(2, strip.adapter!!.itemCount)

        // A layer without pictures is saved as the code does: with an empty image list.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ivSave).visibility)
        activity.findViewById<View>(R.id.ivSave).performClick()
        assertEquals(listOf(AfterfinalsaveunityDetail::class.java.name, NftList::class.java.name),
            screensOfSave(activity).map { it.component!!.className })
        // An empty list, not null, is stored for a layer without pictures.
        assertEquals(emptyList<String>(), savedLayers().single { it.layer_Name == "A very long l" }.layer_Data)
    }
}
