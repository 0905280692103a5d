/*
 * Makes the floating red packet visible and turns each tap into a call to the click handler, which
 * is given a block that hides the packet.
 */
package manager

import android.view.View
import com.zm.common.ui.widget.redbag.DragRedPacketLayout

class DragRedPacketManage(private val layout: DragRedPacketLayout) {
    private var onRedPacketClick: (block: () -> Unit) -> Unit = {}

    /** [click] gets a block to run once the packet's reward is claimed: it takes the packet away. */
    fun setOnRedPacketClick(click: (block: () -> Unit) -> Unit) {
        onRedPacketClick = click
    }

    /** Shows the packet and hands its taps on. */
    fun start() {
        layout.visibility = View.VISIBLE
        layout.setOnClickListener { onRedPacketClick { layout.visibility = View.GONE } }
    }
}
