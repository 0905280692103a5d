/*
 * Shows the cash balance from RedpacketLiveData and sends a withdraw for its whole yuan through
 * the MainViewModel that the activity shares.
 */
package com.ys.peaswalk.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.ys.peaswalk.R
import com.ys.peaswalk.viewmodule.MainViewModel
import livedata.RedpacketLiveData

/** The withdraw page: the cash balance and one button that withdraws its whole yuan. */
class WithdrawFragment : Fragment(R.layout.fragment_withdraw) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Scoped to the activity, so the withdraw result reaches every other observer of that
        // model on the main screen.
        val viewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        val cash = view.findViewById<TextView>(R.id.tvCash)
        val button = view.findViewById<TextView>(R.id.btnWithdraw)
        RedpacketLiveData.observe(viewLifecycleOwner) {
            // toInt truncates: 12.75 gives 12, and 0.9 gives 0.
            val yuan = it.money.toInt()
            cash.text = "现金余额 ${it.money}元"
            button.text = "提现${yuan}元"
            // Set again on each update, so a tap always sends the latest whole-yuan amount.
            button.setOnClickListener { viewModel.withdraw(yuan) }
        }
    }
}
