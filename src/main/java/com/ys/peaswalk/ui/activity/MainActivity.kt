/*
 * Builds the main screen from activity_main and gives the coin, box and sign-in panel its
 * activity, root layout and floating red packet before starting it; withdraw pages go into fl_page
 * when the main service asks.
 */
package com.ys.peaswalk.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ys.peaswalk.R
import com.ys.peaswalk.ui.fragment.WithdrawFragment
import com.ys.peaswalk.view.WithDrawAndBxView

/** The main screen: the coin, box and sign-in panel, the floating red packet and the pages. */
class MainActivity : AppCompatActivity() {
    private lateinit var withDrawAndBxView: WithDrawAndBxView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        withDrawAndBxView = findViewById(R.id.with_draw_and_bx)
        withDrawAndBxView.attach(this, findViewById(R.id.main_root))
        withDrawAndBxView.setDragRedPacketLayout(findViewById(R.id.drag_red_packet))
        // setup runs last, once the panel holds everything it was given above.
        withDrawAndBxView.setup()
    }

    /** Shows the page for [path]; the withdraw page is the one page here. */
    fun switchFragment(path: String) {
        if (path == "/module_withdraw/index") {
            // replace, not add, so asking twice leaves one withdraw page in fl_page; any other
            // path changes nothing.
            supportFragmentManager.beginTransaction().replace(R.id.fl_page, WithdrawFragment()).commit()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the setup made in onCreate.
        withDrawAndBxView.release()
    }
}
