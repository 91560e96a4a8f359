/*
 * Shows one quote, read from preferences together with the app settings, as an image and text, and
 * lets the user share it, save it as a favourite and open ads. onCreate fills the views and routes
 * the four buttons to onClick. Each share button sends plain text when the quote has no photo;
 * otherwise it asks for storage permissions, and on grant downlaod fetches the photo through
 * Glide, saves and scans it, then hands it to the share helper chosen by the flag. The AdRequest
 * built in onCreate, which honours consent, must exist before the banner and rewarded-video loads
 * read it.
 */
package dating.sweet.love.message.ActivtyUI

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.graphics.Color
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.content.FileProvider
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardedVideoAd

import dating.sweet.love.message.R
import dating.sweet.love.message.ModelClasses.AppSettings
import dating.sweet.love.message.ModelClasses.Verses
import dating.sweet.love.message.Tools.AdmobConsentHelp
import dating.sweet.love.message.Tools.SharedPrefreance
import dating.sweet.love.message.Tools.Utils

import java.io.File

import lolodev.permissionswrapper.callback.OnRequestPermissionsCallBack
import lolodev.permissionswrapper.wrapper.PermissionWrapper

class QuoteTextDetailActivity : AppCompatActivity(), View.OnClickListener {
    private lateinit var btShare: ImageView
    private lateinit var btAppWhats: ImageView
    private lateinit var btFav: ImageView
    private lateinit var btMessager: ImageView
    private lateinit var icon: ImageView
    private lateinit var quote: TextView
    private var verses: Verses? = null
    private var appSettings: AppSettings? = null
    private var mRewardedVideoAd: RewardedVideoAd? = null
    private var adRequest: AdRequest? = null
    private var flagShareTo: Int = -1
    /**
     * Holds the URL of the photo being downloaded, so the Glide listener can take the file
     * extension from it after the request has started.
     */
    protected var _url: String = ""

