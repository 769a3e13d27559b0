/*
 * Drives the poster maker's screens under Robolectric: splash to home, the background picker,
 * uCrop, the poster screen and the purchase screen. Helpers chain these steps. home follows the
 * splash to MainActivity with camera and storage granted, and backgrounds opens the picker in bg
 * mode. thumbnail finds a picker row by its pro badge. cropToPoster finishes the crop, returns its
 * result to the picker and opens the poster the picker starts. Screens the app starts are read
 * from Robolectric's shadows and launched by hand, and assertCentre samples the poster
 * background's centre pixel to check which picture arrived.
 */
package com.elrenia.postermaker

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.elrenia.postermaker.main.BuySubscriptionActivity
import com.elrenia.postermaker.main.MainActivity
import com.elrenia.postermaker.main.PosterActivity
import com.elrenia.postermaker.main.SelectBgActivity
import com.elrenia.postermaker.main.SplashScreenActivity
import com.yalantis.ucrop.UCropActivity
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

/** The poster maker's start, home, backgrounds, poster screen and purchase screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
class PosterMakerTest {
    companion object {
        /**
         * Starts Backend once for the class; JUnit's BeforeClass needs a static method.
         */
        @JvmStatic @BeforeClass fun backend() = Backend.start()
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Grants all three permissions, so tests going through home or the picker start with them
     * held.
     */
    private fun grantStorageAndCamera() = shadowOf(app).grantPermissions(
        Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /** The activity [from] started for a result next (waiting for it), or null within the time. */
    private fun startedForResult(from: Activity, timeoutMs: Long = 10_000): Intent? {
        // Stays null unless a started-for-result entry is found in time.
        var started: Intent? = null
        // A timeout thrown by waitFor is swallowed by runCatching, so the caller gets null instead
        // of an exception.
        runCatching {
            ScreenFlow.waitFor("a screen started", timeoutMs) {
                // generateSequence pulls entries until the shadow returns null; the first one with
                // a requestCode of 0 or more is kept, and its intent ends the wait.
                generateSequence { shadowOf(from).nextStartedActivityForResult }.firstOrNull { it.requestCode >= 0 }
                    ?.also { started = it.intent } != null
            }
        }
        return started
    }

    private fun home(): MainActivity {
        grantStorageAndCamera()
        // Follows at most two started screens from the splash; they must be exactly splash, then
        // home.
        val shown = ScreenFlow.follow(Intent(app, SplashScreenActivity::class.java), max = 2)
        assertEquals(listOf(SplashScreenActivity::class.java, MainActivity::class.java), shown.map { it.javaClass })
        return shown[1] as MainActivity
    }

    private fun backgrounds(): SelectBgActivity {
        grantStorageAndCamera()
        // Opens the picker in bg mode and waits until its pager has an adapter, so its pages
        // exist.
        val select = ScreenFlow.launch(Intent(app, SelectBgActivity::class.java).putExtra("mode", "bg")) as SelectBgActivity
        ScreenFlow.waitFor("the background tabs") { select.findViewById<ViewPager>(R.id.templateViewPager).adapter != null }
        return select
    }

    /** The first thumbnail on page [page] of the backgrounds, pro (its badge shown) or free. */
    private fun thumbnail(select: SelectBgActivity, page: Int, pro: Boolean = false): View {
        // Switches the pager first, then searches every fragment whose root view is a
        // RecyclerView.
        select.findViewById<ViewPager>(R.id.templateViewPager).currentItem = page
        var found: View? = null
        ScreenFlow.waitFor("a thumbnail") {
            // Keeps the first row whose pro badge visibility matches pro; isShown is also false
            // when a parent is hidden.
            found = select.supportFragmentManager.fragments.mapNotNull { it.view as? RecyclerView }
                .flatMap { list -> (0 until list.childCount).map { list.getChildAt(it) } }
                .firstOrNull { it.findViewById<View>(R.id.iv_pro).isShown == pro }
            found != null
        }
        return found!!
    }

    /** Runs the crop screen that [select] opened on [crop] (done), hands its answer back and opens the poster. */
    private fun cropToPoster(select: SelectBgActivity, crop: Intent, png: Int): PosterActivity {
        // The crop must target UCropActivity; that activity is built directly and its button1
        // pressed, which must finish it with RESULT_OK.
        assertEquals(UCropActivity::class.java.name, crop.component!!.className)
        val cropper = Robolectric.buildActivity(UCropActivity::class.java, crop).setup().get()
        cropper.findViewById<View>(android.R.id.button1).performClick()
        val answer = shadowOf(cropper)
        assertEquals(Activity.RESULT_OK, answer.resultCode)
        // The crop's result code and intent go back to select, which must then start
        // PosterActivity; that intent is launched, and the wait lasts until the background has a
        // drawable.
        shadowOf(select).receiveResult(crop, answer.resultCode, answer.resultIntent)
        val open = ScreenFlow.nextStarted(select)!!
        assertEquals(PosterActivity::class.java.name, open.component!!.className)
        val poster = ScreenFlow.launch(open) as PosterActivity
        ScreenFlow.waitFor("the poster's background") { poster.posterBg.drawable != null }
        ScreenFlow.capture(poster, png)
        return poster
    }

    /** The middle of the poster's background picture has [colour] (the crop is saved as JPEG: nearly). */
    private fun assertCentre(colour: Int, poster: PosterActivity) {
        // Draws the background view into a bitmap of its own size, then reads the centre pixel.
        val bitmap = Bitmap.createBitmap(poster.posterBg.width, poster.posterBg.height, Bitmap.Config.ARGB_8888)
        poster.posterBg.draw(android.graphics.Canvas(bitmap))
        val c = bitmap.getPixel(bitmap.width / 2, bitmap.height / 2)
        // Each of red, green and blue may differ by up to 8: a centre of rgb(225, 60, 50) passes
        // for rgb(229, 57, 53), since the differences are 4, 3 and 3.
        val near = listOf(Color::red, Color::green, Color::blue).all { Math.abs(it(c) - it(colour)) <= 8 }
        assertTrue("centre %08x, not %08x".format(c, colour), near)
    }

    @Test
    fun startOpensHomeAndTilesOpenTheirScreens() {
        val home = home()
        // The poster tile must start the picker in bg mode; the template tile must start
        // PosterCatActivity.
        home.findViewById<View>(R.id.lay_poster).performClick()
        val bg = ScreenFlow.nextStarted(home)!!
        assertEquals(SelectBgActivity::class.java.name, bg.component!!.className)
        assertEquals("bg", bg.getStringExtra("mode"))
        home.findViewById<View>(R.id.lay_template).performClick()
        assertEquals("com.elrenia.postermaker.main.PosterCatActivity", ScreenFlow.nextStarted(home)!!.component!!.className)
    }

    @Test
    fun permanentlyDeniedPermissionShowsTheSettingsDialog() {
        val home = home()
        val all = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // With all three permissions denied, the tap starts a permission screen from the
        // application.
        shadowOf(app).denyPermissions(*all)
        home.findViewById<View>(R.id.lay_poster).performClick()
        lateinit var ask: Intent
        ScreenFlow.waitFor("Dexter's screen") { shadowOf(app).nextStartedActivity?.also { ask = it } != null }
        // That screen is launched and handed a denied result for every permission, which must
        // bring up the settings dialog.
        ScreenFlow.launch(ask).onRequestPermissionsResult(42, all, IntArray(all.size) { PackageManager.PERMISSION_DENIED })
        ScreenFlow.waitFor("the settings dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_settings).performClick()
        // The dialog's settings button opens this app's page in system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(home).nextStartedActivity.action)
    }

    @Test
    fun offlineTileOpensNothing() {
        val home = home()
        // Without an active network, the tile must start no screen and only show a toast.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        home.findViewById<View>(R.id.lay_poster).performClick()
        assertNull(ScreenFlow.nextStarted(home, 500))
        assertEquals("Make sure you are connected to internet!!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun freeBackgroundGalleryAndPaletteReachThePoster() {
        val select = backgrounds()
        val tabs = select.findViewById<ViewGroup>(R.id.tabs).getChildAt(0) as LinearLayout
        // The tab strip's first child holds the tab views: three of them, in this order.
        assertEquals(listOf("Plain", "Fresh", "Premium"), (0 until tabs.childCount).map { (tabs.getChildAt(it) as TextView).text.toString() })
        val red = thumbnail(select, 0)                            // bg_red, free: download, crop, poster
        // Waits until the thumbnail picture has loaded, so the capture shows it.
        ScreenFlow.waitFor("the thumbnail pictures") { red.findViewById<ImageView>(R.id.iv_bg).drawable != null }
        ScreenFlow.capture(select, 10)
        red.performClick()
        // The free thumbnail goes through crop to the poster, whose centre must be the red
        // rgb(229, 57, 53).
        assertCentre(Color.rgb(229, 57, 53), cropToPoster(select, startedForResult(select)!!, 11))

        val picture = File(app.cacheDir, "gallery.png")
        // Writes a 300 by 200 all-blue PNG; it comes back as the gallery pick's data Uri, then
        // goes through crop, so the poster's centre must be blue.
        picture.outputStream().use { Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        select.findViewById<View>(R.id.ic_gallery).performClick()
        val pick = startedForResult(select)!!
        shadowOf(select).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        assertCentre(Color.BLUE, cropToPoster(select, startedForResult(select)!!, 12))

        // The palette dialog lists colours; the first one is sent through the same crop-and-poster
        // path.
        select.findViewById<View>(R.id.ic_pallete).performClick()
        val palette = ShadowDialog.getLatestDialog() as Dialog
        val colours = palette.findViewById<RecyclerView>(R.id.rv_sub_list)
        ScreenFlow.waitFor("the palette") { colours.childCount > 0 }
        colours.getChildAt(0).performClick()                      // the first colour, #F44336
        assertCentre(Color.parseColor("#F44336"), cropToPoster(select, startedForResult(select)!!, 13))
    }

    @Test
    @Config(shadows = [TestStore::class], instrumentedPackages = ["com.android.billingclient.api"])
    fun proBackgroundWhileUnpaidOpensNoPoster() {
        TestStore.owned = listOf("design_pro")   // the NFT generator's plan, not the poster maker's
        val select = backgrounds()
        // The first pro thumbnail on the third page must open BuySubscriptionActivity for a
        // result, since the poster maker's plan is not owned.
        thumbnail(select, 2, pro = true).performClick()
        val buy = startedForResult(select)!!
        assertEquals(BuySubscriptionActivity::class.java.name, buy.component!!.className)
        val screen = Robolectric.buildActivity(BuySubscriptionActivity::class.java, buy).setup().get()
        // the store's answers: the restore query, then the prices
        ScreenFlow.waitFor("prices") { screen.skuDetails.isNotEmpty() }
        // Owned is emptied before the close; the screen's result is then given to the picker,
        // which must start no screen within a second.
        TestStore.owned = listOf()
        screen.findViewById<View>(R.id.ic_close).performClick()
        shadowOf(select).receiveResult(buy, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        assertNull(startedForResult(select, 1_000))
    }

    @Test
    fun emptyBackgroundListWarns() {
        val select = backgrounds()
        // Feeds parseThumbnails an empty thumbnail_bg array directly; it must answer with the
        // generic error toast.
        select.parseThumbnails("{\"thumbnail_bg\": []}")
        assertEquals(app.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun emptyBackgroundListClosesTheLoader() {
        val select = backgrounds()
        select.showLoading()                                      // as loadBackgrounds does
        select.parseThumbnails("{\"thumbnail_bg\": []}")
        // The same empty list must also dismiss the loader shown just before.
        assertTrue(!select.loadingDialog.isShowing)
    }

    @Test
    fun purchaseTileShowsPlansUnpaid() {
        val home = home()
        // The purchase tile opens the plan screen; with the store unavailable it still lists two
        // plans and its status says so.
        home.findViewById<View>(R.id.rl_purchase).performClick()
        val buy = startedForResult(home)!!
        val screen = Robolectric.buildActivity(BuySubscriptionActivity::class.java, buy).setup().get()
        ScreenFlow.waitFor("the store's answer") { screen.findViewById<TextView>(R.id.txt_status).text.isNotEmpty() }
        assertEquals(2, screen.findViewById<LinearLayout>(R.id.plan_list).childCount)
        assertEquals(app.getString(R.string.poster_store_unavailable), screen.findViewById<TextView>(R.id.txt_status).text.toString())
        ScreenFlow.capture(screen, 14)
        screen.findViewById<View>(R.id.ic_close).performClick()
        // Closing returns RESULT_OK, and once that result reaches home with no data, home's banner
        // ad container must stay visible.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        shadowOf(home).receiveResult(buy, Activity.RESULT_OK, null)
        assertEquals(View.VISIBLE, home.bannerAdContainer.visibility)
    }

    @Test
    fun shareRateMoreAppsAndExit() {
        val home = home()
        // Share must start a chooser whose inner intent's text is the Play Store link. Rate must
        // open the market scheme link, and more apps must open a developer page.
        home.findViewById<View>(R.id.rl_share).performClick()
        val share = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.elrenia.postermaker",
            share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        home.findViewById<View>(R.id.rl_rate).performClick()
        assertEquals("market://details?id=com.elrenia.postermaker", shadowOf(home).nextStartedActivity.dataString)
        home.findViewById<View>(R.id.lay_more).performClick()
        assertTrue(shadowOf(home).nextStartedActivity.dataString!!.startsWith("https://play.google.com/store/apps/dev"))
        // Back must show the exit dialog rather than finish home.
        home.onBackPressed()
        val exit = ShadowDialog.getLatestDialog()
        assertTrue(exit.isShowing)
        exit.findViewById<View>(R.id.yes).performClick()            // yes stays
        assertTrue(!exit.isShowing && !home.isFinishing)
    }
}
