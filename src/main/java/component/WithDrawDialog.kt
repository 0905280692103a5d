/*
 * A reward dialog telling the user that the coins can be withdrawn, plus a process-wide flag
 * saying whether that popup is still owed.
 */
package component

import android.os.Bundle
import android.view.View

/** Tells a new user that the coins can be withdrawn. */
class WithDrawDialog : BaseRedPacketDialog() {
    private var onWithdrawClick: () -> Unit = {}

    fun setOnWithdrawClick(click: () -> Unit) {
        onWithdrawClick = click
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewBinding.tvContent.text = "元宝已满30000，可以提现啦"
        mViewBinding.btnConfirm.text = "去提现"
        mViewBinding.btnConfirm.setOnClickListener {
            // Dismisses before the click runs, so the withdraw step starts with this dialog
            // already leaving.
            dismissAllowingStateLoss()
            onWithdrawClick()
        }
    }

    companion object {
        /** Process-wide: the popup is owed to the user until the first coin update uses it up. */
        private var newUserPopup = true

        fun isNewUserPopup() = newUserPopup

        fun setIsNewUserPopup(popup: Boolean) {
            newUserPopup = popup
        }

        fun newInstance() = WithDrawDialog()
    }
}
