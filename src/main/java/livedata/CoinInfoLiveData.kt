package livedata

import androidx.lifecycle.LiveData
import com.zm.common.Kue
import configs.errorCode
import configs.get
import configs.http
import data.CoinInfo

/** The coin balance from the server. */
object CoinInfoLiveData : LiveData<CoinInfo>() {
    /** Reloads the balance; there is no loading view to show here. */
    fun refreshCoinInfo(showLoading: Boolean = true) {
        Kue.kue.http.post {
            url = "video/coin/info"
            then { if (it.errorCode == 0) postValue(it.get(CoinInfo::class.java)) }
        }
    }
}
