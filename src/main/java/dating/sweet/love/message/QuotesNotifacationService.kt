/*
 * Receives Firebase Cloud Messaging messages and posts each one as a notification. The title comes
 * from the "verseTitle" entry of the data payload and the text from its "message" entry. Tapping
 * the notification opens MainActivity. On Android O and later the channel is created before
 * posting, because notifications there need an existing channel id. Every notification uses one
 * fixed id, so a new message replaces the previous one instead of stacking.
 */
package dating.sweet.love.message

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v4.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import dating.sweet.love.message.ActivtyUI.MainActivity

class QuotesNotifacationService : FirebaseMessagingService() {

    /**
     * Assigned in onMessageReceived before setupChannels reads it.
     */
    private var notificationManager: NotificationManager? = null

    /**
     * The token is only passed to super; it is not stored or sent anywhere here.
     */
    override fun onNewToken(token: String?) {
        super.onNewToken(token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {


        val intent = Intent(this, MainActivity::class.java)
        // CLEAR_TOP removes any activities above an existing MainActivity in the task instead of
        // stacking another copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val pendingIntent =
            PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager


        // Creating a channel whose id already exists does not reset the settings the user changed,
        // so repeating this on every message is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setupChannels()
        }

        // The "message" entry fills both the expanded-style summary and the collapsed content
        // text.
        val notificationBuilder =
            NotificationCompat.Builder(this, Quotes_CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(remoteMessage!!.data["verseTitle"])
                .setStyle(
                    NotificationCompat.BigPictureStyle()
                        .setSummaryText(remoteMessage.data["message"])
                )
                .setContentText(remoteMessage.data["message"])
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)

        // The fixed id makes each new notification overwrite the one already shown.
        notificationManager!!.notify(NOTIFACTION_ID, notificationBuilder.build())

    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun setupChannels() {


        val adminChannelName: CharSequence = getString(R.string.notifications_channel_name)
        val adminChannelDescription = getString(R.string.notifications_channel_description)


        val adminChannel =
            NotificationChannel(Quotes_CHANNEL_ID, adminChannelName, NotificationManager.IMPORTANCE_DEFAULT)

        adminChannel.description = adminChannelDescription
        adminChannel.enableLights(true)
        // Light and vibration settings take effect only when the channel is first created; later
        // calls cannot change them.
        adminChannel.lightColor = Color.RED
        adminChannel.enableVibration(true)

        if (notificationManager != null) {
            notificationManager!!.createNotificationChannel(adminChannel)
        }

    }

    companion object {
        /**
         * Shared by the builder and the channel, so the two must keep using the same value.
         */
        private var Quotes_CHANNEL_ID = "quotes channel id"
        private var NOTIFACTION_ID = 3213
    }
}
