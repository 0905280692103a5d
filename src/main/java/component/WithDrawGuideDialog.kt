/*
 * Guides the user from one dialog to another. Each button posts a LiveEventBus event that asks for
 * the next dialog, records a tracker event, and dismisses this one. jumpSign picks the mode. In
 * sign mode only the sign button shows and back also opens sign-in. Otherwise the withdraw and box
 * buttons show, and back only records a close. Before posting, the withdraw, box and sign buttons
 * each set a static flag on the target dialog class.
 */
package component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.mediamain.android.mb.EventTracker
import com.zm.libSettings.R
import com.zm.libSettings.databinding.DialogWithDrawGuideBinding
import data.CircleInfo
import data.ShowTaskDialogEntity

class WithDrawGuideDialog : DialogFragment() {

    private lateinit var mViewBinding: DialogWithDrawGuideBinding

    var adCallback: () -> Unit = {}

    var index = 0

    companion object {
        /**
         * Kept in the companion, so it is shared by every instance for the life of the process and
         * changes only through setSignPageFlag.
         */
        private var signPageFlag: Boolean = false

        val isSignPageFlag: Boolean
            get() = signPageFlag

        fun setSignPageFlag(flag: Boolean) {
            signPageFlag = flag
        }

        fun newInstance(): WithDrawGuideDialog {
            return WithDrawGuideDialog()
        }
    }

    override fun getTheme(): Int {
        return R.style.CommonDialogFragmentStyle
    }

    //是否直接跳转至签到界面，否则提现领取宝箱
    private var jumpSign = false

    /**
     * Must be called before onViewCreated for the button visibility to match. The back listener
     * reads jumpSign at click time, so a later change affects only the back button.
     */
    fun setJumpSignPage(isJumpSignPage: Boolean) {
        jumpSign = isJumpSignPage
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mViewBinding = DialogWithDrawGuideBinding.inflate(inflater, container, false)

        return mViewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The impression event is reported only in withdraw mode.
        if (!jumpSign) {
            EventTracker.reportGuideDialog("qs")
        }
        // In sign mode, back behaves like tvSign and posts 2 to "show_sign_in_dialog". In both
        // modes the dialog is dismissed.
        mViewBinding.llBack.setOnClickListener {
            if (jumpSign) {
                SignInDialog.setSignInFlag(true)
                LiveEventBus.get("show_sign_in_dialog", Int::class.java).post(2)
            } else {
                EventTracker.reportGuideDialog("qcs")
            }
            dismissAllowingStateLoss()
        }
        mViewBinding.tvWithDraw.setOnClickListener {
            RewardTaskDialog.isShowTaskDialog = true
            EventTracker.reportGuideDialog("qckz")
            // The request carries the TASK reward type, a default CircleInfo and the value 1.
            val info = ShowTaskDialogEntity(
                BaseRedPacketDialog.RewardType.TASK,
                CircleInfo(),1
            )
            LiveEventBus.get("show_task_dialog", ShowTaskDialogEntity::class.java)
                .post(info)
            dismissAllowingStateLoss()
        }
        mViewBinding.tvBx.setOnClickListener {
            YuanbaoDialog.setBoxDialogFlag(true)
            EventTracker.reportGuideDialog("qckb")
            LiveEventBus.get("show_bx_dialog", Boolean::class.java).post(true)
            dismissAllowingStateLoss()
        }
        mViewBinding.tvSign.setOnClickListener {
            SignInDialog.setSignInFlag(true)
            LiveEventBus.get("show_sign_in_dialog", Int::class.java).post(2)
            dismissAllowingStateLoss()
        }
        // Sign mode shows only tvSign; the other mode shows the withdraw and box buttons and hides
        // tvSign.
        if (jumpSign) {
            mViewBinding.tvWithDraw.visibility = View.GONE
            mViewBinding.tvBx.visibility = View.GONE
            mViewBinding.tvSign.visibility = View.VISIBLE
        } else {
            mViewBinding.tvWithDraw.visibility = View.VISIBLE
            mViewBinding.tvBx.visibility = View.VISIBLE
            mViewBinding.tvSign.visibility = View.GONE
        }

    }

    /**
     * If super.show throws IllegalStateException after state saving, the dialog is added with a
     * state-loss commit instead.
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
