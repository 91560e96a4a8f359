/*
 * Robolectric tests of the favourites feature, all driven through the real UI with the AppDriver
 * helpers. Each test calls AppDriver.database() and then AppDriver.main(), then uses
 * saveFavourites to store three favourites: one text quote and two images. SharedPrefreance holds
 * what was saved, and the tests check it next to what the favourites fragment shows. The tests
 * cover the order and grid spans of the saved quotes, opening each kind of row, when the toolbar's
 * delete item is visible, the cancel and confirm paths of the delete dialog, and the tab and
 * delete still working on the list shown after the activity is recreated.
 */
package dating.sweet.love.message

import android.support.design.widget.TabLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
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
import dating.sweet.love.message.Tools.SharedPrefreance
import dating.sweet.love.message.UserInterface.FragmentUI.FavouritesFragment
import dating.sweet.love.message.UserInterface.FragmentUI.QutoesCategoriesFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FavouritesTest {

    /** Saves "First sweet" from the text detail and Hearts and Sunset from the image detail. */
    private fun saveFavourites(main: MainActivity) {
        // categories is read once and reused on every loop pass, so these row views must still be
        // the ones shown after the detail activities were followed. Row 0 leads to the text list
        // and row 2 to the photo grid, as the classes passed to follow show.
        val categories = rows(fragment(main, QutoesCategoriesFragment::class.java).view!!)
        tap(categories[0])
        val list = follow(main, QuotesPhotoAndTextActivity::class.java)
        tap(rows(list.window.decorView)[0])
        tap(follow(list, QuoteTextDetailActivity::class.java), R.id.btFav)
        // Grid positions 0 and 2 are saved, which with the text quote makes the three favourites
        // that the delete and recreation tests count.
        for (position in listOf(0, 2)) {
            tap(categories[2])
            val grid = follow(main, PhotoOnlyActivity::class.java)
            tap(rows(grid.window.decorView)[position].findViewById(R.id.imageView))
            tap(follow(grid, QuouteImageDetailActivity::class.java), R.id.btFav)
        }
    }

    /**
     * Tab indices are 0-based: the tests treat 1 as the favourites tab and 2 as a tab where delete
     * stays hidden. AppDriver.idle() runs after the selection, before the caller reads anything.
     */
    private fun select(main: MainActivity, tab: Int) {
        main.findViewById<TabLayout>(R.id.sliding_tabs).getTabAt(tab)!!.select()
        AppDriver.idle()
    }

    /**
     * findItem's result is used without a null check, so a missing item would throw; false
     * therefore means the item exists but is hidden.
     */
    private fun deleteVisible(main: MainActivity) = main.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_delete).isVisible

    @Test
    fun favouritesTabShowsSavedQuotesTextFirstAndOpensThem() {
        // database() comes before main(), the order every test in this class keeps.
        AppDriver.database()
        val main = AppDriver.main()
        saveFavourites(main)
        select(main, 1)
        val view = fragment(main, FavouritesFragment::class.java).view!!
        val rows = rows(view)
        assertEquals("First sweet", text(rows[0], R.id.tvQuotes))
        // Span sizes [2, 1, 1] for positions 0..2 mean the text quote takes two spans and each
        // image takes one.
        val spans = (view.findViewById<RecyclerView>(R.id.recylerview).layoutManager as GridLayoutManager).spanSizeLookup
        assertEquals(listOf(2, 1, 1), (0..2).map { spans.getSpanSize(it) })

        tap(rows[0])
        follow(main, QuoteTextDetailActivity::class.java)
        // Opening a text row is checked through the quote the app stored in SharedPrefreance, not
        // through the detail screen's views.
        assertEquals("First sweet", SharedPrefreance.getQuotFromPref(main).verseTitle)

        // Favourites index 2 is the second image, after the text quote and the first image. Its
        // photo is read before the tap so the image detail's position extra can be checked against
        // the image-only list, which holds just the two images.
        val photo = SharedPrefreance.getAllFavQouts(main)[2].versePhoto
        tap(rows[2])
        // -1 is the fallback when the extra is missing, and it would make images[position] throw
        // rather than pass.
        val position = follow(main, QuouteImageDetailActivity::class.java).intent.getIntExtra(QuouteImageDetailActivity.EXTRA_POSTION, -1)
        val images = SharedPrefreance.getQuotsFromPref(main)
        assertEquals(2, images.size)
        assertEquals(photo, images[position].versePhoto)
    }

    @Test
    fun deleteShowsOnFavouritsTabOnlyAndYesEmptiesTheList() {
        AppDriver.database()
        val main = AppDriver.main()
        saveFavourites(main)
        // Delete is hidden before any tab is selected and on tab 2, and it shows only on tab 1.
        assertFalse(deleteVisible(main))
        select(main, 2)
        assertFalse(deleteVisible(main))
        select(main, 1)
        assertTrue(deleteVisible(main))

        // performIdentifierAction runs the delete item as if it were tapped, and idle runs before
        // the dialog is looked up by its tag.
        main.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_delete, 0)
        AppDriver.idle()
        // The negative button must keep all three favourites. The second opening uses the positive
        // button, which must give the "Deleted" toast, an empty store and no rows on screen.
        tap(dialog(main, "DeleteFavQuotesDialoge")!!.findViewById(R.id.btNag))
        assertEquals(3, SharedPrefreance.getAllFavQouts(main).size)

        main.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_delete, 0)
        AppDriver.idle()
        val confirm = dialog(main, "DeleteFavQuotesDialoge")!!
        assertEquals("Delete", text(confirm, R.id.tvTitle))
        tap(confirm.findViewById(R.id.btPos))
        assertEquals("Deleted", AppDriver.toast())
        assertEquals(0, SharedPrefreance.getAllFavQouts(main).size)
        assertEquals(0, rows(fragment(main, FavouritesFragment::class.java).view!!).size)
    }

    @Test
    fun afterRecreationTheFavouritsTabAndDeleteReachTheShownList() {
        AppDriver.database()
        saveFavourites(AppDriver.main())
        // The activity is built with Robolectric so that its controller can recreate it, and tab 1
        // is selected before the recreation.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        select(controller.get(), 1)
        val main = controller.recreate().get()
        AppDriver.idle()
        // After recreation the test switches to tab 0 and back to tab 1, then expects three rows
        // before delete and none after, on the recreated activity's fragment.
        select(main, 0)
        select(main, 1)
        assertEquals(3, rows(fragment(main, FavouritesFragment::class.java).view!!).size)
        main.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_delete, 0)
        AppDriver.idle()
        tap(dialog(main, "DeleteFavQuotesDialoge")!!.findViewById(R.id.btPos))
        assertEquals(0, rows(fragment(main, FavouritesFragment::class.java).view!!).size)
    }
}
