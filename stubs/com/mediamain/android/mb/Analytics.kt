// Stand-in for the analytics SDK: each event is written to the log.
package com.mediamain.android.mb

import android.util.Log

class e {
    companion object a {
        fun k(event: String) = log(event)
        fun e(event: String) = log(event)
        fun j(event: String) = log(event)
        fun s(event: String) = log(event)
        fun q(event: String, source: String) = log("$event $source")
    }
}

object EventTracker {
    fun report(event: String) = log(event)
    fun track(event: String) = log(event)
}

private fun log(event: String) {
    Log.d("Event", event)
}
