/*
 * Exercises the design studio's dashboard and the screens it opens. These are home, card search,
 * suggested sizes, create new, the photo editor tab and account, plus the signed-out and offline
 * paths. Its companion holds helpers also used by StudioDesignsTest: signIn fills Preferences for
 * a backend user with a custom token, online sets or clears INTERNET on every network, and waitFor
 * runs the main looper until a condition holds. The item, tab, pickSuggestion and svgShown helpers
 * reach rows, tabs, suggestions and pictures once they exist. A test usually signs in, goes online
 * and builds the dashboard. It then waits for rows, taps, and reads the started intent with
 * ScreenFlow.nextStarted, launching it when the next screen is itself checked.
 */
package com.elrenia.postermaker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.PictureDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.elrenia.postermaker.prefrence.Preferences
import com.elrenia.postermaker.view.activity.LoginActivity
import com.elrenia.postermaker.view.activity.MyProfileActivity
import com.elrenia.postermaker.view.activity.StaticPagesActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.sylarel.design.MainActivity
import com.sylarel.design.view.activity.CardListingActivity
import com.sylarel.design.view.activity.CustomSizeActivity
import com.sylarel.design.view.activity.DashBoard
import com.sylarel.design.view.activity.DeleteAccountActivity
import com.sylarel.design.view.activity.SearchActivity
import com.sylarel.design.view.fragment.AccountFragment
import com.sylarel.design.view.fragment.CreateNewFragment
import com.sylarel.design.view.fragment.HomeFragment
import com.sylarel.design.view.fragment.PhotoEditorFragment
import com.sylarel.design.view.fragment.SelectDesignFragment
import com.sylarel.design.view.viewmodel.ViewModalCardListing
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
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** The design studio's dashboard, home, search, card listing, create new, photo editor tab, account. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
class StudioTest {
    companion object {
        /**
         * Starts the backend once before the class; signIn relies on it serving the customToken
         * endpoint.
         */
        @JvmStatic @BeforeClass fun backend() = Backend.start()

        /** A user of the Firebase stand-in as the login leaves one in Preferences (custom token, profile, storage). */
        fun signIn(name: String = "Dana Designer"): String {
            // nanoTime makes each uid new, so data seeded under one test's uid is kept apart from
            // another test's.
            val uid = "studio${System.nanoTime()}"
            // Asks the backend on the local port for a custom token for this uid; the reply's
            // token field is stored below.
            val con = URL("http://127.0.0.1:${Backend.PORT}/auth/customToken").openConnection() as HttpURLConnection
            con.requestMethod = "POST"
            con.doOutput = true
            con.outputStream.use { it.write("""{"uid":"$uid"}""".toByteArray()) }
            val token = JSONObject(con.inputStream.bufferedReader().readText()).getString("token")
            // The screens read these keys as a signed-in user: login flag, token, id, name, an
            // email made from the uid, and 12 MB used of 1024 MB, the figures the account test
            // expects in its text.
            Preferences.saveData("PREF_IS_LOGIN", true)
            Preferences.saveData("PREF_ACCESS_TOKEN", token)
            Preferences.saveData("PREF_USER_ID", uid)
            Preferences.saveData("PREF_NAME", name)
            Preferences.saveData("PREF_EMAIL", "$uid@example.com")
            Preferences.saveData("PREF_TOTAL_USED", 12f)
            Preferences.saveData("PREF_TOTAL_CAPACITY", 1024f)
            return uid
        }

        /** Robolectric's networks report no INTERNET capability: give it to each of them, or take it away. */
        fun online(on: Boolean) {
            val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // A single capabilities object, with or without INTERNET, is set on every network the
            // manager lists, so on = false leaves no network online.
            val caps = ShadowNetworkCapabilities.newInstance()
            if (on) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            cm.allNetworks.forEach { shadowOf(cm).setNetworkCapabilities(it, caps) }
        }

        /** Runs the main looper until [done] holds (or fails after 15 s). */
        fun waitFor(what: String, done: () -> Boolean) {
            // Unlike ScreenFlow.waitFor, the limit is fixed at 15 s and there is no extra idle
            // once done holds.
            val end = System.currentTimeMillis() + 15_000
            while (!done()) {
                check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                Thread.sleep(20)
            }
        }

        /**
         * 0 while the list has no adapter yet, so waits on a count can begin before the adapter is
         * attached.
         */
        fun items(screen: Activity, id: Int) = screen.findViewById<RecyclerView>(id).adapter?.itemCount ?: 0

        /** A view of a list's row, once the list has laid that row out. */
        fun item(screen: Activity, list: Int, position: Int, view: Int): View {
            val rows = screen.findViewById<RecyclerView>(list)
            // A row is found only once the RecyclerView has laid it out, so the wait covers both
            // loading and layout.
            waitFor("row $position") { rows.findViewHolderForAdapterPosition(position) != null }
            return rows.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(view)
        }

        /** Waits until [view] shows a picture that Glide loaded as SVG. */
        fun svgShown(view: ImageView) = waitFor("an SVG in ${view.id}") { view.drawable is PictureDrawable }

        /** Types [text] in a search field and waits for the one suggestion it leads to, which the user then taps. */
        fun pickSuggestion(screen: Activity, search: AutoCompleteTextView, text: String): String {
            search.setText(text)
            // Waits for exactly one suggestion, so the text has to match a single entry.
            waitFor("a suggestion for $text") { search.adapter.count == 1 }
            val picked = search.adapter.getItem(0).toString()
            // Calls the field's item-click listener directly with a throwaway ListView holding the
            // field's adapter, as a tap on the dropdown's first row would.
            search.onItemClickListener.onItemClick(ListView(screen).apply { adapter = search.adapter }, null, 0, 0)
            return picked
        }

        /**
         * setup() runs the activity through to resumed and visible; draining the looper then lets
         * work posted during start run.
         */
        fun dashboard(): DashBoard =
            Robolectric.buildActivity(DashBoard::class.java).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }

