/*
 * Registers cleanup tasks with JNA's shared cleaner. Each returned cleanable is wrapped so callers
 * see only UniffiCleaner.Cleanable, whose clean forwards to JNA's.
 */
package uniffi.taoyijiu_android

import com.sun.jna.internal.Cleaner

/**
 * Fallback for runtimes without java.lang.ref.Cleaner: JNA's own cleaner thread.
 */
internal class UniffiJnaCleaner : UniffiCleaner {
    private val cleaner = Cleaner.getCleaner()

    override fun register(value: Any, cleanUpTask: Runnable): UniffiCleaner.Cleanable {
        val cleanable = cleaner.register(value, cleanUpTask)
        return object : UniffiCleaner.Cleanable {
            override fun clean() = cleanable.clean()
        }
    }
}
