/*
 * Shows a full-screen dialog that offers to double a reward, and reports the user's choice through
 * confirmClick. newInstance stores the reward type in the arguments, and the caller must also set
 * mInfo there before the view is built. onViewCreated picks the background by type and fills the
 * amounts from mInfo. It wires the clicks: a double claim passes true, the original-amount claim
 * passes false, and close only dismisses. mIsShow follows the resume/pause cycle.
 */
package component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import com.mediamain.android.mb.EventTracker
import com.zm.libSettings.R
import com.zm.libSettings.databinding.DialogRedPacketTurnBinding
import data.CircleInfo

/**
 * 描述 ： 金币翻倍提示dialog
 *
 */
class RewardTurnAroundDialog : DialogFragment() {
    /**
     * Read from the arguments on every access, so it survives recreation; it throws if the dialog
     * was built without newInstance.
     */
    private val type get() = requireArguments().getSerializable("type") as BaseRedPacketDialog.RewardType

    override fun getTheme(): Int {
        return R.style.CommonDialogFragmentStyle
    }

    /**
     * True only between onResume and onPause, not merely while the fragment is added.
     */
    fun isDialogShow(): Boolean {
        return mIsShow
    }

    private var mIsShow = false

    private lateinit var mViewBinding: DialogRedPacketTurnBinding

    /**
     * Kept in the arguments, so it comes back when the fragment is recreated. Must be assigned
     * before the view is created, because onViewCreated reads it.
     */
    var mInfo: CircleInfo
        get() = requireArguments().getSerializable("info") as CircleInfo
        set(value) = requireArguments().putSerializable("info", value)
    /**
     * Not saved in the arguments, unlike mInfo, so after recreation clicks hit this no-op default
     * until the caller assigns it again.
     */
    var confirmClick: ((isClickDouble: Boolean) -> Unit) = { isClickDouble -> }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dialog?.let {
            it.window?.let { window ->
                window.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                window.decorView.run{
                    systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE
                }
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mViewBinding = DialogRedPacketTurnBinding.inflate(inflater, container, false)
        return mViewBinding.root
    }

    override fun onPause() {
        super.onPause()
        mIsShow = false
    }


    override fun onResume() {
        super.onResume()
        mIsShow = true
    }

    override fun onStart() {
        super.onStart()
        // Stretches the window to match the screen and ORs the fullscreen and immersive flags onto
        // the existing ones, so other flags stay set.
        dialog?.let {
            it.window?.let { window ->
                window.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                window.decorView.run{
                    systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only TASK gets the task background; every other type falls through to the turn
        // background.
        if (type == BaseRedPacketDialog.RewardType.TASK) {
            requireView().findViewById<LinearLayout>(R.id.ll_content)?.setBackgroundResource(R.drawable.task_redpacket_ground)

        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_content)?.setBackgroundResource(R.drawable.turn_redpacket_ground)
        }
        //关闭
        mViewBinding.closeView.setOnClickListener {
            dismissAllowingStateLoss()
        }
        EventTracker.reportCircleDialog("zqk_s")

        //倍领
        view.setOnClickListener {
            confirmClick.invoke(true)
            EventTracker.reportCircleDialog("zqall_c")
        }
        //领取原倍
        mViewBinding.tvCountTip.text = "只领${mInfo.coin}元宝"
        mViewBinding.tvCountTip.setOnClickListener {
            confirmClick.invoke(false)
            EventTracker.reportCircleDialog("zqyb_c")
        }
        mViewBinding.btnAction.text = "立即领取"
        mViewBinding.btnAction.setOnClickListener {
            confirmClick.invoke(true)
            EventTracker.reportCircleDialog("zqall_c")
        }
        // The red packet and max_coin figures are shown with a leading plus sign, for example 50
        // becomes "+50".
        mViewBinding.tvRedCount.text = "+${mInfo.red_packet}"
        mViewBinding.tvCount.text = "+${mInfo.max_coin}"
    }


    companion object {
        fun newInstance(type: BaseRedPacketDialog.RewardType): RewardTurnAroundDialog {
            return RewardTurnAroundDialog().apply { arguments = Bundle().apply { putSerializable("type", type) } }
        }
    }

}
