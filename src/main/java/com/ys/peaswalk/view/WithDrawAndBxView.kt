/*
 * Runs a header strip with a coin balance, a treasure-box cooldown and a daily sign-in icon, and
 * opens the app's reward, sign-in and withdrawal dialogs from it. A host calls attach with its
 * activity and root view, then setup. setup registers the observers, requests coin, red packet and
 * box data, binds clicks and starts the frame animations once the main queue is idle. release
 * stops the timer and frees the animation frames. Data from the activity-scoped MainViewModel and
 * from the global live data objects reaches the observers, which update the text, restart the box
 * cooldown and queue dialogs in the "main" dialog pool. Sticky bus events are gated by static
 * flags on the dialog classes, and several handlers only act when the host activity's class
 * matches the top activity's class.
 */
package com.ys.peaswalk.view

import ad.AdPoolFactory
import ad.AdViewFactory
import ad.repository.AdInfo
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.BitmapDrawable
import android.os.CountDownTimer
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kwad.sdk.api.proxy.app.BaseFragmentActivity
import com.mediamain.android.jd.ActivityTracker
import com.mediamain.android.mb.EventTracker
import com.mediamain.android.xe.ClickThrottle
import com.ys.peaswalk.R
import com.ys.peaswalk.viewmodule.MainViewModel
import com.zm.common.Kue
import com.zm.common.router.KueRouter
import com.zm.common.ui.widget.redbag.DragRedPacketLayout
import com.zm.common.util.DialogPool
import com.zm.common.util.DialogPoolManager
import com.zm.common.util.LogUtils
import com.zm.common.util.ToastUtils
import com.zm.module.task.component.WVJBWebViewHelper
import component.BaseRedPacketDialog.RewardType
import component.ReceivedRewardOneDialog
import component.ReceivedRewardTwoDialog
import component.RewardTaskDialog
import component.RewardTurnAroundDialog
import component.SignInDialog
import component.WithDrawDialog
import component.WithDrawGuideDialog
import component.YuanbaoDialog
import configs.errorCode
import configs.get
import configs.http
import data.BoxInfoEntity
import data.CircleInfo
import data.CoinInfo
import data.ReceiveRewardEntity
import data.RedCiEntity
import data.ShowTaskDialogEntity
import data.SignInfo
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import livedata.CoinInfoLiveData
import livedata.RedpacketLiveData
import manager.DragRedPacketManage
import service.ITaskService
import service.OnBottomNavigationSelected
import utils.NormalAdDialogUtils
import utils.RingUtils

/**
 * The layout is inflated in init, but anything that touches mActivity or viewModel must wait until
 * attach has run, because the activity is a lateinit field.
 */
class WithDrawAndBxView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {


    /**
     * Latest box data from the view model. It stays null until the first box response, and box
     * clicks only log until then. Its today_received_times is raised locally after each box
     * reward.
     */
    private var boxInfo: BoxInfoEntity? = null
    private var money: Double = 0.00
    private var countDownTimer: CountDownTimer? = null
    private var rootLayout: ConstraintLayout? = null
    private var boxLayout: ConstraintLayout? = null
    private var boxAnimation: AnimationDrawable? = null
    private var everySignInAnimation: AnimationDrawable? = null
    /**
     * Resolved on first use against the activity's ViewModelStore, so it is the same MainViewModel
     * instance the activity's other users get. The first access before attach throws because
     * mActivity is lateinit.
     */
    private val viewModel by lazy { ViewModelProvider(mActivity).get(MainViewModel::class.java) }

    /**
     * The sign-in and withdraw dialogs are created once and reused. The guide and turnaround
     * dialogs are replaced on each show, and the turnaround field is also read to avoid opening a
     * second one.
     */
    private var signInDialog: SignInDialog? = null
    private var withDrawGuideDialog: WithDrawGuideDialog? = null
    private var withDrawDialog: WithDrawDialog? = null
    private var rewardTurnAroundDialog: RewardTurnAroundDialog? = null
    private lateinit var mActivity: FragmentActivity
    private var dragRedPacketLayout: DragRedPacketLayout? = null
    private var dragRedPacketManage: DragRedPacketManage? = null
    private lateinit var mRootView: ViewGroup
    private var yuanbaoAmountView: AppCompatTextView? = null
    private var getYuanbaoView: AppCompatTextView? = null
    private var yuanbaoButton: AppCompatTextView? = null
    private var yuanbaoIcon: AppCompatImageView? = null

