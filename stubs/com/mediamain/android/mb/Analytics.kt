// Stand-in for the analytics SDK: each event is written to the log.
package com.mediamain.android.mb

import android.util.Log

object EventTracker {
    fun report(event: String) = log(event)
    fun track(event: String) = log(event)
    fun reportCircleDialog(event: String) = log(event)
    fun reportGuideDialog(event: String) = log(event)
    fun reportBoxDialog(event: String) = log(event)
    fun reportDramaUnlock(event: String) = log(event)
    fun reportSignIn(event: String, source: String) = log("$event $source")
}

private fun log(event: String) {
    Log.d("Event", event)
}
