/*
 * Shows a box reward dialog with today's remaining count and the top coin amount, both read from
 * boxinfo. Tapping the receive button, or anywhere on the root view, records a click and plays the
 * "in_kspdb_video" video through NormalAdDialogUtils. When that lambda runs, adCallback is invoked
 * and the dialog dismisses. boxinfo must be assigned before the view is created. The companion box
 * flag is static and shared by all instances.
 */
package component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.mediamain.android.mb.EventTracker
import com.zm.libSettings.R
import com.zm.libSettings.databinding.DialogYuanbaoBinding
import data.BoxInfoEntity
import utils.NormalAdDialogUtils

class YuanbaoDialog : DialogFragment() {

    private lateinit var mViewBinding: DialogYuanbaoBinding

    /**
     * onViewCreated reads this without a check, so showing the dialog before assigning it throws.
     */
    lateinit var boxinfo:BoxInfoEntity

    var adCallback: () -> Unit = {}

    var index = 0

    companion object {

        private var boxDialogFlag: Boolean = false

        val isBoxDialogFlag: Boolean
            get() = boxDialogFlag

        fun setBoxDialogFlag(flag: Boolean) {
            boxDialogFlag = flag
        }

        fun newInstance(): YuanbaoDialog {
            return YuanbaoDialog()
        }
    }

    override fun getTheme(): Int {
        return R.style.CommonDialogFragmentStyle
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mViewBinding = DialogYuanbaoBinding.inflate(inflater, container, false)

        return mViewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventTracker.reportBoxDialog("bxk_s")

        // Remaining is can_receive_times minus today_received_times; for example, 5 and 2 show 3.
        // The result is not clamped, so 2 and 3 would show -1.
        mViewBinding.tvRestCount.text="今日剩余${boxinfo.can_receive_times-boxinfo.today_received_times}次"

        mViewBinding.tvYuanbao.text="+${boxinfo.max_coin}"

        mViewBinding.ivClose.setOnClickListener {
            dismissAllowingStateLoss()
        }

        mViewBinding.btnReceive.setOnClickListener {
            EventTracker.reportBoxDialog("bxk_c")
            // adCallback runs before the dismiss; when the lambda runs is decided by
            // NormalAdDialogUtils.
            NormalAdDialogUtils.showVideoAd(this,mViewBinding.clRoot,"in_kspdb_video"){
                adCallback()
                dismissAllowingStateLoss()
            }
        }

        // A tap on the root view does the same as the receive button, including the tracker event.
        view.setOnClickListener {
            EventTracker.reportBoxDialog("bxk_c")
            NormalAdDialogUtils.showVideoAd(this,mViewBinding.clRoot,"in_kspdb_video"){
                adCallback()
                dismissAllowingStateLoss()
            }
        }


    }

    /**
     * If super.show throws IllegalStateException, the dialog is added with commitAllowingStateLoss
     * so it still appears.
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
