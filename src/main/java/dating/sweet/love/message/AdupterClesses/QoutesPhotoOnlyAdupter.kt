package dating.sweet.love.message.AdupterClesses

import android.content.Intent
import android.view.View

import dating.sweet.love.message.ActivtyUI.QuouteImageDetailActivity
import dating.sweet.love.message.ModelClasses.Verses

class QoutesPhotoOnlyAdupter(var myDataset_: ArrayList<Verses>, var quoteCategorie_: String) :
    QuotesTextAndPhotoAdupter(myDataset_, quoteCategorie_) {
    override fun onBindViewHolder(p0: MyViewHolder, p1: Int) {
        p0.icon.visibility = View.VISIBLE
        p0.tvQuotes.visibility = View.GONE
        p0.icon.setOnClickListener {
            val intent = Intent(it.context,QuouteImageDetailActivity::class.java)
            // Only the row's position is passed, not the quote, so the detail screen must see the
            // list in the same order.
            intent.putExtra(QuouteImageDetailActivity.EXTRA_POSTION,p0.adapterPosition)
            it.context.startActivity(intent)

        }
        // The icon keeps its own click, so tapping the image opens the image detail and the rest
        // of the row opens the text detail.
        super.onBindViewHolder(p0, p1)
    }
}
