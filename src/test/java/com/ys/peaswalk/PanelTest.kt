package com.ys.peaswalk

import org.junit.Assert.assertEquals
import org.junit.Test
import server.AppServer

class PanelTest : AppTest() {
    @Test
    fun balanceComesFromServer() {
        AppServer.coin = 1234
        val main = openMain()
        waitFor { main.findViewById<android.view.View>(R.id.tvYuanbaoAmount).let { (it as android.widget.TextView).text == "1234" } }
        println(main.window.decorView.texts())
    }
}