    private var boxIcon: AppCompatImageView? = null
    private var everySignInIcon: AppCompatImageView? = null
    private var everySignInTextIcon: AppCompatImageView? = null
    private var receiveIcon: AppCompatImageView? = null

    init {
        initViews()
    }

    /**
     * Queues the box dialog in the shared "main" pool at priority 1 instead of showing it
     * directly. The dialog's ad callback asks the view model for box reward index 0.
     */
    private fun onBaoXiangClick() {
        LogUtils.debug("REPT", "====宝箱点击")
        EventTracker.report("bx_c")

        boxInfo?.let {
            LogUtils.debug("VideoFragment", "弹出")

            val newYuanbaoDialog = YuanbaoDialog.newInstance().apply {
                index = 0
                setCancelable(false)
                boxinfo = it
                adCallback = {
                    viewModel.requestBoxReward(0)
                }
            }
            LogUtils.debug("VideoFragment", "弹出YuanbaoDialog")
            DialogPoolManager.create("main").put(
                DialogPool.PriorityDialog(
                    newYuanbaoDialog, "yuanbaoDialog", mActivity.supportFragmentManager, 1
                )
            )
        } ?: kotlin.run {
            LogUtils.debug("VideoFragment", "宝箱数据获取失败")
        }

    }

    /**
     * Claims either the turnaround reward (AROUND) or a task reward, doubled when was_double is
     * set. A non-null result shows the matching reward dialog and tracks a success event. A null
     * result tracks a failure and shows nothing. taskid defaults to 0.
     */
    private fun receiveRewards(
        type: RewardType, was_double: Boolean, taskid: Int = 0, block: (() -> Unit)? = null
    ) {

        if (type == RewardType.AROUND) {
            LogUtils.debug("REPT", "BaseRedPacketDialog")
            viewModel.receiveCircleReward(was_double) {
                // block runs before the null check, so a drag red packet completion fires on
                // failure as well as on success.
                block?.invoke()
                LogUtils.debug("REPT", "cirReward")
                if (it == null) {
                    if (was_double) {
                        EventTracker.track("zqqdy_fail")
                    } else {
                        EventTracker.track("zqyb_fail")
                    }
                    return@receiveCircleReward
                }
                showRewardDialog(type, was_double, it)
                if (was_double) {
                    EventTracker.track("zqqdy_succ")
                } else {
                    EventTracker.track("zqyb_succ")
                }


            }
        } else {
            LogUtils.debug("REPT", "receiveTaskRewards")
            viewModel.receiveTaskRewards(was_double, taskid) {
                if (it == null) {
                    EventTracker.track("zqyb_fail")
                    return@receiveTaskRewards
                }
                // The !! throws if no ITaskService is registered at "/task/service". The task
                // service is refreshed before the reward dialog is queued.
                val taskService = KueRouter.service<ITaskService>("/task/service")!!
                taskService.refresh(false)
                showRewardDialog(type, was_double, it)
                EventTracker.track("zqyb_succ")
            }
        }

    }

