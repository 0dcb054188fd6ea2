/*
 * Keeps one InputCore per process and builds it on a background thread: logging is set up, the
 * asset data tree is unpacked by DataPack, a user directory is made under filesDir, and the core
 * is built with CoreRouter as its event sink. Callers of ensure queue a callback, and only the
 * first caller starts the build. All queued callbacks run on the main looper once the build ends,
 * whether or not it succeeded.
 */
package xin.taoyijiu.input

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.io.File
import uniffi.taoyijiu_android.InputCore
import uniffi.taoyijiu_android.initLogging

/**
 * 进程级 InputCore 持有者与构造器。
 *
 * 进程内单例，首个调用方触发异步初始化（后台线程：解包 + 构造核心），完成后回调 ready。
 */
object CoreHost {
    private const val TAG = "TaoyijiuInput"
    /** 出厂默认方案。 */
    private const val FALLBACK_SCHEMA = "wubi86"

    @Volatile var core: InputCore? = null
        private set
    @Volatile var error: String? = null
        private set
    /**
     * Guarded by the waiters lock, like the list itself; while it is true, further ensure calls
     * only queue their callback.
     */
    private var creating = false
    private val waiters = mutableListOf<() -> Unit>()

    /** 确保核心就绪（已就绪则立刻回调）。就绪回调给出的 core 可能仍为 null（构造失败）。 */
    fun ensure(context: Context, ready: () -> Unit) {
        synchronized(waiters) {
            if (core != null) { ready(); return }
            waiters.add(ready)
            if (creating) return
            creating = true
        }
        val app = context.applicationContext
        Thread({
            try { initLogging("info") } catch (t: Throwable) {
                Log.w(TAG, "日志初始化失败（原生库可能没打进本机 ABI）", t)
            }
            try {
                val data = DataPack.ensure(app)
                val userDir = File(app.filesDir, "rust").apply { mkdirs() }
                core = InputCore(
                    data.absolutePath, userDir.absolutePath, FALLBACK_SCHEMA,
                    CoreRouter,
                )
                Log.i(TAG, "核心就绪 data=${data.absolutePath} user=${userDir.absolutePath}")
            } catch (t: Throwable) {
                // On failure core stays null, so the next ensure call starts a new build.
                error = t.message ?: t.toString()
                Log.e(TAG, "核心构造失败", t)
            }
            val hold: List<() -> Unit>
            // 构造结束后允许下次 ensure 重新发起（失败时不致让后来的回调永远挂起）
            synchronized(waiters) { hold = waiters.toList(); waiters.clear(); creating = false }
            Handler(Looper.getMainLooper()).post { hold.forEach { it() } }
        }, "taoyijiu-core-init").start()
    }
}
