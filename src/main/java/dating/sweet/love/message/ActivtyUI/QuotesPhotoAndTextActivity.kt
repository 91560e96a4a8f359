/*
 * Shows a scrolling list of quotes for the category passed in the launching intent, together with
 * a banner ad, a rewarded video ad and an optional interstitial ad, a share action and a periodic
 * rate prompt. onCreate reads the saved app settings into appdata and builds one consent-aware
 * adRequest. It then runs the setup helpers, which read both. The rewarded and interstitial loads
 * must run after both are set, or their unit ids and request would be null. Subclasses can
 * override staupRecylerView to fill the list differently.
 */
package dating.sweet.love.message.ActivtyUI

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardedVideoAd

import dating.sweet.love.message.AdupterClesses.QuotesTextAndPhotoAdupter
import dating.sweet.love.message.ModelClasses.AppSettings
import dating.sweet.love.message.R
import dating.sweet.love.message.Tools.AdmobConsentHelp
import dating.sweet.love.message.Tools.SharedPrefreance
import dating.sweet.love.message.Tools.Utils
import dating.sweet.love.message.UserInterface.FragmentUI.StartMeDialoge

import java.util.concurrent.TimeUnit

open class QuotesPhotoAndTextActivity : AppCompatActivity() {
    /**
     * Ad unit ids and rate-prompt limits loaded from preferences in onCreate; stays null until
     * then.
     */
    private var appdata:AppSettings?=null

    companion object {
        val EXTRA_QOUTE_CATEGORI = "EXTRA_QOUTE_CATEGORI"
        /**
         * Kept in the companion, so it outlives this activity instance and each loadFullScreenAds
         * call replaces the previous interstitial.
         */
        var mInterstitialAd: InterstitialAd? = null
    }