        /** Taps a bottom-bar tab and returns the fragment that the container then shows. */
        fun tab(board: DashBoard, id: Int): Any? {
            // Selecting the item id fires the bottom bar's listener. The looper is drained so the
            // resulting fragment change runs before the container is read.
            board.findViewById<BottomNavigationView>(R.id.bottomAppBar).selectedItemId = id
            shadowOf(Looper.getMainLooper()).idle()
            // Returns whatever the container then holds, which need not be the tapped tab:
            // signedOutTabLeadsToLogin gets HomeFragment back.
            return board.supportFragmentManager.findFragmentById(R.id.fragmentContainer)
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The !! fails the test if nothing was started within ScreenFlow's 10 s default.
     */
    private fun started(from: Activity): Intent = ScreenFlow.nextStarted(from)!!

    /**
     * The first select-design sheet attached to the activity itself, or null when there is none.
     */
    private fun sheet(host: FragmentActivity) = host.supportFragmentManager.fragments.filterIsInstance<SelectDesignFragment>().firstOrNull()

    @Test
    fun homeShowsCategoriesAndRowsAndOpensCards() {
        signIn()
        online(true)
        val board = dashboard()
        // Home is what the container shows right after the dashboard opens.
        assertTrue(board.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is HomeFragment)
        assertEquals(View.VISIBLE, board.findViewById<View>(R.id.layDesign).visibility)
        // Three categories and two home rows are expected.
        waitFor("categories and rows") { items(board, R.id.rvCategory) == 3 && items(board, R.id.homeItem) == 2 }
        assertEquals("Cards", (item(board, R.id.rvCategory, 0, R.id.txt_cat_name) as TextView).text.toString())
        assertEquals("Posters", (item(board, R.id.homeItem, 1, R.id.txt_title) as TextView).text.toString())
        svgShown(item(board, R.id.homeItem, 0, R.id.image1) as ImageView)
        waitFor("category icons") { (item(board, R.id.rvCategory, 2, R.id.cat_image) as ImageView).drawable != null }
        ScreenFlow.capture(board, 30)

        // a row image: its preview sheet
        item(board, R.id.homeItem, 0, R.id.image2).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val home = board.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!
        // A sheet opened from a home row belongs to the home fragment's child manager, not the
        // activity's.
        assertTrue(home.childFragmentManager.fragments.single() is SelectDesignFragment)
        // the search field: SearchActivity
        board.findViewById<View>(R.id.etSearch).performClick()
        assertEquals(SearchActivity::class.java.name, started(board).component!!.className)

        // a category: its cards in the listing, a card: its sheet
        item(board, R.id.rvCategory, 1, R.id.cat_image).performClick()
        val intent = started(board)
        // The second category's catId, "posters", is passed on to the listing.
        assertEquals("posters", intent.getStringExtra("catId"))
        val listing = ScreenFlow.launch(intent) as CardListingActivity
        waitFor("the category's cards") { items(listing, R.id.rvCards) == 3 }
        svgShown(item(listing, R.id.rvCards, 0, R.id.iv) as ImageView)
        ScreenFlow.capture(listing, 31)
        item(listing, R.id.rvCards, 2, R.id.iv).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The sheet's tag ends with the tapped card's SVG name, here the third posters card.
        assertTrue(sheet(listing)!!.tag!!.endsWith("posters_travel.svg"))
    }

    @Test
    fun cardSearchFindsByNameAndShowsNothingWithoutHit() {
        online(true)
        val listing = ScreenFlow.launch(Intent(app, CardListingActivity::class.java).putExtra("catId", "cards")) as CardListingActivity
        waitFor("the category's cards") { items(listing, R.id.rvCards) == 3 }
        val search = listing.findViewById<AutoCompleteTextView>(R.id.autocomplete)
        // Reads the activity-scoped ViewModalCardListing to tell when the search answer has
        // arrived.
        val model = ViewModelProviders.of(listing).get(ViewModalCardListing::class.java)
        search.setText("zebra")
        waitFor("the suggestions' answer") { model.searchData.value != null }
        assertEquals(0, search.adapter.count)
        // "zebra" yields no suggestion, and the three cards stay listed.
        assertEquals(3, items(listing, R.id.rvCards))

        assertEquals("birthday", pickSuggestion(listing, search, "birth"))
        waitFor("the matching card") { items(listing, R.id.rvCards) == 1 }
        waitFor("its picture") { (item(listing, R.id.rvCards, 0, R.id.ivPattern) as ImageView).drawable != null }
        item(listing, R.id.rvCards, 0, R.id.ivPattern).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The matched card's sheet is tagged with its PNG URL rather than an SVG name.
        assertTrue(sheet(listing)!!.tag!!.endsWith("allimages/cards_birthday.png"))
    }

    @Test
    fun searchShowsSuggestions() {
        online(true)
        val search = ScreenFlow.launch(Intent(app, SearchActivity::class.java))
        // Three suggested sizes are expected.
        waitFor("suggestions") { items(search, R.id.rvSuggested) == 3 }
        assertEquals("Instagram post", (item(search, R.id.rvSuggested, 0, R.id.tvName) as TextView).text.toString())
        // The size text shows inches with one decimal, "24.0 x 18.0 in".
        assertEquals("24.0 x 18.0 in", (item(search, R.id.rvSuggested, 1, R.id.tvSize) as TextView).text.toString())
        svgShown(item(search, R.id.rvSuggested, 2, R.id.ivIcon) as ImageView)
        ScreenFlow.capture(search, 32)
        search.findViewById<View>(R.id.ivClose).performClick()
        // Close finishes the search screen.
        assertTrue(search.isFinishing)
    }

    @Test
    fun createNewOpensEditorFromSizeAndPhotoEditorTabShows() {
        signIn()
        online(true)
        val board = dashboard()
        assertTrue(tab(board, R.id.ivCreateNew) is CreateNewFragment)
        waitFor("sizes") { items(board, R.id.listing) == 3 }
        // The third size reads "Card(5.0 in X 7.0 in)".
        assertEquals("Card(5.0 in X 7.0 in)", (item(board, R.id.listing, 2, R.id.body) as TextView).text.toString())
        item(board, R.id.listing, 0, R.id.body).performClick()
        val intent = started(board)
        // Tapping a size starts MainActivity, whose design page is visible once launched.
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        val editor = ScreenFlow.launch(intent)
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.designPage).visibility)
        ScreenFlow.capture(editor, 33)

