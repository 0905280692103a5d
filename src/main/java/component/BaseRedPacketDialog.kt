/*
 * Base dialog fragment of the reward popups: it inflates dialog_red_packet with the common
 * full-screen style, wires a default close, and shows itself even after the host has saved its
 * state.
 */
package component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.zm.libSettings.R
import com.zm.libSettings.databinding.DialogRedPacketBinding

/**
 * Base of the small reward dialogs: one text, a confirm button and a close button that dismisses
 * (dialog_red_packet), full screen like the other dialogs here.
 */
open class BaseRedPacketDialog : DialogFragment() {
    enum class RewardType { TASK, AROUND }

    protected lateinit var mViewBinding: DialogRedPacketBinding

    override fun getTheme(): Int {
        return R.style.CommonDialogFragmentStyle
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Not attached here, because a DialogFragment puts its own view into the dialog window.
        mViewBinding = DialogRedPacketBinding.inflate(inflater, container, false)
        // This is only a default: subclasses set their own close listener in onViewCreated, which
        // runs after this method.
        mViewBinding.btnClose.setOnClickListener { dismissAllowingStateLoss() }
        return mViewBinding.root
    }

    /** Pulses the balance icons that the reward goes to. */
    fun playAnim(vararg targets: View?) {
        targets.filterNotNull().forEach { target ->
            target.animate().scaleX(1.3f).scaleY(1.3f).withEndAction {
                target.animate().scaleX(1f).scaleY(1f)
            }
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
            // super.show commits normally, which throws once the host has saved its state; this
            // path adds the dialog anyway and accepts losing that state.
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
        }
    }
}
