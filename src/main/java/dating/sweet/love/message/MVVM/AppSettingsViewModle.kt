/*
 * Reads the AppSettings node from Firebase Realtime Database once and exposes it as LiveData. The
 * first getAppData call creates the LiveData and starts the read. Later calls return that same
 * object without reading again, so server changes after the first load are not picked up while
 * this ViewModel lives.
 */
package dating.sweet.love.message.MVVM

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.util.Log
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import dating.sweet.love.message.ModelClasses.AppSettings

class AppSettingsViewModle : ViewModel() {


    private var rootRef: DatabaseReference
    private var db: FirebaseDatabase = FirebaseDatabase.getInstance()
    private var mutableLiveSettings: MutableLiveData<AppSettings>? = null

    private var appSettings: AppSettings? = null

    init {
        rootRef = db.reference
    }

    fun getAppData(): LiveData<AppSettings>? {
        // The null check makes the Firebase read happen only on the first call.
        if (mutableLiveSettings == null) {
            mutableLiveSettings = MutableLiveData()
            appSettings = AppSettings()
            // A single-value listener fires once, so it is not kept attached after the answer
            // arrives.
            rootRef.child("AppSettings").addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onCancelled(error: DatabaseError) {
                    Log.e("AppSettingsViewModle", "" + error.message)
                    // Observers receive null when the read is cancelled, for example when access
                    // is denied.
                    mutableLiveSettings?.value = null
                }

                override fun onDataChange(snapshot: DataSnapshot) {
                    Log.e("AppSettingsViewModle", "onDataChange")
                    // getValue returns null if the node is missing, and that null is published as
                    // is.
                    appSettings = snapshot.getValue(AppSettings::class.java)
                    mutableLiveSettings?.value = appSettings

                }
            })

        }

        return mutableLiveSettings
    }
}
