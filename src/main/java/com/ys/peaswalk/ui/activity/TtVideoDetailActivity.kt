/*
 * Shows one short drama in a DPSdk drama-detail widget and locks episodes past an unlock index
 * behind a rewarded ad. startActivity packs the drama model and unlock index into an Intent;
 * onCreate reads them back and, once the SDK reports a successful init, init builds the widget and
 * puts its fragment into flVideo. The widget's listener asks isNeedBlock whether an episode is
 * locked; a locked episode leads to showAdIfNeeded, which shows an unlock dialog, plays an ad,
 * fetches a coin reward, raises unlockIndex and tells the SDK callback. Each play event saves the
 * drama's progress and current unlockIndex through SaveVideoUtils.
 */
package com.ys.peaswalk.ui.activity

import ad.AdPoolFactory
import ad.AdViewFactory
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.FrameLayout
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import com.bytedance.sdk.dp.DPDrama
import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPWidgetDramaDetailParams
import com.bytedance.sdk.dp.IDPDramaListener
import com.bytedance.sdk.dp.IDPWidget
import com.mediamain.android.mb.EventTracker
import com.ys.peaswalk.R
import com.ys.peaswalk.data.DPDramaModel
import com.ys.peaswalk.ui.dialog.AdUnlockDialog
import com.ys.peaswalk.ui.dialog.AdUnlockRewardDialog
import com.ys.peaswalk.utils.SaveVideoUtils
import com.ys.peaswalk.viewmodule.TtVideoViewModel
import com.zm.common.util.ToastUtils
import livedata.CoinInfoLiveData

class TtVideoDetailActivity : AppCompatActivity() {
    /**
     * Set only at the end of init, so the fragment transaction runs at most once per activity
     * instance.
     */
    private var initialized = false
    private var dpWidget: IDPWidget? = null
    /**
     * Filled from the Intent in onCreate; when it is null, initDramaWidget returns early, dpWidget
     * stays null and no fragment is added.
     */
    private var dramaModel: DPDramaModel? = null
    /**
     * True while a getUnlockReward request is in flight, so a repeated onReward does not start a
     * second reward request; it is cleared inside the reward callback.
     */
    private var rewardPending = false

    /**
     * Overwritten by onDPVideoPlay whenever the play map carries an Int "index".
     */
    private var lastIndex = 1

    companion object {
        const val KEY_DRAMA = "DPDRAMA"
        const val KEY_DRAMA_UNLOCK_INDEX = "INDEX"
        /**
         * Lives in the companion, so it is shared by every instance; it is only read when the
         * widget is built, so it must be set before init runs to take effect.
         */
        private var scriptTipsTopMargin = -1


        fun getScriptTipsTopMargin(): Int {
            return scriptTipsTopMargin
        }

        fun setScriptTipsTopMargin(i: Int) {
            scriptTipsTopMargin = i
        }

        /**
         * 短剧
         * 解锁到第几集
         */
        fun startActivity(dpdrama: DPDramaModel, unLockIndex: Int, context: Context) {
            // The two extras are read back in onCreate under the same keys, the model through
            // getSerializableExtra.
            context.startActivity(Intent(context, TtVideoDetailActivity::class.java).also {
                it.putExtra(KEY_DRAMA, dpdrama)
                it.putExtra(KEY_DRAMA_UNLOCK_INDEX, unLockIndex)
            })
        }

    }


    /**
     * Builds the widget first, because the fragment transaction needs dpWidget; if no widget was
     * built, initialized still becomes true and init does nothing on later calls.
     */
    private fun init() {
        if (initialized) return
        initDramaWidget()
        dpWidget?.also {
            supportFragmentManager.beginTransaction()
                .replace(R.id.flVideo, it.fragment)
                .commit()
        }
        initialized = true
    }


    var TAG = "TtVideoDetailActivity"

    private lateinit var flMain: FrameLayout
    /**
     * This default only holds until onCreate, which replaces it with the Intent extra (3 when the
     * extra is missing).
     */
    private var unlockIndex: Int = SaveVideoUtils.instance.getDefaultUnlockIndex()

