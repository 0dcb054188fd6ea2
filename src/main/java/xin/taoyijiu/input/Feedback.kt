/*
 * Gives a key tap a keyboard haptic and, once attach has fetched the AudioManager, a click sound;
 * taps that come too close together are dropped.
 */
package xin.taoyijiu.input

import android.content.Context
import android.media.AudioManager
import android.os.SystemClock
import android.view.HapticFeedbackConstants
import android.view.View

/**
 * 按键触感反馈：按键音 + 触感。
 * 绑定到 applicationContext 的 AudioManager。
 */
object Feedback {
    private var audio: AudioManager? = null
    // 节流：两次反馈至少间隔 MIN_GAP_MS。
    private var lastAt = 0L
    private const val MIN_GAP_MS = 28L

    fun attach(context: Context) {
        if (audio == null) {
            audio = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        }
    }

    /** 按键音 + 触感。 */
    fun tap(view: View) {
        val now = SystemClock.uptimeMillis()
        // Only accepted taps move lastAt: with taps at 0, 20 and 30 ms, the one at 20 is skipped
        // and the one at 30 plays.
        if (now - lastAt < MIN_GAP_MS) return
        lastAt = now
        view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
        audio?.playSoundEffect(AudioManager.FX_KEY_CLICK)
    }
}
