/*
 * A process-wide LiveData of the cash balance; a reload sets it on the main thread, and a failed
 * one leaves the last value.
 */
package livedata

import androidx.lifecycle.LiveData
import configs.get
import configs.request
import data.RedCiEntity

/** The red packet (cash) balance from the server. */
object RedpacketLiveData : LiveData<RedCiEntity>() {
    /** Reloads the balance; there is no loading view to show here. */
    fun refreshRedpacket(showLoading: Boolean = true) {
        request("video/redpacket/info") { it?.let { value = it.get(RedCiEntity::class.java) } }
    }
}
