/*
 * Robolectric tests of the text and image detail screens: sharing as text or as a saved image,
 * direct sends that depend on which packages the test installs, the storage permission, favourites
 * and the ad counters. Before each test a loopback server starts that answers every request with
 * one PNG. External storage is pointed where the FileProvider expects it, and a database is
 * written whose photo urls name that server. The server stops after each test. open reaches a
 * detail screen by the taps a person makes, and await polls because downloads finish on other
 * threads.
 */
package dating.sweet.love.message

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.support.v4.content.FileProvider
import android.os.Environment
import android.widget.TextView
import com.sun.net.httpserver.HttpServer
import dating.sweet.love.message.ActivtyUI.PhotoOnlyActivity
import dating.sweet.love.message.ActivtyUI.QuoteTextDetailActivity
import dating.sweet.love.message.ActivtyUI.QuotesPhotoAndTextActivity
import dating.sweet.love.message.ActivtyUI.QuouteImageDetailActivity
import dating.sweet.love.message.AppDriver.follow
import dating.sweet.love.message.AppDriver.fragment
import dating.sweet.love.message.AppDriver.rows
import dating.sweet.love.message.AppDriver.tap
import dating.sweet.love.message.AppDriver.text
import dating.sweet.love.message.Tools.SharedPrefreance
import dating.sweet.love.message.Tools.Utils
import dating.sweet.love.message.UserInterface.FragmentUI.QutoesCategoriesFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.net.InetSocketAddress

