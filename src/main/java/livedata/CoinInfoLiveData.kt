/*
 * A process-wide LiveData of the coin balance, updated only by a successful reload; a failed
 * reload keeps the last value.
 */
package livedata

import androidx.lifecycle.LiveData
import configs.get
import configs.request
import data.CoinInfo

/** The coin balance from the server. */
object CoinInfoLiveData : LiveData<CoinInfo>() {
    /** Reloads the balance; there is no loading view to show here. */
    fun refreshCoinInfo(showLoading: Boolean = true) {
        request("video/coin/info") { it?.let { value = it.get(CoinInfo::class.java) } }
    }
}
