/*
 * Tests of the launch screen, FirstScreenActivity, against different database contents. With
 * settings present it stores the first-launch day, the app data and the two rate counts, finishes,
 * and starts BigImageActivity. With no settings, or a database file that cannot be read, it
 * neither finishes nor starts anything.
 */
package dating.sweet.love.message

import dating.sweet.love.message.ActivtyUI.BigImageActivity
import dating.sweet.love.message.ActivtyUI.FirstScreenActivity
import dating.sweet.love.message.Tools.SharedPrefreance
import dating.sweet.love.message.Tools.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Test
    fun launchStoresSettingsAndOpensWelcomePage() {
        // The count and clicks given to the settings come back as Utils.rateCount and
        // Utils.rateCountForAd.
        AppDriver.database(AppDriver.settings(count = 4, clicks = 6))
        val wait = AppDriver.launch(FirstScreenActivity::class.java)

        // The first launch is stored as whole days since the epoch, which toDays truncates:
        // 1,700,000,000,000 ms gives 19675.
        assertEquals(TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis()), SharedPrefreance.getRateFirstTime(wait))
        assertEquals("http://x/bg.jpg", SharedPrefreance.getAppDataFromPref(wait)?.Page1BackGroundImage)
        assertEquals(4, Utils.rateCount)
        assertEquals(6, Utils.rateCountForAd)
        assertTrue(wait.isFinishing)
        AppDriver.follow(wait, BigImageActivity::class.java)
    }

    @Test
    fun withoutAppSettingsTheWaitScreenStays() {
        // With settings passed as null, the screen starts no activity, does not finish and stores
        // no app data.
        AppDriver.database(settings = null)
        val wait = AppDriver.launch(FirstScreenActivity::class.java)

        assertNull(shadowOf(wait).nextStartedActivity)
        assertFalse(wait.isFinishing)
        assertNull(SharedPrefreance.getAppDataFromPref(wait))
    }

    @Test
    fun unreadableDatabaseKeepsTheWaitScreen() {
        // A missing file makes the database stub's read fail and report onCancelled, so the screen
        // gets no data and stays.
        System.setProperty("firebase.database.file", "/nonexistent/database.json")
        val wait = AppDriver.launch(FirstScreenActivity::class.java)
        assertNull(shadowOf(wait).nextStartedActivity)
        assertFalse(wait.isFinishing)
    }
}
