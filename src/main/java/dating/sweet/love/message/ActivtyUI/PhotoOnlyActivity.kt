/*
 * Shows one category's quotes as a two-column photo grid, reusing QuotesPhotoAndTextActivity and
 * overriding only its RecyclerView setup.
 */
package dating.sweet.love.message.ActivtyUI

import android.support.v7.widget.GridLayoutManager

import dating.sweet.love.message.AdupterClesses.QoutesPhotoOnlyAdupter
import dating.sweet.love.message.R
import dating.sweet.love.message.Tools.SharedPrefreance

class PhotoOnlyActivity : QuotesPhotoAndTextActivity() {

    override fun staupRecylerView() {
        recyclerView = findViewById(R.id.recylerview)
        recyclerView.layoutManager = GridLayoutManager(this@PhotoOnlyActivity, 2)
        val i = intent
        if (i != null) {
            val category = i.getStringExtra(EXTRA_QOUTE_CATEGORI)
            // Without the category extra, quoteCategory keeps whatever value the base class gave
            // it.
            if (category != null)
                quoteCategory = category
        }
        recyclerView.adapter = QoutesPhotoOnlyAdupter(SharedPrefreance.getQuotsFromPref(this@PhotoOnlyActivity), quoteCategory)
    }

}
