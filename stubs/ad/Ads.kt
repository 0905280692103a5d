// Stand-in for the ad service (not rebuilt): every request is answered at once, with an ad unless
// a test has set [AdViewFactory.fill] false; a loaded ad is a plain placeholder in its container,
// shown at once, and a tap on it counts as watched to the end (reward, then close, and it leaves
// the container).
package ad

import ad.repository.AdInfo
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

object AdViewFactory {
    var fill = true

    fun requestAd(name: String): LiveData<AdInfo> = MutableLiveData(AdInfo(name, fill))
}

object AdPoolFactory {
    fun loadAd(info: AdInfo, container: ViewGroup): AdView = AdView(info, container)
}

class AdView(info: AdInfo, container: ViewGroup) {
    private var onShow: () -> Unit = {}
    private var onReward: () -> Unit = {}
    private var onClose: () -> Unit = {}

    init {
        val view = TextView(container.context).apply {
            text = "广告 ${info.name}"
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.DKGRAY)
        }
        view.setOnClickListener {
            container.removeView(view)
            onReward()
            onClose()
        }
        container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        Handler(Looper.getMainLooper()).post { onShow() }
    }

    fun onAdShow(block: () -> Unit) { onShow = block }
    fun onReward(block: () -> Unit) { onReward = block }
    fun onAdClose(block: () -> Unit) { onClose = block }

    // The stand-in always has an ad that plays: no failure, skip or time-out ever comes.
    fun onNoAD(block: () -> Unit) {}
    fun onAdVideoSkip(block: () -> Unit) {}
    fun onTimeOut(block: () -> Unit) {}
}