    /**
     * Every observer here is registered with mActivity as its lifecycle owner.
     */
    private fun observeLiveData() {
        //红包变化
        RedpacketLiveData.observe(mActivity, Observer<RedCiEntity> {
            // startRing runs on each red packet update only while RingUtils.isRing() is true.
            if (RingUtils.isRing()) {
                RingUtils.startRing()
            }
            money = it.money

        })

        //元宝变化
        CoinInfoLiveData.observe(mActivity, Observer<CoinInfo> {
            if (RingUtils.isRing()) {
                RingUtils.startRing()
            }
            yuanbaoAmountView?.text = it.coin.toString()

            // Each coin update also checks the one-time withdraw prompt; showWithDrawDialog
            // explains how the first update settles it.
            showWithDrawDialog(it.coin)

        })

        //提现和余额变化事件
        viewModel.getWithdrawLiveData().observe(mActivity, Observer<Int> {
            // 一秒内的重复通知不再提示
            if (ClickThrottle.isFastRepeat(1000)) {
                return@Observer
            }
            // `it` is the withdrawn amount shown in the toast. The red packet balance is then
            // refreshed so its observer receives the new money value.
            EventTracker.report("hbtx_succ")
            ToastUtils.toast("${it}元现金提现已完成")

            RedpacketLiveData.refreshRedpacket()
        })

        //获取元宝变化
        viewModel.getReceiveRewardLiveData().observe(mActivity, Observer<ReceiveRewardEntity> {
            // Acts only while the view model reports a box reward pending, and clears that flag
            // first so a later emission of the same entity is ignored. The entity's cd_time
            // restarts the box cooldown, and its coin amount drives the reward dialog.
            if (viewModel.isBoxRewardPending() && yuanbaoIcon != null) {
                viewModel.setBoxRewardPending(false)
                boxInfo?.let { info ->
                    info.today_received_times++
                }
                val taskService = KueRouter.service<ITaskService>("/task/service")!!
                taskService.refresh(false)
                startCountDown(it.cd_time)
                LogUtils.debug("REPT", "receiveRewardLiveData" + mActivity.javaClass.name)
                showReceivedReward(it.coin)
            }
        })
        //宝箱数据返回
        viewModel.getBoxInfoLiveData().observe(mActivity, Observer<BoxInfoEntity> {
            // Box data both replaces boxInfo and restarts the cooldown, so each reload resets the
            // timer to the server's cd_time.
            boxInfo = it
            startCountDown(it.cd_time)
        })

        //领取奖励
        LiveEventBus.get("show_task_dialog", ShowTaskDialogEntity::class.java)
            .observeSticky(mActivity, Observer<ShowTaskDialogEntity> {
                //判断topActivity是不是当前activity
                val topActivity = ActivityTracker.getInstance()?.getTopActivity()
                // This compares class names, not instances, so another instance of the same
                // activity class on top also passes.
                if (mActivity.javaClass.name == topActivity?.javaClass?.name) {
                    // Because the subscription is sticky, the last posted event is replayed on
                    // registration. The static flag is cleared before acting, so the event is
                    // handled only when the flag was set, and only once per setting.
                    if (RewardTaskDialog.isShowTaskDialog) {
                        RewardTaskDialog.isShowTaskDialog = false
                        // pageTypeSource 1 first fetches fresh circle info. Any other value opens
                        // the task dialog with the entity's own type and circle info.
                        if (it.pageTypeSource == 1) {
                            getCircleReward()
                        } else {
                            showTaskDialog(
                                it.type, it.circleInfo
                            )
                        }
                    }
                }
            })


        //点击宝箱
        LiveEventBus.get("show_bx_dialog", Boolean::class.java).observeSticky(mActivity, Observer<Boolean> {
            //判断topActivity是不是当前activity
            val topActivity = ActivityTracker.getInstance()?.getTopActivity()
            if (mActivity.javaClass.name == topActivity?.javaClass?.name) {
                if (YuanbaoDialog.isBoxDialogFlag) {
                    YuanbaoDialog.setBoxDialogFlag(false)
                    if (it) onBaoXiangClick()
                }
            }
        })

        //签到弹窗显示
        LiveEventBus.get("show_sign_in_dialog", Int::class.java).observeSticky(mActivity, Observer<Int> {
            // isSignedIn acts as the gate flag here. It is cleared before the request, and the
            // event value becomes the dialog's sourceType.
            if (SignInDialog.isSignedIn()) {
                SignInDialog.setSignInFlag(false)
                showSignInDialog(it)
            }
        })

        //元宝奖励弹窗
        LiveEventBus.get("show_yuanbao_dialog", Int::class.java).observeSticky(mActivity, Observer<Int> {
            LogUtils.debug("REPT", "SHOW_YUANBAO_DIALOG" + mActivity.javaClass.name)
            if (WVJBWebViewHelper.isShowYuanbaoDialog) {
                WVJBWebViewHelper.isShowYuanbaoDialog = false
                showReceivedReward(it)
            }
        })

        LiveEventBus.get("show_sign_in_close_dialog", Int::class.java)
            .observeSticky(mActivity, Observer<Int?> { type ->
                if (WithDrawGuideDialog.isSignPageFlag) {
                    // CLOSE_SIGNED and CLOSE_UNSIGNED each request their own interstitial, and
                    // closing that ad opens the withdraw guide. Value 3 opens the guide directly
                    // when this activity class is on top. Any other value does nothing.
                    when (type) {
                        SignInDialog.CLOSE_SIGNED -> {
                            showAd("in_ad5_chaping")
                        }

                        SignInDialog.CLOSE_UNSIGNED -> {
                            showAd("in_ad4_chaping")
                        }
                        3 -> {
                            val topActivity = ActivityTracker.getInstance()?.getTopActivity()
                            if (mActivity.javaClass.name == topActivity?.javaClass?.name) {
                                showWithDrawGuideDialog()
                            }
                        }
                    }
                }

            })


    }


