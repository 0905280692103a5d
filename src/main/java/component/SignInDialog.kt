/*
 * Shows a full-screen dialog for a seven-day sign-in. In onViewCreated, refreshSignInViews reads
 * signInfo and marks each SignInMoneyView in the gl_root grid, plus the separate day-seven view,
 * as unlocked, available or locked. A null signInfo leaves the layout defaults. Tapping the result
 * button posts to video/signIn/act; on errorCode 0 the dialog dismisses itself, sets signedToday
 * and shows a SignInResultDialog. The back button posts CLOSE_SIGNED or CLOSE_UNSIGNED on the
 * show_sign_in_close_dialog LiveEventBus channel, then dismisses. When sourceType is zero or more
 * and today is unsigned, showing, back and sign-in taps are reported through EventTracker.
 */
package component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.jeremyliao.liveeventbus.LiveEventBus
import com.mediamain.android.mb.EventTracker
import com.zm.common.Kue
import com.zm.common.util.LogUtils
import com.zm.libSettings.R
import com.zm.libSettings.databinding.DialogSignInBinding

import configs.errorCode
import configs.http

import data.SignInfo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SignInDialog : DialogFragment() {
    companion object {
        const val STATE_ZERO = 0

        /**
         * Posted on the show_sign_in_close_dialog channel when the back button closes the dialog
         * while signedToday is false; CLOSE_SIGNED is posted instead after a successful sign-in or
         * when signInfo already reports today as signed.
         */
        const val CLOSE_UNSIGNED = 1

        const val CLOSE_SIGNED = 2

        const val STATE_THREE = 3

        const val STATE_NEGATIVE_ONE = -1

        /**
         * Kept in the companion, so one value is shared by every instance; only setSignInFlag
         * changes it, and within this class only isSignedIn reads it.
         */
        private var signedInFlag = false
        fun isSignedIn(): Boolean = signedInFlag
        fun setSignInFlag(signedIn: Boolean) {
            signedInFlag = signedIn
        }

        fun newInstance(): SignInDialog {
            return SignInDialog()
        }
    }

    private var resultDialog: SignInResultDialog? = null
    private lateinit var binding: DialogSignInBinding

    /**
     * Becomes true from signInfo.today_sign_in_status == 1 in refreshSignInViews or after a
     * successful request; it gates the sign-in tap, picks the close code and turns off the
     * EventTracker reports.
     */
    private var signedToday: Boolean = false


    /** 签到数据*/
    var signInfo: SignInfo? = null

    var adCallback: () -> Unit = {}

    /** 触发源*/
    var sourceType: Int = -1
    var index: Int = 0/** 下标*/

    /**
     * Only errorCode 0 has an effect: on any other code the dialog stays open with signedToday
     * still false, so the button can be tapped again. Dismissing and showing the result dialog are
     * moved onto the main dispatcher before touching views.
     */
    private fun postSignIn() {
        Kue.kue.http.post {
            url = "video/signIn/act"
            then {
                LogUtils.debug("BlessingTAG", "签到接口数据" + it.data)
                if (it.errorCode == 0) {
                    GlobalScope.launch(Dispatchers.Main) {
                        dismissAllowingStateLoss()
                        signedToday = true
                        /** 显示签到结果Dialog*/
                        showSignInResultDialog()
                    }
                }
            }
        }
    }

    /**
     * Creates the result dialog once and reuses it; if that instance is still added it is
     * dismissed first so show does not add the same fragment twice. Nothing is shown when
     * fragmentManager is null.
     */
    private fun showSignInResultDialog() {
        if (resultDialog == null) {
            resultDialog = SignInResultDialog.createInstance()
        }
        resultDialog?.let {
            if (it.isAdded) it.dismissAllowingStateLoss()
        }
        fragmentManager?.let {
            resultDialog?.show(it, "showSignInResultDialog")
        }
    }

    private fun refreshSignInViews() {
        /** 刷改视图*/
        signInfo?.let {
            signedToday = it.today_sign_in_status == 1/** 是否已经签到*/
            LogUtils.debug("BlessingTAG", "当前签到状态" + it.today_sign_in_status)

            // Grid children map to days by position: with sign_in_days 3 and today_sign_in_status
            // 0, children 0 to 2 become unlocked, child 3 available and the rest locked. Children
            // that are not SignInMoneyView are skipped.
            val childCount = requireView().findViewById<GridLayout>(R.id.gl_root).childCount
            for (index in 0..childCount) {
                val childAt = requireView().findViewById<GridLayout>(R.id.gl_root).getChildAt(index)
                if (childAt is SignInMoneyView) {
                    if (it.sign_in_days > index) { /** 第一天从0开始*/
                        childAt.applyLockState(SignInMoneyView.LOCK_STATE_UNLOCKED)/** 已解锁,*/
                    } else if (index == it.sign_in_days && it.today_sign_in_status == 0) {
                        childAt.applyLockState(SignInMoneyView.LOCK_STATE_AVAILABLE)/** 可解锁*/
                    } else {
                        childAt.applyLockState(SignInMoneyView.LOCK_STATE_LOCKED)/** 未解锁*/
                    }
                }
            }

            // Day seven sits outside the grid, so it gets the same rule with fixed numbers:
            // unlocked after 7 days, available when 6 are done and today is unsigned, locked
            // otherwise.
            if (it.sign_in_days == 7) {
                requireView().findViewById<SignInMoneyView>(R.id.view_day_seven).applyLockState(SignInMoneyView.LOCK_STATE_UNLOCKED)
            } else if (it.sign_in_days == 6 && it.today_sign_in_status == 0) {
                requireView().findViewById<SignInMoneyView>(R.id.view_day_seven).applyLockState(SignInMoneyView.LOCK_STATE_AVAILABLE)
            } else {
                requireView().findViewById<SignInMoneyView>(R.id.view_day_seven).applyLockState(SignInMoneyView.LOCK_STATE_LOCKED)
            }

            // Both branches make the same views visible; only the button text differs, switching
            // between the claim label and the already-claimed label.
            if (it.today_sign_in_status == 0) {
                /** 未签到*/
                requireView().findViewById<SignInMoneyView>(R.id.view_day_seven).visibility = View.VISIBLE
                requireView().findViewById<GridLayout>(R.id.gl_root).visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tv_result).text = "签到领取"
            } else {
                requireView().findViewById<SignInMoneyView>(R.id.view_day_seven).visibility = View.VISIBLE
                requireView().findViewById<GridLayout>(R.id.gl_root).visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tv_result).text = "今日已领取"
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requests a full-size window with hidden status and navigation bars in immersive mode;
        // onStart applies the same settings again.
        dialog?.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            decorView.systemUiVisibility =
                    (decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE)
        }
    }

    override fun getTheme() = R.style.CommonDialogFragmentStyle

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding root becomes the content view; the other lookups in this class go through
        // requireView().findViewById on that same root.
        binding = DialogSignInBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Reapplied on every start, so the full-size layout and hidden system bars are set again
        // whenever the dialog comes back to the foreground.
        dialog?.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            decorView.systemUiVisibility =
                    (decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE)
        }
    }

    /**
     * The refresh runs before the listeners are wired, so signedToday already reflects signInfo
     * when the click handlers and the shown report read it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /** 页面视图刷新*/
        refreshSignInViews()

        /** 返回按钮*/
        requireView().findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            // Posts CLOSE_SIGNED if signed in, else CLOSE_UNSIGNED. Both paths set the
            // WithDrawGuideDialog flag first.
            if (signedToday) {
                WithDrawGuideDialog.setSignPageFlag(true)
                LiveEventBus.get("show_sign_in_close_dialog", Int::class.java).post(CLOSE_SIGNED)
            } else {
                WithDrawGuideDialog.setSignPageFlag(true)
                LiveEventBus.get("show_sign_in_close_dialog", Int::class.java).post(CLOSE_UNSIGNED)
            }

            /** 未签到且关闭时上报返回按钮*/
            if (!signedToday && sourceType >= 0) {
                // sourceType is sent as text, so source 2 reports the pair qcs and 2.
                EventTracker.reportSignIn("qcs", "$sourceType")
            }
            dismissAllowingStateLoss()
        }


        /** 签到按钮*/
        requireView().findViewById<AppCompatTextView>(R.id.tv_result).setOnClickListener {
            LogUtils.debug("BlessingTAG", "是否已经签到$signedToday")
            // Once signedToday is true, taps do nothing; before that, each tap reports qck and
            // sends its own request.
            if (!signedToday) {
                if (sourceType >= 0) {
                    EventTracker.reportSignIn("qck", "$sourceType")
                }
                postSignIn()
            }
        }

        LogUtils.debug("BlessingTAG", "签到展示$sourceType==$signedToday")

        // Reports the dialog as shown (qs), only for an unsigned day with a source set.
        if (!signedToday && sourceType >= 0) {
            EventTracker.reportSignIn("qs", "$sourceType")
        }
    }

    /**
     * If the normal show throws IllegalStateException, the fragment is added through a transaction
     * committed with commitAllowingStateLoss, so the dialog can still appear after the manager has
     * saved its state.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
            val transaction = manager.beginTransaction()
            transaction.add(this, tag)
            transaction.commitAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
    }

}
