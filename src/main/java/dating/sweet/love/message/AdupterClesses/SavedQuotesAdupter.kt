/*
 * Shows saved verses in a RecyclerView, picking the row holder from each verse's TYPE: 0 gives a
 * title-and-photo row, any other value an image-only row, and both inflate the same layout.
 * onBindViewHolder fills the title and loads the photo through Glide, or hides the title for
 * image-only rows. Tapping a row stores the tapped verse through SharedPrefreance and starts a
 * detail activity. Image-only rows also store the list with text quotes removed and pass the
 * tapped item's index in that list as an intent extra.
 */
package dating.sweet.love.message.AdupterClesses

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import dating.sweet.love.message.ActivtyUI.QuoteTextDetailActivity
import dating.sweet.love.message.ActivtyUI.QuouteImageDetailActivity
import dating.sweet.love.message.ModelClasses.Verses
import dating.sweet.love.message.R
import dating.sweet.love.message.Tools.SharedPrefreance
import dating.sweet.love.message.Tools.Utils

class SavedQuotesAdupter(val mDataSet: ArrayList<Verses>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * viewType comes from getItemViewType, so it is the verse's TYPE; both branches inflate
     * each_quote, and the image-only look comes only from onBindViewHolder hiding tvQuotes.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val myViewHodler: View
        val holder: RecyclerView.ViewHolder
        when (viewType) {
            0 -> {
                myViewHodler = LayoutInflater.from(parent.context).inflate(R.layout.each_quote, parent, false)
                holder = TextAndImageViewHolder(myViewHodler)
            }
            else -> {
                myViewHodler = LayoutInflater.from(parent.context).inflate(R.layout.each_quote, parent, false)
                holder = ImageOnlyViewHolder(myViewHodler)
            }
        }
        return holder
    }

    override fun getItemCount(): Int {
        return mDataSet.size

    }


    inner class TextAndImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvQuotes: TextView = itemView.findViewById(R.id.tvQuotes)
        var icon: ImageView = itemView.findViewById(R.id.imageView)

        init {

            itemView.setOnClickListener {
                // adapterPosition is read at click time, so the verse stored is the one currently
                // in that row; the intent itself carries no extras.
                SharedPrefreance.putQuotInTOPref(itemView.context, mDataSet[adapterPosition])
                val intent = Intent(itemView.context, QuoteTextDetailActivity::class.java)
                itemView.context.startActivity(intent)
            }

        }
    }

    inner class ImageOnlyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvQuotes: TextView = itemView.findViewById(R.id.tvQuotes)
        var icon: ImageView = itemView.findViewById(R.id.imageView)

        init {

            itemView.setOnClickListener {
                // Text quotes are filtered out first, so position indexes the image-only list
                // stored in preferences, not mDataSet. For example, if mDataSet holds text, image,
                // image and the third row is tapped, the index comes from the two-image list.
                val imageOnlyMutableList = Utils.removeTextQuotes(mDataSet)
                // The filtered list is stored before the activity starts, so it is already in
                // preferences when the index passed below is used against it.
                SharedPrefreance.putQuotsInTOPref(it.context, imageOnlyMutableList)
                // The index is found by the tapped verse's versePhoto within the filtered list,
                // not by its position in mDataSet.
                val position = Utils.getCurrentImageQuoteIndex(imageOnlyMutableList, mDataSet[adapterPosition].versePhoto)
                SharedPrefreance.putQuotInTOPref(itemView.context, mDataSet[adapterPosition])
                val intent = Intent(it.context, QuouteImageDetailActivity::class.java)
                intent.putExtra(QuouteImageDetailActivity.EXTRA_POSTION, position)
                it.context.startActivity(intent)

            }

        }
    }

    /**
     * Rows are read by viewHolder.adapterPosition rather than the position argument.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder.itemViewType == 0) {
            viewHolder as TextAndImageViewHolder
            viewHolder.tvQuotes.text = mDataSet[viewHolder.adapterPosition].verseTitle
            // An empty versePhoto skips loading and clears icon, so a recycled row shows no photo.
            if (mDataSet[viewHolder.adapterPosition].versePhoto != "") {
                // Text rows request a 500x225 image and cache all versions on disk.
                Glide.with(viewHolder.itemView.context).load(mDataSet[viewHolder.adapterPosition].versePhoto)
                        .apply(RequestOptions().override(500, 225).diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(viewHolder.icon)
            } else Glide.with(viewHolder.itemView.context).clear(viewHolder.icon)

        } else if (viewHolder.itemViewType == 1) {
            viewHolder as ImageOnlyViewHolder
            // Holders are reused only within their view type, so hiding tvQuotes here never
            // affects a text row.
            viewHolder.tvQuotes.visibility = View.GONE
            viewHolder.icon.visibility = View.VISIBLE
            Glide.with(viewHolder.itemView.context).load(mDataSet[viewHolder.adapterPosition].versePhoto)
                    .apply(RequestOptions().override(300, 225).diskCacheStrategy(DiskCacheStrategy.ALL))

                    .into(viewHolder.icon)

        }
    }

    /**
     * VerseViewModle sets TYPE to 0 for PhotoAndText verses and 1 for Photo verses, which decides
     * the holder class in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return mDataSet[position].TYPE

    }

}
