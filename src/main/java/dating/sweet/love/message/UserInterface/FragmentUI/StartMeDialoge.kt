package dating.sweet.love.message.UserInterface.FragmentUI

import dating.sweet.love.message.Tools.Utils

/**
 * The rate-me dialog: "now" opens this app's store page, "latter" closes it.
 */
class StartMeDialoge : ExtraAppsCustomDialog() {

    override fun setUpClicks() {
        btPos.setOnClickListener {
            Utils.openGooglePlay(it.context, "https://play.google.com/store/apps/details?id=" + it.context.packageName)
            dismiss()
        }
        btNag.setOnClickListener { dismiss() }
    }
}
