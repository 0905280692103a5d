/*
 * Queues dialog fragments and shows them one at a time: it takes the waiting dialog with the
 * highest priority, and moves on when the shown dialog's lifecycle reaches destroy.
 * DialogPoolManager hands out one pool per name, so dialogs put in the same pool never overlap.
 */
package com.zm.common.util

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/**
 * Shows its dialogs one at a time: the highest priority first (the earliest put among equals), the
 * next one when the shown one is gone.
 */
class DialogPool {
    class PriorityDialog(
        val dialog: DialogFragment, val tag: String, val manager: FragmentManager, val priority: Int
    ) {
        internal var showCallback: () -> Unit = {}

        /** [callback] runs when the pool shows the dialog, not when it is put. */
        fun setDialogShowCallback(callback: () -> Unit) {
            showCallback = callback
        }
    }

    private val waiting = ArrayList<PriorityDialog>()
    private var showing: PriorityDialog? = null

    fun put(dialog: PriorityDialog) {
        waiting.add(dialog)
        // While a dialog shows, a put only waits.
        if (showing == null) showNext()
    }

    private fun showNext() {
        // maxByOrNull keeps the first maximum: with waiting [A:1, B:3, C:3], B shows and C waits.
        val next = waiting.maxByOrNull { it.priority } ?: return
        waiting.remove(next)
        // A dialog whose screen is gone is dropped.
        if (next.manager.isDestroyed) return showNext()
        showing = next
        // The observer is added before show, so this dialog's destroy is what starts the next one.
        next.dialog.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                showing = null
                showNext()
            }
        })
        next.dialog.show(next.manager, next.tag)
        // Runs right after show is called, while the fragment transaction may still be pending.
        next.showCallback()
    }
}

/** The dialog pools by name. */
object DialogPoolManager {
    private val pools = HashMap<String, DialogPool>()

    fun create(name: String) = pools.getOrPut(name) { DialogPool() }
}
