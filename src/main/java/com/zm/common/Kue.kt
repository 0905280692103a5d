/*
 * Holds one context for code that has no activity at hand.
 */
package com.zm.common

import android.content.Context

/** The app's context holder; the Application sets [kue] at its start. */
class Kue(val context: Context) {
    companion object {
        lateinit var kue: Kue
    }
}
