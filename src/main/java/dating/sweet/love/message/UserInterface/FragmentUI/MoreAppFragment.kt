package dating.sweet.love.message.UserInterface.FragmentUI

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.Menu
import android.view.ViewGroup
import android.view.View

import dating.sweet.love.message.AdupterClesses.MoreAppAdupter
import dating.sweet.love.message.MVVM.MoreAppViewModle
import dating.sweet.love.message.ModelClasses.AppsMore
import dating.sweet.love.message.R

class MoreAppFragment : Fragment() {
    private lateinit var recylerview: RecyclerView

    private var moreAppAdupter: MoreAppAdupter? = null
     private var isVisbal = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true);
    }

    override fun onPrepareOptionsMenu(menu: Menu) {


        // Pass true to turn on the menu item, or false to turn off the menu item
        val item = menu.findItem(R.id.action_delete)
        // Hides the delete action that FavouritesFragment shows; action_delete must exist in the
        // host menu.
        item.setVisible(false)
        super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_more_app, container, false)
        recylerview=view.findViewById(R.id.recylerview)
        // Runs after recylerview is assigned, because the observer writes to it.
        intiDataSet()
        return view
    }
    private fun intiDataSet() {
        (activity)?.let {
            // The ViewModel is scoped to the activity, so its data outlives this fragment's views.
            // The observer follows this fragment's view lifecycle, so a view made again replaces it,
            // and a null LiveData means nothing is observed.
            ViewModelProviders.of(it).get(MoreAppViewModle::class.java).getMoreApps()?.observe(viewLifecycleOwner, object : Observer<ArrayList<AppsMore>?> {

                override fun onChanged(it: ArrayList<AppsMore>?) {
                    // A null update is ignored and the current adapter is kept.
                    if (it != null) {
                        // Each non-null update replaces the adapter and the two-column layout.
                        moreAppAdupter = MoreAppAdupter(it)
                        recylerview.layoutManager =
                            GridLayoutManager( activity!!, 2)
                        recylerview.adapter = moreAppAdupter
                    }
                }
            })
        }
    }
}
