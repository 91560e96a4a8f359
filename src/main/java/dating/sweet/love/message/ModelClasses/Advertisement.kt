/*
 * Groups the optional settings for each ad kind with two app ids, and every field defaults to null
 * or -1.
 */
package dating.sweet.love.message.ModelClasses

class Advertisement(
    var popInterstitialAds: PopInterstitialAds? = null,
    var posterAds: PosterAds? = null,
    var popVideoAds: PopVideoAds? = null,
    var startappSplashAds: StartappSplashAds? = null,
    var startAppId : Long = -1,
    var admobAppId: String? = null,
    var popInterstitialAdsPage1AndTwo: PopInterstitialAds? = null
)
