/*
 * Has no members of its own, only the inherited PopInterstitialAds fields and defaults.
 */
package dating.sweet.love.message.ModelClasses

class PosterAds : PopInterstitialAds()