    override fun onClick(v: View?) {
        if (null != v && v.id == R.id.btShare) {
            // The elvis binds tighter than the comparison, so this reads (length ?: 0) > 0: an
            // empty versePhoto gives 0 > 0, which is false, and falls back to a text share.
            if (verses?.versePhoto != null && verses?.versePhoto?.length ?: 0 > 0)
                // Flag 1 selects the generic image share inside downlaod; 2 selects WhatsApp and 3
                // selects the Messenger button's branch.
                checkPermisstionAndProcess(1)
            else
                Utils.SharePlanText(v.context, verses?.verseTitle)
        } else if (null != v && v.id == R.id.btAppWhat) {
            if (verses?.versePhoto != null && verses?.versePhoto?.length ?: 0 > 0)
                checkPermisstionAndProcess(2)
            else
                Utils.ShareTextToWhatsAPp(v.context, verses?.verseTitle)
        } else if (null != v && v.id == R.id.btFav) {
            // The !! throws if no quote was read from preferences. A false result is treated as
            // "already stored" and opens the removal prompt instead of a confirmation.
            val added = SharedPrefreance.putFavQuotInTOPref(v.context, verses!!, verses?.verseTitle!!)
            if (!added) {
                // The Snackbar is anchored to the WhatsApp button even for the favourite action,
                // because any view in the layout can serve as the anchor.
                Snackbar.make(btAppWhats, "Already Added. do you want remove this ", Snackbar.LENGTH_LONG)
                    .setAction("Remove", object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Removal is keyed by verseTitle alone, and the Toast appears only
                            // when the helper reports that something was removed.
                            val removed = SharedPrefreance.removeFavQuotInTOPref(v!!.context, verses?.verseTitle!!)
                            if (removed) {
                                Toast.makeText(v.context, "Removed", Toast.LENGTH_SHORT).show()

                            }
                        }

                    }).setActionTextColor(Color.RED).show()
            } else
                Snackbar.make(btAppWhats, " Added To Favorited", Snackbar.LENGTH_SHORT).show()


        } else if (null != v && v.id == R.id.btMessager) {
            if (verses?.versePhoto != null && verses?.versePhoto?.length ?: 0 > 0)
                checkPermisstionAndProcess(3)
            else
                Utils.ShareToMessnger(v.context, verses?.verseTitle)


        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.text_quote_detail_activty)
        val mTopToolbar = findViewById<Toolbar>(R.id.toolbar)
        val toolbar_gif = findViewById<ImageView>(R.id.toolbar_gif)

        // The toolbar image is forced to 50x50 and cached both as source and as transformed
        // result.
        val requestOptionsToolBarGif = RequestOptions().override(50, 50).diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide
            .with(this)
            .load(R.drawable.toolbar_ad)
            .apply(requestOptionsToolBarGif)
            .into(toolbar_gif);
        setSupportActionBar(mTopToolbar)
        // The quote comes from preferences rather than from the launching Intent, so it must be
        // stored before this activity starts.
        verses = SharedPrefreance.getQuotFromPref(this)
        appSettings = SharedPrefreance.getAppDataFromPref(this)
        btShare = findViewById<ImageView>(R.id.btShare)
        btAppWhats = findViewById<ImageView>(R.id.btAppWhat)
        btFav = findViewById<ImageView>(R.id.btFav)
        btMessager = findViewById<ImageView>(R.id.btMessager)
        icon = findViewById<ImageView>(R.id.icon)
        quote = findViewById<TextView>(R.id.quote)
        val requestOptions = RequestOptions().override(100, 100);

        Glide.with(this).load(R.drawable.ic_share).apply(requestOptions).into(btShare)
        Glide.with(this).load(R.drawable.ic_hart).apply(requestOptions).into(btFav)
        Glide.with(this).load(R.drawable.ic_messager).apply(requestOptions).into(btMessager)
        Glide.with(this).load(R.drawable.ic_appwh).apply(requestOptions).into(btAppWhats)

        // The photo is scaled to 300x500 for display; the shared copy is fetched separately in
        // downlaod.
        Glide.with(this)
            .load(verses?.versePhoto)
            .apply(RequestOptions().override(300, 500))
            .into(icon)
        quote.text = verses?.verseTitle
        btAppWhats.setOnClickListener(this)
        btMessager.setOnClickListener(this)
        btFav.setOnClickListener(this)
        btShare.setOnClickListener(this)

        //Interstetal
        Utils.rateCountForAd--
        if (Utils.rateCountForAd == -1) {
            // The shared counter drops once per opening, and when it reaches -1 it resets to
            // showAfterClicks. For example, with a value of 2 it goes 2→1→0→-1, so the ad is shown
            // on every third opening after a reset. The !! throws if the settings lack this entry.
            Utils.rateCountForAd = appSettings?.ads?.popInterstitialAds?.showAfterClicks!!.toInt()
            // The interstitial is owned and loaded by QuotesPhotoAndTextActivity. Here it is only
            // shown, and only if loading has finished.
            if (QuotesPhotoAndTextActivity.mInterstitialAd != null) {
                if (QuotesPhotoAndTextActivity.mInterstitialAd != null && QuotesPhotoAndTextActivity.mInterstitialAd!!.isLoaded) {
                    QuotesPhotoAndTextActivity.mInterstitialAd?.show()
                }
            }
        }
        //Addmob consent
        val consentInformation = ConsentInformation.getInstance(this)
        // Only NON_PERSONALIZED adds the non-personalized extras bundle; every other status,
        // including unknown, uses a default request.
        if (consentInformation?.consentStatus == ConsentStatus.NON_PERSONALIZED) {
            adRequest =
                    AdRequest.Builder().addNetworkExtrasBundle(
                        AdMobAdapter::class.java,
                        AdmobConsentHelp.getNonPersonalizedAdsBundle()
                    ).build()
        } else {
            adRequest = AdRequest.Builder().build()

        }
        // Tapping the toolbar image plays the rewarded video only once it has loaded; before that
        // it just shows a Toast.
        toolbar_gif.setOnClickListener(object: View.OnClickListener{
            override fun onClick(it: View?) {
                if (mRewardedVideoAd != null && mRewardedVideoAd!!.isLoaded) {
                    mRewardedVideoAd?.show()
                } else {
                    Toast.makeText(it?.context, "Ad not loaded yet", Toast.LENGTH_SHORT).show()
                }
            }

        })
        // Both loads read adRequest, so they must stay after the consent block above.
        loadBannerAd()
      
        loadRewadedVideoAd()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.share, menu)
        return true
    }

    /**
     * Returns true for every item, so all menu selections are treated as handled here, even ones
     * without a branch.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_share -> Utils.SharePlanText(
                this,
                "Hi. Check out this cool app for amazing Sweet Love Message. Get FREE download here: https://play.google.com/store/apps/details?id=" + packageName
            )
        }
        return true
    }


    override fun onDestroy() {
        // The rewarded instance is released before super.onDestroy, while the activity context it
        // was created with is still alive.
        mRewardedVideoAd?.destroy(this)
        super.onDestroy()
    }

    /**
     * The rewarded video uses the popVideoAds unit id and the consent-aware adRequest. A null id
     * or request is passed through unchanged.
     */
    private fun loadRewadedVideoAd() {
        // Use an activity context to get the rewarded video instance.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this)
        mRewardedVideoAd?.loadAd(
            appSettings?.ads?.popVideoAds?.uniqId,
            adRequest
        )

    }

    /**
     * The parameter shadows the field of the same name, so the flag reaches downlaod through the
     * closure, not through the field. On denial nothing happens and no text fallback is attempted.
     */
    fun checkPermisstionAndProcess(flagShareTo: Int) {
        val permissionWrapper = PermissionWrapper.Builder(this)
            .addPermissions(arrayOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE))
            .addPermissionsGoSettings(true)
            .addRequestPermissionsCallBack(object : OnRequestPermissionsCallBack {
                override fun onGrant() {

                    // Safe to unwrap here only because onClick calls this method after checking
                    // that versePhoto is non-empty.
                    downlaod(verses?.versePhoto!!, flagShareTo)
                }

                override fun onDenied(permission: String) {

                }
            })
            .build()
        permissionWrapper.request()
    }

    private fun loadBannerAd() {


        // Any exception while building the banner is printed and swallowed, leaving the screen
        // without a banner.
        try {

            Log.d(
                AdmobConsentHelp::class.java.simpleName,
                ConsentInformation.getInstance(this).consentStatus.toString()
            )
            val adContainer = findViewById<RelativeLayout>(R.id.adView)
            // A new AdView is added to the container on every call, so calling this more than once
            // stacks banners.
            var mAdView = AdView(this)
            mAdView.adSize = AdSize.BANNER
            mAdView.adUnitId = appSettings?.ads?.posterAds?.uniqId
            adContainer.addView(mAdView)
            mAdView.loadAd(adRequest)

        } catch (e: Exception) {

            e.printStackTrace()

        }
    }

    ////PRIVATE FUNCTION
    private fun downlaod(url: String, flagShareTo: Int) {
        this._url = url

        // asFile yields Glide's downloaded file; submit() has no view target, so all work happens
        // in the listener callbacks.
        Glide.with(this)
            .asFile()
            .load(_url)
            .listener(object : RequestListener<File> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<File>?,
                    isFirstResource: Boolean
                ): Boolean {

                    // Returning false lets Glide continue its normal failure handling after the
                    // Snackbar is shown.
                    Snackbar.make(btAppWhats, "Error: " + e?.message, Snackbar.LENGTH_LONG).show()
                    return false

                }

                override fun onResourceReady(
                    resource: File?,
                    model: Any?,
                    target: Target<File>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // The downloaded file is copied via the helper, using the extension taken from
                    // the URL stored in _url.
                    var file = Utils.saveBitmapToNative(
                        this@QuoteTextDetailActivity, resource,
                        Utils.getFileExtenstion(_url)
                    )
                    //update Gallery
                    val contentUri =
                        FileProvider.getUriForFile(
                                this@QuoteTextDetailActivity,
                                "dating.sweet.love.message.provider",
                                File(file.absolutePath)
                        )
                    // The gallery is told about the file twice: once by broadcast and once by
                    // MediaScannerConnection, whose callback only logs the result.
                    this@QuoteTextDetailActivity.sendBroadcast(
                        Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            contentUri
                        )
                    )
                    /**
                     *  update Gallery
                     */

                    MediaScannerConnection.scanFile(
                        this@QuoteTextDetailActivity,
                        arrayOf(file.absolutePath),
                        null,
                        object : MediaScannerConnection.OnScanCompletedListener {
                            override fun onScanCompleted(path: String?, uri: Uri?) {
                                Log.d("Paint ExternalStorage", "Scanned $path:")
                                Log.d("Paint ExternalStorage", "-> uri=$uri")
                            }

                        })

                    // Any flag other than 1–3 still saves and scans the image but shares nothing.
                    when (flagShareTo) {
                        1 -> Utils.shareImageIntent(
                            this@QuoteTextDetailActivity,
                            File(file.absolutePath), verses?.verseTitle!!
                        )
                        2 -> Utils.ShareImageToWhatsApp(
                            File(
                                file.absolutePath
                            ), verses?.verseTitle, this@QuoteTextDetailActivity
                        )
                        3 -> Utils.ShareImageToFacebookApp(
                            File(
                                file.absolutePath
                            ), verses?.verseTitle!!, this@QuoteTextDetailActivity
                        )


                    }

                    // Returning true tells Glide the listener consumed the result.
                    return true
                }


            }).submit()

    }

    companion object {
        /**
         * Intent extra key, kept in the companion so other classes can reference it without an
         * instance.
         */
        val EXTRA_QUOTE_CATEGORIE = "EXTRA_QUOTE_CATEGORIE"
    }
}
