/*
 * Reuses QuotesTextAndPhotoAdupter rows but hides the quote text and shows only the image. Tapping
 * the image opens QuouteImageDetailActivity with the row's position as EXTRA_POSTION.
 */
package dating.sweet.love.message.AdupterClesses

import android.content.Intent
import android.view.View

import dating.sweet.love.message.ActivtyUI.QuouteImageDetailActivity
import dating.sweet.love.message.ModelClasses.Verses

class QoutesPhotoOnlyAdupter(myDataset: ArrayList<Verses>, quoteCategorie: String) :
    QuotesTextAndPhotoAdupter(myDataset, quoteCategorie) {
    override fun onBindViewHolder(myViewHolder: MyViewHolder, position: Int) {
        myViewHolder.icon.visibility = View.VISIBLE
        myViewHolder.tvQuotes.visibility = View.GONE
        myViewHolder.icon.setOnClickListener {
            val intent = Intent(it.context,QuouteImageDetailActivity::class.java)
            intent.putExtra(QuouteImageDetailActivity.EXTRA_POSTION,myViewHolder.adapterPosition)
            it.context.startActivity(intent)

        }
        // The parent runs last, so its text, arrow and photo loading still apply, and the text it
        // sets stays hidden.
        super.onBindViewHolder(myViewHolder, position)
    }
}