    private fun initDramaWidget() {
        // Copies the model field by field into a new DPDrama, which is the type the SDK params
        // accept.
        val info: DPDramaModel = dramaModel ?: return
        val drama = DPDrama().apply {
            this.id = info.id
            this.title = info.title
            this.coverImage = info.coverImage
            this.status = info.status
            this.total = info.total
            this.current = info.current
            this.type = info.type
            this.desc = info.desc
            this.scriptName = info.scriptName
            this.scriptAuthor = info.scriptAuthor
        }
        // The listener below closes over this activity's fields, so unlockIndex changes made after
        // creation are seen by later isNeedBlock calls.
        dpWidget = DPSdk.factory().createDramaDetail(
            DPWidgetDramaDetailParams.obtain()
                .drama(drama)
                .bottomOffset(20)
                .scriptTipsTopMargin(scriptTipsTopMargin)
                .listener(object : IDPDramaListener() {

                    override fun onDPSeekTo(position: Int, time: Long) {
                        super.onDPSeekTo(position, time)
                    }

                    override fun onDPClose() {
                        super.onDPClose()

                    }


                    override fun onDPPageChange(position: Int, map: MutableMap<String, Any>?) {
                        super.onDPPageChange(position, map)

                    }

                    override fun onDPVideoCompletion(map: MutableMap<String, Any>?) {
                        super.onDPVideoCompletion(map)

                    }

                    override fun onDPVideoContinue(map: MutableMap<String, Any>?) {
                        super.onDPVideoContinue(map)


                    }

                    override fun onDPVideoPause(map: MutableMap<String, Any>?) {
                        super.onDPVideoPause(map)

                    }

                    override fun onDPVideoPlay(map: MutableMap<String, Any>?) {
                        super.onDPVideoPlay(map)
                        // Saves progress on every play event, so the saved current episode follows
                        // what the user last started.
                        saveDramaModel(map = map)
                        (map?.get("index") as? Int)?.let { lastIndex = it }

                    }

                    override fun onDPVideoOver(map: MutableMap<String, Any>?) {
                        super.onDPVideoOver(map)

                    }

                    // Compares the episode index with unlockIndex: with unlockIndex 3, episodes 1
                    // to 3 return false and play, while episode 4 returns true and leads to
                    // showAdIfNeeded.
                    override fun isNeedBlock(
                        drama: DPDrama?,
                        index: Int,
                        extra: MutableMap<String, Any>?
                    ): Boolean {
                        /**
                         * 当返回 true 拦截后，会执行下面重写方法 showAdIfNeeded ，在方法中可以执行广告解锁相关 UI 逻辑
                         */
                        return index > unlockIndex

                    }

                    override fun onDPRequestFail(
                        errorCode: Int,
                        errorMsg: String?,
                        map: MutableMap<String, Any>?
                    ) {
                        super.onDPRequestFail(errorCode, errorMsg, map)
                    }

                    override fun onDPRequestStart(map: MutableMap<String, Any>?) {
                        super.onDPRequestStart(map)
                    }

                    override fun onDPRequestSuccess(mapList: MutableList<MutableMap<String, Any>>?) {
                        super.onDPRequestSuccess(mapList)
                        mapList?.forEach {
                        }
                    }

                    override fun showAdIfNeeded(
                        drama: DPDrama?,
                        callback: Callback?,
                        map: Map<String, Any>?
                    ) {
                        super.showAdIfNeeded(drama, callback, map)
                        val unlockDialog = AdUnlockDialog.newInstance()
                        // Builds the dialog text from the map's title and index; a missing key
                        // becomes the text "null".
                        val episodeTitle = map?.get("title").toString() + "第${map?.get("index")}集"
                        unlockDialog.setData(episodeTitle) {
                            // The dialog passes 2 for the unlock button; any other value is
                            // reported as "cs" and starts no ad.
                            when (it) {
                                /**
                                 * 点击解锁按钮
                                 */
                                2 -> {
                                    /**
                                     * 加载广告
                                     */
                                    // The observer is tied to this activity's lifecycle. Each
                                    // unlock click makes a new request and adds a new observer.
                                    AdViewFactory.requestAd("in_jjjs_video").observe(this@TtVideoDetailActivity) { adInfo ->
                                        if (null != adInfo && adInfo.success) {
                                            // loadAd may return null, and then no reward, no-ad,
                                            // skip or timeout handlers are attached.
                                            AdPoolFactory.loadAd(adInfo, flMain)?.let { adView ->
                                                adView.onReward {
                                                    // The unlock dialog closes only when the ad reports
                                                    // a reward; the no-ad, skip and timeout paths leave
                                                    // it open, so the user can tap unlock again.
                                                    unlockDialog.dismissDialog()

                                                    /**
                                                     * 发放奖励
                                                     */
                                                    if (!rewardPending) {
                                                        rewardPending = true
                                                        // The reward may come back null, in which case
                                                        // setReward receives a null coin value.
                                                        TtVideoViewModel().getUnlockReward { reward ->
                                                            rewardPending = false
                                                            AdUnlockRewardDialog.newInstance()
                                                                .also { rewardDialog ->
                                                                    rewardDialog.setReward(reward?.coin) { button ->
                                                                        dpWidget?.also {
                                                                            // 增加可观看的集数
                                                                            unlockIndex +=
                                                                                SaveVideoUtils.instance.getRewardUnlockCount()
                                                                            // unlockIndex is raised before the SDK callback
                                                                            // runs, so the new limit is in place once the SDK is
                                                                            // told the reward arrived: with unlockIndex 3 and a
                                                                            // reward count of 3 it becomes 6, opening episodes 4
                                                                            // to 6. Both steps happen only when a reward-dialog
                                                                            // button is pressed and dpWidget exists.
                                                                            callback?.onDramaRewardArrived()
                                                                        }
                                                                        // Refreshes the coin balance whether or not dpWidget
                                                                        // exists.
                                                                        CoinInfoLiveData.refreshCoinInfo()

                                                                        // Button 1 is reported as "scs", any other button as
                                                                        // "sck".
                                                                        if (button == 1) {
                                                                            EventTracker.reportDramaUnlock("scs")
                                                                        } else {
                                                                            EventTracker.reportDramaUnlock("sck")
                                                                        }

                                                                    }
                                                                    // Shown from inside the reward callback, so it
                                                                    // appears only after getUnlockReward answers.
                                                                    rewardDialog.show(
                                                                        supportFragmentManager,
                                                                        "AdReward"
                                                                    )
                                                                }
                                                        }
                                                    }
                                                }
                                                adView.onNoAD {
                                                    Log.e(TAG, "加载不到广告")
                                                    // Only logs and shows a toast; nothing is unlocked
                                                    // and the SDK callback is not called.
                                                    ToastUtils.toast("播放异常请重试")
                                                }
                                                adView.onAdVideoSkip {
                                                    Log.e(TAG, "跳过广告")
                                                    ToastUtils.toast("跳过广告")
                                                }
                                                /**
                                                 * 当加载广告超时没有响应时触发
                                                 */
                                                adView.onTimeOut {
                                                    Log.e(TAG, "加载超时")
                                                }
                                            }
                                        }
                                    }
                                    // Reported on every unlock click, right after the ad request
                                    // is made and before any ad result arrives.
                                    EventTracker.reportDramaUnlock("ck")
                                }

                                else -> {
                                    EventTracker.reportDramaUnlock("cs")
                                }
                            }
                        }
                        // Shown for every blocked episode the SDK sends here; both branches of the
                        // dialog result end in a tracking report.
                        unlockDialog.show(supportFragmentManager, "adUnlock")
                    }

                })
        )
        dpWidget?.apply {
            // Starts the widget at the model's saved current episode, not at the first one.
            setCurrentDramaIndex(drama.current)
        }
    }


