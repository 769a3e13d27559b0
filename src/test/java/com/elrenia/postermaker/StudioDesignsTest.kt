/*
 * Drives the my-designs tab, the view-all lists, the six tabs of the templates screen and the
 * select-design sheet against Firestore data seeded for a freshly signed-in user. Most tests call
 * seededUser to write one upload, two trash items and one active design. They then open a screen
 * and use StudioTest's waitFor until the expected rows or views appear. Finally they check both
 * the views and the Firestore documents or Preferences values that the taps change. pickPicture
 * answers the app's picker with a generated PNG of a chosen size, which drives the storage checks
 * against PREF_TOTAL_USED and totalMemoryUsed. Tests that wait for a lower bound call settle
 * before asserting the exact count.
 */
package com.elrenia.postermaker

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.PictureDrawable
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.elrenia.postermaker.StudioTest.Companion.dashboard
import com.elrenia.postermaker.StudioTest.Companion.item
import com.elrenia.postermaker.StudioTest.Companion.items
import com.elrenia.postermaker.StudioTest.Companion.online
import com.elrenia.postermaker.StudioTest.Companion.pickSuggestion
import com.elrenia.postermaker.StudioTest.Companion.signIn
import com.elrenia.postermaker.StudioTest.Companion.svgShown
import com.elrenia.postermaker.StudioTest.Companion.tab
import com.elrenia.postermaker.StudioTest.Companion.waitFor
import com.elrenia.postermaker.prefrence.Preferences
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.FirebaseFirestore
import com.sylarel.design.view.activity.CardListingActivity
import com.sylarel.design.view.activity.DashBoard
import com.sylarel.design.view.activity.TemplatesActivity
import com.sylarel.design.view.activity.ViewAllActivity
import com.sylarel.design.view.fragment.MyDesignFragment
import com.sylarel.design.view.fragment.SelectDesignFragment
import com.sylarel.design.view.viewmodel.ViewModelPhotos
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL
import java.time.Duration
import kotlin.random.Random

