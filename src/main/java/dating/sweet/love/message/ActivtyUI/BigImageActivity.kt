/*
 * Shows a full-screen background image taken from the stored app settings; a tap then either opens
 * an extra-apps dialog or moves on to MainActivity. onCreate loads the settings from
 * SharedPrefreance into appdata, which onClick and loadInterstialAd both read later. It then draws
 * the image with Glide, initializes the ads SDK with the settings' app id, and starts loading an
 * interstitial only when the page-one-and-two interstitial config has showEnable set. Every path
 * in onClick shows that interstitial only if it exists and has finished loading.
 */
package dating.sweet.love.message.ActivtyUI

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import dating.sweet.love.message.ModelClasses.AppSettings
import dating.sweet.love.message.R
import dating.sweet.love.message.Tools.AdmobConsentHelp
import dating.sweet.love.message.Tools.SharedPrefreance
import dating.sweet.love.message.UserInterface.FragmentUI.ExtraAppsCustomDialog

class BigImageActivity : AppCompatActivity() {

    /**
     * Filled once in onCreate, and every later access goes through safe calls on it.
     */
    private var appdata: AppSettings? = null
    /**
     * Stays null unless loadInterstialAd ran, and onClick treats null as having no ad to show.
     */
    private var interstitialAd: InterstitialAd? = null

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_big_image)
        val actionBar = supportActionBar
        actionBar?.hide()
        appdata = SharedPrefreance.getAppDataFromPref(this)
        // DiskCacheStrategy.ALL caches both the source and the resized image on disk, so reopening
        // the screen can skip the download.
        Glide.with(this)
            .load(appdata?.Page1BackGroundImage)
            .apply(
                RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL))
            .into(findViewById<ImageView>(R.id.imFullScreen))

        // Runs before loadInterstialAd, so the SDK is initialized before the first load request.
        MobileAds.initialize(this, appdata?.ads?.admobAppId)

        // If this config block is absent or showEnable is false, no ad is requested and
        // interstitialAd remains null.
        appdata?.ads?.popInterstitialAdsPage1AndTwo?.let {
            if(it.showEnable){
                loadInterstialAd()
            }
        }
    }

    fun onClick(view: View) {

        val bundle = Bundle()
        val fragobj = ExtraAppsCustomDialog()
        // Three outcomes: extraApps present with show true opens the dialog and keeps this screen;
        // show false or a missing extraApps starts MainActivity and finishes this one.
        if (appdata?.extraApps != null) {
            if (appdata?.extraApps?.show!!) {
                // The four strings go under these exact bundle keys, so renaming a key changes
                // what the dialog receives under it.
                bundle.putString("verseTitle", this.getString(R.string.free_for_you))
                bundle.putString("message", this.getString(R.string.free_app_for_you_message))
                bundle.putString("buttonNagitiveTile", this.getString(R.string.latter))
                bundle.putString("btPostiveTitle", this.getString(R.string.GET_NOW))
                fragobj.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog)
                fragobj.arguments = bundle
                fragobj.show(supportFragmentManager, "ExtraAppsCustomDialog")
                // An ad that is still loading is skipped, not waited for.
                if (interstitialAd != null) {
                    if (interstitialAd!!.isLoaded) {
                        interstitialAd?.show()
                    }
                }

            } else {

                val intent = Intent(this, MainActivity::class.java)
                startActivity(intent)
                if (interstitialAd != null) {
                    if (interstitialAd!!.isLoaded) {
                       interstitialAd?.show()
                    }
                }
                // Finishing after startActivity removes this screen from the back stack, so Back
                // from MainActivity does not return here.
                this.finish()


            }
        } else {
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            if (interstitialAd != null) {
                if (interstitialAd!!.isLoaded) {
                    interstitialAd?.show()
                }
            }
            this.finish()
        }

    }


    /**
     * Each call builds a new InterstitialAd and replaces the previous one. loadAd is asynchronous,
     * so isLoaded stays false until the load completes.
     */
    fun loadInterstialAd() {

        interstitialAd = InterstitialAd(this)

        // Logs the current consent status under the AdmobConsentHelp class name as the tag.
        Log.d(AdmobConsentHelp::class.java.simpleName, ConsentInformation.getInstance(this).consentStatus.toString())
        // Non-personalized ads unless the user consented to personalized ones
        val adRequest: AdRequest = if (ConsentInformation.getInstance(this).consentStatus != ConsentStatus.PERSONALIZED) {

            AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java, AdmobConsentHelp.getNonPersonalizedAdsBundle()).build()
        } else {
            AdRequest.Builder().build()
        }


        // The ad unit id has to be set before loadAd on the next line.
        interstitialAd?.adUnitId = appdata?.ads?.popInterstitialAdsPage1AndTwo?.uniqId
        interstitialAd?.loadAd(adRequest)

    }
}
