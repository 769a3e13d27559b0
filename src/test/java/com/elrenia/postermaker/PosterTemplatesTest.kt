/*
 * Covers the poster maker's category list, saved templates and the sticker crop screen under
 * Robolectric. fromHome walks from splash to home with camera and storage granted, taps a tile and
 * launches the screen it starts. categories, poster and openPoster then pick a poster from the
 * category rows by position and wait until its background and every image layer have loaded.
 * Posters are checked by their text layers, which texts reads from the poster frame after its
 * first child, the background. Saved templates come from saving an opened poster and are read back
 * through the home's photos tile.
 */
package com.elrenia.postermaker

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrenia.postermaker.main.BuySubscriptionActivity
import com.elrenia.postermaker.main.CropActivity
import com.elrenia.postermaker.main.MainActivity
import com.elrenia.postermaker.main.MyTemplateActivity
import com.elrenia.postermaker.main.PosterActivity
import com.elrenia.postermaker.main.PosterCatActivity
import com.elrenia.postermaker.main.SplashScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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

/** The poster maker's categories, saved templates and sticker crop. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
class PosterTemplatesTest {
    companion object {
        /**
         * Starts Backend once for the class; JUnit's BeforeClass needs a static method.
         */
        @JvmStatic @BeforeClass fun backend() = Backend.start()
    }

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Read and write storage, in this order; the premium-poster test compares a permission request
     * against this exact list.
     */
    private val storage = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /** The home, its tile [tile] clicked, and the screen it opens. */
    private fun fromHome(tile: Int): Activity {
        // Permissions are granted before the splash, so home opens and its tiles start their
        // screens directly.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, *storage)
        val home = ScreenFlow.follow(Intent(app, SplashScreenActivity::class.java), max = 2)[1] as MainActivity
        home.findViewById<View>(tile).performClick()
        // Launches whatever the tapped tile started; it fails if the tile started nothing.
        return ScreenFlow.launch(ScreenFlow.nextStarted(home)!!)
    }

    private fun categories(): PosterCatActivity {
        val cat = fromHome(R.id.lay_template) as PosterCatActivity
        // Two category rows must be laid out before rows and posters can be picked by position.
        ScreenFlow.waitFor("the categories") { cat.findViewById<RecyclerView>(R.id.rv_categories).childCount == 2 }
        return cat
    }

    /** Poster [index] of category row [row]. */
    private fun poster(cat: PosterCatActivity, row: Int, index: Int): View =
        cat.findViewById<RecyclerView>(R.id.rv_categories).getChildAt(row).findViewById<RecyclerView>(R.id.rv_posters).getChildAt(index)

    private fun openPoster(intent: Intent): PosterActivity {
        assertEquals(PosterActivity::class.java.name, intent.component!!.className)
        val poster = ScreenFlow.launch(intent) as PosterActivity
        ScreenFlow.waitFor("the poster and its layers") {
            // Child 0, the background, is skipped; every later child must be a TextView or an
            // ImageView with a drawable, so the wait ends only when each sticker has loaded.
            poster.posterBg.drawable != null && (1 until poster.posterFrame.childCount).all {
                val layer = poster.posterFrame.getChildAt(it)
                layer is TextView || (layer as android.widget.ImageView).drawable != null
            }
        }
        return poster
    }

    private fun texts(poster: PosterActivity) =
        (1 until poster.posterFrame.childCount).mapNotNull { (poster.posterFrame.getChildAt(it) as? TextView)?.text?.toString() }

    @Test
    fun freePosterOpensWithItsLayers() {
        val cat = categories()
        ScreenFlow.capture(cat, 20)
        poster(cat, 0, 0).performClick()                          // Sale: "BIG SALE", free
        val poster = openPoster(ScreenFlow.nextStarted(cat)!!)
        assertEquals(listOf("BIG SALE", "50% off"), texts(poster))
        assertEquals(4, poster.posterFrame.childCount)            // background, two texts, one sticker
        ScreenFlow.capture(poster, 21)
    }

    @Test
    fun premiumPosterWhileUnpaidOpensThePurchaseScreenOnly() {
        val cat = categories()
        poster(cat, 0, 1).performClick()                          // VIP: premium
        // The premium tap starts the purchase screen for a result; it is answered with RESULT_OK
        // and no data.
        val buy = shadowOf(cat).nextStartedActivityForResult
        assertEquals(BuySubscriptionActivity::class.java.name, buy.intent.component!!.className)
        shadowOf(cat).receiveResult(buy.intent, Activity.RESULT_OK, null)
        // Drains every intent the screen started after that answer; none may be the poster screen.
        assertTrue(generateSequence { ScreenFlow.nextStarted(cat, 1_000) }.none { it.component!!.className == PosterActivity::class.java.name })
        assertTrue(ShadowDialog.getLatestDialog().isShowing)     // the reward dialog, not the poster

        // without storage permission: asked for, then granted: the poster is requested, and is still premium
        shadowOf(app).denyPermissions(*storage)
        // With the rationale flags on, the tap must request exactly the two storage permissions,
        // in order.
        storage.forEach { shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, true) }
        poster(cat, 0, 1).performClick()
        assertEquals(storage.toList(), shadowOf(cat).lastRequestedPermission.requestedPermissions.toList())
        shadowOf(app).grantPermissions(*storage)
        // The grant is delivered by hand, after which the purchase screen must be started again,
        // found by its request code.
        cat.onRequestPermissionsResult(0, storage, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        var started: Intent? = null
        ScreenFlow.waitFor("the purchase screen") {
            generateSequence { shadowOf(cat).nextStartedActivityForResult }.firstOrNull { it.requestCode == 4353 }?.also { started = it.intent } != null
        }
        assertEquals(BuySubscriptionActivity::class.java.name, started!!.component!!.className)
    }

    @Test
    fun offlinePosterTapShowsTheErrorDialog() {
        val cat = categories()
        // Without an active network, the tap must show the error dialog, which OK closes; no
        // screen may start.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        poster(cat, 1, 0).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Make sure you are connected to internet!!", dialog.findViewById<TextView>(R.id.description).text.toString())
        dialog.findViewById<View>(R.id.btn_ok).performClick()
        assertTrue(!dialog.isShowing)
        assertNull(ScreenFlow.nextStarted(cat, 500))
    }

    @Test
    fun savedPosterIsListedReopenedAndDeleted() {
        val cat = categories()
        poster(cat, 1, 0).performClick()                          // Party: "Party night" and a sticker
        // Saving the opened poster gives My Templates its entry for the rest of this test.
        openPoster(ScreenFlow.nextStarted(cat)!!).findViewById<View>(R.id.btn_save).performClick()

        // A second home is started from the splash. The saved row must show its preview, and the
        // empty message must be hidden.
        val mine = fromHome(R.id.lay_photos) as MyTemplateActivity
        val list = mine.findViewById<RecyclerView>(R.id.recyclerView)
        ScreenFlow.waitFor("the saved template") { list.getChildAt(0)?.findViewById<android.widget.ImageView>(R.id.iv_template)?.drawable != null }
        assertEquals(View.GONE, mine.findViewById<View>(R.id.txtEmptyMsg).visibility)
        ScreenFlow.capture(mine, 22)
        list.getChildAt(0).performClick()
        // Reopening the saved row must bring back the same single text layer.
        val reopened = openPoster(ScreenFlow.nextStarted(mine)!!)
        assertEquals(listOf("Party night"), texts(reopened))
        ScreenFlow.capture(reopened, 23)

        list.getChildAt(0).findViewById<View>(R.id.iv_delete).performClick()
        // Deleting the only template brings the empty message back.
        assertEquals(View.VISIBLE, mine.findViewById<View>(R.id.txtEmptyMsg).visibility)
    }

    @Test
    fun deleteTappedTwiceDeletesOnce() {
        val cat = categories()
        poster(cat, 1, 0).performClick()
        openPoster(ScreenFlow.nextStarted(cat)!!).findViewById<View>(R.id.btn_save).performClick()
        val mine = fromHome(R.id.lay_photos) as MyTemplateActivity
        val list = mine.findViewById<RecyclerView>(R.id.recyclerView)
        ScreenFlow.waitFor("the saved template") { list.getChildAt(0) != null }
        // The delete view is kept and tapped twice, so the second tap acts on a row whose item is
        // already gone.
        val delete = list.getChildAt(0).findViewById<View>(R.id.iv_delete)
        delete.performClick()
        delete.performClick()                                     // the row is still on screen, its position gone
        // The second tap must remove nothing more: the list is empty and the message shown.
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals(View.VISIBLE, mine.findViewById<View>(R.id.txtEmptyMsg).visibility)
    }

    @Test
    fun noSavedTemplateShowsTheEmptyMessage() {
        // No poster is saved in this test, so the list must be empty and the message visible.
        val mine = fromHome(R.id.lay_photos) as MyTemplateActivity
        assertEquals(0, mine.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        assertEquals(View.VISIBLE, mine.findViewById<View>(R.id.txtEmptyMsg).visibility)
    }

    @Test
    fun pictureCroppedAtOneToOneComesBackSquare() {
        val picture = File(app.cacheDir, "sticker.png")
        // The picture is 300 by 200, wider than tall, so a square result shows the 1:1 ratio was
        // applied.
        picture.outputStream().use { Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.MAGENTA) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val crop = Robolectric.buildActivity(CropActivity::class.java,
            Intent(app, CropActivity::class.java).putExtra("selectedImage", Uri.fromFile(picture).toString())).setup().get()
        // Waits for the picture to load into the crop view's first child before the ratio is
        // chosen.
        ScreenFlow.waitFor("the picture") { (crop.cropImageView.getChildAt(0) as android.widget.ImageView).drawable != null }
        crop.findViewById<View>(R.id.ratio1).performClick()
        ScreenFlow.capture(crop, 24)
        crop.findViewById<View>(R.id.done).performClick()
        ScreenFlow.waitFor("the sticker") { crop.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(crop).resultCode)
        // The result's sticker extra is a file path; the decoded bitmap must be square and wider
        // than one pixel.
        val sticker = BitmapFactory.decodeFile(shadowOf(crop).resultIntent.getStringExtra("sticker"))
        assertTrue(sticker.width > 1)
        assertEquals(sticker.width, sticker.height)
    }

    @Test
    fun unreadablePictureClosesTheCropScreen() {
        // This file is never written, so the crop screen cannot read it and must close with a
        // toast.
        val missing = File(app.cacheDir, "missing.png")
        val crop = Robolectric.buildActivity(CropActivity::class.java,
            Intent(app, CropActivity::class.java).putExtra("selectedImage", Uri.fromFile(missing).toString())).setup().get()
        ScreenFlow.waitFor("the crop screen to close") { crop.isFinishing }
        assertEquals("Could not load image", ShadowToast.getTextOfLatestToast())
    }
}
