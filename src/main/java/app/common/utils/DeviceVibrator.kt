/*
 * Vibrates the device once for a given time at default amplitude, choosing the platform API by SDK
 * level: the plain duration call below Android O, a one-shot VibrationEffect from O up to below S,
 * and VibratorManager from S on.
 */
package app.common.utils

import android.content.Context
import android.os.Build
import android.os.CombinedVibration
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager

/**
 * 统一处理手机层面的震动控制
 */
class DeviceVibrator(private val context: Context) {

    /**
     * 震动时间使用默认 400ms
     */
    fun vibrate2(timeMillis: Long = 400) {
        // The checks run in order, so API levels 26 to 30 take the one-shot path.
        when {
            Build.VERSION.SDK_INT < Build.VERSION_CODES.O -> {
                vibrateLegacy(timeMillis)
            }

            Build.VERSION.SDK_INT < Build.VERSION_CODES.S -> {
                vibrateOneShot(timeMillis)
            }

            else -> {
                vibrateManager(timeMillis)
            }
        }
    }

    private fun vibrateLegacy(timeMillis: Long) {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(timeMillis)
    }

    private fun vibrateOneShot(timeMillis: Long) {
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(
            VibrationEffect.createOneShot(timeMillis, VibrationEffect.DEFAULT_AMPLITUDE)
        )
    }

    private fun vibrateManager(timeMillis: Long) {
        val vibratorManager =
            context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
        // createParallel plays the same one-shot effect on all of the device's vibrators at once.
        val combinedVibration = CombinedVibration.createParallel(
            VibrationEffect.createOneShot(timeMillis, VibrationEffect.DEFAULT_AMPLITUDE)
        )
        vibratorManager.vibrate(combinedVibration)
    }

    companion object
}
