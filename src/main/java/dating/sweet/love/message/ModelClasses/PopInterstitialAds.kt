/*
 * Open base class with an id, an enable flag and a click count.
 */
package dating.sweet.love.message.ModelClasses

open class PopInterstitialAds(var uniqId: String = "",
                              var showEnable: Boolean = false,
                              var showAfterClicks: Long = 0)
