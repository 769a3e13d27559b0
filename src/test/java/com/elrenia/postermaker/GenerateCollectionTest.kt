/*
 * Runs the collection flow under Robolectric on a 360 x 800 dp screen against the local backend:
 * generating from the layer editor, viewing and editing the results, downloading, minting and
 * listing projects. An NftEditorTest instance serves as the helper for providers, sign-in, opening
 * the editor, waits, list rows and backend reads. setDoc writes documents straight through the
 * backend's commit route to set the user type or to seed an older project. Each test moves from
 * screen to screen by handing the intent the previous screen started to ScreenFlow and casting
 * what comes back. It then checks stored documents, pixels of the generated images, toasts and
 * which dialog fragments are attached. generated() is the shared path that produces ten items from
 * a robots draft.
 */
package com.elrenia.postermaker

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.elrenia.postermaker.prefrence.Preferences
import com.elrenia.postermaker.view.activity.GenerateNFT
import com.elrenia.postermaker.view.activity.GeneratedActivity
import com.elrenia.postermaker.view.activity.MintingActivity
import com.elrenia.postermaker.view.activity.MyProjectActivity
import com.elrenia.postermaker.view.activity.NFTCreatorActivity
import com.elrenia.postermaker.view.activity.NFTDetailActivity
import com.elrenia.postermaker.view.activity.ShowMintedActivity
import com.elrenia.postermaker.view.dialog.PaymentInAppPurchaseBottomSheetDialogNew
import com.elrenia.postermaker.view.fragment.DialogEditMetadata
import com.elrenia.postermaker.view.fragment.DialogOptionMint
import com.elrenia.postermaker.view.fragment.DialogTips
import com.elrenia.postermaker.view.fragment.DownloadFragment
import com.elrenia.postermaker.view.viewmodel.ViewModelMyNft
import org.json.JSONObject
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.ZipInputStream

