/*
 * Checks the ringer mode and plays the default notification sound through the Kue context.
 */
package utils

import android.content.Context
import android.media.AudioManager
import android.media.RingtoneManager
import com.zm.common.Kue

/** The sound a balance change makes. */
object RingUtils {
    /** True when the phone's ringer is on (neither silent nor vibrate). */
    fun isRing() = (Kue.kue.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).ringerMode ==
        AudioManager.RINGER_MODE_NORMAL

    /** Plays the default notification sound. */
    fun startRing() {
        val context = Kue.kue.context
        // getRingtone can give null; then nothing plays.
        RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))?.play()
    }
}
