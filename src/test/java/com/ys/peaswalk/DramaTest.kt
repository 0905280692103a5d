/*
 * Drives the drama detail screen against the drama SDK's DramaDetailWidget. Each test builds its
 * intent from the main screen and opens the screen at a chosen episode with an unlock index, then
 * taps the player page to end episodes. Episodes up to the unlock index play and are saved through
 * SaveVideoUtils. A later episode raises the unlock dialog, and the rewarded ad behind that dialog
 * pays coins on AppServer.
 */
package com.ys.peaswalk

import android.view.View
import android.view.ViewGroup
import com.ys.peaswalk.data.DPDramaModel
import com.ys.peaswalk.ui.activity.TtVideoDetailActivity
import com.ys.peaswalk.utils.SaveVideoUtils
import livedata.CoinInfoLiveData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import server.AppServer

class DramaTest : AppTest() {
    /**
     * Only the episode varies here, and saved() looks up 7, the first value passed here, so every
     * test reads back the same record.
     */
    private fun drama(current: Int) = DPDramaModel(7, "春风", "cover", 1, 10, current, "爱情", "desc", "剧本", "作者", 3)

    /** Opens the drama screen the way the app does, from the main screen. */
    private fun intent(current: Int, unlockIndex: Int) = openMain().let {
        TtVideoDetailActivity.startActivity(drama(current), unlockIndex, it)
        // Robolectric does not launch a started activity, so the intent that startActivity built
        // is taken from the main screen's shadow and used to build the drama screen directly.
        shadowOf(it).nextStartedActivity
    }

    private fun openDrama(current: Int, unlockIndex: Int = 3) =
        open(Robolectric.buildActivity(TtVideoDetailActivity::class.java, intent(current, unlockIndex)))

    /** The player's page, in flVideo. */
    private fun TtVideoDetailActivity.player() = findViewById<ViewGroup>(R.id.flVideo).getChildAt(0)
    private fun saved() = SaveVideoUtils.instance.getDrama(7)!!

    @Test
    fun opensDramaAtItsEpisodeWithScriptTipsMargin() {
        TtVideoDetailActivity.setScriptTipsTopMargin(40)
        val screen = openDrama(2)
        assertEquals(listOf("春风 第2集"), screen.player().texts())
        assertEquals(40, screen.player().paddingTop)
    }

    @Test
    fun heldEpisodeUnlocksAfterRewardedAd() {
        val screen = openDrama(4)
        // Episode 4 is past the default unlock index 3, so isNeedBlock holds it and this dialog
        // shows instead of playback.
        val unlock = screen.shown("adUnlock")
        assertTrue(unlock.texts()[0].startsWith("春风第4集"))
        unlock.click(R.id.btnConfirm)
        screen.findViewById<View>(R.id.fl_main).watchAd("in_jjjs_video")
        screen.gone("adUnlock")
        val reward = screen.shown("AdReward")
        assertEquals("解锁成功 +30元宝", reward.text(R.id.tvContent))
        reward.click(R.id.btnConfirm)
        assertEquals(listOf("春风 第4集"), screen.player().texts())
        assertEquals(5, saved().unLockIndex)
        assertEquals(30, AppServer.coin)
        // The live balance is polled rather than read once, because nothing here shows it
        // refreshed by the time the reward dialog closes.
        waitFor("coin refresh") { CoinInfoLiveData.value?.coin == 30 }
    }

    @Test
    fun eachPlayedEpisodeIsSavedAndEpisodesPastTheUnlockedOneAreHeld() {
        val screen = openDrama(2)
        assertEquals(2, saved().current)
        // A tap calls DramaDetailWidget.next, which ends the episode and plays the next one:
        // episode 3 is within unlock index 3, so it plays and is saved.
        screen.player().performClick()
        assertEquals(3, saved().current)
        assertEquals(3, saved().unLockIndex)
        screen.player().performClick()
        screen.shown("adUnlock")
        assertEquals(listOf("春风 第3集"), screen.player().texts())
        assertEquals(3, saved().current)
    }

    @Test
    fun widgetIsDestroyedWithTheScreen() {
        val controller = Robolectric.buildActivity(TtVideoDetailActivity::class.java, intent(1, 3)).setup()
        val player = controller.get().player()
        controller.pause().stop().destroy()
        // destroy cleared the widget's listener, so this tap's next() finds no listener, reports
        // nothing and leaves episode 1 saved.
        player.performClick()
        assertEquals(1, saved().current)
    }
}
