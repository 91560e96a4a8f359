/*
 * Holds app-wide settings, where extraApps and startMe default to fresh instances instead of null.
 */
package dating.sweet.love.message.ModelClasses

data class AppSettings(
        var Page1BackGroundImage: String? = null,
        var ads: Advertisement? = null,
        var extraApps: ExtraApps = ExtraApps(),
        var startMe: StartMe = StartMe()
)
