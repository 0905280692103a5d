/*
 * A reward dialog showing coins and cash together, with a callback that runs whenever it goes
 * away.
 */
package component

import android.content.DialogInterface
import android.os.Bundle
import android.view.View

/** Shows a doubled reward: coins and red packet cash. */
class ReceivedRewardTwoDialog : BaseRedPacketDialog() {
    private var coin = 0
    private var redPacket = 0.0
    /**
     * A no-op until setDismissCallback is called.
     */
    private var dismissCallback: () -> Unit = {}

    fun setAmounts(coin: Int, redPacket: Double) {
        this.coin = coin
        this.redPacket = redPacket
    }

    fun setDismissCallback(callback: () -> Unit) {
        dismissCallback = callback
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setAmounts(100, 0.3) shows "+100元宝 +0.3元".
        mViewBinding.tvContent.text = "+${coin}元宝 +${redPacket}元"
        mViewBinding.btnConfirm.text = "开心收下"
        mViewBinding.btnConfirm.setOnClickListener { dismissAllowingStateLoss() }
    }

    /**
     * Runs for confirm, close and back alike, since every dismissal passes through onDismiss.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback()
    }

    companion object {
        fun newInstance() = ReceivedRewardTwoDialog()
    }
}