/** Generate a collection, its results, minting and my projects, from the layer editor on. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
class GenerateCollectionTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() = Backend.start()
    }

    /** The editor test's steps: sign-in, hub, editor, waits. */
    val steps = NftEditorTest()
    /**
     * The trailing slash lets route paths be appended directly, e.g. base + "db/commit".
     */
    private val base = "http://127.0.0.1:${Backend.PORT}/"

    /**
     * Posts one "set" write with merge true, so only the given fields change and the rest of the
     * document stays. data is spliced into the body unescaped and must be JSON object text. The
     * call fails unless the backend answers 200.
     */
    fun setDoc(path: String, data: String) {
        val c = URL(base + "db/commit").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        // For example, path "userData/u1" and data {"userType":"free"} send
        // {"writes":[{"op":"set","path":"userData/u1","merge":true,"data":{"userType":"free"}}]}.
        c.outputStream.use { it.write("""{"writes":[{"op":"set","path":"$path","merge":true,"data":$data}]}""".toByteArray()) }
        assertEquals(200, c.responseCode)
    }

    /** Signed in with user type [type] (in the user's document and where the login keeps it); the editor on [category]. */
    fun editor(category: String, type: String = "trial"): Pair<String, NFTDetailActivity> {
        steps.providers()
        // The uid comes from the sign-in, so the user document can only be written after it. The
        // type is written to the document and to the preference alike, so both sources agree.
        val uid = steps.signIn()
        setDoc("userData/$uid", """{"userType":"$type"}""")
        Preferences.saveData("PREF_USER_TYPE", type)
        steps.online(true)
        return uid to steps.openEditor(category)
    }

    /** Generate in the editor: the draft is saved, GenerateNFT opens and shows the free units and balance. */
    fun generateScreen(editor: NFTDetailActivity): GenerateNFT {
        // The click goes to the editor's generate button; the GenerateNFT intent it starts is
        // waited for for up to 20 s.
        editor.findViewById<View>(R.id.lay_generate).performClick()
        val gen = ScreenFlow.launch(ScreenFlow.nextStarted(editor, 20_000)!!) as GenerateNFT
        // The free-units text is empty until the screen's reads return, so its being filled marks
        // the screen as ready.
        steps.waitFor("free units") { gen.binding.generationAvailable.text.isNotEmpty() }
        return gen
    }

    /**
     * The terms box is checked before the click because the generate button stays disabled until
     * it is.
     */
    fun request(gen: GenerateNFT, count: String) {
        gen.binding.no.setText(count)
        gen.binding.termsCheck.isChecked = true
        gen.binding.layGenerate.performClick()
    }

    /** Generates 10 items of a robots draft (2 x 3 x 2 images); returns the results screen that opens. */
    private fun generated(editor: NFTDetailActivity): GeneratedActivity {
        val gen = generateScreen(editor)
        ScreenFlow.capture(gen, 20)
        // The trial user has 10 free units and a balance ending in "0.00". A 2 x 3 x 2 draft
        // allows 12 combinations, which is enough for 10 distinct items.
        assertEquals("10", gen.binding.generationAvailable.text.toString())
        assertTrue(gen.binding.txtAvailableBalance.text.endsWith("0.00"))
        request(gen, "10")
        // Waits up to 30 s for the results screen to be started.
        val next = ScreenFlow.nextStarted(gen, 30_000)!!
        assertEquals(GeneratedActivity::class.java.name, next.component!!.className)
        val results = ScreenFlow.launch(next) as GeneratedActivity
        steps.waitFor("items") { results.data.size == 10 }
        return results
    }

    /**
     * The clickable image inside the grid row at the given position.
     */
    private fun item(results: GeneratedActivity, position: Int): View =
        steps.row(results.findViewById<RecyclerView>(R.id.gridLayout), position).findViewById(R.id.image)

    /**
     * Polls until a fragment of type T is attached to the activity, then returns the last one
     * attached. reified lets T be checked at run time.
     */
    inline fun <reified T : DialogFragment> shown(activity: FragmentActivity): T {
        steps.waitFor(T::class.java.simpleName) { activity.supportFragmentManager.fragments.any { it is T } }
        return activity.supportFragmentManager.fragments.filterIsInstance<T>().last()
    }

    private fun bitmap(url: String): Bitmap = URL(url).openStream().use { BitmapFactory.decodeStream(it) }

    /**
     * Checks every 6th pixel of [item] where one layer decides it (the top-most opaque one, with
     * nothing translucent above): it is that layer's pixel, and each layer decides some.
     */
    private fun assertComposed(item: Bitmap, layers: List<Bitmap>) {
        // decided counts, per layer, how many sampled pixels that layer decided.
        val decided = IntArray(layers.size)
        // Samples every 6th pixel in both directions; a 96 x 96 item gives 16 x 16 = 256 samples.
        // Each layer must be at least as large as the item, because getPixel throws outside a
        // bitmap's bounds.
        for (y in 0 until item.height step 6) for (x in 0 until item.width step 6) {
            // Takes the top-most layer that is not fully transparent at this pixel, searching from
            // the last layer down. If every layer is transparent there, the pixel is skipped.
            val top = layers.indices.reversed().firstOrNull { Color.alpha(layers[it].getPixel(x, y)) != 0 } ?: continue
            // A translucent top pixel is blended with the layers below, so there is no single
            // expected value and the pixel is skipped.
            if (Color.alpha(layers[top].getPixel(x, y)) != 255) continue
            assertEquals("pixel $x,$y", layers[top].getPixel(x, y), item.getPixel(x, y))
            decided[top]++
        }
        // Every layer must have decided at least one sample, so a layer that never shows through
        // fails the test.
        assertTrue(decided.joinToString(), decided.all { it > 0 })
    }

    @Test
    fun generateComposesItemsFromTheLayers() {
        val (uid, editor) = editor("robots")
        // a top layer "Stripe" of one JPEG picture, a solid grey 12 x 96 stripe: fitted, it stands at x 42..53
        editor.findViewById<View>(R.id.add_const).performClick()
        // Adds a new top layer and names it "Stripe" in the name dialog.
        steps.nameDialog("Stripe")
        val jpeg = File(editor.cacheDir, "stripe.jpg")
        jpeg.outputStream().use { Bitmap.createBitmap(12, 96, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(90, 90, 90)) }
            .compress(Bitmap.CompressFormat.JPEG, 100, it) }
        steps.upload(editor, Uri.fromFile(jpeg))
        // Waits until the last layer's data holds an http entry, the uploaded picture's address.
        steps.waitFor("upload") { editor.detailList.last().layer_Data!!.any { it.startsWith("http") } }
        val stripe = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888)
        // The expected layer is a transparent 96 x 96 bitmap with the stripe centred: (96 - 12) /
        // 2 = 42, so columns 42 through 53 are grey.
        for (y in 0 until 96) for (x in 42..53) stripe.setPixel(x, y, Color.rgb(90, 90, 90))
        val results = generated(editor)
        ScreenFlow.capture(results, 21)
        val project = editor.projectName
        assertEquals(project, results.intent.getStringExtra("cat_name"))
        // After generating, the project's download status is true and its testingCanva document is
        // marked with Source "NFT".
        val status = steps.backend("doc/NFTDownload/$uid/NFTDStatus/$project").getJSONObject("data")
        assertEquals(true, status.getBoolean("DownloadData"))
        assertEquals("NFT", steps.backend("doc/userData/$uid/testingCanva/$project").getJSONObject("data").getString("Source"))
        // two items: their PNGs are the chosen image of each layer, drawn in layer order
        for (n in 0..1) {
            val meta = results.data[n].jsonPath!![0]
            // The Stripe layer is compared with the drawn stripe. Every other layer's image is
            // fetched from the backend's robots files by its attribute value.
            val layers = meta.attributes!!.map { if (it.trait_type == "Stripe") stripe else bitmap("${base}files/nft/robots/${it.value}") }
            // The attributes follow the layer order from bottom to top, which is also the order
            // assertComposed stacks them.
            assertEquals(listOf("Background", "Body", "Antenna", "Stripe"), meta.attributes!!.map { it.trait_type })
            assertComposed(bitmap(results.data[n].ImageUrl!!), layers)
        }
        // The ten items have ten different dna values, so no combination repeats.
        assertEquals(10, results.data.map { it.jsonPath!![0].dna }.toSet().size)
    }

    @Test
    fun countRulesAndFreeUser() {
        val (uid, editor) = editor("planets")
        val gen = generateScreen(editor)
        // The generate button is disabled until the terms are accepted.
        assertFalse("off until the terms are accepted", gen.binding.layGenerate.isEnabled)
        gen.binding.termsCheck.isChecked = true
        assertTrue(gen.binding.layGenerate.isEnabled)
        // 9 and 1001 fall outside 10..1000 and get the range toast. 10 is in range but is refused
        // with the add-images toast for this planets draft.
        for ((count, message) in listOf("9" to "Number should be range in 10 to 1000",
                "1001" to "Number should be range in 10 to 1000",
                "10" to "Please add more images and layers to create")) {
            request(gen, count)
            assertEquals(count, message, ShadowToast.getTextOfLatestToast())
        }
        // None of these refusals opens the plans sheet.
        assertTrue(gen.supportFragmentManager.fragments.none { it is PaymentInAppPurchaseBottomSheetDialogNew })
        // a free user is offered the plans instead of generating (once the screen's own read of the type is back)
        steps.waitFor("the user type") { runCatching { gen.userType }.isSuccess }
        setDoc("userData/$uid", """{"userType":"free"}""")
        Preferences.saveData("PREF_USER_TYPE", "free")
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)) // past the button's debounce
        // The second attempt is made from the editor's own generate button, and the plans sheet is
        // expected on the editor.
        editor.findViewById<View>(R.id.lay_generate).performClick()
        shown<PaymentInAppPurchaseBottomSheetDialogNew>(editor)
    }

    @Test
    fun resultsEditMetadataDownloadAndTips() {
        val (_, editor) = editor("robots")
        var results = generated(editor)
        // The results intent is kept so the same screen can be opened again after it finishes.
        val next = results.intent
        item(results, 0).performClick()
        shown<DialogOptionMint>(results).binding.btnEditMetaConst.performClick()
        var sheet = shown<DialogEditMetadata>(results).requireView()
        sheet.findViewById<View>(R.id.btn_done).performClick()
        // Done with blank fields is refused with the description toast, and the sheet stays open.
        assertEquals("Description field can't be blank", ShadowToast.getTextOfLatestToast())
        sheet.findViewById<EditText>(R.id.edt_name).setText("Gold bot")
        sheet.findViewById<EditText>(R.id.edt_description).setText("The first one")
        sheet.findViewById<View>(R.id.btn_done).performClick()
        steps.waitFor("the metadata to be saved") { ShadowToast.getTextOfLatestToast() == "Metadata updated Successfully." }

        // the screen again: the item's sheet shows what was saved
        results.finish()
        // A new results screen is opened from the same intent, so the saved name and description
        // come from the backend, not from the old screen's memory.
        results = ScreenFlow.launch(next) as GeneratedActivity
        steps.waitFor("items again") { results.data.size == 10 }
        assertEquals("Gold bot", results.data[0].jsonPath!![0].name)
        item(results, 0).performClick()
        shown<DialogOptionMint>(results).binding.btnEditMetaConst.performClick()
        sheet = shown<DialogEditMetadata>(results).requireView()
        assertEquals("Gold bot", sheet.findViewById<EditText>(R.id.edt_name).text.toString())
        assertEquals("The first one", sheet.findViewById<EditText>(R.id.edt_description).text.toString())
        shown<DialogEditMetadata>(results).dismiss()

        // download: one part of all 10 items, whose link is the collection (10 PNGs)
        results.findViewById<View>(R.id.linear_download).performClick()
        val parts = shown<DownloadFragment>(results)
        val part = steps.row(parts.list, 0)
        // Ten items make a single part, labelled exactly "Part 1  (1 - 10 )", spacing included.
        assertEquals("Part 1  (1 - 10 )", part.findViewById<TextView>(R.id.file_name).text.toString())
        part.findViewById<View>(R.id.downloadNow).performClick()
        val link = shadowOf(results).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        // The download button opens an ACTION_VIEW link, and the zip behind it is read from the
        // backend. generateSequence stops at the first null entry, the end of the archive.
        val names = ZipInputStream(URL(link.dataString).openStream()).use { z ->
            generateSequence { z.nextEntry?.name }.toList()
        }
        assertEquals(10, names.count { it.endsWith(".png") })
        parts.dismiss()

        results.findViewById<View>(R.id.img_tips).performClick()
        shown<DialogTips>(results)
        // Back from the results screen starts the hub.
        results.onBackPressed()
        assertEquals(NFTCreatorActivity::class.java.name, shadowOf(results).nextStartedActivity.component!!.className)
    }

    @Test
    fun mintOptionsSheetClosesWhenTheResultsAreRecreated() {
        val (_, editor) = editor("robots")
        // A controller is built from the same results intent, because recreate() needs it.
        val controller = Robolectric.buildActivity(GeneratedActivity::class.java, generated(editor).intent).setup()
        steps.waitFor("items") { controller.get().data.size == 10 }
        item(controller.get(), 0).performClick()
        shown<DialogOptionMint>(controller.get())
        // recreate() destroys and rebuilds the activity; the options sheet must not come back with
        // it.
        controller.recreate()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(controller.get().supportFragmentManager.fragments.none { it is DialogOptionMint })
    }

    @Test
    fun lazyMintShowsTheTokenId() {
        val (_, editor) = editor("robots")
        val results = generated(editor)
        item(results, 1).performClick()
        // The sheet's mint button starts MintingActivity for the second item.
        shown<DialogOptionMint>(results).binding.btnMintNow.performClick()
        val next = ScreenFlow.nextStarted(results)!!
        assertEquals(MintingActivity::class.java.name, next.component!!.className)
        val minting = ScreenFlow.launch(next) as MintingActivity
        // Waits until the mint prices are loaded, shown as "2" available.
        steps.waitFor("mint prices") { minting.findViewById<TextView>(R.id.mint_available).text == "2" }
        minting.findViewById<View>(R.id.lazy_mint).performClick()
        // With lazy mint selected, minting opens the minted screen within 20 s.
        minting.findViewById<View>(R.id.btn_mint_now).performClick()
        val shownIntent = ScreenFlow.nextStarted(minting, 20_000)!!
        val minted = ScreenFlow.launch(shownIntent) as ShowMintedActivity
        ScreenFlow.capture(minted, 22)
        assertEquals("NFT Lazy Minted!", minted.findViewById<TextView>(R.id.header).text.toString())
        minted.findViewById<View>(R.id.opensea).performClick()
        val opensea = shadowOf(minted).nextStartedActivity.dataString!!
        assertTrue(opensea, Regex("https://testnets.opensea.io/assets/mumbai/0x0+C0DE1/\\d+").matches(opensea))
        // The metadata document at index 1 belongs to the item tapped at position 1. It must show
        // Lazy_minth "1" and the same marketplace link that the opensea button opened.
        val doc = steps.backend("list/userData/${Preferences.getData("PREF_USER_ID", "")}/testingCanva/${editor.projectName}/metadata")
            .getJSONArray("docs").getJSONObject(1).getJSONObject("data")
        assertEquals("1", doc.getString("Lazy_minth"))
        assertEquals(opensea, doc.getJSONArray("marketplace").getJSONObject(0).getString("Ethmint"))
    }

    @Test
    fun ethereumMintNowClosesTheMintingDialog() {
        steps.providers()
        steps.signIn()
        steps.online(true)
        // MintingActivity is opened directly with its extras, without an editor or generated
        // project, and with an empty "addr".
        val minting = ScreenFlow.launch(Intent(RuntimeEnvironment.getApplication(), MintingActivity::class.java)
            .putExtra("cat_id", "robots").putExtra("name", "Bot").putExtra("desc", "A bot").putExtra("addr", "")) as MintingActivity
        steps.waitFor("mint prices") { minting.findViewById<TextView>(R.id.mint_available).text == "2" }
        // Minting is tried only after both the prices and the project's metadata status have
        // arrived.
        steps.waitFor("the project's metadata") { minting.viewModelMintNft?.statusMetaData?.value != null }
        minting.findViewById<View>(R.id.eth_mint).performClick()
        minting.findViewById<View>(R.id.btn_mint_now).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Passes when there is no latest dialog or it is no longer showing.
        assertFalse("the minting dialog is closed", ShadowDialog.getLatestDialog()?.isShowing ?: false)
    }

    @Test
    fun resultsOfAnOlderProjectOpenWithoutSplitLinks() {
        steps.providers()
        val uid = steps.signIn()
        // the older format: one collection link in the project's chunk, no split download links
        setDoc("userData/$uid/testingCanva/older", """{"Source":"NFT","Project_name":"older","download_urls":[]}""")
        val chunk = JSONObject("""{"projectId":"older","downlaodCollection":"${base}files/older.zip","image":"","updateDate":"1",
            "Status":"1","Source":"NFT","Project_name":"older","projectSize":1,
            "data":[{"ImageUrl":"","jsonPath":[{"name":"Old bot","description":"The old one"}]}]}""").put("userId", uid)
        // The chunk JSON is stored as a string under "data" with idx 0, matching what the results
        // screen reads for this project.
        setDoc("userData/$uid/testingCanva/older/chunked_data/0", JSONObject().put("data", chunk.toString()).put("idx", 0).put("s", 1).toString())
        val results = ScreenFlow.launch(Intent(RuntimeEnvironment.getApplication(), GeneratedActivity::class.java)
            .putExtra("cat_name", "older")) as GeneratedActivity
        // downloadableList is private in ViewModelMyNft, so it is read through reflection. Its
        // non-null value shows that the link lookup has finished.
        val links = ViewModelMyNft::class.java.getDeclaredField("downloadableList").apply { isAccessible = true }
        steps.waitFor("the project and its links") {
            results.dataOld.size == 1 && (links.get(results.viewModelMyNft) as LiveData<*>).value != null
        }
        // With no split links, the results screen's download list stays empty while the older
        // project's item still loads.
        assertTrue(results.downloadList.isEmpty())
        assertEquals("Old bot", results.dataOld[0].jsonPath!![0].name)
    }

    @Test
    fun myProjectsListsAndOpensDraftAndGenerated() {
        val (_, draft) = editor("planets")
        // Saving finishes the editor, which is waited for before the next editor is opened.
        draft.findViewById<View>(R.id.ivSave).performClick()
        steps.waitFor("draft saved") { draft.isFinishing }
        val robots = steps.openEditor("robots")
        generated(robots)

        val projects = ScreenFlow.launch(Intent(RuntimeEnvironment.getApplication(), MyProjectActivity::class.java)) as MyProjectActivity
        val list = projects.findViewById<RecyclerView>(R.id.my_listing)
        // The saved tab must list exactly one project, and tapping it reopens the editor on that
        // draft, not as a new project.
        steps.waitFor("saved tab") { (list.adapter?.itemCount ?: 0) == 1 }
        steps.row(list, 0).findViewById<View>(R.id.cat_image).performClick()
        val reopen = ScreenFlow.nextStarted(projects)!!
        assertEquals(NFTDetailActivity::class.java.name, reopen.component!!.className)
        assertEquals(draft.projectName, reopen.getStringExtra("project_name"))
        assertEquals(false, reopen.getBooleanExtra("isNew", true))

        // The generated tab lists one project, and tapping it opens the results screen for the
        // robots project.
        projects.findViewById<View>(R.id.btn_generated_project).performClick()
        ScreenFlow.capture(projects, 23)
        assertEquals(1, list.adapter!!.itemCount)
        steps.row(list, 0).findViewById<View>(R.id.cat_image).performClick()
        val open = ScreenFlow.nextStarted(projects)!!
        assertEquals(GeneratedActivity::class.java.name, open.component!!.className)
        assertEquals(robots.projectName, open.getStringExtra("cat_name"))
    }
}