    protected lateinit var recyclerView: RecyclerView
    protected var quoteCategory = ""
    private var mRewardedVideoAd: RewardedVideoAd? = null
    /**
     * Built once in onCreate and reused by the rewarded and interstitial loads.
     */
    private var adRequest: AdRequest? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.quotes_activity)

        val mTopToolbar: Toolbar = findViewById(R.id.toolbar)

        val toolbar_gif:ImageView = findViewById(R.id.toolbar_gif)
        // Glide scales the toolbar image to 50x50 and caches it on disk, so reopening the screen
        // avoids decoding it again.
        val requestOptions = RequestOptions
            .overrideOf(50, 50)
            .diskCacheStrategy(DiskCacheStrategy.ALL)

        Glide.with(this)
            .load(R.drawable.toolbar_ad)
            .apply(requestOptions)
            .into(toolbar_gif)

        setSupportActionBar(mTopToolbar)


        // The extra is optional; without it the category label keeps its layout text.
        this.intent?.let {
            val category = it.getStringExtra(EXTRA_QOUTE_CATEGORI)
            category?.let {
                val tvQuotesCategory = findViewById<TextView>(R.id.tvQuotesCategorie)
                tvQuotesCategory.text = category
            }
        }
        appdata = SharedPrefreance.getAppDataFromPref(this)


        val instance = ConsentInformation.getInstance(this)
        // Users who chose non-personalized ads get the extras bundle attached to every request;
        // any other consent status sends a plain request.
        adRequest = if (instance.consentStatus == ConsentStatus.NON_PERSONALIZED) {
            AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java, AdmobConsentHelp.getNonPersonalizedAdsBundle()).build()
        } else {
            AdRequest.Builder().build()
        }

        toolbar_gif.setOnClickListener {

            // Tapping before the rewarded video finishes loading shows a toast instead of an ad.
            if (mRewardedVideoAd != null && mRewardedVideoAd!!.isLoaded) {
                mRewardedVideoAd?.show()
            } else {
                Toast.makeText(it.context, "Ad not loaded yet", Toast.LENGTH_SHORT).show()

            }
        }



        staupRecylerView()
        showRateMe()
        loadBannerAd()
        loadRewadedVideoAd()
        // The interstitial is loaded only when the settings provide popInterstitialAds with
        // showEnable set.
        appdata?.ads?.let { adcombo ->
            adcombo.popInterstitialAds?.let {
                if (it.showEnable) {
                    loadFullScreenAds()
                }

            }

        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.share, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            R.id.action_share -> {

                Utils.SharePlanText(
                    this,
                    "Hi. Check out this cool app for amazing Sweet Love Message. Get FREE download here: https://play.google.com/store/apps/details?id=" + this.packageName
                )
            }

        }

        return true
    }

    /**
     * Reads the category again into quoteCategory and passes it with all saved quotes to the
     * adapter, which decides what to show.
     */
    open fun staupRecylerView() {
        recyclerView= findViewById(R.id.recylerview)
        recyclerView.layoutManager = LinearLayoutManager(this)
        this.intent?.let {
            val category = it.getStringExtra(EXTRA_QOUTE_CATEGORI)
            category?.let {
                quoteCategory = category
            }
        }
        recyclerView.adapter = QuotesTextAndPhotoAdupter(SharedPrefreance.getQuotsFromPref(this), quoteCategory)
    }

    /**
     * Utils.rateCount is shared across screens and drops by one on each call. The dialog appears
     * only when it reaches exactly -1 and the first-launch window is still open. It is then reset
     * to startMe.count, so with a count of 3 the next prompt comes four calls later (2, 1, 0, -1).
     */
    fun showRateMe() {
        Utils.rateCount -= 1
        val rateFirstTimeDays = SharedPrefreance.getRateFirstTime(this);

        // Whole days since the epoch, the same unit as the stored first-run day.
        val nowdays = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis());


        if (Utils.rateCount == -1) {

            // only ask while still within the allowed days since the first launch
            if (appdata?.startMe?.disableAfterDays!! + rateFirstTimeDays > nowdays) {
                var bundle = Bundle()
                val fragobj = StartMeDialoge()
                Utils.rateCount = appdata?.startMe?.count!!

                bundle.putString("verseTitle", getString(R.string.rate_me))
                bundle.putString("message", getString(R.string.rate_me_mssage))
                bundle.putString("buttonNagitiveTile", getString(R.string.latter))
                bundle.putString("btPostiveTitle", getString(R.string.now))
                fragobj.setStyle(
                    DialogFragment.STYLE_NO_TITLE, R.style.dialog
                )
                fragobj.arguments = bundle
                fragobj.show(supportFragmentManager, "erate")
            }
        }
    }
    /**
     * Adds its own AdView to the container and builds a fresh consent-aware request. Any exception
     * is only printed, so the screen still opens without a banner.
     */
    private fun loadBannerAd() {
        try {
            val adContainer = findViewById<RelativeLayout>(R.id.adView)
            val mAdView = AdView(this)
            mAdView.adSize = AdSize.BANNER
            mAdView.adUnitId = appdata?.ads?.posterAds?.uniqId
            adContainer.addView(mAdView)
            val instance = ConsentInformation.getInstance(this)
            val adRequest = if (instance.consentStatus == ConsentStatus.NON_PERSONALIZED) {
                AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java, AdmobConsentHelp.getNonPersonalizedAdsBundle()).build()
            } else {
                AdRequest.Builder().build()
            }
            mAdView.loadAd(adRequest)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        // Releases the rewarded video ad before the activity goes away.
        mRewardedVideoAd?.destroy(this)
        super.onDestroy()
    }

    private fun loadRewadedVideoAd() {
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this)
        // Uses the shared adRequest, so the consent choice applies here too.
        mRewardedVideoAd?.loadAd(appdata?.ads?.popVideoAds?.uniqId, adRequest)

    }

    //___Loading FullScreen Advertisment for Quotes Text And Photo_______
    private fun loadFullScreenAds() {
        // Logs the current consent status under the consent helper's class name before the
        // interstitial request.
        val tag = AdmobConsentHelp::class.java.simpleName
        val instance = ConsentInformation.getInstance(this)
        Log.d(tag, instance.consentStatus.toString())
        // Each call creates a new interstitial and starts loading it right away.
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd?.setAdUnitId(appdata?.ads?.popInterstitialAds?.uniqId)
        mInterstitialAd?.loadAd(adRequest)
        mInterstitialAd?.setAdListener(object : AdListener() {
            override fun onAdClosed() {
                super.onAdClosed()
                // Loading again on close means a fresh ad is requested for the next show, with the
                // same consent-aware request as the first load.
                mInterstitialAd?.loadAd(adRequest)
            }
        })
    }


}