    /**
     * Does nothing when no layout has been set, and each call builds and starts a new manager. A
     * red packet tap passes its completion block through getCircleReward and showTaskDialog into
     * receiveRewards.
     */
    private fun createRedPackLayout() {
        dragRedPacketLayout?.let {
            dragRedPacketManage = DragRedPacketManage(it).apply {
                setOnRedPacketClick { block ->
                    getCircleReward(block)
                }
            }
            dragRedPacketManage?.start()
        }
    }

    /**
     * Fetches circle info from the view model, then opens the AROUND turnaround dialog with it.
     */
    private fun getCircleReward(block: (() -> Unit)? = null) {
        viewModel.getCircleInfo {
            showTaskDialog(RewardType.AROUND, it, block)
        }

    }


    /**
     * Cancels any running timer first so that only one countdown drives the label. A zero cooldown
     * skips the timer and shows the receive icon at once, hiding the text.
     */
    private fun startCountDown(seconds: Long) {
        countDownTimer?.cancel()
        if (seconds == 0L) {
            getYuanbaoView?.text = resources.getString(R.string.receive)
            receiveIcon?.visibility = View.VISIBLE

            getYuanbaoView?.visibility = View.GONE
            return
        }
        // The text stays disabled until the last tick or onFinish enables it again.
        getYuanbaoView?.isEnabled = false
        // The timer runs one second longer than the cooldown. For example, 90 becomes 91000 ms at
        // 1000 ms per tick. The first tick shows about "01:31", and the display then counts down
        // through "00:01".
        countDownTimer = object : CountDownTimer(seconds * 1000 + 1000, 1000L) {
            override fun onFinish() {
                LogUtils.tag("CountTag").d("onFinish")
                getYuanbaoView?.isEnabled = true
                getYuanbaoView?.text = resources.getString(R.string.receive)
                receiveIcon?.visibility = View.VISIBLE
                getYuanbaoView?.visibility = View.GONE
            }

            override fun onTick(millisUntilFinished: Long) {
                LogUtils.tag("CountTag").d(millisUntilFinished.toString())
                // Integer division gives 0 once less than a second is left, and then the receive
                // state shows before onFinish. For example, 800 ms gives 0, while 59500 ms gives
                // 59 and is shown as minutes 0, seconds 59, "00:59".
                if ((millisUntilFinished / 1000).toInt() != 0) {
                    getYuanbaoView?.let {
                        it.text = String.format(
                            "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished), TimeUnit.MILLISECONDS.toSeconds(
                                millisUntilFinished
                            ) - TimeUnit.MINUTES.toSeconds(
                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                            )
                        )
                    }
                    receiveIcon?.visibility = View.GONE
                    getYuanbaoView?.visibility = View.VISIBLE

                } else {
                    getYuanbaoView?.isEnabled = true
                    getYuanbaoView?.text = resources.getString(R.string.receive)
                    receiveIcon?.visibility = View.VISIBLE
                    getYuanbaoView?.visibility = View.GONE
                }
            }
        }
        countDownTimer?.start()
    }

    /**
     * The box and sign-in text animations start together; setup runs this at the first idle
     * moment.
     */
    @SuppressLint("ObjectAnimatorBinding")
    private fun startAnimations() {
        startYuanbaoAnimation()

        startEveryLqAnimation()

    }


    private fun bindClickListeners() {
        boxIcon?.setOnClickListener {
            LogUtils.debug("VideoFragment", "宝箱点击")
            onBaoXiangClick()

        }
        yuanbaoButton?.setOnClickListener {
            // When the host is a BaseFragmentActivity, the top activity is finished before the tab
            // switch. The !! throws if "/main/service" has no registered service.
            if (mActivity is BaseFragmentActivity) {
                ActivityTracker.getInstance()?.finishTopActivity()
            }
            val service = KueRouter.service<OnBottomNavigationSelected>("/main/service")
            service!!.switchFragment("/module_withdraw/index")
        }
        // The countdown text shares the box icon's click path.
        getYuanbaoView?.setOnClickListener {
            LogUtils.debug("VideoFragment", "宝箱点击")
            onBaoXiangClick()

        }

        everySignInIcon?.setOnClickListener {
            showSignInDialog(0)

        }

    }

    /**
     * Inflating with attachToRoot true returns this view itself, so every lookup searches this
     * layout. The countdown text then gets its gradient paint.
     */
    private fun initViews() {
        val rootView = LayoutInflater.from(context).inflate(R.layout.with_draw_and_bx, this, true)
        yuanbaoAmountView = rootView.findViewById(R.id.tvYuanbaoAmount)
        yuanbaoIcon = rootView.findViewById(R.id.ivYuanbao)
        yuanbaoButton = rootView.findViewById(R.id.btnYuanbao)
        boxIcon = rootView.findViewById(R.id.ivBaoxiang)
        getYuanbaoView = rootView.findViewById(R.id.tvGetYuanbao)
        receiveIcon = rootView.findViewById(R.id.ivGetYuanbao)
        everySignInIcon = rootView.findViewById(R.id.iv_every_lq)
        rootLayout = rootView.findViewById(R.id.cl_root_view)
        everySignInTextIcon = rootView.findViewById(R.id.iv_every_lq_txt)
        boxLayout = rootView.findViewById(R.id.cl_bx)
        getYuanbaoView?.let {
            setTextViewStyles(it)
        }
    }

    /**
     * 显示插屏广告
     */
    private fun showAd(adName: String) {
        //判断topActivity是不是当前activity
        val topActivity = ActivityTracker.getInstance()?.getTopActivity()
        // Returns without clearing the sign-page flag when another activity class is on top.
        if (mActivity.javaClass.name != topActivity?.javaClass?.name) {
            return
        }
        // The flag is cleared before the request, so a replayed close event can no longer trigger
        // another ad.
        WithDrawGuideDialog.setSignPageFlag(false)
        val viewAd = mActivity.findViewById<ViewGroup>(android.R.id.content)

        // The ad loads into the activity's content view. If the result is null or unsuccessful,
        // the withdraw guide does not open.
        AdViewFactory.requestAd(adName).observe(mActivity, Observer<AdInfo?> { adInfo ->
            if (adInfo != null && adInfo.success) {
                val adView = AdPoolFactory.loadAd(adInfo, viewAd)
                adView?.onAdClose {
                    showWithDrawGuideDialog()
                }
            }
        })

    }

    /**
     * Replaces the box image with an animation resource. The cast throws ClassCastException if
     * that drawable is not an AnimationDrawable.
     */
    private fun startYuanbaoAnimation() {
        boxIcon?.let { imageView ->
            imageView.setImageResource(R.drawable.red_packet_bx_anim)
            if (boxIcon?.drawable != null) {
                boxAnimation = boxIcon?.drawable as AnimationDrawable
                boxAnimation?.start()
            }
        }
    }

    private fun startEveryLqAnimation() {
        everySignInTextIcon?.let { imageView ->
            imageView.setImageResource(R.drawable.red_packet_every_lq_anim)
            if (boxIcon?.drawable != null) {
                everySignInAnimation = everySignInTextIcon?.drawable as AnimationDrawable
                everySignInAnimation?.start()
            }
        }

    }


    /**
     * Returns early once the activity is destroyed, before any dialog is built. A doubled claim
     * refreshes both balances and queues the two-amount dialog; when that dialog is dismissed
     * after a TASK reward, an interstitial follows. A single claim refreshes coins only. Both
     * dialogs are queued at priority 1, and playAnim with yuanbaoIcon starts when the pool shows
     * them.
     */
    private fun showRewardDialog(type: RewardType, was_double: Boolean, info: CircleInfo?) {
        if (mActivity.isDestroyed) {
            LogUtils.debug("REPT", "当前activity已被销毁")
            return
        }
        info?.let { reward ->
            if (was_double) {
                LogUtils.debug("REPT", "全都要")
                RedpacketLiveData.refreshRedpacket()
                CoinInfoLiveData.refreshCoinInfo()

                ReceivedRewardTwoDialog.newInstance().apply {
                    setAmounts(reward.coin, reward.red_packet)

                    setDismissCallback {
                        if (type == RewardType.TASK) {
                            NormalAdDialogUtils.showInterstitialAd(mActivity, mRootView, "in_lqjl_chaping")
                        }
                    }

                    DialogPoolManager.create("main").put(
                        DialogPool.PriorityDialog(
                            this, "rewardDialog", mActivity.supportFragmentManager, 1
                        ).apply {
                            setDialogShowCallback {
                                playAnim(null, yuanbaoIcon)
                            }
                        })
                }
            } else {
                CoinInfoLiveData.refreshCoinInfo()
                ReceivedRewardOneDialog.newInstance().apply {
                    setYuanbao(reward.coin)
                    DialogPoolManager.create("main").put(
                        DialogPool.PriorityDialog(
                            this, "receivedYuanbaoDialog", mActivity.supportFragmentManager, 1

                        ).apply {
                            setDialogShowCallback {
                                playAnim(yuanbaoIcon)
                            }
                        })
                }
            }
        } ?: kotlin.run {
            LogUtils.debug("REPT", "showRewardDialog数据为空")
        }

    }


    /**
     * Passes false to both refreshes, which the other callers leave at the default. The box result
     * arrives through the box observer, which starts the countdown.
     */
    private fun getData() {
        CoinInfoLiveData.refreshCoinInfo(false)
        RedpacketLiveData.refreshRedpacket(false)
        viewModel.loadBoxInfo()
    }

    /**
     * Fetches sign-in info over HTTP and shows the dialog only when errorCode is 0; any other
     * result shows nothing. The reused instance is dismissed if it is already added, then shown
     * again on the main thread with the new info and sourceType. sourceType defaults to -1, and
     * the icon click passes 0.
     */
    private fun showSignInDialog(sourceType: Int = -1) {
        Kue.kue.http.post {
            url = "video/signIn/info"
            then {
                if (it.errorCode == 0) {
                    //请求成功
                    val signInfo = it.get(SignInfo::class.java)
                    GlobalScope.launch(Dispatchers.Main) {
                        if (null == signInDialog) signInDialog =
                            SignInDialog.newInstance()
                        if (null != signInDialog && signInDialog!!.isAdded) {
                            signInDialog?.dismissAllowingStateLoss()
                        }
                        signInDialog?.signInfo = signInfo
                        signInDialog?.sourceType = sourceType
                        signInDialog?.show(
                            mActivity.supportFragmentManager, "showSignInDialog"
                        )
                    }

                }
            }
        }
    }

    private fun showTaskDialog(
        type: RewardType, cirInfo: CircleInfo?, block: (() -> Unit)? = null
    ) {
        // Returns while a turnaround dialog is showing, so repeated triggers do not open a second
        // one. If the field is null or the dialog is not showing, a new dialog replaces it.
        val isShowing = rewardTurnAroundDialog?.isDialogShow()
        isShowing?.let {
            if (it) return

        }
        LogUtils.debug("DragRedPacketManage", "showTaskDialog")

        // TASK and AROUND rewards request different rewarded ads for the doubled claim.
        val dialogSourceReactPage =
            if (type == RewardType.TASK) "in_lqjl_video" else "in_qbdy_video"
        rewardTurnAroundDialog = RewardTurnAroundDialog.newInstance(type).apply {
            // A null circle info falls back to an empty CircleInfo.
            mInfo = cirInfo ?: CircleInfo()
            confirmClick = { wasDouble ->
                if (wasDouble) {
                    // 看完激励视频后领取翻倍奖励
                    AdViewFactory.requestAd(dialogSourceReactPage).observe(mActivity, Observer<AdInfo?> { adInfo ->
                        if (adInfo != null && adInfo.success) {
                            // The doubled claim runs only after the ad closes. If the ad result is
                            // null or unsuccessful, nothing is claimed.
                            AdPoolFactory.loadAd(adInfo, mRootView)?.onAdClose {
                                receiveRewards(type, true, block = block)
                            }
                        }
                    })
                } else {
                    receiveRewards(type, false, block = block)
                }
            }
        }

        rewardTurnAroundDialog?.show(mActivity.supportFragmentManager, "rewardTurnAroundDialog")

    }

    /**
     * 元宝达到30000时,弹出提现弹窗
     */
    private fun showWithDrawDialog(coin: Int) {
        // Returns without touching the new-user flag when another activity class is on top.
        // Otherwise the first coin update decides: with the flag set and 30000 or more coins the
        // dialog shows, and in both branches the flag is cleared. So a first update of 12000 means
        // a later 30000 never opens it.
        val topActivity = ActivityTracker.getInstance()?.getTopActivity()
        if (mActivity.javaClass.name != topActivity?.javaClass?.name) {
            return
        }

        if (WithDrawDialog.isNewUserPopup() && coin >= 30000) {
            WithDrawDialog.setIsNewUserPopup(false)
            if (null == withDrawDialog) {
                withDrawDialog = WithDrawDialog.newInstance()
            }
            if (null != withDrawDialog && withDrawDialog!!.isAdded) {
                withDrawDialog!!.dismissAllowingStateLoss()
            }
            withDrawDialog?.setOnWithdrawClick {
                if (mActivity is BaseFragmentActivity) {
                    ActivityTracker.getInstance()?.finishTopActivity()
                }
                //跳转提现页
                val service = KueRouter.service<OnBottomNavigationSelected>("/main/service")
                service!!.switchFragment("/module_withdraw/index")
            }
            withDrawDialog?.show(mActivity.supportFragmentManager, "withDrawDialog")
        } else {
            WithDrawDialog.setIsNewUserPopup(false)
        }
    }


    /**
     * Builds a fresh guide dialog with setJumpSignPage(false) on each call.
     */
    private fun showWithDrawGuideDialog() {
        withDrawGuideDialog = WithDrawGuideDialog.newInstance()
        withDrawGuideDialog?.apply {
            setJumpSignPage(false)

        }
        withDrawGuideDialog?.show(mActivity.supportFragmentManager, "withDrawGuideDialog")
    }

    /**
     * Shows the dialog directly instead of through the pool, and starts playAnim right after show.
     * isYuanbao chooses which balance to refresh and is passed to the dialog; it defaults to
     * coins.
     */
    private fun showReceivedReward(amount: Int, isYuanbao: Boolean = true) {
        if (isYuanbao) {
            CoinInfoLiveData.refreshCoinInfo()
        } else {
            RedpacketLiveData.refreshRedpacket()
        }
        val receivedYuanbaoDialog = ReceivedRewardOneDialog.newInstance().apply {
            setYuanbao(amount)
            setYuanbao(isYuanbao)
        }

        receivedYuanbaoDialog.show(mActivity.supportFragmentManager, "receivedYuanbaoDialog")
        receivedYuanbaoDialog.playAnim(yuanbaoIcon)
    }

    // 动态设置文本的颜色
    private fun setTextViewStyles(textView: TextView) {
        // The gradient runs vertically from y 0 to the text size in pixels, and CLAMP extends the
        // end colours beyond that range.
        val textSize = textView.paint.textSize

        //线性渐变
        val lg = LinearGradient(
            0f, 0f, 0f, textSize,
            Color.parseColor("#FF1815"),
            Color.parseColor("#EA0000"), Shader.TileMode.CLAMP
        )

        // 设置渐变色
        textView.paint.shader = lg

        // 重新绘制文本
        textView.invalidate()

    }


    /**
     * Call after attach. Observers are registered before the data requests go out. The idle
     * handler returns false, so it is removed after one run, and the animations start once when
     * the caller's message queue first goes idle.
     */
    fun setup() {
        observeLiveData()
        getData()
        bindClickListeners()
        Looper.myQueue().addIdleHandler {
            startAnimations()
            false
        }
    }

    /**
     * Stops the countdown and recycles the frame bitmaps. Drawing a recycled bitmap throws, so the
     * images must be set again before the animations can restart.
     */
    fun release() {
        countDownTimer?.cancel()
        recycleAnimations()
        dragRedPacketLayout?.tryRecycleAnimationDrawable()
    }

    /**
     * Must run before setup or any other member that uses the activity or root view, since both
     * fields are lateinit.
     */
    fun attach(activity: FragmentActivity, rootView: ViewGroup) {
        this.mActivity = activity
        this.mRootView = rootView
    }

    fun onShow() {

    }

    fun onHide() {

    }

    /**
     * Recycles each bitmap frame and clears the frame and drawable callbacks. An animation that
     * never started leaves its field null and is skipped.
     */
    fun recycleAnimations() {
        boxAnimation?.let { drawable ->
            drawable.stop()
            for (i in 0 until drawable.numberOfFrames) {
                val frame = drawable.getFrame(i)
                if (frame is BitmapDrawable) {
                    frame.bitmap.recycle() // 主动回收位图
                }
                frame.callback = null // 清除回调
            }
            drawable.callback = null // 清除动画本身的回调
        }
        everySignInAnimation?.let { drawable ->
            drawable.stop()
            for (i in 0 until drawable.numberOfFrames) {
                val frame = drawable.getFrame(i)
                if (frame is BitmapDrawable) {
                    frame.bitmap.recycle() // 主动回收位图
                }
                frame.callback = null // 清除回调
            }
            drawable.callback = null // 清除动画本身的回调
        }
    }

    /**
     * GONE also removes the box section from the layout, so it takes no space.
     */
    fun setVisibilityBx(isVisibility: Boolean) {
        if (isVisibility) {
            boxLayout?.visibility = VISIBLE
        } else {
            boxLayout?.visibility = GONE
        }

    }

    fun setVisibilityEverySignIn(isVisibility: Boolean) {
        if (isVisibility) {
            everySignInIcon?.visibility = VISIBLE
        } else {
            everySignInIcon?.visibility = GONE
        }
    }

    /**
     * A non-null layout immediately gets a new, started manager. Passing null clears the field and
     * creates nothing, leaving any earlier manager in place.
     */
    fun setDragRedPacketLayout(dragRedPacketLayout: DragRedPacketLayout?) {
        this.dragRedPacketLayout = dragRedPacketLayout
        createRedPackLayout()
    }

    /**
     * Null until a non-null layout has been set.
     */
    fun getDragRedPacketManage(): DragRedPacketManage? {
        return dragRedPacketManage
    }

    fun getIvYuanbao(): AppCompatImageView? {
        return yuanbaoIcon
    }
}
