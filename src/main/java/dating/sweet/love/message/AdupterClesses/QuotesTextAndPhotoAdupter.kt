package dating.sweet.love.message.AdupterClesses

import android.content.Intent
import android.support.v7.content.res.AppCompatResources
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
import dating.sweet.love.message.ModelClasses.Verses
import dating.sweet.love.message.R
import dating.sweet.love.message.Tools.SharedPrefreance

open class QuotesTextAndPhotoAdupter(var myDataset: ArrayList<Verses>, var quoteCategorie: String) :
    RecyclerView.Adapter<QuotesTextAndPhotoAdupter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.each_quote, parent, false)
        return MyViewHolder(view)
    }

    /**
     * This is an inner class so the click handler reads the adapter's current myDataset and
     * quoteCategorie.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvQuotes: TextView = itemView.findViewById(R.id.tvQuotes)
        var icon: ImageView = itemView.findViewById(R.id.imageView)

        init {
            // The listener is set once per holder. It reads adapterPosition at tap time, so a
            // recycled holder still stores the quote now shown.
            itemView.setOnClickListener {
                // Only the selected quote is stored for the detail screen
                SharedPrefreance.putQuotInTOPref(itemView.context, myDataset[this@MyViewHolder.adapterPosition])
                val intent = Intent(itemView.context, QuoteTextDetailActivity::class.java)
                intent.putExtra(QuoteTextDetailActivity.EXTRA_QUOTE_CATEGORIE, quoteCategorie)
                itemView.context.startActivity(intent)
            }
        }
    }

    override fun getItemCount(): Int {
        return myDataset.size
    }

    override fun onBindViewHolder(myViewHolder: MyViewHolder, position: Int) {
        // adapterPosition is read instead of position, so the text matches the holder's current
        // position.
        myViewHolder.tvQuotes.text = myDataset[myViewHolder.adapterPosition].verseTitle
        myViewHolder.tvQuotes.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            AppCompatResources.getDrawable(myViewHolder.tvQuotes.context, R.drawable.ic_navigate_next_black_24dp),
            null
        )
        // The image is loaded only when versePhoto is longer than 4 characters. Empty or shorter
        // values cancel the row's load (which puts the placeholder back) and then empty icon, so a
        // recycled row shows no earlier quote's photo.
        if (myDataset[myViewHolder.adapterPosition].versePhoto.length > 4)
            Glide.with(myViewHolder.itemView.context)
                .load(myDataset[myViewHolder.adapterPosition].versePhoto)
                .apply(
                    RequestOptions()
                        .override(300, 225)
                        .placeholder(R.drawable.ic_image_black_24dp).diskCacheStrategy(DiskCacheStrategy.ALL)
                )
                .into(myViewHolder.icon)
        else {
            Glide.with(myViewHolder.itemView.context).clear(myViewHolder.icon)
            myViewHolder.icon.setImageDrawable(null)
        }
    }
}
