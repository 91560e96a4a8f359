/*
 * Checks that a data-only push message delivered to QuotesNotifacationService is posted as a
 * notification. The test expects exactly one notification, with its title from "verseTitle" and
 * its text from "message", on a channel the service has registered, and with a tap that opens
 * MainActivity.
 */
package dating.sweet.love.message

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import dating.sweet.love.message.ActivtyUI.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationTest {

    @Test
    fun pushMessageBecomesANotificationOpeningMain() {
        // create() runs the service's onCreate before the message is handed to it.
        val service = Robolectric.buildService(QuotesNotifacationService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(mapOf("verseTitle" to "New quotes", "message" to "Ten new love quotes")))

        val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() fails unless exactly one notification was posted.
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("New quotes", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Ten new love quotes", notification.extras.getString(Notification.EXTRA_TEXT))
        assertEquals("quotes channel id", notification.channelId)
        assertEquals("quotes channel id", manager.getNotificationChannel("quotes channel id").id)
        // The shadow exposes the Intent wrapped by the PendingIntent, so the class it targets can
        // be compared.
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component?.className)
    }
}
