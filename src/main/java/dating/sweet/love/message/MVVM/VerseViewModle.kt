/*
 * Reads the Type node once and turns it into verse categories for the UI. Under Type, only the
 * PhotoAndText and Photo children are used. Each of their children becomes one VerseCategories
 * named by its key, holding that child's verses. Each verse gets TYPE 0 or 1, which
 * SavedQuotesAdupter reads to pick its row layout. The first getQuotes call starts the read, and
 * later calls return the same LiveData.
 */
package dating.sweet.love.message.MVVM

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import dating.sweet.love.message.ModelClasses.VerseCategories
import dating.sweet.love.message.ModelClasses.Verses

class VerseViewModle : ViewModel() {

    private var db: FirebaseDatabase = FirebaseDatabase.getInstance()

    private var rootRef: DatabaseReference

    private var list: MutableLiveData<ArrayList<VerseCategories>>? = null

    private val TAG = "VerseViewModle"

    /**
     * Categories from both branches collect here; the list guard keeps it from being filled twice.
     */
    private var verseTextCategories: ArrayList<VerseCategories> = ArrayList()
    private var versesList: ArrayList<Verses>? = ArrayList()

    init {
        rootRef = db.reference
    }

    fun getQuotes(): LiveData<ArrayList<VerseCategories>>? {
        if (list == null) {
            list = MutableLiveData<ArrayList<VerseCategories>>()

            rootRef.child("Type").addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onCancelled(error: DatabaseError) {
                    list?.value= null
                }

                override fun onDataChange(snapshot: DataSnapshot) {

                    // Keys other than PhotoAndText and Photo are skipped.
                    for (categories in snapshot.children) {
                        when (categories.key) {
                            "PhotoAndText" -> {
                                for (eachTextMenu in categories.children) {
                                    // A fresh list for each category keeps one category's verses
                                    // out of the next.
                                    versesList = ArrayList<Verses>()
                                    for (eachTextQuote in eachTextMenu.children) {
                                        val quotes = eachTextQuote.getValue(Verses::class.java)
                                        // TYPE is set here because the adapter relies on it, so it
                                        // must be set before the verse is published.
                                        quotes?.TYPE = 0
                                        versesList?.add(quotes)
                                    }
                                    // The category is tagged with the same 0 as its verses.
                                    verseTextCategories.add(VerseCategories(versesList,eachTextMenu.key,0))
                                }
                            }
                            "Photo" -> {
                                for (eachImageMenu in categories.children) {
                                    versesList = ArrayList<Verses>()
                                    for (eachImageQuote in eachImageMenu.children) {
                                        val quotes = eachImageQuote.getValue(Verses::class.java)
                                        // Photo verses get 1, which the adapter binds as
                                        // image-only rows.
                                        quotes?.TYPE = 1
                                        versesList?.add(quotes)
                                    }
                                    verseTextCategories.add(VerseCategories(versesList,eachImageMenu.key,1))
                                }
                            }

                        }
                    }

                    // The value is published once, after every category has been built.
                    list?.value = verseTextCategories

                }
            })
        }

        return list
    }
}
