/*
 * Shows each VerseCategories entry as a button with a trailing arrow. A tap stores that category's
 * list through SharedPrefreance, then starts a screen chosen by TYPE and passes the title in the
 * intent. The list is stored before startActivity is called.
 */
package dating.sweet.love.message.AdupterClesses

import android.app.Activity
import android.content.Intent
import android.support.v7.content.res.AppCompatResources
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import dating.sweet.love.message.ActivtyUI.PhotoOnlyActivity
import dating.sweet.love.message.ActivtyUI.QuotesPhotoAndTextActivity
import dating.sweet.love.message.ModelClasses.VerseCategories
import dating.sweet.love.message.R
import dating.sweet.love.message.Tools.SharedPrefreance

open class QoutesCategoriesAdapter(var myDataset: ArrayList<VerseCategories>, val activity: Activity) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Reassigned on every tap, so it only ever holds the last intent that was built.
     */
    private lateinit var intent: Intent

    /**
     * Returns MyViewHolder even though the adapter is typed on RecyclerView.ViewHolder, which is
     * why onBindViewHolder casts back.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.each_categorie, parent, false)
        return MyViewHolder(view)

    }


    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var btCategories: AppCompatButton = itemView.findViewById(R.id.btCategorie)
    }


    override fun getItemCount(): Int {
        return myDataset.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder builds only MyViewHolder, and a subclass
        // creating another holder type would make it throw ClassCastException.
        val myViewHolder = holder as MyViewHolder
        myViewHolder.btCategories.text = myDataset[myViewHolder.adapterPosition].title
        // The arrow goes in the third slot (left, top, right, bottom), so it sits at the button's
        // right edge.
        myViewHolder.btCategories.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            AppCompatResources.getDrawable(
                myViewHolder.btCategories.context,
                R.drawable.ic_navigate_next_black_24dp
            ),
            null
        )
        myViewHolder.btCategories.setOnClickListener {
            SharedPrefreance.putQuotsInTOPref(it.context, myDataset[myViewHolder.adapterPosition].list)
            // TYPE picks the screen: 0 opens QuotesPhotoAndTextActivity, and any other value, such
            // as 1 or -1, opens PhotoOnlyActivity.
            if (myDataset[myViewHolder.adapterPosition].TYPE == 0) {
                intent = Intent(myViewHolder.btCategories.context, QuotesPhotoAndTextActivity::class.java)
                intent.putExtra(
                    QuotesPhotoAndTextActivity.EXTRA_QOUTE_CATEGORI, myDataset[myViewHolder.adapterPosition].title)
                myViewHolder.itemView.context.startActivity(intent)
            } else {
                intent = Intent(myViewHolder.btCategories.context, PhotoOnlyActivity::class.java)
                // PhotoOnlyActivity receives the title under QuotesPhotoAndTextActivity's
                // EXTRA_QOUTE_CATEGORI key, the same key the TYPE 0 branch uses.
                intent.putExtra(
                    QuotesPhotoAndTextActivity.EXTRA_QOUTE_CATEGORI,
                    myDataset[myViewHolder.adapterPosition].title
                )
                myViewHolder.itemView.context.startActivity(intent)
            }
        }


    }


}
