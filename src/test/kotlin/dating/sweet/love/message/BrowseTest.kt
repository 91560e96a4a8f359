/*
 * Robolectric tests of browsing: welcome page to main screen, the three tabs, category lists and
 * photo grids, the rate-me dialog, the more-apps grid and sharing the app link. Each test first
 * writes its own database through AppDriver, then taps through screens. It checks the intents
 * started, the rows shown and the quotes stored in SharedPrefreance. Dialogs are found by tag, so
 * the tags ExtraAppsCustomDialog and erate must match the ones the app uses.
 */
package dating.sweet.love.message

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.google.android.gms.ads.AdView
import dating.sweet.love.message.ActivtyUI.BigImageActivity
import dating.sweet.love.message.ActivtyUI.MainActivity
import dating.sweet.love.message.ActivtyUI.PhotoOnlyActivity
import dating.sweet.love.message.ActivtyUI.QuoteTextDetailActivity
import dating.sweet.love.message.ActivtyUI.QuotesPhotoAndTextActivity
import dating.sweet.love.message.ActivtyUI.QuouteImageDetailActivity
import dating.sweet.love.message.AppDriver.dialog
import dating.sweet.love.message.AppDriver.follow
import dating.sweet.love.message.AppDriver.fragment
import dating.sweet.love.message.AppDriver.rows
import dating.sweet.love.message.AppDriver.tap
import dating.sweet.love.message.AppDriver.text
import dating.sweet.love.message.MVVM.MoreAppViewModle
import dating.sweet.love.message.MVVM.VerseViewModle
import dating.sweet.love.message.Tools.SharedPrefreance
import dating.sweet.love.message.Tools.Utils
import dating.sweet.love.message.UserInterface.FragmentUI.FavouritesFragment
import dating.sweet.love.message.UserInterface.FragmentUI.MoreAppFragment
import dating.sweet.love.message.UserInterface.FragmentUI.QutoesCategoriesFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BrowseTest {

    /**
     * The category tab's rows, read from its fragment's view.
     */
    private fun categories(main: MainActivity) = rows(fragment(main, QutoesCategoriesFragment::class.java).view!!)

    /** Opens a category from the Category tab, as a person taps it. */
    private fun <A : QuotesPhotoAndTextActivity> open(main: MainActivity, title: String, type: Class<A>): A {
        // Each category row is a TextView, and first throws when no row carries the title.
        tap(categories(main).first { (it as android.widget.TextView).text == title })
        return follow(main, type)
    }

    @Test
    fun welcomeTapOpensMainAndFinishes() {
        AppDriver.database()
        val welcome = AppDriver.welcome()
        tap(welcome, R.id.imFullScreen)
        // With the default settings no extra-apps offer is due, so the welcome page finishes as
        // soon as its image is tapped.
        assertTrue(welcome.isFinishing)
        follow(welcome, MainActivity::class.java)
    }

    @Test
    fun extraAppsOfferGetNowOpensMoreAppsTab() {
        // With extraApps shown, the tap brings up the offer instead, and the welcome page stays
        // open until a button is pressed.
        AppDriver.database(AppDriver.settings(extraApps = true))
        val welcome = AppDriver.welcome() as BigImageActivity
        tap(welcome, R.id.imFullScreen)
        val offer = dialog(welcome, "ExtraAppsCustomDialog")!!
        assertEquals("Free for you", text(offer, R.id.tvTitle))
        assertEquals("GET NOW", text(offer, R.id.btPos))
        assertFalse(welcome.isFinishing)

        tap(offer.findViewById(R.id.btPos))
        assertTrue(welcome.isFinishing)
        val main = follow(welcome, MainActivity::class.java)
        // The action picks the tab. ViewPager item 2 is More apps, by the tab order checked in
        // mainScreenShowsTabsBannerAndNoRewardedAd.
        assertEquals(MainActivity.ACTION_MORE_APP, main.intent.action)
        assertEquals(2, main.findViewById<ViewPager>(R.id.viewpager).currentItem)
    }

    @Test
    fun extraAppsOfferLaterOpensCategoryTab() {
        AppDriver.database(AppDriver.settings(extraApps = true))
        val welcome = AppDriver.welcome() as BigImageActivity
        tap(welcome, R.id.imFullScreen)
        tap(dialog(welcome, "ExtraAppsCustomDialog")!!.findViewById(R.id.btNag))
        assertTrue(welcome.isFinishing)
        // With no action, MainActivity opens on item 0, the Category tab.
        assertEquals(0, follow(welcome, MainActivity::class.java).findViewById<ViewPager>(R.id.viewpager).currentItem)
    }

    @Test
    fun mainScreenShowsTabsBannerAndNoRewardedAd() {
        AppDriver.database()
        val main = AppDriver.main()
        val tabs = main.findViewById<TabLayout>(R.id.sliding_tabs)
        assertEquals(listOf("Category", "Favourits", "More apps"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // The banner is placed as the first child of the adView container.
        assertTrue(main.findViewById<RelativeLayout>(R.id.adView).getChildAt(0) is AdView)
        tap(main, R.id.toolbar_gif)
        // Tapping the toolbar gif before any rewarded ad has loaded gives only a toast.
        assertEquals("Ad not loaded yet", AppDriver.toast())
    }

    @Test
    fun categoriesListEveryPhotoAndTextAndPhotoChild() {
        AppDriver.database()
        val main = AppDriver.main()
        val fragment = fragment(main, QutoesCategoriesFragment::class.java).view!!
        assertEquals(View.GONE, fragment.findViewById<View>(R.id.progressBar2).visibility)
        // Children of PhotoAndText come first, then those of Photo; the Other node gives no row.
        assertEquals(listOf("Sweet", "Night", "Cards"), categories(main).map { (it as android.widget.TextView).text.toString() })

        val list = open(main, "Sweet", QuotesPhotoAndTextActivity::class.java)
        assertEquals("Sweet", text(list.window.decorView, R.id.tvQuotesCategorie))
        // Opening a category stores its quotes. Text-and-photo quotes get TYPE 0 and photo quotes
        // TYPE 1, the values removeTextQuotes filters on.
        assertEquals(listOf("First sweet", "Second sweet"), SharedPrefreance.getQuotsFromPref(main).map { it.verseTitle })
        assertEquals(listOf(0, 0), SharedPrefreance.getQuotsFromPref(main).map { it.TYPE })

        val photos = open(main, "Cards", PhotoOnlyActivity::class.java)
        // A photo category opens PhotoOnlyActivity, which still gets the category name under
        // QuotesPhotoAndTextActivity's extra key.
        assertEquals("Cards", photos.intent.getStringExtra(QuotesPhotoAndTextActivity.EXTRA_QOUTE_CATEGORI))
        assertEquals(listOf(1, 1, 1), SharedPrefreance.getQuotsFromPref(main).map { it.TYPE })
    }

    @Test
    fun emptyOrMissingCategoriesHideTheSpinnerWithNoRows() {
        // A category node with no quotes still gives a category row. The spinner must hide, and
        // the list must open with no rows.
        AppDriver.database(types = """{"PhotoAndText":{"Empty":{}}}""")
        val main = AppDriver.main()
        assertEquals(View.GONE, fragment(main, QutoesCategoriesFragment::class.java).view!!.findViewById<View>(R.id.progressBar2).visibility)
        val empty = open(main, "Empty", QuotesPhotoAndTextActivity::class.java)
        assertEquals(0, rows(empty.window.decorView).size)
    }

    @Test
    fun textAndPhotoListOpensTheTappedQuote() {
        AppDriver.database()
        val list = open(AppDriver.main(), "Sweet", QuotesPhotoAndTextActivity::class.java)
        val rows = rows(list.window.decorView)
        assertEquals(listOf("First sweet", "Second sweet"), rows.map { text(it, R.id.tvQuotes) })
        tap(rows[1])
        follow(list, QuoteTextDetailActivity::class.java)
        // The tapped quote is stored as the current one before the detail screen opens, so row 1
        // leaves Second sweet there.
        assertEquals("Second sweet", SharedPrefreance.getQuotFromPref(list).verseTitle)
    }

    @Test
    fun rowsWithoutPhotoShowNoneAfterScrollingDownAndBack() {
        val photo = java.io.File("src/main/res/drawable/ic_hart.png").absolutePath
        // Twelve quotes: those with an even index carry a local png path and the odd ones an empty
        // photo. That is enough to make the list scroll and reuse row views.
        AppDriver.database(types = """{"${AppDriver.PHOTO}":{"Long":${AppDriver.quotes(*Array(12) { "Quote $it" to if (it % 2 == 0) photo else "" })}}}""")
        val main = AppDriver.main()
        val list = open(main, "Long", QuotesPhotoAndTextActivity::class.java)
        // Every quote is favourited and the Favourits tab selected, so the same check also runs on
        // the favourites list.
        SharedPrefreance.getQuotsFromPref(main).forEach { SharedPrefreance.putFavQuotInTOPref(main, it, it.verseTitle) }
        main.findViewById<TabLayout>(R.id.sliding_tabs).getTabAt(1)!!.select()
        for (screen in listOf(list.window.decorView, fragment(main, FavouritesFragment::class.java).view!!)) {
            val recycler = screen.findViewById<RecyclerView>(R.id.recylerview)
            // Thirty steps of 100 px down and thirty back up, so row views bound with a photo get
            // reused for rows without one.
            for (dy in List(30) { 100 } + List(30) { -100 }) {
                recycler.scrollBy(0, dy)
                // Image loads end on other threads, so short real sleeps between looper runs let
                // them deliver before rows are checked.
                repeat(3) { Thread.sleep(20); AppDriver.idle() }
                for (row in (0 until recycler.childCount).map { recycler.getChildAt(it) }) {
                    // The index comes back from the row text: Quote 7 gives 7, which is odd, so
                    // that row must show no drawable.
                    if (text(row, R.id.tvQuotes).removePrefix("Quote ").toInt() % 2 == 1)
                        assertNull(text(row, R.id.tvQuotes), row.findViewById<ImageView>(R.id.imageView).drawable)
                }
            }
        }
    }

    @Test
    fun photoGridOpensImageDetailAtThePositionAndTextDetailBesideIt() {
        AppDriver.database()
        val grid = open(AppDriver.main(), "Cards", PhotoOnlyActivity::class.java)
        val recycler = grid.findViewById<RecyclerView>(R.id.recylerview)
        // The photo grid has two columns and hides the text field in each row.
        assertEquals(2, (recycler.layoutManager as GridLayoutManager).spanCount)
        val rows = rows(grid.window.decorView)
        assertEquals(View.GONE, rows[0].findViewById<View>(R.id.tvQuotes).visibility)

        tap(rows[2].findViewById<View>(R.id.imageView))
        // Tapping the image of row 2 opens the image detail with that adapter position. Tapping
        // elsewhere on row 1 then opens the text detail for Roses.
        assertEquals(2, follow(grid, QuouteImageDetailActivity::class.java).intent.getIntExtra(QuouteImageDetailActivity.EXTRA_POSTION, -1))
        tap(rows[1])
        follow(grid, QuoteTextDetailActivity::class.java)
        assertEquals("Roses", SharedPrefreance.getQuotFromPref(grid).verseTitle)
    }

    @Test
    fun rateMeShowsOnTheOpeningAfterCountAndRestarts() {
        // With count 1, the first category opening shows no dialog and the second does, with
        // rateCount then at 1.
        AppDriver.database(AppDriver.settings(count = 1))
        val main = AppDriver.main()
        val first = open(main, "Sweet", QuotesPhotoAndTextActivity::class.java)
        assertNull(dialog(first, "erate"))
        val second = open(main, "Cards", PhotoOnlyActivity::class.java)
        val rate = dialog(second, "erate")!!
        assertEquals("Rate me", text(rate, R.id.tvTitle))
        assertEquals(1, Utils.rateCount)

        // The positive button opens the store page for this package and closes the dialog.
        tap(rate.findViewById(R.id.btPos))
        val store = shadowOf(second).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=dating.sweet.love.message", store.dataString)
        assertNull(dialog(second, "erate"))
    }

    @Test
    fun rateMeStaysAwayAfterDisableAfterDays() {
        // With count 0 and disableAfterDays 0, the first category opening shows no rate-me dialog.
        AppDriver.database(AppDriver.settings(count = 0, days = 0))
        val list = open(AppDriver.main(), "Sweet", QuotesPhotoAndTextActivity::class.java)
        assertNull(dialog(list, "erate"))
    }

    @Test
    fun backOnMainShowsRateMeAndLaterClosesIt() {
        AppDriver.database()
        val main = AppDriver.main()
        // Back on the main screen shows the rate-me dialog instead of closing the activity. Later
        // only dismisses it and starts nothing.
        main.onBackPressed()
        AppDriver.idle()
        val rate = dialog(main, "erate")!!
        assertEquals("Later", text(rate, R.id.btNag))
        tap(rate.findViewById(R.id.btNag))
        assertNull(dialog(main, "erate"))
        assertNull(shadowOf(main).nextStartedActivity)
        assertFalse(main.isFinishing)
    }

    @Test
    fun moreAppsGridOpensTheAppsUrl() {
        AppDriver.database()
        val main = AppDriver.main()
        // Tab 2 is More apps; selecting it and then idling lets the grid fill from the AppsMore
        // node.
        main.findViewById<TabLayout>(R.id.sliding_tabs).getTabAt(2)!!.select()
        AppDriver.idle()
        val apps = fragment(main, MoreAppFragment::class.java).view!!
        assertEquals(2, (apps.findViewById<RecyclerView>(R.id.recylerview).layoutManager as GridLayoutManager).spanCount)
        val rows = rows(apps)
        // Rows follow the node's order a1, a2, a3, and tapping row 1 starts a view of its url.
        assertEquals(listOf("Love Poems", "Morning", "Cards"), rows.map { text(it, R.id.tvTitle) })
        tap(rows[1])
        assertEquals("market://details?id=good.morning", shadowOf(main).nextStartedActivity.dataString)
    }

    @Test
    fun emptyMoreAppsNodeShowsNoApps() {
        // An empty AppsMore object must give an empty grid.
        AppDriver.database(apps = "{}")
        val main = AppDriver.main()
        main.findViewById<TabLayout>(R.id.sliding_tabs).getTabAt(2)!!.select()
        AppDriver.idle()
        assertEquals(0, rows(fragment(main, MoreAppFragment::class.java).view!!).size)
    }

    @Test
    fun shareMenuSendsTheAppLink() {
        AppDriver.database()
        val main = AppDriver.main()
        val list = open(main, "Sweet", QuotesPhotoAndTextActivity::class.java)
        for (screen in listOf(main, list)) {
            // The share menu item is run on the main screen and in a category list, and both must
            // send text ending in the store link.
            assertTrue(screen.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_share, 0))
            assertTrue(AppDriver.sharedText(screen)!!.endsWith("https://play.google.com/store/apps/details?id=dating.sweet.love.message"))
        }
    }

    @Test
    fun tabViewsMadeAgainKeepOneObserverEach() {
        AppDriver.database()
        val main = AppDriver.main()
        // Switching to tabs 2, 0, 2 and 1 makes the pager drop and recreate fragment views. Each
        // recreated view is a chance for a second observer to be added to the same data.
        for (tab in listOf(2, 0, 2, 1)) {
            main.findViewById<TabLayout>(R.id.sliding_tabs).getTabAt(tab)!!.select()
            AppDriver.idle()
        }
        val models = ViewModelProviders.of(main)
        for (data in listOf(models.get(VerseViewModle::class.java).getQuotes()!!, models.get(MoreAppViewModle::class.java).getMoreApps()!!)) {
            // LiveData keeps its observers in the private mObservers field, read here by
            // reflection. Its size must be 1 for both the quotes and the more-apps data.
            val observers = LiveData::class.java.getDeclaredField("mObservers").also { it.isAccessible = true }.get(data)
            assertEquals(1, observers.javaClass.getMethod("size").invoke(observers))
        }
    }
}
