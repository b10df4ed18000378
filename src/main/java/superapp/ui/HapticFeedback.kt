/*
 * Maps each haptic style to a waveform and plays it once on the system vibrator, returning false
 * when there is none.
 */
package superapp.ui

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator

/**
 * Plays the page's haptic styles on the device's vibrator.
 */
class HapticFeedback {

    /**
     * Timings are milliseconds and amplitudes 0 to 255, paired by index; each pattern opens with a
     * zero-length silent step, and ERROR alternates three 40 ms pulses with 60 ms pauses.
     */
    enum class HapticStyle(val timings: LongArray, val amplitudes: IntArray) {
        LIGHT(longArrayOf(0, 10), intArrayOf(0, 60)),
        MEDIUM(longArrayOf(0, 20), intArrayOf(0, 120)),
        HEAVY(longArrayOf(0, 30), intArrayOf(0, 255)),
        ERROR(longArrayOf(0, 40, 60, 40, 60, 40), intArrayOf(0, 255, 0, 255, 0, 255)),
        WARNING(longArrayOf(0, 30, 80, 30), intArrayOf(0, 200, 0, 200)),
        SUCCESS(longArrayOf(0, 20, 60, 40), intArrayOf(0, 120, 0, 255)),
        SELECTION_CHANGED(longArrayOf(0, 5), intArrayOf(0, 40))
    }

    /** False when the device has no vibrator. */
    fun perform(context: Context, style: HapticStyle): Boolean {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        if (vibrator == null || !vibrator.hasVibrator()) return false
        // A repeat index of -1 plays the waveform once instead of looping.
        vibrator.vibrate(VibrationEffect.createWaveform(style.timings, style.amplitudes, -1))
        return true
    }
}
