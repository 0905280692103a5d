/*
 * Requests a named ad and, when the request succeeds, loads it into the given container: rewarded
 * video for a fragment, interstitial for an activity.
 */
package utils

import ad.AdPoolFactory
import ad.AdViewFactory
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

object NormalAdDialogUtils {
    /** Shows the rewarded video [adName] in [container]; [onReward] runs once it is watched. */
    fun showVideoAd(fragment: Fragment, container: ViewGroup, adName: String, onReward: () -> Unit) {
        // Observed with the fragment as owner, so each successful answer while the fragment lives
        // loads an ad; a failed or null answer shows nothing.
        AdViewFactory.requestAd(adName).observe(fragment) { adInfo ->
            if (adInfo != null && adInfo.success) AdPoolFactory.loadAd(adInfo, container)?.onReward(onReward)
        }
    }

    /** Shows the interstitial [adName] in [container]. */
    fun showInterstitialAd(activity: FragmentActivity, container: ViewGroup, adName: String) {
        AdViewFactory.requestAd(adName).observe(activity) { adInfo ->
            if (adInfo != null && adInfo.success) AdPoolFactory.loadAd(adInfo, container)
        }
    }
}
