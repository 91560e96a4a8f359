/*
 * Sets up data for the app and drives it under Robolectric the way taps and Android's intent
 * handoffs would. database writes a JSON file and names it in a system property, so tests call it
 * before the first launch. launch builds an activity, and follow replays the last intent an
 * activity started after checking its target class. After every launch and tap, idle runs the main
 * looper, so work the app posts has happened before assertions read views, toasts or started
 * intents.
 */
package dating.sweet.love.message

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import dating.sweet.love.message.ActivtyUI.BigImageActivity
import dating.sweet.love.message.ActivtyUI.FirstScreenActivity
import dating.sweet.love.message.ActivtyUI.MainActivity
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Drives the app as a person and Android would: a database of the test's own, launches, taps. */
object AppDriver {
    const val PHOTO = "PhotoAndText"

    /**
     * Keys run q0, q1, ... in argument order, so quotes("A" to "") gives
     * {"q0":{"verseTitle":"A","versePhoto":""}}. Values go in unescaped, so they must not hold
     * double quotes or backslashes.
     */
    fun quotes(vararg q: Pair<String, String>) =
        q.withIndex().joinToString(",", "{", "}") { (i, p) -> "\"q$i\":{\"verseTitle\":\"${p.first}\",\"versePhoto\":\"${p.second}\"}" }

    /**
     * Three node kinds: two PhotoAndText categories, an Other node that the category list is
     * expected to leave out, and one Photo category of three cards.
     */
    val defaultTypes = """{"$PHOTO":{"Sweet":${quotes("First sweet" to "", "Second sweet" to "http://x/s.jpg")},
        "Night":${quotes("Good night" to "")}},
        "Other":{"Skip":${quotes("skipped" to "")}},
        "Photo":{"Cards":${quotes("Hearts" to "http://x/h.jpg", "Roses" to "http://x/r.png", "Sunset" to "http://x/s.png")}}}"""

    val defaultApps = """{"a1":{"appMoreTitle":"Love Poems","appMoreImageUrl":"","url":"market://details?id=love.poems"},
        "a2":{"appMoreTitle":"Morning","appMoreImageUrl":"","url":"market://details?id=good.morning"},
        "a3":{"appMoreTitle":"Cards","appMoreImageUrl":"","url":"market://details?id=cards"}}"""

    /**
     * Each parameter lands in one field: count and days in startMe, clicks in popInterstitialAds
     * showAfterClicks, and video in popVideoAds showEnable.
     */
    fun settings(extraApps: Boolean = false, count: Int = 2, days: Int = 30, clicks: Int = 3, video: Boolean = true) =
        """{"Page1BackGroundImage":"http://x/bg.jpg","extraApps":{"show":$extraApps},
        "startMe":{"count":$count,"disableAfterDays":$days,"show":true},
        "ads":{"popInterstitialAds":{"uniqId":"i","showEnable":true,"showAfterClicks":$clicks},
        "popInterstitialAdsPage1AndTwo":{"uniqId":"w","showEnable":true,"showAfterClicks":0},
        "posterAds":{"uniqId":"b","showEnable":true,"showAfterClicks":0},
        "popVideoAds":{"uniqId":"v","showEnable":$video,"showAfterClicks":1}}}"""

    /** Writes the database the stand-in serves; a null node is left out. */
    fun database(settings: String? = settings(), apps: String? = defaultApps, types: String? = defaultTypes) {
        // Dropping null nodes lets a test leave AppSettings, AppsMore or Type out of the file
        // altogether.
        val nodes = listOf("AppSettings" to settings, "AppsMore" to apps, "Type" to types).filter { it.second != null }
        val file = File.createTempFile("database", ".json")
        file.deleteOnExit()
        file.writeText(nodes.joinToString(",", "{", "}") { "\"${it.first}\":${it.second}" })
        System.setProperty("firebase.database.file", file.path)
    }

    /**
     * Runs the main-looper tasks that fall due within the next 100 ms of looper time.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))

    fun <A : Activity> launch(type: Class<A>, intent: Intent? = null): A {
        // setup takes the activity through create, start and resume before the looper runs.
        val activity = (if (intent == null) Robolectric.buildActivity(type) else Robolectric.buildActivity(type, intent)).setup().get()
        idle()
        return activity
    }

    /** Launches the activity that [from] started last, checking its class. */
    @Suppress("UNCHECKED_CAST")
    fun <A : Activity> follow(from: Activity, type: Class<A>): A {
        // nextStartedActivity removes the intent it returns, so a second call sees the one started
        // after it, or null.
        val intent = shadowOf(from).nextStartedActivity
        assertNotNull("nothing started from ${from.javaClass.simpleName}", intent)
        org.junit.Assert.assertEquals(type.name, intent.component?.className)
        return launch(type, intent)
    }

    fun tap(activity: Activity, id: Int) = tap(activity.findViewById<View>(id))

    fun tap(view: View) {
        view.performClick()
        idle()
    }

    /** From the launcher through the welcome page, as a first start does. */
    fun welcome(): Activity = follow(launch(FirstScreenActivity::class.java), BigImageActivity::class.java)

    fun main(): MainActivity {
        val welcome = welcome()
        tap(welcome, R.id.imFullScreen)
        return follow(welcome, MainActivity::class.java)
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /**
     * single throws unless exactly one fragment of that type is attached.
     */
    fun <F : Fragment> fragment(activity: FragmentActivity, type: Class<F>): F =
        activity.supportFragmentManager.fragments.filterIsInstance(type).single()

    fun dialog(activity: FragmentActivity, tag: String): View? =
        (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.view

    fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /** The rows a list shows, each as its item view. */
    fun rows(list: View): List<View> {
        val recycler = list.findViewById<RecyclerView>(R.id.recylerview)
        // findViewHolderForAdapterPosition is null for rows not laid out, so this suits only lists
        // whose rows all fit on the screen.
        return (0 until recycler.adapter!!.itemCount).map { recycler.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /** The text that a share sheet started from [activity] carries. */
    fun sharedText(activity: Activity): String? {
        // Checks that the intent is a chooser, then reads the text of the intent it wraps.
        val chooser = shadowOf(activity).nextStartedActivity
        org.junit.Assert.assertEquals(Intent.ACTION_CHOOSER, chooser?.action)
        return chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)?.getStringExtra(Intent.EXTRA_TEXT)
    }
}
