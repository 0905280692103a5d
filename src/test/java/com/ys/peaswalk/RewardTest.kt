/*
 * Covers the reward dialogs and the dialog pool on the main screen. It tests the floating red
 * packet claimed singly or doubled after a rewarded ad, its dialog coming back after recreation, a
 * task reward raised by an event, and the pool showing one dialog at a time in priority order. The
 * amounts come from AppServer's circle constants.
 */
package com.ys.peaswalk

import android.view.View
import androidx.fragment.app.DialogFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ys.peaswalk.ui.activity.MainActivity
import com.zm.common.util.DialogPool
import com.zm.common.util.DialogPoolManager
import component.BaseRedPacketDialog.RewardType
import component.RewardTaskDialog
import data.CircleInfo
import data.ShowTaskDialogEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import server.AppServer

class RewardTest : AppTest() {
    @Test
    fun redPacketSingleClaimPaysCoinsAndTakesThePacketAway() {
        val main = openMain()
        val packet = main.findViewById<View>(R.id.drag_red_packet)
        packet.performClick()
        val dialog = main.shown("rewardTurnAroundDialog")
        // The +0.3 is CIRCLE_RED_CENTS (30) in yuan, the +150 is CIRCLE_MAX_COIN, and the 50 is
        // CIRCLE_COIN, the single amount.
        assertEquals(listOf("关闭", "+0.3", "+150", "立即领取", "只领50元宝"), dialog.texts())
        // The single claim is not doubled, so the server pays 50 coins and no cents.
        dialog.click(R.id.tvCountTip)
        assertEquals("+50元宝", main.shown("receivedYuanbaoDialog").text(R.id.tvContent))
        assertEquals(50, AppServer.coin)
        assertEquals(View.GONE, packet.visibility)
    }

    @Test
    fun redPacketRewardDialogComesBackAfterRecreation() {
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        open(controller).findViewById<View>(R.id.drag_red_packet).performClick()
        controller.get().shown("rewardTurnAroundDialog")
        // recreate tears the activity down and builds a new one; the dialog is then found again
        // under the same tag, with its text intact.
        controller.recreate()
        assertEquals("只领50元宝", controller.get().shown("rewardTurnAroundDialog").text(R.id.tvCountTip))
    }

    @Test
    fun redPacketDoubleClaimAfterRewardedAd() {
        val main = openMain()
        main.findViewById<View>(R.id.drag_red_packet).performClick()
        main.shown("rewardTurnAroundDialog").click(R.id.btnAction)
        main.findViewById<View>(R.id.main_root).watchAd("in_qbdy_video")
        // After the ad the claim counts as doubled, so the server pays CIRCLE_MAX_COIN (150) and
        // CIRCLE_RED_CENTS (30).
        assertEquals("+150元宝 +0.3元", main.shown("rewardDialog").text(R.id.tvContent))
        assertEquals(150, AppServer.coin)
        assertEquals(30, AppServer.redCents)
    }

    @Test
    fun taskRewardUsesTaskAdThenInterstitialAfterRewardDialog() {
        val main = openMain()
        RewardTaskDialog.isShowTaskDialog = true
        LiveEventBus.get("show_task_dialog", ShowTaskDialogEntity::class.java)
            .post(ShowTaskDialogEntity(RewardType.TASK, CircleInfo(50, 0.3, 150), 0))
        val dialog = main.shown("rewardTurnAroundDialog")
        assertEquals(R.drawable.task_redpacket_ground, shadowOf(dialog.findViewById<View>(R.id.ll_content).background).createdFromResId)
        // A click on the dialog's own view is enough to start the task ad here.
        dialog.performClick()
        val root = main.findViewById<View>(R.id.main_root)
        root.watchAd("in_lqjl_video")
        main.shown("rewardDialog").click(R.id.btnConfirm)
        root.watchAd("in_lqjl_chaping")
        // The server pays 150 only for a doubled claim, so the task reward went out as doubled.
        assertEquals(150, AppServer.coin)
    }

    @Test
    fun poolShowsOneDialogAtATimeHighestPriorityFirst() {
        val main = openMain()
        val shown = ArrayList<String>()
        fun put(tag: String, priority: Int) = DialogPoolManager.create("test").put(
            DialogPool.PriorityDialog(DialogFragment(), tag, main.supportFragmentManager, priority)
                .apply { setDialogShowCallback { shown.add(tag) } })
        // "first" is put while nothing shows, so it shows at once. "low" and "high" wait, and
        // "high" goes next even though it was put last, because its priority 2 beats 1.
        put("first", 1)
        put("low", 1)
        put("high", 2)
        idle()
        assertEquals(listOf("first"), shown)
        assertNull(main.dialog("high"))
        main.dialog("first")!!.dismiss()
        idle()
        main.dialog("high")!!.dismiss()
        idle()
        assertEquals(listOf("first", "high", "low"), shown)
    }
}
