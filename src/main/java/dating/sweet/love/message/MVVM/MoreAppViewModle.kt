/*
 * Loads every child of the AppsMore node once into a list of AppsMore and publishes it through
 * LiveData. The first getMoreApps call creates the LiveData and starts a single-value read. Later
 * calls reuse that LiveData without reading again.
 */
package dating.sweet.love.message.MVVM

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import dating.sweet.love.message.ModelClasses.AppsMore

class MoreAppViewModle : ViewModel() {

    private var db: FirebaseDatabase = FirebaseDatabase.getInstance()

    private var rootRef: DatabaseReference

    private var mutableLiveData: MutableLiveData<ArrayList<AppsMore>>? = null
    private var list: ArrayList<AppsMore>? = null

    init {
        rootRef = db.reference
    }

    fun getMoreApps(): MutableLiveData<ArrayList<AppsMore>>? {
        // Lazy creation ties the one read to the first caller; each later observer gets the cached
        // result.
        if (mutableLiveData == null) {
            mutableLiveData = MutableLiveData<ArrayList<AppsMore>>()
            list = ArrayList()
            rootRef.child("AppsMore").addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onCancelled(error: DatabaseError) {
                    mutableLiveData?.value = null
                }

                override fun onDataChange(snapshot: DataSnapshot) {
                    for (eachApp in snapshot.children) {
                        // Children are added in the order the snapshot returns them.
                        list?.add(eachApp.getValue(AppsMore::class.java))
                    }
                    // An empty node still publishes an empty list, not null; only a cancelled read
                    // gives null.
                    mutableLiveData?.value = list
                }
            })

        }

        return mutableLiveData
    }


}
