/*
 * Shows a full-screen sign-in result dialog whose back row and result button both do one thing:
 * request the ad slot "in_ad3_chaping" and close once that request has played out. A tap sets
 * clicked and calls requestChapingAd, which watches the LiveData from AdViewFactory.requestAd. On
 * success the ad is loaded into clRoot and the dialog dismisses itself when the ad shows. On
 * failure it dismisses at once. show falls back to a state-loss commit so the dialog can still be
 * added after the host has saved its state.
 */
package component

import ad.AdPoolFactory
import ad.AdViewFactory
import ad.repository.AdInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.zm.common.util.LogUtils
import com.zm.libSettings.R
import com.zm.libSettings.databinding.DialogSignResultBinding

class SignInResultDialog : DialogFragment() {

    /**
     * Assigned in onCreateView, so any use before the view exists throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mViewBinding: DialogSignResultBinding

    // Blocks further ad requests until a requested ad has loaded
    private var clicked = false

    var adCallback: () -> Unit = {}

    var index = 0

    companion object {
        fun createInstance(): SignInResultDialog {
            return SignInResultDialog()
        }
    }

    private fun requestChapingAd() {
        LogUtils.debug("BlessingTAG", "IN_AD3_CHAPING")
        // The fragment is the lifecycle owner, so results stop arriving once the dialog is
        // destroyed; a null emission is skipped by the let below.
        AdViewFactory.requestAd("in_ad3_chaping").observe(this, Observer {
            it?.let { adInfo: AdInfo ->
                if (adInfo.success) {
                    // After a successful load, taps are accepted again; after a failure clicked
                    // stays true, but the dialog is already closing.
                    clicked = false
                    val viewGroup = mViewBinding.clRoot
                    // If loadAd returns null, no callbacks are attached and the dialog stays open.
                    val adView = AdPoolFactory.loadAd(adInfo, viewGroup)
                    adView?.onAdShow { dismissAllowingStateLoss() }
                    adView?.onAdClose { }
                } else {
                    // No ad comes to close the dialog, so it closes here.
                    dismissAllowingStateLoss()
                }
            }
        })
    }

    override fun getTheme(): Int {
        return R.style.CommonDialogFragmentStyle
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dialog?.window?.apply {
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            decorView.systemUiVisibility = decorView.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_IMMERSIVE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mViewBinding = DialogSignResultBinding.inflate(inflater, container, false)
        return mViewBinding.root
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists by onStart, so the size and flags set here take effect. The
        // flags are ORed onto the current visibility, so flags already set are kept.
        dialog?.window?.apply {
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            decorView.systemUiVisibility = decorView.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_IMMERSIVE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The back row and the result text share one guard, so a second tap on either is ignored
        // while a request is pending.
        mViewBinding.llBack.setOnClickListener {
            if (!clicked) {
                clicked = true
                requestChapingAd()
            }
        }
        mViewBinding.tvResult.setOnClickListener {
            if (!clicked) {
                clicked = true
                requestChapingAd()
            }
        }

        mViewBinding.tvResult.text = "我知道了"
    }

    /**
     * super.show commits a transaction, which throws IllegalStateException after the host has
     * saved its state; the catch re-adds the dialog with commitAllowingStateLoss instead.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
