/*
 * Shows one quote image at a time from the list kept in preferences, starting at the position
 * passed in the intent, and lets the user step through, favourite, save or share it. Each save or
 * share button sets flagShareImagev and calls checkPermisstionAndProcess; once storage permission
 * is granted, downlaod fetches the current image as a file through Glide, saves it, has it
 * scanned, and the flag then picks the share route. The index cout is the shared state: the next
 * and previous buttons move it, while favourite and download read it. onCreate also counts down
 * shared ad counters in Utils, builds a single AdRequest that depends on consent status, and loads
 * a banner and a rewarded video that the toolbar image and the download button can show.
 */
package dating.sweet.love.message.ActivtyUI

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.media.MediaScannerConnection
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.content.FileProvider
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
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
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener

import dating.sweet.love.message.ModelClasses.AppSettings
import dating.sweet.love.message.ModelClasses.Verses
import dating.sweet.love.message.R
import dating.sweet.love.message.Tools.AdmobConsentHelp
import dating.sweet.love.message.Tools.SharedPrefreance
import dating.sweet.love.message.Tools.Utils

import java.io.File

import lolodev.permissionswrapper.callback.OnRequestPermissionsCallBack
import lolodev.permissionswrapper.wrapper.PermissionWrapper

/**
 * All the buttons share onClick, and the activity is its own rewarded video listener. Only the
 * completion and load-failure callbacks do any work.
 */
class QuouteImageDetailActivity : AppCompatActivity(), View.OnClickListener, RewardedVideoAdListener {
    override fun onRewardedVideoAdClosed() {
    }

    override fun onRewardedVideoAdLeftApplication() {
    }

    override fun onRewardedVideoAdLoaded() {
    }

    override fun onRewardedVideoAdOpened() {
    }

    /**
     * Requests a fresh video once one has played, so the toolbar image and the download button
     * have an ad ready again. loadRewardedVideoAd reattaches this listener as it does so.
     */
    override fun onRewardedVideoCompleted() {
        loadRewardedVideoAd();
    }

    override fun onRewarded(reward: RewardItem?) {
    }

    override fun onRewardedVideoStarted() {
    }

