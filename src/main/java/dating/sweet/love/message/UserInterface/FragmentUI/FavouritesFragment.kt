/*
 * Shows the saved favourite quotes in a two-column grid and shows the delete menu item. iniDataSet
 * reads favourites from SharedPrefreance and must run after onCreateView, because it uses the
 * recycler view set up there. Text quotes (TYPE 0) take a full row and other quotes take half a
 * row. reserAdupter only empties the list in memory and relies on iniDataSet having run first.
 */
package dating.sweet.love.message.UserInterface.FragmentUI

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup

import dating.sweet.love.message.AdupterClesses.SavedQuotesAdupter
import dating.sweet.love.message.ModelClasses.Verses
import dating.sweet.love.message.R
import dating.sweet.love.message.Tools.SharedPrefreance

class FavouritesFragment : Fragment() {
    private lateinit var recylerview: RecyclerView
    /**
     * list is assigned only in iniDataSet, and the span lookup and reserAdupter both read it.
     */
    private lateinit var list: ArrayList<Verses>
    private var favQuotesAdupter: SavedQuotesAdupter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true);
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Pass true to turn on the menu item, or false to turn off the menu item
        val item = menu.findItem(R.id.action_delete)
        // MoreAppFragment hides this same item, so the delete action appears only while favourites
        // are shown.
        item.setVisible(true)
        super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_favourites, container, false)
        recylerview = view.findViewById(R.id.recylerview)
        return view
    }

    companion object {
        fun newInstance(): FavouritesFragment {
            val args = Bundle()
            val fragment = FavouritesFragment()
            fragment.arguments = args
            return fragment
        }
    }

    fun iniDataSet() {
        try {
            // activity!! throws if the fragment is detached, and the catch below swallows that
            // after logging it.
            list = SharedPrefreance.getAllFavQouts(activity?.applicationContext!!)
            val layoutManager = GridLayoutManager(activity, 2);
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // With favourites [TYPE 0, TYPE 1, TYPE 1], the first takes both spans on row
                    // one and the other two share row two.
                    if (list.get(position).TYPE == 0) {
                        return 2
                    } else return 1
                }
           }
            recylerview.layoutManager = layoutManager
            favQuotesAdupter = SavedQuotesAdupter(list)
            recylerview.adapter = favQuotesAdupter
        } catch (E: Exception) {
            E.printStackTrace()
        }
    }

    fun reserAdupter() {
        try {
            // If iniDataSet has not run, list is uninitialized and the access throws. The empty
            // catch then leaves the grid unchanged.
            list.clear()
            favQuotesAdupter?.notifyDataSetChanged()
        } catch (E: Exception) {
        }
    }
}
