/*
 * Base of the Robolectric tests. Before each test it starts AppServer on base_url's port and
 * resets the process-wide flags. It then offers helpers that open activities, run the main looper
 * until a condition holds, find dialogs by tag, read texts and watch ads. Activities opened
 * through open are destroyed after the test, newest first.
 */
package com.ys.peaswalk

import ad.AdViewFactory
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import org.robolectric.RuntimeEnvironment
import com.ys.peaswalk.ui.activity.MainActivity
import com.zm.module.task.component.WVJBWebViewHelper
import component.RewardTaskDialog
import component.SignInDialog
import component.WithDrawDialog
import component.WithDrawGuideDialog
import component.YuanbaoDialog
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import server.AppServer
import java.net.URI

/** Runs the app from its own start (App, main screen) against the server replacement. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * Every controller from open, so destroyActivities can shut them all down.
     */
    private val controllers = ArrayList<ActivityController<*>>()

    @Before
    fun startServer() {
        val app = RuntimeEnvironment.getApplication()
        // The port comes from base_url, so the app's own requests reach AppServer.
        AppServer.start(URI(app.getString(R.string.base_url)).port)
        // The process-wide flags start as a new process has them, less the new-user popup.
        WithDrawDialog.setIsNewUserPopup(false)
        WithDrawGuideDialog.setSignPageFlag(false)
        SignInDialog.setSignInFlag(false)
        YuanbaoDialog.setBoxDialogFlag(false)
        RewardTaskDialog.isShowTaskDialog = false
        WVJBWebViewHelper.isShowYuanbaoDialog = false
        AdViewFactory.fill = true
    }

    @After
    fun destroyActivities() {
        // Reversed, so the last activity opened, such as a screen started from the main one, is
        // destroyed first.
        controllers.reversed().forEach { it.pause().stop().destroy() }
    }

    fun <T : FragmentActivity> open(controller: ActivityController<T>): T =
        controller.also { controllers.add(it) }.setup().get().also { idle() }

    fun openMain() = open(Robolectric.buildActivity(MainActivity::class.java))

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [done] holds (server answers come on other threads). */
    fun waitFor(what: String = "condition", done: () -> Boolean) {
        // Gives up after five seconds, sleeping 10 ms between looper runs.
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    fun FragmentActivity.dialog(tag: String) =
        supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    /** Waits until the dialog [tag] shows, and gives its view. */
    fun FragmentActivity.shown(tag: String): View {
        // Waits for the view, not only the fragment, since a dialog's view appears only after its
        // transaction runs.
        waitFor(tag) { dialog(tag)?.view != null }
        return dialog(tag)!!.requireView()
    }

    /**
     * Holds both when the tag was never added and when the dialog has gone.
     */
    fun FragmentActivity.gone(tag: String) = waitFor("$tag gone") { dialog(tag)?.isAdded != true }

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    fun View.click(id: Int) = findViewById<View>(id).performClick().also { idle() }

    /** The texts shown under this view, in order. */
    fun View.texts(): List<String> = when {
        // Views that are not VISIBLE, whether gone or invisible, add nothing, and neither do their
        // children.
        visibility != View.VISIBLE -> emptyList()
        this is TextView -> listOf(text.toString())
        // An image with an id shows as its entry name; an id named iv_close gives "<iv_close>".
        this is ImageView && id != View.NO_ID -> listOf("<${resources.getResourceEntryName(id)}>")
        // Depth first, so texts come in child order.
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /** Watches the ad [name] shown under this view to its end. */
    fun View.watchAd(name: String) {
        var ad: View? = null
        // The ad is found as a TextView whose text is "广告 " followed by the name.
        waitFor("ad $name") { ad = find { it is TextView && it.text == "广告 $name" }; ad != null }
        ad!!.performClick()
        idle()
    }

    /**
     * Preorder search: this view first, then each child's subtree in turn, stopping at the first
     * match.
     */
    private fun View.find(test: (View) -> Boolean): View? = if (test(this)) this
    else (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).find(test) } }
}