/** The detail screens, on photos served to Glide from a loopback HTTP server. */
@RunWith(RobolectricTestRunner::class)
class DetailTest {
    /**
     * Port 0 lets the system pick a free port, which is read back when the urls are built.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private lateinit var photo: String

    @Before
    fun serve() {
        val png = File("src/main/res/drawable/ic_hart.png").readBytes()
        // Every path and query gets the same 200 response with the PNG bytes, so the card urls
        // differ only as text.
        server.createContext("/") { it.sendResponseHeaders(200, png.size.toLong()); it.responseBody.use { out -> out.write(png) } }
        server.start()
        // as on a device, the shared Pictures folder lies in external storage, where the provider's paths point
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath())
        // the provider keeps the roots it read statically, and each test has its own folders
        (FileProvider::class.java.getDeclaredField("sCache").also { it.isAccessible = true }.get(null) as HashMap<*, *>).clear()
        // The query must not count toward the extension: getFileExtenstion takes heart.png from
        // the path and gives png, which assertImage checks.
        photo = "http://127.0.0.1:${server.address.port}/love/heart.png?size=big"
        // Interstitials get showAfterClicks 1, and the cards add n=1, n=2 and n=3 to the query to
        // make three different urls.
        AppDriver.database(AppDriver.settings(clicks = 1), types = """{"PhotoAndText":{"Sweet":${AppDriver.quotes("Plain words" to "", "With photo" to photo)}},
            "Photo":{"Cards":${AppDriver.quotes("A" to "$photo&n=1", "B" to "$photo&n=2", "C" to "$photo&n=3")}}}""")
    }

    @After
    fun stop() = server.stop(0)

    /**
     * Only tests that call this get past the storage permission;
     * refusedStoragePermissionSendsNothing leaves it out.
     */
    private fun grant() = shadowOf(RuntimeEnvironment.getApplication())
        .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    /**
     * An installed package makes isPackageInstalled true, so the direct send goes to that app
     * instead of showing a toast.
     */
    private fun install(packageName: String) =
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().also { it.packageName = packageName })

    /**
     * Category 0 is Sweet, listed first, whose rows open the text detail. Category 1 is Cards,
     * whose rows open the image detail through their image.
     */
    private fun open(category: Int, row: Int): Activity {
        val main = AppDriver.main()
        tap(rows(fragment(main, QutoesCategoriesFragment::class.java).view!!)[category])
        return if (category == 0) {
            val list = follow(main, QuotesPhotoAndTextActivity::class.java)
            tap(rows(list.window.decorView)[row])
            follow(list, QuoteTextDetailActivity::class.java)
        } else {
            val grid = follow(main, PhotoOnlyActivity::class.java)
            tap(rows(grid.window.decorView)[row].findViewById(R.id.imageView))
            follow(grid, QuouteImageDetailActivity::class.java)
        }
    }

    /** Runs the main looper while Glide works on its own threads, until [probe] gives an answer. */
    private fun <T> await(failure: String, probe: () -> T?): T {
        // Runs up to 200 rounds of a looper pass and a 25 ms sleep, about 5 s of real time, before
        // failing. The first non-null probe result returns at once.
        repeat(200) {
            AppDriver.idle()
            probe()?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError(failure)
    }

    private fun awaitStarted(activity: Activity): Intent = await("nothing was started") { shadowOf(activity).nextStartedActivity }

    private fun snackbar(activity: Activity): String = await("no snackbar") {
        // The snackbar's text view does not exist until a snackbar is shown, so the probe stays
        // null until then.
        activity.findViewById<TextView>(android.support.design.R.id.snackbar_text)?.text?.toString()
    }

    private fun assertSecondHeartOffersRemoval(detail: Activity) {
        // A second heart on a favourited quote offers removal through the snackbar action, which
        // toasts Removed and empties the favourites.
        tap(detail, R.id.btFav)
        assertTrue(snackbar(detail).startsWith("Already Added"))
        tap(detail.findViewById(android.support.design.R.id.snackbar_action))
        assertEquals("Removed", AppDriver.toast())
        assertTrue(SharedPrefreance.getAllFavQouts(detail).isEmpty())
    }

    /** Checks an image share: a content Uri of the saved copy, readable by the receiver. */
    private fun assertImage(share: Intent, text: String?) {
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("dating.sweet.love.message.provider", uri.authority)
        assertTrue(uri.path!!.endsWith(".png"))
        assertTrue(share.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertEquals(text, share.getStringExtra(Intent.EXTRA_TEXT))
    }

    /** Taps Share and checks that the share sheet carries the saved image with [text]. */
    private fun assertSharesImage(detail: Activity, text: String?) {
        tap(detail, R.id.btShare)
        // The chooser starts only once the image is saved, so its intent is awaited rather than
        // read at once.
        val chooser = awaitStarted(detail)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertImage(chooser.getParcelableExtra(Intent.EXTRA_INTENT)!!, text)
    }

    @Test
    fun textDetailSharesPlainTextAndSaysWhenAppsAreMissing() {
        val detail = open(0, 0)
        // Row 0 has no photo, so Share and the direct sends carry plain text.
        assertEquals("Plain words", text(detail.window.decorView, R.id.quote))
        tap(detail, R.id.btShare)
        assertEquals("Plain words", AppDriver.sharedText(detail))
        tap(detail, R.id.btAppWhat)
        // com.whatsapp is not installed, so only the toast appears. com.facebook.orca is installed
        // next and receives the text directly.
        assertEquals("Whatsapp have not been installed.", AppDriver.toast())
        install("com.facebook.orca")
        tap(detail, R.id.btMessager)
        val sent = shadowOf(detail).nextStartedActivity
        assertEquals("com.facebook.orca", sent.`package`)
        assertEquals("Plain words", sent.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun textDetailWithPhotoDownloadsSavesAndSharesTheImage() {
        grant()
        install("com.whatsapp")
        val detail = open(0, 1)
        // Row 1 has a photo, so the share carries the saved image with the quote title as text,
        // and the direct send to com.whatsapp does the same.
        assertSharesImage(detail, "With photo")

        tap(detail, R.id.btAppWhat)
        val whatsApp = awaitStarted(detail)
        assertEquals("com.whatsapp", whatsApp.`package`)
        assertImage(whatsApp, "With photo")
    }

    @Test
    fun refusedStoragePermissionSendsNothing() {
        val detail = open(0, 1)
        tap(detail, R.id.btShare)
        // Without a grant, the Share tap asks for storage permission, which Robolectric records as
        // a started REQUEST_PERMISSIONS intent.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(detail).nextStartedActivity.action)
        val asked = shadowOf(detail).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        // Denying every permission must lead to no share; the sleep and idle give any late work a
        // chance to start one.
        detail.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        Thread.sleep(300)
        AppDriver.idle()
        assertNull(shadowOf(detail).nextStartedActivity)
    }

    @Test
    fun textDetailHeartAddsThenOffersRemovalAndCountsInterstitial() {
        val detail = open(0, 0)
        // rateCountForAd reads 0 after the first text detail and 1 after one more launch of that
        // screen.
        assertEquals(0, Utils.rateCountForAd)
        AppDriver.launch(QuoteTextDetailActivity::class.java)
        assertEquals(1, Utils.rateCountForAd)
        tap(detail, R.id.btFav)
        assertEquals("Added To Favorited", snackbar(detail).trim())
        assertEquals("Plain words", SharedPrefreance.getAllFavQouts(detail).single().verseTitle)
        assertSecondHeartOffersRemoval(detail)
    }

    @Test
    fun imageDetailPagesWithinBoundsAndKeepsFavouritesByPhoto() {
        val before = Utils.rateCountVideoAds
        val detail = open(1, 1)
        // Opening the image detail lowers rateCountVideoAds by one.
        assertEquals(before - 1, Utils.rateCountVideoAds)
        val count = { text(detail.window.decorView, R.id.tvCount) }
        // The counter shows position plus one over the card count. Next stops at 3/3, and three
        // Prev taps stop at 1/3.
        assertEquals("2/3", count())
        tap(detail, R.id.btNext)
        assertEquals("3/3", count())
        tap(detail, R.id.btNext)
        assertEquals("3/3", count())
        repeat(3) { tap(detail, R.id.btPrev) }
        assertEquals("1/3", count())

        tap(detail, R.id.btFav)
        // Image favourites are kept by photo url, here the first card's.
        assertEquals("$photo&n=1", SharedPrefreance.getAllFavQouts(detail).single().versePhoto)
        assertSecondHeartOffersRemoval(detail)
    }

    @Test
    fun imageDetailDownloadsAndSharesTheImage() {
        grant()
        install("com.whatsapp")
        val detail = open(1, 0)
        tap(detail, R.id.btDownload)
        // Download saves a non-empty png into the shared Pictures folder.
        assertEquals("Image downloaded", snackbar(detail))
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        assertTrue(pictures.listFiles()!!.any { it.name.endsWith(".png") && it.length() > 0 })

        // The image detail shares no text. com.whatsapp is installed and com.facebook.orca is not.
        assertSharesImage(detail, null)
        tap(detail, R.id.btAppWhat)
        assertEquals("com.whatsapp", awaitStarted(detail).`package`)
        tap(detail, R.id.btMessager)
        assertEquals("facebook have not been installed.", AppDriver.toast())
    }

    @Test
    fun videoAdCounterReopenedPastDueIsReArmedByDownload() {
        Utils.rateCountVideoAds = 0
        val detail = open(1, 0)
        AppDriver.launch(QuouteImageDetailActivity::class.java)
        // Two openings from 0 leave -2, and a download then sets the counter to 1.
        assertEquals(-2, Utils.rateCountVideoAds)
        tap(detail, R.id.btDownload)
        assertEquals(1, Utils.rateCountVideoAds)
    }
}
