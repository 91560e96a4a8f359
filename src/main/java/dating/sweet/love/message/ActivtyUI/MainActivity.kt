/*
 * Shows a three-page pager of quote categories, favourites and more apps, with a banner ad, a
 * rewarded video ad started from the toolbar image, and menu actions to share the app or delete
 * all favourites. onCreate sets up the pager and tabs, reads AppSettings from preferences, and
 * then builds one AdRequest that both ad loaders use, so those loaders must run after it. The
 * companion's favFra holds the live favourites fragment, set by the adapter or by
 * onAttachFragment. The tab listener and the delete dialog both refresh that fragment through
 * favFra. Pressing back shows a StartMeDialoge built from rate-me strings.
 */
package dating.sweet.love.message.ActivtyUI

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardedVideoAd

import dating.sweet.love.message.ModelClasses.AppSettings
import dating.sweet.love.message.R
import dating.sweet.love.message.Tools.AdmobConsentHelp
import dating.sweet.love.message.Tools.SharedPrefreance
import dating.sweet.love.message.Tools.Utils
import dating.sweet.love.message.UserInterface.FragmentUI.ExtraAppsCustomDialog
import dating.sweet.love.message.UserInterface.FragmentUI.FavouritesFragment
import dating.sweet.love.message.UserInterface.FragmentUI.MoreAppFragment
import dating.sweet.love.message.UserInterface.FragmentUI.QutoesCategoriesFragment
import dating.sweet.love.message.UserInterface.FragmentUI.StartMeDialoge

class MainActivity : AppCompatActivity() {

    private var mRewardedVideoAd: RewardedVideoAd? = null
    private var adRequest: AdRequest? = null
    private var appdata: AppSettings? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val mTopToolbar = findViewById<Toolbar>(R.id.toolbar)
        val toolbar_gif = findViewById<ImageView>(R.id.toolbar_gif)

        // set size of image
        val requestOptions = RequestOptions.overrideOf(50, 50)
        Glide.with(this).load(R.drawable.toolbar_ad).apply(requestOptions).into(toolbar_gif)

        setSupportActionBar(mTopToolbar)
        val viewPager = findViewById<ViewPager>(R.id.viewpager)
        viewPager.adapter = SimpleFragmentPagerAdapter(this, supportFragmentManager)
        val tabLayout = findViewById<TabLayout>(R.id.sliding_tabs)
        tabLayout.setupWithViewPager(viewPager)

        val i = intent
        if (i != null) {
            // An intent whose action equals ACTION_MORE_APP opens on page index 2 (more apps); any
            // other action, or none, leaves the pager on page 0.
            if (i.action != null && i.action == ACTION_MORE_APP) {
                viewPager.currentItem = 2
            }
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Each time page 1 becomes the selected tab, the favourites fragment re-runs
                // iniDataSet; the null-safe call skips this while favFra is still unset.
                if (tab != null && tab.position == 1) {
                    favFra?.iniDataSet()
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })


        toolbar_gif.setOnClickListener {
            // The ad is shown only when an instance exists and isLoaded is true, so a tap before
            // loading finishes produces a toast and nothing else.
            if (mRewardedVideoAd == null || mRewardedVideoAd?.isLoaded != true) {
                Toast.makeText(it.context, "Ad not loaded yet", Toast.LENGTH_SHORT).show()
            } else {
                mRewardedVideoAd?.show()
            }
        }

        // appdata must be read before bannerAd and loadRewadedVideoAd, because both take their ad
        // unit ids from it; a null appdata makes both ids null.
        appdata = SharedPrefreance.getAppDataFromPref(this)

