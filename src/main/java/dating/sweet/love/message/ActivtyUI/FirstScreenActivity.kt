/*
 * Works as a waiting screen: it records the current day count, observes app settings from
 * AppSettingsViewModle, and once non-null settings arrive runs the AdMob consent check. When
 * consent resolves it opens BigImageActivity, saves the settings to preferences for that screen to
 * read, seeds the Utils counters and finishes.
 */
package dating.sweet.love.message.ActivtyUI

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import dating.sweet.love.message.MVVM.AppSettingsViewModle
import dating.sweet.love.message.ModelClasses.AppSettings
import dating.sweet.love.message.R
import dating.sweet.love.message.Tools.AdmobConsentHelp
import dating.sweet.love.message.Tools.SharedPrefreance
import dating.sweet.love.message.Tools.Utils
import java.util.concurrent.TimeUnit

class FirstScreenActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.first_please_wait_activty)
        val actionBar = supportActionBar
        actionBar?.hide()
        // Whole days since the epoch, truncated. For example, 172,800,000 ms becomes 2. The call
        // runs on every launch.
        SharedPrefreance.saveRateFirstTime(this,TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis()))

        val admobH = AdmobConsentHelp()

        // The ViewModel is scoped to this activity and is kept across configuration changes.
        val model = ViewModelProviders.of(this).get(AppSettingsViewModle::class.java)
        model.getAppData()?.observe(this, object : Observer<AppSettings> {

            override fun onChanged(appSettings: AppSettings?) {
                // A null emission is ignored, so the screen keeps waiting for the next one.
                if (appSettings != null) {


                    admobH.checkForConsent("pub-0000000000000000", this@FirstScreenActivity,
                        object : AdmobConsentHelp.onConsentLisnore {

                            // The status value is not used, so any consent outcome continues.
                            override fun onConsent(status: Int) {


                                startActivity(Intent(this@FirstScreenActivity, BigImageActivity::class.java))
                                // startActivity only queues the launch. BigImageActivity's
                                // onCreate runs after this callback returns on the main thread, so
                                // the settings are saved before it reads them.
                                SharedPrefreance.putAppDataInTOPref(this@FirstScreenActivity,appSettings)

                                // Requires both startMe.count and
                                // ads.popInterstitialAds.showAfterClicks to be present.
                                // showAfterClicks is converted with toInt().
                                Utils.rateCount = appSettings.startMe?.count!!
                                Utils.rateCountForAd=appSettings.ads?.popInterstitialAds?.showAfterClicks?.toInt()!!
                                finish()
                            }
                        }
                    )

                }
            }

        })

    }


}
