/*
 * A Robolectric test that prints what the main screen shows, and optionally one drama screen,
 * using the helpers in AppTest.
 */
package com.ys.peaswalk

import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.ys.peaswalk.data.DPDramaModel
import com.ys.peaswalk.ui.activity.TtVideoDetailActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The README's start command: opens the main screen in Robolectric, with the server replacement
 * running, and prints what it shows; given -Ddrama=id,title,episodes,unlockIndex it then opens the
 * drama screen and prints that.
 */
class AppRunner : AppTest() {
    @Test
    fun run() {
        val main = openMain()
        // Server answers arrive on other threads, so this waits until tvGetYuanbao has text.
        waitFor("the panel") { main.findViewById<TextView>(R.id.tvGetYuanbao).text.isNotEmpty() }
        print("main screen", main)
        val drama = System.getProperty("drama")?.split(",") ?: return
        // -Ddrama=7,Test,20,3 builds drama 7, titled Test, with 20 episodes, current episode 1 and
        // unlock index 3; the other fields are empty or 0.
        val model = DPDramaModel(drama[0].toLong(), drama[1], "", 0, drama[2].toInt(), 1, "", "", "", "", drama[3].toInt())
        TtVideoDetailActivity.startActivity(model, model.unLockIndex, main)
        // The started intent is taken from Robolectric's record and used to build the drama
        // activity.
        print("drama screen", open(Robolectric.buildActivity(TtVideoDetailActivity::class.java, shadowOf(main).nextStartedActivity)))
    }

    private fun print(name: String, activity: FragmentActivity) {
        println("$name: " + activity.window.decorView.texts())
        // Each dialog fragment is printed under its tag.
        activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>()
            .forEach { println("  dialog ${it.tag}: " + it.requireView().texts()) }
    }
}
