// Stand-in for the SDK's activity tracker: keeps the app's living activities in the order they
// were created; the last one is the top.
package com.mediamain.android.jd

import android.app.Activity
import android.app.Application
import android.os.Bundle

class ActivityTracker private constructor() : Application.ActivityLifecycleCallbacks {
    private val activities = ArrayList<Activity>()

    fun getTopActivity(): Activity? = activities.lastOrNull()

    fun finishTopActivity() {
        activities.removeLastOrNull()?.finish()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        private val instance = ActivityTracker()

        fun getInstance(): ActivityTracker? = instance
    }
}
