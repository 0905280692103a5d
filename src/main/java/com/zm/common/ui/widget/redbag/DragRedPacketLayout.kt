/*
 * A frame layout for the floating red packet that can stop and release an animated background.
 */
package com.zm.common.ui.widget.redbag

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.widget.FrameLayout

/** The floating red packet on the main screen; DragRedPacketManage handles its taps. */
class DragRedPacketLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /** Stops an animated background and lets go of it. */
    fun tryRecycleAnimationDrawable() {
        (background as? AnimationDrawable)?.let {
            it.stop()
            // Clears the drawable's callback, so it no longer asks this view to redraw.
            it.callback = null
        }
    }
}