/** My designs and view all, the templates screen's six tabs, the select-design sheet. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
class StudioDesignsTest {
    companion object {
        /**
         * Starts the backend once, before any test of the class runs.
         */
        @JvmStatic @BeforeClass fun backend() = Backend.start()
    }

    /**
     * Getters, so each use reads the current Robolectric application and Firestore instance rather
     * than values captured when the test object was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val db get() = FirebaseFirestore.getInstance()

    /**
     * Blocks on a Firestore task by running the main looper until the task completes, then returns
     * its result. Task.result throws if the task failed, which fails the test at that write or
     * read.
     */
    private fun <T> await(task: Task<T>): T = task.also { t -> waitFor("Firestore") { t.isComplete } }.result

    /**
     * Appends allimages/<name>.png to the backend_url string, so that resource has to end with a
     * slash for the path to join correctly.
     */
    private fun image(name: String) = app.getString(R.string.backend_url) + "allimages/$name.png"

    /** The signed-in user's document, an upload, two trash items and a design (its JSON in chunked_data). */
    private fun seededUser(): String {
        // Signs in first because every seeded path is keyed by the uid that signIn makes and
        // stores in Preferences.
        val uid = signIn()
        // Maps each document path to its fields. totalMemoryUsed 12 and totalCapacity 1024 match
        // what signIn puts in Preferences. A design's Status is a string, while uploads and trash
        // carry an integer status. The design's picture URL sits inside a JSON string in
        // chunked_data/0.
        val docs = mapOf(
            "userData/$uid" to mapOf("totalMemoryUsed" to 12, "totalCapacity" to 1024),
            "userData/$uid/myUpload/u1" to mapOf("image" to image("cards_birthday"), "status" to 1),
            "userData/$uid/myTrash/t1" to mapOf("image" to image("posters_sale"), "status" to 1),
            "userData/$uid/myTrash/t2" to mapOf("image" to image("cards_wedding"), "status" to 1),
            "userData/$uid/testingCanva/d1" to mapOf("Status" to "1", "updateDate" to 1),
            "userData/$uid/testingCanva/d1/chunked_data/0" to mapOf("data" to """{"image":""" + "\"" + image("invitations_party") + "\"}"))
        // Each write is awaited in turn, so all six documents exist before any screen is opened.
        docs.forEach { (path, data) -> await(db.document(path).set(data)) }
        return uid
    }

    /** Adds a design of the signed-in user with [status] ("1" active, "0" trashed). */
    private fun design(uid: String, id: String, status: String) {
        // Status is a string here, as the tests below read it back: "1" active, "0" trashed, "-1"
        // deleted for good.
        await(db.document("userData/$uid/testingCanva/$id").set(mapOf("Status" to status, "updateDate" to 1)))
        // The design's picture reaches the app only through this chunk's data field, a JSON object
        // holding an image URL.
        await(db.document("userData/$uid/testingCanva/$id/chunked_data/0").set(mapOf("data" to """{"image":"${image("cards_birthday")}"}""")))
    }

    /** Runs the main looper for a second, so that the answers still on their way arrive. */
    private fun settle() = repeat(50) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(20) }

    /** My designs, once its [shown] slots have loaded (by default its uploads, designs and trash rows). */
    private fun myDesigns(shown: List<Int> = listOf(R.id.layUploadImg1, R.id.designImage1, R.id.trashImage2)): DashBoard {
        // Goes online before the dashboard is built; offlineHomeShowsRetryThenLoads shows the
        // dashboard checks connectivity as soon as it opens.
        online(true)
        val board = dashboard()
        assertTrue(tab(board, R.id.ivMyDesigns) is MyDesignFragment)
        // Every slot in shown has to be visible. The default covers the first upload, the first
        // design and the second trash item, so all three seeded collections must have loaded.
        waitFor("my designs") { shown.all { board.findViewById<View>(it).visibility == View.VISIBLE } }
        // A further 1.5 s of looper time lets pictures and late callbacks land before the test
        // taps or captures.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        return board
    }

    /** Picks a picture of about [kb] kB from the device in answer to the picker of [button]; returns its size in MB. */
    private fun pickPicture(from: Activity, kb: Int, button: Int = R.id.layUploadClick): Float {
        // Grants camera and storage permissions so the app's permission checks pass when the
        // button is tapped.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Thread.sleep(1100)
        from.findViewById<View>(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The tap must have started an activity for result. Its intent is checked to be
        // ACTION_GET_CONTENT and is then reused to deliver the answer.
        val picker = shadowOf(from).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        // Random opaque ARGB pixels barely compress, so the PNG takes about four bytes a pixel.
        // For kb = 300, side = sqrt(300000 / 4) = 273, giving 74,529 pixels and roughly 298 kB.
        val side = kotlin.math.sqrt(kb * 1000 / 4.0).toInt()
        // Random(it) is seeded by pixel index, so the picture is the same on every run; or-ing in
        // 0xFF shl 24 makes each pixel fully opaque.
        val pixels = IntArray(side * side) { Random(it).nextInt() or (0xFF shl 24) }
        val file = File(app.cacheDir, "picked.png")
        file.outputStream().use { Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(from).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // Returns the file length in decimal megabytes (bytes / 1,000,000), the unit the storage
        // assertions add to the 12 MB already used.
        return file.length() / 1_000_000f
    }

    @Test
    fun myDesignsShowsItemsUploadsAndViewsAll() {
        val uid = seededUser()
        val board = myDesigns()
        // Only one upload is seeded, so the second upload slot stays invisible while the two trash
        // items fill trash slots one and two.
        assertEquals(View.INVISIBLE, board.findViewById<View>(R.id.layUploadImg2).visibility)
        assertEquals(View.VISIBLE, board.findViewById<View>(R.id.trashImage2).visibility)
        ScreenFlow.capture(board, 40)

        // the design's sheet: share hands on a content URI of the provider, download writes the picture to the app's pictures
        val picture = URL(image("invitations_party")).openStream().use(BitmapFactory::decodeStream)
        // Opens the design's sheet by tapping the design, then taps the given action in the dialog
        // that appears.
        fun sheet(action: Int) = board.findViewById<View>(R.id.designImage1).performClick().also {
            ShadowDialog.getLatestDialog().findViewById<View>(action).performClick() }
        sheet(R.id.tvShare)
        // The started intent carries the share intent in EXTRA_INTENT, as a chooser does, and the
        // shared URI is that inner intent's EXTRA_STREAM.
        val shared = ScreenFlow.nextStarted(board)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content://com.elrenia.postermaker.provider", "${shared.scheme}://${shared.authority}")
        assertTrue(picture.sameAs(app.contentResolver.openInputStream(shared)!!.use(BitmapFactory::decodeStream)))
        // Clears earlier toasts so that the wait below sees only the download's toast; 1.1 s of
        // real time then passes before the design is tapped again.
        ShadowToast.reset()
        Thread.sleep(1100)
        sheet(R.id.tvDownload)
        waitFor("the download") { ShadowToast.getTextOfLatestToast() != null }
        // The saved file's path is whatever follows the "Download Completed- " prefix in the toast
        // text.
        val saved = File(ShadowToast.getTextOfLatestToast().removePrefix("Download Completed- "))
        assertEquals(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), saved.parentFile)
        assertTrue(picture.sameAs(BitmapFactory.decodeFile(saved.path)))

        // A 300 kB picture with 12 of 1024 MB used fits, so this upload goes through.
        val mb = pickPicture(board, 300)
        waitFor("the new upload") { board.findViewById<View>(R.id.layUploadImg2).visibility == View.VISIBLE }
        // Used storage must rise by exactly the picked file's size in MB, both in Preferences and
        // in the user's Firestore document.
        assertEquals(12 + mb, Preferences.getData("PREF_TOTAL_USED", 0f), 0.001f)
        assertEquals(12.0 + mb, (await(db.document("userData/$uid").get()).get("totalMemoryUsed") as Number).toDouble(), 0.001)

        Thread.sleep(1100)
        board.findViewById<View>(R.id.tvViewAllMyUploads).performClick()
        // The view-all button's intent is launched. Two rows are expected: the seeded upload and
        // the one just added.
        val uploads = ScreenFlow.launch(ScreenFlow.nextStarted(board)!!) as ViewAllActivity
        waitFor("all uploads") { items(uploads, R.id.rvAllItems) == 2 }
        ScreenFlow.capture(uploads, 41)
        // The same screen, given a type extra, lists designs or trash: one seeded design, two
        // seeded trash items.
        for ((type, count) in listOf("design" to 1, "trash" to 2)) {
            val all = ScreenFlow.launch(Intent(app, ViewAllActivity::class.java).putExtra("type", type))
            waitFor("all of $type") { items(all, R.id.rvAllItems) == count }
        }
    }

    @Test
    fun designMovedToTrashAndRestored() {
        val uid = seededUser()
        val board = myDesigns()
        // Reads the design's Status string fresh from Firestore on each call.
        fun status() = await(db.document("userData/$uid/testingCanva/d1").get()).get("Status")
        board.findViewById<View>(R.id.designImage1).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvDesignTrash).performClick()
        // The trashed design becomes a third trash item next to the two seeded ones.
        waitFor("the design in the trash") { board.findViewById<View>(R.id.trashImage3).visibility == View.VISIBLE }
        assertEquals("0", status())

        board.findViewById<View>(R.id.trashImage3).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvMoveToProject).performClick()
        // Moving it back to the project empties the third trash slot again.
        waitFor("the design restored") { board.findViewById<View>(R.id.trashImage3).visibility == View.INVISIBLE }
        assertEquals("1", status())
    }

    @Test
    fun trashedDesignDeletedForGood() {
        val uid = seededUser()
        // d2 starts trashed, so the trash row holds t1, t2 and d2 and the third slot is visible.
        design(uid, "d2", "0")
        val board = myDesigns(listOf(R.id.designImage1, R.id.trashImage3))
        board.findViewById<View>(R.id.trashImage3).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvPermanentDelete).performClick()
        waitFor("the design gone from the trash") { board.findViewById<View>(R.id.trashImage3).visibility == View.INVISIBLE }
        // A permanent delete keeps the document and sets its Status to "-1".
        assertEquals("-1", await(db.document("userData/$uid/testingCanva/d2").get()).get("Status"))
    }

    @Test
    fun designMovedToEmptyTrashAndBack() {
        val uid = seededUser()
        // Deletes both seeded trash items, so the design, once trashed, is the only item in the
        // trash row.
        listOf("t1", "t2").forEach { await(db.document("userData/$uid/myTrash/$it").delete()) }
        val board = myDesigns(listOf(R.id.designImage1))
        fun shown(id: Int) = board.findViewById<View>(id).visibility == View.VISIBLE
        board.findViewById<View>(R.id.designImage1).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvDesignTrash).performClick()
        // Waits for parentView as well as the first trash slot before checking the other slots.
        waitFor("my designs loaded, the design in the trash") { shown(R.id.parentView) && shown(R.id.trashImage1) }
        // With its one design gone, the design slot is hidden; with a single trash item, the
        // second trash slot is hidden.
        assertTrue(!shown(R.id.designImage1) && !shown(R.id.trashImage2))

        board.findViewById<View>(R.id.trashImage1).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvMoveToProject).performClick()
        waitFor("the design restored, the trash row empty") { shown(R.id.designImage1) && !shown(R.id.trashImage1) }
    }

    @Test
    fun viewAllListsEachDesignAndTrashOnce() {
        // Together with the loops below, this gives 7 active designs (d1 to d7) and 4 trash items
        // (t1, t2, e1, e2).
        val uid = seededUser()
        (2..7).forEach { design(uid, "d$it", "1") }
        (1..2).forEach { design(uid, "e$it", "0") }
        online(true)
        for ((type, count) in listOf("design" to 7, "trash" to 4)) {
            val all = ScreenFlow.launch(Intent(app, ViewAllActivity::class.java).putExtra("type", type)) as ViewAllActivity
            // Waits for at least the count, settles, then asserts exactly the count, so rows added
            // twice by late answers would fail the test.
            waitFor("all of $type") { items(all, R.id.rvAllItems) >= count }
            settle()
            assertEquals(count, items(all, R.id.rvAllItems))
            // Designs are read from designList and trash from uploadList; the number of distinct
            // ids must equal the count, so each item is listed once.
            val ids = if (type == "design") all.designList.map { it.id } else all.uploadList.map { it.id }
            assertEquals(count, ids.distinct().size)
        }
    }

    @Test
    fun viewAllDesignsEmptiedByTrashingTheLast() {
        seededUser()
        online(true)
        val all = ScreenFlow.launch(Intent(app, ViewAllActivity::class.java).putExtra("type", "design")) as ViewAllActivity
        // Opens the sheet of the only seeded design from its row and trashes it.
        item(all, R.id.rvAllItems, 0, R.id.ivPattern).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvDesignTrash).performClick()
        // The count label reads "0 " followed by the templates string once the list is empty.
        waitFor("the emptied list") { all.findViewById<TextView>(R.id.tvTemplateCount).text.toString() == "0 " + app.getString(R.string.templates) }
        assertEquals(0, all.findViewById<RecyclerView>(R.id.rvAllItems).childCount)
    }

    @Test
    fun uploadLargerThanSpaceLeftIsRefused() {
        seededUser()
        // Set after seededUser, because signIn stores 12 there. 1023.99 of 1024 MB leaves 0.01 MB,
        // far less than the 0.3 MB picture.
        Preferences.saveData("PREF_TOTAL_USED", 1023.99f)
        val board = myDesigns()
        ShadowToast.reset()
        pickPicture(board, 300)
        shadowOf(Looper.getMainLooper()).idle()
        // The refusal shows the out_for_storage toast, adds no upload slot and leaves the used
        // figure untouched.
        assertEquals(app.getString(R.string.out_for_storage), ShadowToast.getTextOfLatestToast())
        assertEquals(View.INVISIBLE, board.findViewById<View>(R.id.layUploadImg2).visibility)
        assertEquals(1023.99f, Preferences.getData("PREF_TOTAL_USED", 0f))
    }

    private fun templates(): TemplatesActivity {
        online(true)
        // Online first, so the screen's tabs can load when it opens.
        return ScreenFlow.launch(Intent(app, TemplatesActivity::class.java)) as TemplatesActivity
    }

    /** Shows tab [index] of the templates screen and returns its fragment's view. */
    private fun page(screen: TemplatesActivity, index: Int): View {
        // Switches the pager without animation. ViewPager2's FragmentStateAdapter tags each page's
        // fragment "f" plus its item id, which is the position unless the adapter overrides
        // getItemId.
        screen.findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(index, false)
        var shown: Fragment? = null
        waitFor("tab $index") { shown = screen.supportFragmentManager.findFragmentByTag("f$index"); shown?.view != null }
        return shown!!.requireView()
    }

    /**
     * 0 while the list has no adapter yet, so waits on a count can start before the adapter is
     * set.
     */
    private fun count(page: View, id: Int) = page.findViewById<RecyclerView>(id).adapter?.itemCount ?: 0

    @Test
    fun templatesScreenShowsItsSixTabs() {
        seededUser()
        val screen = templates()
        // each tab: its list, how many items it holds, the picture view its first item loads into
        val tabs = listOf(Triple(R.id.rvTemplate, 3, R.id.iv), Triple(R.id.rvUpload, 1, R.id.ivPattern), Triple(R.id.rvTemplate, 3, R.id.ivPattern),
            Triple(R.id.rvElement, 200, R.id.ivElement), Triple(R.id.rvSuggested, 4, R.id.ivText), Triple(R.id.rvPatterns, 4, R.id.ivPattern))
        // For each tab in order, it selects the tab, waits for the item count, then waits for the
        // first row's picture. It then runs 0.5 s of looper time and writes screens 42 to 47.
        for ((index, tab) in tabs.withIndex()) {
            val view = page(screen, index)
            val list = view.findViewById<RecyclerView>(tab.first)
            waitFor("tab $index items") { count(view, tab.first) == tab.second }
            waitFor("tab $index pictures") { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<ImageView>(tab.third)?.drawable != null }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            ScreenFlow.capture(screen, 42 + index)
        }
        val background = page(screen, 5)
        // The last tab also holds the solid and gradient colour lists, 11 entries each.
        assertEquals(11, count(background, R.id.rvBackgroundColor))
        assertEquals(11, count(background, R.id.rvGradientColor))

        // templates: a search by name
        val first = page(screen, 0)
        val search = first.findViewById<AutoCompleteTextView>(R.id.autocomplete)
        // "wedd" must lead to exactly one suggestion, "wedding", and picking it narrows the search
        // list to one card.
        assertEquals("wedding", pickSuggestion(screen, search, "wedd"))
        waitFor("the matching card") { count(first, R.id.rvSearchItem) == 1 }
        // uploads: an upload's sheet, delete moves it to the trash
        val uploads = page(screen, 1)
        val grid = uploads.findViewById<RecyclerView>(R.id.rvUpload)
        waitFor("the upload's row") { grid.findViewHolderForAdapterPosition(0) != null }
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivPattern).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvDelete).performClick()
        // One upload was seeded, so the list is empty after the delete.
        waitFor("the upload deleted") { count(uploads, R.id.rvUpload) == 0 }
    }

    @Test
    fun photoSearchAcrossSourcesAndWithoutHit() {
        val screen = templates()
        val photos = page(screen, 2)
        // Tab 2 is the photos tab; both its category list and the first category's photos hold
        // three entries.
        waitFor("a category's photos from the three sources") { count(photos, R.id.rvTemplate) == 3 }
        assertEquals(3, count(photos, R.id.rvCategory))
        // Reads the activity-scoped ViewModelPhotos to tell when the suggestion answer has come
        // back.
        val model = ViewModelProviders.of(screen).get(ViewModelPhotos::class.java)
        val search = photos.findViewById<AutoCompleteTextView>(R.id.autocomplete)
        search.setText("zebra")
        waitFor("the suggestions' answer") { model.searchData.value != null }
        assertEquals(0, search.adapter.count)
        // Once any answer is in, "zebra" yields no suggestion and the three photos stay listed.
        assertEquals(3, count(photos, R.id.rvTemplate))

        assertEquals("lake", pickSuggestion(screen, search, "lake"))
        // Searching "lake" leaves photoUnsplashData empty and lists one photo in all.
        waitFor("the photos of the search") { model.photoUnsplashData!!.value!!.isEmpty() && count(photos, R.id.rvTemplate) == 1 }
    }

    @Test
    fun photoCategoryListsEachPhotoOnce() {
        val screen = templates()
        val photos = page(screen, 2)
        val categories = photos.findViewById<RecyclerView>(R.id.rvCategory)
        // Also waits for the second category's row to be laid out, since it is tapped next.
        waitFor("the first category's photos") { count(photos, R.id.rvTemplate) == 3 && categories.findViewHolderForAdapterPosition(1) != null }
        categories.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.tvCatName).performClick()
        waitFor("the food photos") { count(photos, R.id.rvTemplate) >= 3 }
        settle()
        // At least three after the tap, then exactly three after settling, so photos listed more
        // than once would exceed the count.
        assertEquals(3, count(photos, R.id.rvTemplate))
    }

    @Test
    fun uploadMediaOnUploadsTabListsTheUpload() {
        seededUser()
        val screen = templates()
        val uploads = page(screen, 1)
        waitFor("the upload") { count(uploads, R.id.rvUpload) == 1 }
        // btnUpload on the uploads tab opens the picker; 100 kB fits in the 1012 MB left, so a
        // second row appears.
        pickPicture(screen, 100, R.id.btnUpload)
        waitFor("the new upload listed") { count(uploads, R.id.rvUpload) == 2 }
    }

    @Test
    fun uploadsTabRefusesUploadLargerThanSpaceLeft() {
        seededUser()
        // Set after seededUser, as signIn stores 12; the 0.3 MB picture cannot fit in the
        // remaining 0.01 MB.
        Preferences.saveData("PREF_TOTAL_USED", 1023.99f)
        val screen = templates()
        val uploads = page(screen, 1)
        waitFor("the upload") { count(uploads, R.id.rvUpload) == 1 }
        ShadowToast.reset()
        pickPicture(screen, 300, R.id.btnUpload)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.out_for_storage), ShadowToast.getTextOfLatestToast())
        // The refused upload leaves the used figure as it was set.
        assertEquals(1023.99f, Preferences.getData("PREF_TOTAL_USED", 0f))
    }

    @Test
    fun selectDesignSheetPreviewsTheTemplate() {
        online(true)
        // The invitations category lists two cards; the second row's picture opens the
        // select-design sheet.
        val listing = ScreenFlow.launch(Intent(app, CardListingActivity::class.java).putExtra("catId", "invitations")) as CardListingActivity
        waitFor("the cards") { items(listing, R.id.rvCards) == 2 }
        item(listing, R.id.rvCards, 1, R.id.iv).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // single() requires exactly one sheet fragment on the listing.
        val sheet = listing.supportFragmentManager.fragments.filterIsInstance<SelectDesignFragment>().single()
        sheet.requireView().findViewById<View>(R.id.tvPreview).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val preview = ShadowDialog.getLatestDialog()
        svgShown(preview.findViewById(R.id.ivPreviewImg))
        // The preview dialog shows the template as a PictureDrawable.
        assertTrue(preview.findViewById<ImageView>(R.id.ivPreviewImg).drawable is PictureDrawable)
        // Tapping preview also removes the sheet.
        assertTrue(listing.supportFragmentManager.fragments.none { it is SelectDesignFragment })
        preview.findViewById<View>(R.id.ivPreviewClose).performClick()
        assertTrue(!preview.isShowing)
    }
}
