/*
 * Drives the daily sign-in dialog, its result dialog, the interstitials around them and the
 * withdraw guide, all against AppServer's signed days and last sign-in date. openSignIn closes any
 * open sign-in dialog and opens a new one, so each check reflects the server state set just before
 * it. states() reads the eight texts that show that state: the six grid cells, day 7, then the
 * button.
 */
package com.ys.peaswalk

import ad.AdViewFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ys.peaswalk.ui.activity.MainActivity
import component.SignInDialog
import component.SignInMoneyView
import component.WithDrawGuideDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import server.AppServer
import java.time.LocalDate

class SignInTest : AppTest() {
    private fun MainActivity.openSignIn(): View {
        // Dismissing first means the dialog found below is a newly opened one rather than the
        // previous one under the same tag.
        dialog("showSignInDialog")?.dismiss()
        idle()
        findViewById<View>(R.id.iv_every_lq).performClick()
        return shown("showSignInDialog")
    }

    /** The lock texts of days 1 to 7, and the button. */
    private fun View.states() = (findViewById<ViewGroup>(R.id.gl_root).let { grid -> (0 until grid.childCount).map { grid.getChildAt(it) } } +
        findViewById<View>(R.id.view_day_seven)).map { it.text(R.id.tv_lock) } + text(R.id.tv_result)

    @Test
    fun signInClaimsThenResultClosesWhenInterstitialShows() {
        val main = openMain()
        val dialog = main.openSignIn()
        // With no day signed, day 1 is the one available and the button offers today's claim.
        assertEquals(listOf("可解锁", "解锁", "解锁", "解锁", "解锁", "解锁", "解锁", "签到领取"), dialog.states())
        dialog.click(R.id.tv_result)
        val result = main.shown("showSignInResultDialog")
        main.gone("showSignInDialog")
        assertEquals(1, AppServer.signInDays)
        assertEquals("我知道了", result.text(R.id.tv_result))
        result.click(R.id.tv_result)
        // Closing the result asks for an interstitial, which shows in the result dialog; the
        // result dialog closes once that ad is watched.
        result.watchAd("in_ad3_chaping")
        main.gone("showSignInResultDialog")
    }

    @Test
    fun resultClosesWhenNoInterstitialComes() {
        val main = openMain()
        main.openSignIn().click(R.id.tv_result)
        val result = main.shown("showSignInResultDialog")
        // With fill set false, the ad request answers with no ad, and the result dialog must still
        // close.
        AdViewFactory.fill = false
        result.click(R.id.ll_back)
        main.gone("showSignInResultDialog")
    }

    @Test
    fun cellsFollowSignedDaysAndTodaysStatus() {
        val main = openMain()
        AppServer.signInDays = 3
        assertEquals(listOf("已解锁", "已解锁", "已解锁", "可解锁", "解锁", "解锁", "解锁", "签到领取"), main.openSignIn().states())
        AppServer.signInDays = 6
        assertEquals("可解锁", main.openSignIn().states()[6])
        // Once today is signed, day 7 goes back to locked and the button reads as claimed.
        AppServer.lastSignIn = LocalDate.now()
        val signed = main.openSignIn()
        assertEquals(listOf("已解锁", "已解锁", "已解锁", "已解锁", "已解锁", "已解锁", "解锁", "今日已领取"), signed.states())
        // The server refuses a second sign-in on the same day, so this tap leaves the count at 6.
        signed.click(R.id.tv_result)
        AppServer.signInDays = 7
        assertEquals(listOf("已解锁", "今日已领取"), main.openSignIn().states().takeLast(2))
        // Setting the count to 7 shows the last day unlocked. The count stays 7 because no sign-in
        // ran to wrap it back to 1.
        assertEquals(7, AppServer.signInDays)
    }

    @Test
    fun refusedSignInLeavesDialogOpenForAnotherTry() {
        val main = openMain()
        val dialog = main.openSignIn()
        // The server marks today as signed only after the dialog opened, so the dialog still
        // offers the claim and the tap is refused.
        AppServer.lastSignIn = LocalDate.now()
        dialog.click(R.id.tv_result)
        Thread.sleep(500)
        idle()
        assertEquals(0, AppServer.signInDays)
        AppServer.lastSignIn = null
        dialog.click(R.id.tv_result)
        main.shown("showSignInResultDialog")
        assertEquals(1, AppServer.signInDays)
    }

    @Test
    fun leavingSignInShowsInterstitialThenGuide() {
        val main = openMain()
        main.openSignIn().click(R.id.ll_back)
        main.window.decorView.watchAd("in_ad4_chaping")
        main.shown("withDrawGuideDialog").click(R.id.ll_back)
        main.gone("withDrawGuideDialog")
        AppServer.lastSignIn = LocalDate.now()
        main.openSignIn().click(R.id.ll_back)
        // Leaving after today's sign-in brings a different interstitial slot before the same
        // guide.
        main.window.decorView.watchAd("in_ad5_chaping")
        main.shown("withDrawGuideDialog")
    }

    @Test
    fun guideLeadsToBoxCircleRewardAndSignIn() {
        val main = openMain()
        waitFor("box info") { main.findViewById<View>(R.id.ivGetYuanbao).visibility == View.VISIBLE }
        fun guide(jumpSign: Boolean): View {
            WithDrawGuideDialog.newInstance().apply { setJumpSignPage(jumpSign) }.show(main.supportFragmentManager, "guide")
            return main.shown("guide")
        }
        guide(false).click(R.id.tv_bx)
        main.shown("yuanbaoDialog").click(R.id.ivClose)
        guide(false).click(R.id.tv_with_draw)
        assertEquals("只领50元宝", main.shown("rewardTurnAroundDialog").text(R.id.tvCountTip))
        guide(true).click(R.id.tv_sign)
        main.shown("showSignInDialog")
        assertEquals(2, (main.dialog("showSignInDialog") as SignInDialog).sourceType)
    }

    @Test
    fun signInCellShowsItsAttributesAndLockStates() {
        val cell = LayoutInflater.from(openMain()).inflate(R.layout.dialog_sign_in, null)
            .findViewById<SignInMoneyView>(R.id.view_day_seven)
        // Inflated straight from the layout, with no server state, day 7 shows its attributes and
        // the locked state. texts() lists the lock image as <iv_lock>, an entry that drops out
        // once another lock state is applied.
        assertEquals(listOf("第7天", "2.0", "<iv_lock>", "解锁"), cell.texts())
        cell.applyLockState(SignInMoneyView.LOCK_STATE_AVAILABLE)
        assertEquals(listOf("第7天", "2.0", "可解锁"), cell.texts())
        cell.applyLockState(SignInMoneyView.LOCK_STATE_UNLOCKED)
        assertEquals(listOf("第7天", "2.0", "已解锁"), cell.texts())
    }
}
