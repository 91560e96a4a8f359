/*
 * Shows AppsMore entries as rows with a title and a Glide-loaded icon, and a tap on a row passes
 * that entry's url to Utils.openGooglePlay. Binding and the click listener both read entries from
 * mDataSet by the holder's adapterPosition.
 */
package dating.sweet.love.message.AdupterClesses

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

import dating.sweet.love.message.ModelClasses.AppsMore
import dating.sweet.love.message.R
import dating.sweet.love.message.Tools.Utils

class MoreAppAdupter(val mDataSet: ArrayList<AppsMore>?) :
    RecyclerView.Adapter<MoreAppAdupter.MoreAppsViewHolder>() {
    inner class MoreAppsViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        /**
         * The !! makes holder creation throw if the each_more_app layout lacks an icon or tvTitle
         * view.
         */
        val icon = item.findViewById<ImageView>(R.id.icon)!!
        val tvTitle = item.findViewById<TextView>(R.id.tvTitle)!!

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoreAppsViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.each_more_app, parent, false)
        return MoreAppsViewHolder(view)
    }

    override fun onBindViewHolder(holder: MoreAppsViewHolder, position: Int) {
        holder.tvTitle.text = mDataSet?.get(holder.adapterPosition)?.appMoreTitle
        Glide.with(holder.itemView.context)
            .load(mDataSet?.get(holder.adapterPosition)?.appMoreImageUrl)
            .apply(
                RequestOptions()
                    .placeholder(R.drawable.ic_image_black_24dp)
                    .diskCacheStrategy(DiskCacheStrategy.ALL))
            .into(holder.icon)

        holder.itemView.setOnClickListener {
            // The position is read when the tap happens, not at bind time, so a row that has moved
            // since binding opens its current entry's url.
            Utils.openGooglePlay(it.context, mDataSet?.get(holder.adapterPosition)?.url)
        }


    }

    /**
     * A null mDataSet makes this throw a NullPointerException, so a list must be given before the
     * RecyclerView asks for a count.
     */
    override fun getItemCount() = mDataSet?.size!!
}
