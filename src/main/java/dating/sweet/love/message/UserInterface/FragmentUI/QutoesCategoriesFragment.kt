/*
 * Shows quote categories in a RecyclerView and hides a progress bar once data arrives.
 * onCreateView inflates the layout, binds both views, then calls intiDataSet, which observes the
 * quotes LiveData from a VerseViewModle shared at activity scope. Each non-null emission hides the
 * spinner and attaches the adapter. The fragment also hides the delete menu action.
 */
package dating.sweet.love.message.UserInterface.FragmentUI

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import dating.sweet.love.message.AdupterClesses.QoutesCategoriesAdapter
import dating.sweet.love.message.MVVM.VerseViewModle
import dating.sweet.love.message.R

class QutoesCategoriesFragment : Fragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this flag onPrepareOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        val item = menu.findItem(R.id.action_delete)
        item.isVisible = false
        super.onPrepareOptionsMenu(menu)
    }

    protected var myAdapter: QoutesCategoriesAdapter? = null
    protected lateinit var recylerview: RecyclerView
    protected lateinit var prograssBar: ProgressBar
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.quotes_categories_fragment, container, false)
        recylerview = view.findViewById(R.id.recylerview);
        prograssBar = view.findViewById(R.id.progressBar2)
        // Must run after both views are bound, because the observer writes to recylerview and
        // prograssBar.
        intiDataSet()
        return view
    }

    fun intiDataSet() {
        // Activity scope gives every fragment of that activity the same ViewModel; a null result
        // leaves the spinner showing and observes nothing.
        var list = ViewModelProviders.of(activity!!).get(VerseViewModle::class.java).getQuotes() ?: return
        // viewLifecycleOwner stops delivery once this view is destroyed.
        list.observe(viewLifecycleOwner, Observer { qoutesArrayList ->
            qoutesArrayList?.let {
                prograssBar.visibility = View.GONE
                recylerview.layoutManager = LinearLayoutManager(activity)
                // The adapter is created once and reused on later updates
                if (myAdapter == null) {
                    myAdapter = QoutesCategoriesAdapter(it, activity!!)
                }
                recylerview.adapter = myAdapter
            }
        })
    }

}
