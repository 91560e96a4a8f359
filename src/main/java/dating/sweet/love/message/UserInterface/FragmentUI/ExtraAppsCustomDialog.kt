/*
 * Inflates the dialog layout and fills the title, message and both button labels from argument
 * strings. It calls setUpClicks last in onCreateView, so an override can use btNag and btPos. Here
 * the positive button opens MainActivity with ACTION_MORE_APP and the negative one opens it with
 * no action.
 */
package dating.sweet.love.message.UserInterface.FragmentUI

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import dating.sweet.love.message.ActivtyUI.MainActivity
import dating.sweet.love.message.R

/**
 * Two-button dialog filled from its arguments; subclasses give the buttons their own work in
 * setUpClicks. Its own buttons are the welcome page's extra-apps offer.
 */
open class ExtraAppsCustomDialog : DialogFragment() {
    /**
     * Set only in onCreateView, so reading them earlier throws.
     */
    protected lateinit var btNag: Button
    protected lateinit var btPos: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.custom_dialog, container, false)
        // A missing argument or key gives null, which the TextView shows as empty. These key
        // strings must match what callers put in.
        view.findViewById<TextView>(R.id.tvTitle).text = arguments?.getString("verseTitle")
        view.findViewById<TextView>(R.id.tvMessage).text = arguments?.getString("message")
        btNag = view.findViewById(R.id.btNag)
        btPos = view.findViewById(R.id.btPos)
        btNag.text = arguments?.getString("buttonNagitiveTile")
        btPos.text = arguments?.getString("btPostiveTitle")
        setUpClicks()
        return view
    }

    open fun setUpClicks() {
        btPos.setOnClickListener { openMain(MainActivity.ACTION_MORE_APP) }
        btNag.setOnClickListener { openMain(null) }
    }

    private fun openMain(action: String?) {
        // The host activity finishes after starting MainActivity, so the welcome page does not
        // stay behind it.
        startActivity(Intent(activity, MainActivity::class.java).setAction(action))
        activity?.finish()
        dismiss()
    }
}
