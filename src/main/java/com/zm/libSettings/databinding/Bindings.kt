// View bindings of the component dialogs' layouts, written by hand: the build has no Android
// Gradle plugin to generate them.
package com.zm.libSettings.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zm.libSettings.R

/**
 * Inflates with the parent so the layout's params apply, but unattached, so inflate returns the
 * layout root rather than the parent; the root is then added by hand when attach is asked for.
 */
private fun LayoutInflater.bind(layout: Int, parent: ViewGroup?, attach: Boolean): View =
    inflate(layout, parent, false).also { if (attach) parent?.addView(it) }

/**
 * Every id looked up here must exist in dialog_yuanbao, and the layout's root must be a
 * ConstraintLayout: a missing view throws when its non-null field is set, and any other root fails
 * the cast. clRoot is the same object as root.
 */
class DialogYuanbaoBinding(val root: ConstraintLayout) {
    val clRoot = root
    val tvRestCount: TextView = root.findViewById(R.id.tvRestCount)
    val tvYuanbao: TextView = root.findViewById(R.id.tvYuanbao)
    val ivClose: TextView = root.findViewById(R.id.ivClose)
    val btnReceive: TextView = root.findViewById(R.id.btnReceive)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            DialogYuanbaoBinding(inflater.bind(R.layout.dialog_yuanbao, parent, attach) as ConstraintLayout)
    }
}

/**
 * Exposes only the root view of dialog_sign_in.
 */
class DialogSignInBinding(val root: View) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            DialogSignInBinding(inflater.bind(R.layout.dialog_sign_in, parent, attach))
    }
}

/**
 * As with DialogYuanbaoBinding, the root must be a ConstraintLayout and both ids must be present
 * in dialog_sign_result.
 */
class DialogSignResultBinding(val root: ConstraintLayout) {
    val clRoot = root
    val llBack: View = root.findViewById(R.id.ll_back)
    val tvResult: TextView = root.findViewById(R.id.tv_result)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            DialogSignResultBinding(inflater.bind(R.layout.dialog_sign_result, parent, attach) as ConstraintLayout)
    }
}

/**
 * Its four views are typed as plain View, so setting text on any of them needs a cast.
 */
class DialogWithDrawGuideBinding(val root: View) {
    val llBack: View = root.findViewById(R.id.ll_back)
    val tvWithDraw: View = root.findViewById(R.id.tv_with_draw)
    val tvBx: View = root.findViewById(R.id.tv_bx)
    val tvSign: View = root.findViewById(R.id.tv_sign)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            DialogWithDrawGuideBinding(inflater.bind(R.layout.dialog_with_draw_guide, parent, attach))
    }
}

/**
 * All five ids must be present in dialog_red_packet_turn; a missing one throws while the binding
 * is built.
 */
class DialogRedPacketTurnBinding(val root: View) {
    val closeView: View = root.findViewById(R.id.closeView)
    val tvCountTip: TextView = root.findViewById(R.id.tvCountTip)
    val btnAction: TextView = root.findViewById(R.id.btnAction)
    val tvRedCount: TextView = root.findViewById(R.id.tvRedCount)
    val tvCount: TextView = root.findViewById(R.id.tvCount)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            DialogRedPacketTurnBinding(inflater.bind(R.layout.dialog_red_packet_turn, parent, attach))
    }
}

/**
 * The binding that BaseRedPacketDialog inflates; its three views are the ones every reward dialog
 * fills in.
 */
class DialogRedPacketBinding(val root: View) {
    val tvContent: TextView = root.findViewById(R.id.tvContent)
    val btnConfirm: TextView = root.findViewById(R.id.btnConfirm)
    val btnClose: TextView = root.findViewById(R.id.btnClose)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            DialogRedPacketBinding(inflater.bind(R.layout.dialog_red_packet, parent, attach))
    }
}
