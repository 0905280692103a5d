/*
 * A reward dialog that reports the coins an unlock ad paid and passes on which button was tapped,
 * always after dismissing itself.
 */
package com.ys.peaswalk.ui.dialog

import android.os.Bundle
import android.view.View
import component.BaseRedPacketDialog

/** Shows the coins an unlock ad earned; either button goes on watching. */
class AdUnlockRewardDialog : BaseRedPacketDialog() {
    private var coin: Int? = null
    private var click: (Int) -> Unit = {}

    /** [click] gets 1 for the close button and 2 for the confirm button. */
    fun setReward(coin: Int?, click: (Int) -> Unit) {
        this.coin = coin
        this.click = click
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null coin shows as "+0".
        mViewBinding.tvContent.text = "解锁成功 +${coin ?: 0}元宝"
        mViewBinding.btnConfirm.text = "继续观看"
        // Both buttons dismiss before the callback, so a callback that shows another dialog does
        // so while this one is already leaving.
        mViewBinding.btnConfirm.setOnClickListener {
            dismissAllowingStateLoss()
            click(2)
        }
        mViewBinding.btnClose.setOnClickListener {
            dismissAllowingStateLoss()
            click(1)
        }
    }

    companion object {
        fun newInstance() = AdUnlockRewardDialog()
    }
}
