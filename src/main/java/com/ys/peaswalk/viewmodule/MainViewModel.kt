/*
 * Holds the main screen's server calls: box info and box rewards land in LiveData for observers,
 * circle and task rewards go to callbacks, and a finished withdraw posts its amount. Every call
 * goes through request, so results arrive on the main thread, and failures are dropped or passed
 * on as null.
 */
package com.ys.peaswalk.viewmodule

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import configs.get
import configs.request
import data.BoxInfoEntity
import data.CircleInfo
import data.ReceiveRewardEntity

/** The main screen's box, circle, task and withdraw requests. */
class MainViewModel : ViewModel() {
    private val boxInfoLiveData = MutableLiveData<BoxInfoEntity>()
    private val receiveRewardLiveData = MutableLiveData<ReceiveRewardEntity>()
    private val withdrawLiveData = MutableLiveData<Int>()
    /**
     * requestBoxReward sets this before the request goes out, and only setBoxRewardPending clears
     * it, so it stays true when the request fails.
     */
    private var boxRewardPending = false

    fun getBoxInfoLiveData(): LiveData<BoxInfoEntity> = boxInfoLiveData
    fun getReceiveRewardLiveData(): LiveData<ReceiveRewardEntity> = receiveRewardLiveData

    /** The yuan of each finished withdraw. */
    fun getWithdrawLiveData(): LiveData<Int> = withdrawLiveData

    fun isBoxRewardPending() = boxRewardPending

    fun setBoxRewardPending(pending: Boolean) {
        boxRewardPending = pending
    }

    fun loadBoxInfo() = request("video/box/info") {
        // A refused or unreached call leaves the last box info in place.
        it?.let { boxInfoLiveData.value = it.get(BoxInfoEntity::class.java) }
    }

    fun requestBoxReward(index: Int) {
        boxRewardPending = true
        request("video/box/reward", mapOf("index" to index)) {
            it?.let { receiveRewardLiveData.value = it.get(ReceiveRewardEntity::class.java) }
        }
    }

    fun getCircleInfo(block: (CircleInfo?) -> Unit) = request("video/circle/info") {
        it?.let { block(it.get(CircleInfo::class.java)) }
    }

    /** [block] gets what was paid, or null when the server refused. */
    fun receiveCircleReward(wasDouble: Boolean, block: (CircleInfo?) -> Unit) =
        request("video/circle/reward", mapOf("was_double" to wasDouble)) { block(it?.get(CircleInfo::class.java)) }

    fun receiveTaskRewards(wasDouble: Boolean, taskId: Int, block: (CircleInfo?) -> Unit) =
        request("video/task/reward", mapOf("was_double" to wasDouble, "task_id" to taskId)) {
            block(it?.get(CircleInfo::class.java))
        }

    fun withdraw(yuan: Int) = request("video/withdraw", mapOf("amount" to yuan)) {
        // Posts the amount asked for, not a figure from the answer: withdraw(12) posts 12.
        it?.let { withdrawLiveData.value = yuan }
    }
}