    override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
        // The failure is only logged. Until a later load succeeds, a tap on the toolbar image
        // shows the "Ad not loaded yet" toast.
        Log.e(TAG, "onRewardedVideoAdFailedToLoad: $errorCode")
    }

    private lateinit var btShare: ImageView
    private lateinit var btAppWhats: ImageView
    private lateinit var btFav: ImageView
    private lateinit var btMessager: ImageView
    private lateinit var btDownload: ImageView
    private lateinit var btNext: AppCompatImageView
    private lateinit var btPrev: AppCompatImageView
    private  var quoteCategorie:TextView?=null
    private lateinit var tvCount: TextView
    /**
     * Index into quotes of the image on screen. It starts from EXTRA_POSTION, and the next and
     * previous handlers keep it between 0 and size minus 1.
     */
    private var cout: Int = 0
    private var appSettings: AppSettings? = null
    private var quotes: ArrayList<Verses>? = null
    private lateinit var icon: ImageView
    protected lateinit var progressBar: ProgressBar
    // What to do once the image is downloaded: 1 share, 2 WhatsApp, 3 Messenger, -1 only save it
    protected var flagShareImagev = -1
    val TAG = "imageDetailActivty"
    private var mRewardedVideoAd: RewardedVideoAd? = null
    private var adRequest: AdRequest? = null
    /**
     * URL of the image being downloaded. onResourceReady reads it to get the file extension.
     */
    protected var _url = ""
    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.btShare -> {
                flagShareImagev = 1
                checkPermisstionAndProcess()
            }
            R.id.btAppWhat -> {
                // The WhatsApp route runs only when that package is installed. Otherwise a toast
                // is shown, and no permission request or download happens.
                if (Utils.isPackageInstalled("com.whatsapp",v?.context!!.packageManager)) {
                    flagShareImagev = 2
                    checkPermisstionAndProcess()
                } else {
                    Toast.makeText(v.context, "Whatsapp have not been installed.", Toast.LENGTH_LONG)
                        .show()
                }
            }

            R.id.btFav -> {
                // A false result is treated as the quote already being a favourite. The Snackbar
                // then offers to remove it, keyed by versePhoto.
                if(!SharedPrefreance.putFavQuotInTOPref(v!!.context, quotes!!.get(cout),quotes?.get(cout)?.versePhoto!!))
                {
                    Snackbar.make(btAppWhats, "Already Added. do you want remove this ", Snackbar.LENGTH_LONG)
                            .setAction("Remove", object:View.OnClickListener
                            {
                                override fun onClick(v: View?) {
                                    // cout is read when Remove is tapped, not when the Snackbar
                                    // appeared. The Toast appears only if the removal reports
                                    // true.
                                    if(SharedPrefreance.removeFavQuotInTOPref(v!!.context,quotes!!.get(cout).versePhoto))
                                    {
                                        Toast.makeText(v.context,"Removed",Toast.LENGTH_SHORT).show()
                                    }
                                }


                            })
                            .setActionTextColor(Color.RED)
                            .show()
                }else
                {
                    Snackbar.make(btAppWhats, " Added To Favorited", Snackbar.LENGTH_SHORT).show();

                }
            }
            R.id.btMessager -> {

                // Same check as for WhatsApp, but for the Messenger package, with flag 3.
                if(Utils.isPackageInstalled("com.facebook.orca",v?.context!!.packageManager))
                {
                    flagShareImagev = 3
                    checkPermisstionAndProcess()

                }else
                {
                    Toast.makeText(v.context, "facebook have not been installed.", Toast.LENGTH_LONG)
                        .show()
                }




            }
            R.id.btNext -> {
                val size = quotes?.size
                // The index is 0-based and the counter text is 1-based. For example, with 5 quotes
                // and cout at 4, 4 + 1 < 5 is false and nothing changes; with cout at 2 the tap
                // moves to 3 and shows "4/5".
                if (size != null && cout + 1 < size) {
                    cout++
                    tvCount.text="${cout+1}/${quotes?.size}"
                    // Caching with DiskCacheStrategy.ALL lets images already viewed come back from
                    // disk when the user steps back and forth.
                    Glide.with(this).load(quotes?.get(cout)?.versePhoto).apply(
                        RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                    ).into(icon)
                }
            }
            R.id.btPrev -> {
                // Stops at the first image: at cout 0 the tap does nothing.
                if (cout - 1 >= 0) {
                    cout--
                    tvCount.text="${cout+1}/${quotes?.size}"
                    Glide.with(this).load(quotes?.get(cout)?.versePhoto).apply(
                        RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                    ).into(icon)
                }
            }


            R.id.btDownload -> {

                // A counter of -1 or below (the screen reopened without a download) means the
                // video ad is due. The download itself goes ahead in either case.
                if(Utils.rateCountVideoAds<=-1)
                {

                    // Re-arms the counter from the showAfterClicks value in settings. The video is
                    // shown only if it has already loaded; otherwise this cycle passes without
                    // one, because the counter is already reset.
                    Utils.rateCountVideoAds = appSettings?.ads?.popVideoAds?.showAfterClicks?.toInt()!!
                    if (mRewardedVideoAd != null && mRewardedVideoAd!!.isLoaded()) {
                        mRewardedVideoAd!!.show()
                    }
                }
                // With -1, onResourceReady takes its else branch and only reports "Image
                // downloaded".
                flagShareImagev = -1
                checkPermisstionAndProcess()
            }

        }
    }

    companion object {
        /**
         * Intent key for the starting index. onCreate falls back to 0 when it is absent.
         */
        val EXTRA_POSTION = "EXTRA_POSTION"
    }
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.photo_quoute_detail_activty)
        val mTopToolbar: Toolbar = findViewById(R.id.toolbar)
        val toolbarGif:ImageView=findViewById(R.id.toolbar_gif)
        val requestOptionsToolbarGif = RequestOptions.overrideOf(50,50).diskCacheStrategy(DiskCacheStrategy.ALL)

        Glide.with(this)
            .load(R.drawable.toolbar_ad)
            .apply(requestOptionsToolbarGif).into(toolbarGif)
        setSupportActionBar(mTopToolbar)
        // The quote list and the app settings are both read from preferences. The intent supplies
        // only the position.
        quotes = SharedPrefreance.getQuotsFromPref(this)
        appSettings=SharedPrefreance.getAppDataFromPref(this)
        if (intent != null) {
            cout = intent.getIntExtra(EXTRA_POSTION, 0)

        }
        btShare = findViewById(R.id.btShare)
        btAppWhats = findViewById(R.id.btAppWhat)
        btFav = findViewById(R.id.btFav)
        btMessager = findViewById(R.id.btMessager)
        btDownload = findViewById(R.id.btDownload)
        btNext = findViewById(R.id.btNext)
        btPrev = findViewById(R.id.btPrev)
        tvCount = findViewById(R.id.tvCount)
        icon = findViewById(R.id.icon)
        quoteCategorie=findViewById(R.id.quoteCategorie)
        progressBar = findViewById(R.id.progressBar)
        // Fixed 100 by 100 size, shared by all five button icons below.
        val requestOptions = RequestOptions().override(100, 100).diskCacheStrategy(DiskCacheStrategy.ALL)


        Glide.with(this)
            .load(R.drawable.ic_share)
            .apply(requestOptions).into(btShare)
        Glide.with(this)
            .load(R.drawable.ic_hart)
            .apply(requestOptions).into(btFav)
        Glide.with(this)
            .load(R.drawable.ic_messager)
                .apply(requestOptions).into(btMessager)
        Glide.with(this)
            .load(R.drawable.ic_appwh)
            .apply(requestOptions).into(btAppWhats)
        Glide.with(this)
            .load(R.drawable.ic_downloading)
            .apply(requestOptions).into(btDownload)

        // The first image is loaded without the disk cache option that the next and previous
        // handlers apply.
        Glide.with(this)
            .load(quotes?.get(cout)?.versePhoto).into(icon)

        // For example, opening at position 0 of 12 quotes shows "1/12".
        tvCount.text="${(cout+1)}/${quotes?.size}"
        btAppWhats.setOnClickListener(this)
        btMessager.setOnClickListener(this)
        btFav.setOnClickListener(this)
        btShare.setOnClickListener(this)
        btNext.setOnClickListener(this)
        btPrev.setOnClickListener(this)
        btDownload.setOnClickListener(this)

        if(appSettings?.ads?.popVideoAds?.showEnable == true) {
            // This counter only counts down when video ads are enabled. The download button
            // re-arms it once it is at -1 or below, so the rewarded video is shown at most once
            // per cycle.
            Utils.rateCountVideoAds=Utils.rateCountVideoAds-1
        }
        // Show the shared interstitial once the click counter runs out, then reset it
        Utils.rateCountForAd=Utils.rateCountForAd-1
        // Example: if the counter is 1 on entry, it drops to 0 and no ad is shown. On the next
        // opening it reaches -1, is reset to showAfterClicks, and the interstitial held by
        // QuotesPhotoAndTextActivity is shown if it has loaded.
        if(Utils.rateCountForAd==-1)
        {

            Utils.rateCountForAd = appSettings?.ads?.popInterstitialAds?.showAfterClicks?.toInt()!!
            if (QuotesPhotoAndTextActivity.mInterstitialAd != null && QuotesPhotoAndTextActivity.mInterstitialAd!!.isLoaded()) {
                QuotesPhotoAndTextActivity.mInterstitialAd?.show()
            }
        }
        val consentInformation = ConsentInformation.getInstance(this)
        // Must run before loadBannerAd and loadRewardedVideoAd, since both send adRequest. With
        // non-personalized consent, the AdMob extras bundle from AdmobConsentHelp is attached.
        if (consentInformation.getConsentStatus() === ConsentStatus.NON_PERSONALIZED){
            adRequest=AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java, AdmobConsentHelp.getNonPersonalizedAdsBundle()).build()
        }else {
            adRequest=AdRequest.Builder().build()
        }


        toolbarGif.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The toolbar image lets the user open the rewarded video on demand, separate from
                // the download counter.
                if (mRewardedVideoAd != null && mRewardedVideoAd?.isLoaded()!!) {
                    mRewardedVideoAd?.show()
                } else {
                    Toast.makeText(v?.context, "Ad not loaded yet", Toast.LENGTH_SHORT).show()
                }
            }
        })
        // Both loads come last, after adRequest and appSettings are set.
        loadBannerAd()
        loadRewardedVideoAd()

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.share, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_share -> {
                    // Shares a plain-text invite that includes the store listing for this app's
                    // package name.
                    Utils.SharePlanText(this,"Hi. Check out this cool app for amazing Sweet Love Message. Get FREE download here: https://play.google.com/store/apps/details?id="+packageName)

            }
        }
        // Returns true for every item, so each selection is reported as handled, even one other
        // than action_share.
        return true
    }
    private fun loadBannerAd() {
        // Any exception while building the banner is printed, and the screen carries on without
        // it.
        try {
            val adContainer:RelativeLayout= findViewById(R.id.adView)
            val mAdView = AdView(this)
            mAdView.adSize = AdSize.BANNER


            // The ad unit id comes from settings; it is null if that part of settings is missing.
            mAdView.adUnitId = appSettings?.ads?.posterAds?.uniqId
            adContainer.addView(mAdView)
            mAdView.loadAd(adRequest)
        }catch (e:Exception)
        {
            e.printStackTrace()
        }



    }
    override fun onDestroy() {
        // The listener is cleared before destroy so that no ad callbacks reach this activity after
        // it finishes.
        mRewardedVideoAd?.setRewardedVideoAdListener(null)
        mRewardedVideoAd?.destroy(this)
        super.onDestroy()
    }

    private fun loadRewardedVideoAd() {
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd?.setRewardedVideoAdListener(this);
        // The video unit id also comes from settings, and the request uses the consent-aware
        // adRequest built in onCreate.
        mRewardedVideoAd?.loadAd(appSettings?.ads?.popVideoAds?.uniqId, adRequest);
    }
    fun checkPermisstionAndProcess()
    {
        // Asks for both read and write storage access. The download starts only in onGrant. On
        // denial nothing happens, and flagShareImagev keeps its value until the next button sets
        // it.
        PermissionWrapper.Builder(this)
                .addPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE))
                .addPermissionsGoSettings(true)
                .addRequestPermissionsCallBack(object: OnRequestPermissionsCallBack{
                    override fun onGrant() {
                        // Uses the quote at cout when permission is granted.
                        quotes?.get(cout)?.let { downlaod(it.versePhoto) }
                    }

                    override fun onDenied(permission: String?) {
                    }


                }).build().request()


    }
    private fun downlaod(url: String) {
        progressBar.visibility = View.VISIBLE


        _url = url
        // asFile yields the downloaded file rather than a bitmap. submit() has no view target, so
        // the result arrives only through this listener.
        Glide.with(this)
            .asFile()
            .load(_url)
            .listener(object : RequestListener<File> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<File>?, isFirstResource: Boolean): Boolean {
                    Snackbar.make(btAppWhats, "Error: ${e?.message}", Snackbar.LENGTH_LONG).show()
                    progressBar.visibility = View.INVISIBLE
                    // Returns false so that Glide's own failure handling still runs after the
                    // Snackbar.
                    return false
                }

                override fun onResourceReady(resource: File?, model: Any?, target: Target<File>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    // The extension comes from _url, and the saved file returned here is what gets
                    // scanned and shared below.
                    val file = Utils.saveBitmapToNative(this@QuouteImageDetailActivity, resource, Utils.getFileExtenstion(_url))
                    // getUriForFile needs this authority to match a FileProvider declared for the
                    // app. The broadcast and the MediaScannerConnection scan below both register
                    // the new file with the media store.
                    sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, FileProvider.getUriForFile(this@QuouteImageDetailActivity,"dating.sweet.love.message.provider", File(file!!.absolutePath))))


                    MediaScannerConnection.scanFile(
                            this@QuouteImageDetailActivity, arrayOf<String>(file.absolutePath), null,
                            MediaScannerConnection.OnScanCompletedListener { path, uri ->
                                Log.d("Paint ExternalStorage", "Scanned $path:")
                                Log.d("Paint ExternalStorage", "-> uri=$uri")
                            })
                    progressBar.visibility = View.INVISIBLE

                    // Each share branch resets the flag to -1, so a later plain download does not
                    // share again.
                    when (flagShareImagev) {
                        1 -> {
                            flagShareImagev = -1
                            Utils.shareImageIntent(this@QuouteImageDetailActivity, file)
                        }
                        2 -> {
                            flagShareImagev = -1
                            Utils.ShareImageToWhatsApp(file, "", this@QuouteImageDetailActivity)
                        }

                        3 -> {
                            flagShareImagev = -1
                            Utils.ShareImageToFacebookApp(file, "", this@QuouteImageDetailActivity)
                        }
                        else -> Snackbar.make(btAppWhats, "Image downloaded", Snackbar.LENGTH_SHORT).show()
                    }

                    // Returns true to tell Glide the file has been handled here.
                    return true
                }
            }).submit()

    }

}