    /**
     * 保存文件
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun saveDramaModel(map: Map<String, Any>?) {
        // The map values are cast directly, so a missing key or a value of another type throws;
        // the catch logs it and the save is skipped for that play event.
        try {
            map?.let {
                // Prefers the widget's own current index and falls back to the play map's "index"
                // only when dpWidget is null.
                val current = dpWidget?.currentDramaIndex ?: map["index"] as Int
                // Stores unlockIndex together with the drama, so the unlock level reached here is
                // saved with the progress.
                SaveVideoUtils.instance.saveDrama(
                    DPDramaModel(
                        id = it["drama_id"] as Long,
                        title = it["title"].toString(),
                        coverImage = it["cover_image"].toString(),
                        status = it["status"] as Int,
                        total = it["total"] as Int,
                        current = current,
                        type = it["type"].toString(),
                        desc = it["desc"].toString(),
                        scriptName = it["script_name"].toString(),
                        scriptAuthor = it["script_author"].toString(),
                        unLockIndex = unlockIndex
                    )
                )
            }
        } catch (e: Throwable) {
            Log.e(TAG, "保存文件-》" + e.toString())
        }
    }

    @SuppressLint("MissingInflatedId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tt_video_detail)
        flMain = findViewById(R.id.fl_main)
        dramaModel = intent.getSerializableExtra(KEY_DRAMA) as? DPDramaModel
        // A missing extra gives 3, so episodes 1 to 3 play without an ad.
        unlockIndex = intent.getIntExtra(KEY_DRAMA_UNLOCK_INDEX, 3)
        // init is only called here, so if the SDK has not finished initializing at this point, no
        // widget is built for this activity.
        if (DPSdk.isInitSuccess()) {
            init()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the widget built in initDramaWidget; when none was built, dpWidget is null and
        // this does nothing.
        dpWidget?.destroy()
    }


}
