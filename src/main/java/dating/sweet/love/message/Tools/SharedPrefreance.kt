/*
 * Stores app data as JSON strings in Android SharedPreferences, using Gson to convert model
 * objects to and from text. App settings, the current quote list, the single current quote and the
 * favourites each live in their own private preferences file, and the rate-me timestamp lives in
 * the default preferences. Each "put" method has a matching "get" method that reads the same file
 * and key. Favourites are keyed by a caller-supplied string, so that key alone decides whether a
 * quote counts as a duplicate. The rate-me value is written only once and never overwritten.
 */
package dating.sweet.love.message.Tools

import android.content.Context
import android.preference.PreferenceManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import dating.sweet.love.message.ModelClasses.AppSettings
import dating.sweet.love.message.ModelClasses.Verses

class SharedPrefreance {
    companion object {

        /**
         * The names below serve both as preferences file names (passed to getSharedPreferences)
         * and as keys inside those files, so renaming one hides any data already saved under the
         * old name.
         */
        private var defultPref = "defultPref"
        private var appDataKeyPref = "appDataKeyPref"
        private var quotesFile = "quotesFile"
        private var currentQuotesKey = "currentQuotesKey"
        private var quoteFile = "quoteFile"
        private var currentQuoteKey = "currentQuoteKey"
        private val currentImagequoteFile = "currentImagequoteFile"
        private var quoteFavFile = "quoteFavFile"
        private val currentImagequoteKey = "currentImagequoteKey"
        private var SHARID_RATE_ME = "SHARID_RATE_ME"

        private val gson = Gson()

        @JvmStatic
        fun putAppDataInTOPref(context: Context, appSettings: AppSettings) {
            // apply() writes in the background and reports no result, unlike the commit() calls
            // used for quotes further down.
            val pref = context.getApplicationContext().getSharedPreferences(defultPref, Context.MODE_PRIVATE)
            val appDataToJson = gson.toJson(appSettings);
            pref.edit().putString(appDataKeyPref, appDataToJson).apply()
        }

        @JvmStatic
        fun getAppDataFromPref(context: Context): AppSettings? {
            val pref = context.getApplicationContext().getSharedPreferences(defultPref, Context.MODE_PRIVATE)
            // If nothing was saved yet, getString yields null and Gson returns null, which is why
            // the return type is nullable.
            return gson.fromJson(pref.getString(appDataKeyPref, null), AppSettings::class.java)
        }

        @JvmStatic
        fun putQuotsInTOPref(context: Context, list: ArrayList<Verses>?) {
            val pref = context.getApplicationContext().getSharedPreferences(quotesFile, Context.MODE_PRIVATE)
            val appDataToJson = gson.toJson(list)
            // commit() writes synchronously on the calling thread, so a getQuotsFromPref call made
            // right after this one sees the new list.
            pref.edit().putString(currentQuotesKey, appDataToJson).commit()
        }

        @JvmStatic
        fun getQuotsFromPref(context: Context): ArrayList<Verses> {
            // The TypeToken keeps the element type Verses, which Gson needs to rebuild each item
            // as Verses rather than as generic maps.
            val type = object : TypeToken<ArrayList<Verses>>() {}.getType()
            val pref = context.getApplicationContext().getSharedPreferences(quotesFile, Context.MODE_PRIVATE)
            return gson.fromJson(pref.getString(currentQuotesKey, null), type)
        }

        @JvmStatic
        fun putQuotInTOPref(context: Context, verses: Verses) {
            val pref = context.getApplicationContext().getSharedPreferences(quoteFile, Context.MODE_PRIVATE)
            val appDataToJson = gson.toJson(verses)
            pref.edit().putString(currentQuoteKey, appDataToJson).commit()
        }

        @JvmStatic
        fun getQuotFromPref(context: Context): Verses {
            var pref = context.getApplicationContext().getSharedPreferences(quoteFile, Context.MODE_PRIVATE)
            return gson.fromJson(pref.getString(currentQuoteKey, null), Verses::class.java)
        }

        @JvmStatic
        fun putFavQuotInTOPref(context: Context, verses: Verses, key: String): Boolean {
            val pref = context.getApplicationContext().getSharedPreferences(quoteFavFile, Context.MODE_PRIVATE)
            // An existing key blocks the write, so saving the same key twice returns false the
            // second time and keeps the first stored quote.
            if (pref.contains(key)) {
                return false;
            } else {
                val appDataToJson = gson.toJson(verses)
                return pref.edit().putString(key, appDataToJson).commit()
            }
        }

        @JvmStatic
        fun removeFavQuotInTOPref(context: Context, key: String): Boolean {
            val pref = context.getApplicationContext().getSharedPreferences(quoteFavFile, Context.MODE_PRIVATE)
            return pref.edit().remove(key).commit();
        }

        @JvmStatic
        @Synchronized
        fun getAllFavQouts(context: Context): ArrayList<Verses> {
            val listImageQuotesOnly = ArrayList<Verses>()
            var listTextAndImageQuotes = ArrayList<Verses>()
            val gson = Gson()
            val sp = context.getApplicationContext().getSharedPreferences(quoteFavFile, Context.MODE_PRIVATE)
            val allEntries = sp.getAll()
            // Every value in the favourites file was written as a JSON string by
            // putFavQuotInTOPref, so toString() gives that JSON back.
            for ((key, value) in allEntries) {
                val quotes = gson.fromJson<Verses>(value.toString(), Verses::class.java)
                // Entries are split by TYPE and then joined. For example, stored TYPEs 1, 0 and 2
                // come back as [0, 1, 2], each group in the order the getAll map yields them.
                if (quotes.TYPE == 0) {
                    listTextAndImageQuotes.add(quotes)
                } else {
                    listImageQuotesOnly.add(quotes)
                }
            }
            // text quotes first, image quotes after them
            listTextAndImageQuotes.addAll(listImageQuotesOnly)
            return listTextAndImageQuotes
        }

        @JvmStatic
        @Synchronized
        fun deleteAllFavQouts(context: Context): Boolean {
            val sp = context.applicationContext.getSharedPreferences(quoteFavFile, Context.MODE_PRIVATE)
            // clear() removes only the favourites file. Settings and current quotes sit in other
            // files and are kept.
            return sp.edit().clear().commit()
        }


        /**
         * getRateFirstTime reads from the Shared Preferences. Reads the String value related to the SHARID_RATE_ME key.
         * Returns 0L if no such key exists (see else). If such key exist, then the expression should convert the string into a long, eg. 1457333611557 will be returned
         */
        @Synchronized
        fun getRateFirstTime(context: Context): Long {
            // The rate-me value uses the default preferences file, not any of the named files
            // above.
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            return if (sharedPreferences.contains(SHARID_RATE_ME)) {
                java.lang.Long.parseLong(sharedPreferences.getString(SHARID_RATE_ME, ""))
            } else {
                0L
            }
        }

        /**
         * purposely only saves the first time
         * the SharedPreferences checks whether the SHARID_RATE_ME key exist, if it doesn't the method saves it

         */
        @Synchronized
        fun saveRateFirstTime(context: Context, days: Long?) {
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            if (!sharedPreferences.contains(SHARID_RATE_ME))
                // The value is stored as text and parsed back by getRateFirstTime. days must be
                // non-null when the key is still absent, or the !! throws.
                sharedPreferences.edit().putString(SHARID_RATE_ME, days!!.toString()).apply()
        }

    }


}
