/*
 * Empty class with no fields, so its instances carry no data.
 */
package dating.sweet.love.message.ModelClasses

 class StartappSplashAds
