/*
 * Starts the app: it sets up the shared context holder, tracks activities and registers two
 * services by path, so code that cannot see MainActivity or the balance LiveData can still reach
 * them through KueRouter.
 */
package com.ys.peaswalk

import android.app.Application
import com.mediamain.android.jd.ActivityTracker
import com.ys.peaswalk.ui.activity.MainActivity
import com.zm.common.Kue
import com.zm.common.router.KueRouter
import livedata.CoinInfoLiveData
import livedata.RedpacketLiveData
import service.ITaskService
import service.OnBottomNavigationSelected

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        // This must come first, because the HTTP layer, toasts and preferences all read
        // Kue.kue.context, and reading it before it is set throws.
        Kue.kue = Kue(this)
        registerActivityLifecycleCallbacks(ActivityTracker.getInstance())
        KueRouter.register("/main/service", object : OnBottomNavigationSelected {
            // Does nothing unless the top tracked activity is a MainActivity.
            override fun switchFragment(path: String) {
                (ActivityTracker.getInstance()?.getTopActivity() as? MainActivity)?.switchFragment(path)
            }
        })
        KueRouter.register("/task/service", object : ITaskService {
            override fun refresh(showLoading: Boolean) {
                CoinInfoLiveData.refreshCoinInfo(showLoading)
                RedpacketLiveData.refreshRedpacket(showLoading)
            }
        })
    }
}
