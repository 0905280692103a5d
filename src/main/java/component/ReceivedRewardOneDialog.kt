/*
 * A reward dialog showing one amount, as coins by default, or as yuan after setYuanbao(false).
 */
package component

import android.os.Bundle
import android.view.View

/** Shows one received amount: coins, or cash in yuan. */
class ReceivedRewardOneDialog : BaseRedPacketDialog() {
    private var amount = 0
    private var isYuanbao = true

    fun setYuanbao(amount: Int) {
        this.amount = amount
    }

    fun setYuanbao(isYuanbao: Boolean) {
        this.isYuanbao = isYuanbao
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setYuanbao(50) with setYuanbao(false) shows "+50元"; left as coins, it shows "+50元宝".
        mViewBinding.tvContent.text = if (isYuanbao) "+${amount}元宝" else "+${amount}元"
        mViewBinding.btnConfirm.text = "开心收下"
        mViewBinding.btnConfirm.setOnClickListener { dismissAllowingStateLoss() }
    }

    companion object {
        fun newInstance() = ReceivedRewardOneDialog()
    }
}
