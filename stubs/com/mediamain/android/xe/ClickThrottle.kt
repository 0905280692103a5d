// Stand-in for the SDK's click throttle.
package com.mediamain.android.xe

import android.os.SystemClock

object ClickThrottle {
    private var last: Long? = null

    /** True when called again within [ms] of the last call. */
    fun isFastRepeat(ms: Long): Boolean {
        val now = SystemClock.uptimeMillis()
        val fast = last?.let { now - it < ms } ?: false
        last = now
        return fast
    }
}
