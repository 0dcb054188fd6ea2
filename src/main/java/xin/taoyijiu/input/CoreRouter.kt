/*
 * Reposts each InputCore event from the core's thread to the main looper and hands it to the
 * Target bound there.
 */
package xin.taoyijiu.input

import android.os.Handler
import android.os.Looper
import uniffi.taoyijiu_android.EventSink
import uniffi.taoyijiu_android.UiFrame
import uniffi.taoyijiu_android.UiStatus

/**
 * 核心事件路由：InputCore 的事件在核心线程回调，
 * 这里切主线程转给当前绑定的输入上下文。
 */
object CoreRouter : EventSink {
    /** 接收核心事件的输入上下文。 */
    interface Target {
        fun onCandidates(frame: UiFrame)
        fun onHideCandidates()
        fun onStatus(status: UiStatus)
        fun onToast(text: String)
    }

    /** 当前绑定的输入上下文（可为 null）。 */
    @Volatile var target: Target? = null
    private val main = Handler(Looper.getMainLooper())

    /**
     * target is read inside the posted block, so an event already queued goes to whatever target
     * is set when it runs, or is dropped if it is null then.
     */
    override fun onCandidates(frame: UiFrame) { main.post { target?.onCandidates(frame) } }
    override fun onHideCandidates() { main.post { target?.onHideCandidates() } }
    override fun onStatus(status: UiStatus) { main.post { target?.onStatus(status) } }
    override fun onToast(text: String) { main.post { target?.onToast(text) } }
}
