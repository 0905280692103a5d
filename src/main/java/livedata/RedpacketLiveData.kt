package livedata

import androidx.lifecycle.LiveData
import com.zm.common.Kue
import configs.errorCode
import configs.get
import configs.http
import data.RedCiEntity

/** The red packet (cash) balance from the server. */
object RedpacketLiveData : LiveData<RedCiEntity>() {
    /** Reloads the balance; there is no loading view to show here. */
    fun refreshRedpacket(showLoading: Boolean = true) {
        Kue.kue.http.post {
            url = "video/redpacket/info"
            then { if (it.errorCode == 0) postValue(it.get(RedCiEntity::class.java)) }
        }
    }
}
