package uniffi.taoyijiu_android

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * Kotlin objects handed to the native side by handle. Handles start at 1 and step by 2, so they
 * always have the low bit set, which tells them apart from handles the native side gives out.
 */
internal class UniffiHandleMap<T : Any> {
    private val map = ConcurrentHashMap<Long, T>()
    private val counter = AtomicLong(UNIFFI_HANDLEMAP_INITIAL)

    fun insert(obj: T): Long {
        val handle = counter.getAndAdd(UNIFFI_HANDLEMAP_DELTA)
        map[handle] = obj
        return handle
    }

    /** A new handle to the same object; each handle is removed on its own. */
    fun clone(handle: Long): Long = insert(get(handle))

    fun get(handle: Long): T = map[handle] ?: throw InternalException("UniffiHandleMap: invalid handle $handle")

    fun remove(handle: Long): T = map.remove(handle) ?: throw InternalException("UniffiHandleMap: invalid handle $handle")
}