        val consentInformation = ConsentInformation.getInstance(this)
        // setting Admob requests
        adRequest = if (consentInformation.consentStatus != ConsentStatus.PERSONALIZED)
            AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter::class.java, AdmobConsentHelp.getNonPersonalizedAdsBundle())
                    .build()
        else
            AdRequest.Builder()
                    .build()

        // Both loaders use the adRequest built just above, so these calls must stay after it.
        bannerAd()

        loadRewadedVideoAd()

    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.delete_share, menu)
        return true
    }

    /**
     * Returns true for every item, so the menu event counts as handled even for ids not matched
     * below.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Handle item selection

        when (item.itemId) {
            R.id.action_share -> {
                Utils.SharePlanText(this, "Hi. Check out this cool app for amazing Sweet Love Message. Get FREE download here: https://play.google.com/store/apps/details?id=" + packageName)
            }
            R.id.action_delete -> {
                val bundle = Bundle()
                // The same four argument keys, spelled as they stand, are used for the rating
                // dialog in onBackPressed.
                val fragobj = DeleteFavQuotesDialoge()
                bundle.putString("verseTitle", getString(R.string.delete))
                bundle.putString("message", getString(R.string.do_you_really_want_delete_all))
                bundle.putString("buttonNagitiveTile", getString(R.string.NO))
                bundle.putString("btPostiveTitle", getString(R.string.yas))
                fragobj.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog)
                fragobj.arguments = bundle
                fragobj.show(supportFragmentManager, "DeleteFavQuotesDialoge")
            }
        }

        return true
    }

    override fun onAttachFragment(fragment: Fragment?) {
        super.onAttachFragment(fragment)
        if (fragment is FavouritesFragment) favFra = fragment
    }

    /**
     * Page indices are fixed: 0 is categories, 1 is favourites and 2 is more apps. The tab
     * listener (position 1), the intent check (index 2) and getPageTitle all rely on this order,
     * so all of them must change together.
     */
    inner class SimpleFragmentPagerAdapter(private val mContext: Context, fm: FragmentManager) : FragmentPagerAdapter(fm) {

        //Return the total number of pages.
        override fun getCount(): Int {
            return 3
        }

        //Return the Fragment associated with a specified position.
        override fun getItem(position: Int): Fragment {
            return when (position) {
                1 -> {
                    // The pager calls getItem only when the FragmentManager has no fragment for
                    // that page yet; a favourites fragment restored after the activity is
                    // recreated reaches favFra through onAttachFragment instead.
                    favFra = FavouritesFragment.newInstance()
                    favFra!!
                }
                // Every position other than 1 and 2, including 0, yields a new
                // QutoesCategoriesFragment.
                2 -> MoreAppFragment()
                else -> QutoesCategoriesFragment()
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            when (position) {
                0 -> return mContext.getString(R.string.category)
                1 -> return mContext.getString(R.string.Favourits)
                2 -> return mContext.getString(R.string.more_apps)
            }
            // getCount limits the pager to 0..2, so the null title is reached only for positions
            // outside that range.
            return null
        }
    }

    companion object {

        /**
         * Compared with the launch intent's action in onCreate to decide the starting page.
         */
        val ACTION_MORE_APP = "ACTION_MORE_APP"
        @SuppressLint("StaticFieldLeak")
        var favFra: FavouritesFragment? = null

        /**
         * Confirmation dialog for deleting every favourite quote: the negative button only
         * dismisses, and the positive button deletes and then dismisses.
         */
        @SuppressLint("ValidFragment")
        class DeleteFavQuotesDialoge : ExtraAppsCustomDialog() {

            override fun setUpClicks() {
                btNag.setOnClickListener { dismiss() }
                btPos.setOnClickListener {
                    // A true result from deleteAllFavQouts means the deletion worked, so the
                    // fragment's adapter is reset and "Deleted" is shown; false shows "Error". The
                    // dialog is dismissed in both cases.
                    if (SharedPrefreance.deleteAllFavQouts(activity!!)) {
                        try {
                            // Any exception from reserAdupter is printed and swallowed, so a
                            // successful deletion still reports "Deleted" and closes the dialog.
                            if (favFra != null)
                                favFra!!.reserAdupter()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        Toast.makeText(activity, "Deleted", Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(activity, "Error", Toast.LENGTH_LONG).show()
                    }

                    dismiss()
                }

            }
        }
    }

    /**
     * Creates a BANNER AdView in code, puts it in the R.id.adView container and loads it using the
     * posterAds unit id. Any exception is printed and leaves the screen without a banner.
     */
    private fun bannerAd() {
        try {
            val adContainer = findViewById<RelativeLayout>(R.id.adView)
            val mAdView = AdView(this)
            mAdView.adSize = AdSize.BANNER
            mAdView.adUnitId=appdata?.ads?.posterAds?.uniqId
            adContainer.addView(mAdView)

            // Logs the current consent status, tagged with AdmobConsentHelp's simple class name.
            Log.d(AdmobConsentHelp::class.java.simpleName, ConsentInformation.getInstance(this).consentStatus.toString())



            mAdView.loadAd(adRequest)
            // Start loading the ad in the background.
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onDestroy() {
        // Releases the rewarded ad before the activity is torn down; nothing happens if it was
        // never created.
        mRewardedVideoAd?.destroy(this)
        super.onDestroy()
    }

    private fun loadRewadedVideoAd() {
        // Starts loading with the popVideoAds unit id and the shared adRequest; the toolbar click
        // later checks readiness through isLoaded.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this)
        mRewardedVideoAd?.loadAd(appdata?.ads?.popVideoAds?.uniqId, adRequest)

    }

    override fun onBackPressed() {
        val bundle = Bundle()
        val fragobj = StartMeDialoge()
        // Utils.rateCount is set from the settings' startMe count before the dialog opens.
        // super.onBackPressed is not called here, so back shows the dialog instead of closing the
        // activity.
        Utils.rateCount=appdata?.startMe?.count!!
        bundle.putString("verseTitle", getString(R.string.rate_me))
        bundle.putString("message", getString(R.string.rate_me_mssage))
        bundle.putString("buttonNagitiveTile", getString(R.string.latter))
        bundle.putString("btPostiveTitle", getString(R.string.now))
        fragobj.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog)
        fragobj.arguments = bundle
        fragobj.show(supportFragmentManager, "erate")
    }

}
