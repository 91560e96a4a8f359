/*
 * Builds share intents and sends them either through the system chooser or straight to one
 * messaging app. The direct route runs only after a package-manager check and shows a toast
 * otherwise. Image shares wrap the file in a content Uri from the app's FileProvider authority and
 * grant read access, so the receiving app can open a file it does not own. The three counters sit
 * in the companion, so every screen in the process reads and changes the same values, and nothing
 * in this class resets them.
 */
package dating.sweet.love.message.Tools

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.support.v4.content.FileProvider
import android.widget.Toast
import dating.sweet.love.message.ModelClasses.Verses
import java.io.File

/**
 * Static helpers shared by the screens: ad and rate-me counters, sharing, the store page and
 * saving downloaded images.
 */
class Utils {
    companion object {

        @JvmStatic
        var rateCount = 0
        @JvmStatic
        var rateCountForAd = 0
        @JvmStatic
        var rateCountVideoAds = 0

        /**
         * Each package name serves twice: once for the installed check and once as the explicit
         * target of the intent.
         */
        private const val WHATSAPP = "com.whatsapp"
        private const val MESSENGER = "com.facebook.orca"

        @JvmStatic
        fun openGooglePlay(context: Context, url: String?) {
            // ACTION_VIEW leaves the choice of handler to the system. The rate-me dialog passes a
            // play.google.com details link built from the package name.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }

        @JvmStatic
        fun SharePlanText(context: Context, text: String?) {
            context.startActivity(Intent.createChooser(textIntent(text), "Share"))
        }

        @JvmStatic
        fun ShareTextToWhatsAPp(context: Context, text: String?) {
            sendToApp(context, textIntent(text), WHATSAPP, "Whatsapp")
        }

        @JvmStatic
        fun ShareToMessnger(context: Context, text: String?) {
            sendToApp(context, textIntent(text), MESSENGER, "facebook")
        }

        @JvmStatic
        fun shareImageIntent(context: Context, file: File, text: String? = null) {
            context.startActivity(Intent.createChooser(imageIntent(context, file, text), "Share"))
        }

        @JvmStatic
        fun ShareImageToWhatsApp(file: File, text: String?, context: Context) {
            sendToApp(context, imageIntent(context, file, text), WHATSAPP, "Whatsapp")
        }

        @JvmStatic
        fun ShareImageToFacebookApp(file: File, text: String?, context: Context) {
            sendToApp(context, imageIntent(context, file, text), MESSENGER, "facebook")
        }

        /**
         * Copies a downloaded file into the shared Pictures folder under a new name with the given
         * extension, and returns the copy.
         */
        @JvmStatic
        fun saveBitmapToNative(context: Context, file: File?, extension: String): File {
            val folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            folder.mkdirs()
            // The name is the package name, an underscore, the current time in milliseconds and
            // the extension, so a png download becomes dating.sweet.love.message_<millis>.png.
            // copyTo with overwrite true replaces a file of the same name, and a null file throws
            // at the !! before anything is copied.
            val copy = File(folder, "${context.packageName}_${System.currentTimeMillis()}.$extension")
            return file!!.copyTo(copy, true)
        }

        /**
         * The extension of the url's file name, query and fragment left out: ".../a.jpg?x=1" gives
         * "jpg".
         */
        @JvmStatic
        fun getFileExtenstion(url: String): String {
            // lastPathSegment is null for a url with no path, which becomes an empty name. For
            // .../love/heart.png?size=big the segment is heart.png and the result is png. A name
            // with no dot gives an empty string.
            val name = Uri.parse(url).lastPathSegment ?: ""
            return name.substringAfterLast('.', "")
        }

        @JvmStatic
        fun isPackageInstalled(packageName: String, packageManager: PackageManager): Boolean {
            return try {
                // getPackageInfo throws NameNotFoundException for an absent package, so reaching
                // the next line means the package is installed.
                packageManager.getPackageInfo(packageName, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }

        @JvmStatic
        fun removeTextQuotes(list: ArrayList<Verses>): ArrayList<Verses> {
            // TYPE 0 marks quotes from the text-and-photo categories, so only photo-category
            // quotes remain. The result is a new list and the input is left as it was.
            return ArrayList(list.filter { it.TYPE != 0 })
        }

        @JvmStatic
        fun getCurrentImageQuoteIndex(list: ArrayList<Verses>, versePhoto: String): Int {
            // Matches on the photo url and gives the first match, or -1 when no quote has that
            // url.
            return list.indexOfFirst { it.versePhoto == versePhoto }
        }

        private fun textIntent(text: String?): Intent {
            return Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        }

        private fun imageIntent(context: Context, file: File, text: String?): Intent {
            // The authority must match the provider declared for the app, and the file must lie
            // under one of that provider's configured roots; otherwise getUriForFile fails.
            val uri = FileProvider.getUriForFile(context, "dating.sweet.love.message.provider", file)
            val intent = Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, uri)
            if (text != null) intent.putExtra(Intent.EXTRA_TEXT, text)
            return intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        /**
         * Sends the intent straight to that app, or says it is not installed.
         */
        private fun sendToApp(context: Context, intent: Intent, packageName: String, appName: String) {
            if (isPackageInstalled(packageName, context.packageManager)) {
                // setPackage skips the chooser and hands the intent to that one app.
                context.startActivity(intent.setPackage(packageName))
            } else {
                Toast.makeText(context, "$appName have not been installed.", Toast.LENGTH_LONG).show()
            }
        }
    }
}
