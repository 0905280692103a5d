/*
 * Debug logging through android.util.Log; Tagged binds one tag for repeated calls.
 */
package com.zm.common.util

import android.util.Log

object LogUtils {
    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun tag(tag: String) = Tagged(tag)

    class Tagged(private val tag: String) {
        fun d(msg: String) = debug(tag, msg)
    }
}
