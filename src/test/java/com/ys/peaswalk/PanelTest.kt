/*
 * Exercises the main screen's coin panel against AppServer: the balance, the box countdown and its
 * rewarded opening, the withdraw page, the new-user withdraw offer, the web reward event and the
 * panel's animations. Each test sets the server state first and opens the main screen. It then
 * drives the screen by clicks, posted events or the main looper's clock, and waits wherever the
 * screen updates only after a server answer.
 */
package com.ys.peaswalk

import android.graphics.drawable.AnimationDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ys.peaswalk.ui.activity.MainActivity
import com.ys.peaswalk.ui.fragment.WithdrawFragment
import com.ys.peaswalk.view.WithDrawAndBxView
import com.zm.module.task.component.WVJBWebViewHelper
import component.WithDrawDialog
import livedata.CoinInfoLiveData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.AppServer
import java.time.Duration

class PanelTest : AppTest() {
    private fun MainActivity.coins() = findViewById<TextView>(R.id.tvYuanbaoAmount).text.toString()
    private fun MainActivity.countdown() = findViewById<TextView>(R.id.tvGetYuanbao)
    private fun MainActivity.receive() = findViewById<View>(R.id.ivGetYuanbao)

    private fun openMainWith(coins: Int): MainActivity {
        // The coin is set before the screen opens, so the screen's first coin request answers with
        // it. The wait ends only once that answer is shown.
        AppServer.coin = coins
        return openMain().also { waitFor("balance") { it.coins() == "$coins" } }
    }

    @Test
    fun showsCoinBalanceFromServer() {
        openMainWith(1234)
    }