        // The photo editor tab is checked only for its fragment type.
        assertTrue(tab(board, R.id.ivPhotoEditor) is PhotoEditorFragment)
    }

    @Test
    fun accountShowsUserOpensItsScreensAndLogsOut() {
        val uid = signIn("Avery Account")
        online(true)
        val board = dashboard()
        assertTrue(tab(board, R.id.ivAccount) is AccountFragment)
        assertEquals("Avery Account", board.findViewById<TextView>(R.id.tvUserName).text.toString())
        assertEquals("$uid@example.com", board.findViewById<TextView>(R.id.tvEmail).text.toString())
        // 12 and 1024 come from the PREF_TOTAL_USED and PREF_TOTAL_CAPACITY values that signIn
        // stores.
        assertEquals("You almost used 12 MB out of 1024 MB.", board.findViewById<TextView>(R.id.tvUsed).text.toString())
        ScreenFlow.capture(board, 34)

        // Each tap waits 1.1 s of real time, clicks, then drains the looper so that started
        // intents and dialogs can be read.
        fun tap(id: Int) { Thread.sleep(1100); board.findViewById<View>(id).performClick(); shadowOf(Looper.getMainLooper()).idle() }
        tap(R.id.ivHelpForeword)
        // Help starts a screen with the url extra "help".
        assertEquals("help", started(board).getStringExtra("url"))
        tap(R.id.ivChatForeword)
        assertEquals(StaticPagesActivity::class.java.name, started(board).component!!.className)
        // the account sheet: My profile, then delete (confirm -> DeleteAccountActivity)
        tap(R.id.ivAccountForeword)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvMyProfile).performClick()
        // My profile in the account sheet starts MyProfileActivity.
        assertEquals(MyProfileActivity::class.java.name, started(board).component!!.className)
        tap(R.id.ivAccountForeword)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvDelete).performClick()
        // Delete asks for confirmation, and only btnYes starts the delete-account screen.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnYes).performClick()
        val delete = ScreenFlow.launch(started(board))
        assertTrue(delete is DeleteAccountActivity)
        delete.findViewById<View>(R.id.ivToolBack).performClick()
        assertTrue(delete.isFinishing)

        // feedback, and the custom size screen (reached by its manifest entry): back only
        tap(R.id.ivFeedbackForeword)
        // Both screens are launched and closed through their back button.
        for (screen in listOf(ScreenFlow.launch(started(board)), ScreenFlow.launch(Intent(app, CustomSizeActivity::class.java)))) {
            screen.findViewById<View>(R.id.ivToolBack).performClick()
            assertTrue(screen.isFinishing)
        }
        // feedback's submit closes it too
        tap(R.id.ivFeedbackForeword)
        val feedback = ScreenFlow.launch(started(board))
        feedback.findViewById<View>(R.id.view).performClick()
        assertTrue(feedback.isFinishing)

        tap(R.id.ivLogoutForeword)
        // Logout also asks for confirmation before anything happens.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnYes).performClick()
        assertEquals(LoginActivity::class.java.name, started(board).component!!.className)
        // The default true means a missing key would fail too; logout must write false.
        assertFalse(Preferences.getData("PREF_IS_LOGIN", true))
        // Logging out starts login and finishes the dashboard.
        assertTrue(board.isFinishing)
    }

    @Test
    fun signedOutTabLeadsToLogin() {
        // No signIn here, so the dashboard runs signed out.
        online(true)
        val board = dashboard()
        ShadowToast.reset()
        // Tapping my designs keeps home in the container, shows the login_fail toast and starts
        // LoginActivity.
        assertTrue(tab(board, R.id.ivMyDesigns) is HomeFragment)
        assertEquals(app.getString(R.string.login_fail), ShadowToast.getTextOfLatestToast())
        assertEquals(LoginActivity::class.java.name, started(board).component!!.className)
    }

    @Test
    fun offlineHomeShowsRetryThenLoads() {
        signIn()
        // Every network loses INTERNET before the dashboard is built, so it opens on the offline
        // layout with the main layout gone.
        online(false)
        val board = dashboard()
        assertEquals(View.VISIBLE, board.findViewById<View>(R.id.layOnInternet).visibility)
        assertEquals(View.GONE, board.findViewById<View>(R.id.layParent).visibility)
        board.findViewById<View>(R.id.btnRetry).performClick()
        // Retry while still offline keeps the offline layout.
        assertEquals(View.VISIBLE, board.findViewById<View>(R.id.layOnInternet).visibility)
        online(true)
        // Real time passes before the second retry tap, as before other repeated taps in these
        // tests.
        Thread.sleep(1100)
        board.findViewById<View>(R.id.btnRetry).performClick()
        waitFor("categories after retry") { items(board, R.id.rvCategory) == 3 }
        // Once the categories load, the offline layout is gone.
        assertEquals(View.GONE, board.findViewById<View>(R.id.layOnInternet).visibility)
    }
}
