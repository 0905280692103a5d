/*
 * A reward dialog that offers a rewarded ad to unlock later episodes and reports the user's choice
 * through a callback, which must be set before the dialog is shown.
 */
package com.ys.peaswalk.ui.dialog

import android.os.Bundle
import android.view.View
import component.BaseRedPacketDialog

/** Asks to unlock a held episode with a rewarded ad. */
class AdUnlockDialog : BaseRedPacketDialog() {
    private var title = ""
    private var click: (Int) -> Unit = {}

    /** [click] gets 1 when the dialog is closed and 2 when unlock is tapped. */
    fun setData(title: String, click: (Int) -> Unit) {
        this.title = title
        this.click = click
    }

    fun dismissDialog() = dismissAllowingStateLoss()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewBinding.tvContent.text = "$title\n看视频解锁后续剧集"
        mViewBinding.btnConfirm.text = "看视频解锁"
        // Unlock leaves the dialog open; the caller closes it with dismissDialog.
        mViewBinding.btnConfirm.setOnClickListener { click(2) }
        // Replaces the base close listener, so the caller hears 1 before the dialog goes.
        mViewBinding.btnClose.setOnClickListener {
            click(1)
            dismissAllowingStateLoss()
        }
    }

    companion object {
        fun newInstance() = AdUnlockDialog()
    }
}
