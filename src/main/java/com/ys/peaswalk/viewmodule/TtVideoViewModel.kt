/*
 * Claims the reward a watched unlock ad earns, through the shared request helper.
 */
package com.ys.peaswalk.viewmodule

import androidx.lifecycle.ViewModel
import configs.get
import configs.request
import data.ReceiveRewardEntity

class TtVideoViewModel : ViewModel() {
    /** Claims the reward of a watched unlock ad; [block] gets it on the main thread, or null. */
    fun getUnlockReward(block: (ReceiveRewardEntity?) -> Unit) = request("video/drama/unlock/reward") {
        block(it?.get(ReceiveRewardEntity::class.java))
    }
}