    @Test
    fun boxCountsDownToReceive() {
        AppServer.boxReadyAt = System.currentTimeMillis() + 90_000
        val main = openMain()
        // The server counts from now, so the first tick shows a little under cd_time + 1 second.
        waitFor("countdown") { main.countdown().text.matches(Regex("01:[23]\\d")) }
        assertEquals(View.GONE, main.receive().visibility)
        // Turns the shown mm:ss back into seconds. For example, "01:29" gives 89: idling 88 of
        // those seconds should leave "00:01", and the last second should end the countdown.
        val left = main.countdown().text.split(":").let { it[0].toLong() * 60 + it[1].toLong() }
        // Advancing the paused main looper's clock runs the countdown's delayed ticks without any
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(left - 1))
        assertEquals("00:01", main.countdown().text)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.VISIBLE, main.receive().visibility)
        assertEquals(View.GONE, main.countdown().visibility)
    }

    @Test
    fun openBoxWatchesAdClaimsRewardAndRestartsCountdown() {
        val main = openMain()
        // With boxReadyAt left at 0, box info reports cd_time 0, so the receive button shows at
        // once.
        waitFor("box info") { main.receive().visibility == View.VISIBLE }
        main.findViewById<View>(R.id.ivBaoxiang).performClick()
        val box = main.shown("yuanbaoDialog")
        // The +100 is BOX_COIN, and 10 is BOX_TIMES less the 0 boxes opened today.
        assertEquals(listOf("关闭", "+100", "今日剩余10次", "领取"), box.texts())
        box.click(R.id.btnReceive)
        box.watchAd("in_kspdb_video")
        assertEquals("+100元宝", main.shown("receivedYuanbaoDialog").text(R.id.tvContent))
        assertEquals(100, AppServer.coin)
        assertEquals(1, AppServer.boxTimes)
        waitFor("balance") { main.coins() == "100" }
        // A box reward sets the cooldown to BOX_COOL_DOWN, 600 seconds, so the countdown restarts
        // at about 10:00.
        assertTrue(main.countdown().text.startsWith("10:0"))
        main.gone("yuanbaoDialog")
        // The countdown text also opens the box dialog, which now counts 9: BOX_TIMES less the one
        // box opened.
        main.countdown().performClick()
        assertEquals("今日剩余9次", main.shown("yuanbaoDialog").text(R.id.tvRestCount))
    }

    @Test
    fun withdrawPageWithdrawsWholeYuanAndToastsOncePerSecond() {
        AppServer.redCents = 250
        val main = openMain()
        main.findViewById<View>(R.id.btnYuanbao).performClick()
        idle()
        val page = main.findViewById<View>(R.id.fl_page)
        // The 250 cents show as 2.5 yuan, but the button offers only the whole 2 yuan; withdrawing
        // it leaves 50 cents.
        waitFor("page") { page.texts() == listOf("现金余额 2.5元", "提现2元") }
        page.click(R.id.btnWithdraw)
        waitFor("toast") { ShadowToast.getTextOfLatestToast() == "2元现金提现已完成" }
        assertEquals(50, AppServer.redCents)
        waitFor("new balance") { page.texts()[0] == "现金余额 0.5元" }
        AppServer.redCents = 300
        val viewModel = androidx.lifecycle.ViewModelProvider(main).get(com.ys.peaswalk.viewmodule.MainViewModel::class.java)
        // A second withdraw goes straight through the view model within a second of the first one.
        // The server still takes the yuan, from 300 down to 200 cents, but no second toast may
        // come.
        viewModel.withdraw(1)
        waitFor("second withdraw") { AppServer.redCents == 200 }
        // The sleep and the idle give any toast from the second withdraw time to be posted before
        // the count is checked.
        Thread.sleep(200)
        idle()
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun newUserReaching30000CoinsIsOfferedTheWithdrawPage() {
        // The balance of 1 is waited for before the flag is set, so the screen's first coin load
        // cannot use up the offer.
        val main = openMainWith(1)
        WithDrawDialog.setIsNewUserPopup(true)
        AppServer.coin = 30000
        CoinInfoLiveData.refreshCoinInfo()
        main.shown("withDrawDialog").click(R.id.btnConfirm)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fl_page) is WithdrawFragment)
    }

    @Test
    fun newUserOfferIsUsedUpByTheFirstCoinUpdateBelow30000() {
        val main = openMainWith(1)
        WithDrawDialog.setIsNewUserPopup(true)
        // 29999 is one below the threshold. This update uses up the offer without showing it, so
        // the later update to 30000 brings no dialog.
        AppServer.coin = 29999
        CoinInfoLiveData.refreshCoinInfo()
        waitFor("balance") { main.coins() == "29999" }
        AppServer.coin = 30000
        CoinInfoLiveData.refreshCoinInfo()
        waitFor("balance") { main.coins() == "30000" }
        assertNull(main.dialog("withDrawDialog"))
    }

    @Test
    fun webRewardShowsReceivedDialog() {
        val main = openMain()
        WVJBWebViewHelper.isShowYuanbaoDialog = true
        LiveEventBus.get("show_yuanbao_dialog", Int::class.java).post(88)
        assertEquals("+88元宝", main.shown("receivedYuanbaoDialog").text(R.id.tvContent))
        assertFalse(WVJBWebViewHelper.isShowYuanbaoDialog)
    }

    @Test
    fun setupStartsAnimationsReleaseStopsThemAndPartsHide() {
        val main = openMain()
        val animations = listOf(R.id.ivBaoxiang, R.id.iv_every_lq_txt)
            .map { main.findViewById<ImageView>(it).drawable as AnimationDrawable }
        // Both drawables are already running after the screen's setup, with no call from the test.
        assertTrue(animations.all { it.isRunning })
        val panel = main.findViewById<WithDrawAndBxView>(R.id.with_draw_and_bx)
        panel.setVisibilityBx(false)
        panel.setVisibilityEverySignIn(false)
        assertEquals(View.GONE, main.findViewById<View>(R.id.cl_bx).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.iv_every_lq).visibility)
        panel.release()
        assertFalse(animations.any { it.isRunning })
    }
}
