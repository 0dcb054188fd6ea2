/*
 * JNA callback receiving a Long callbackData and a by-value RustBuffer result struct, returning
 * nothing.
 */
package uniffi.taoyijiu_android

internal interface UniffiForeignFutureCompleteRustBuffer : com.sun.jna.Callback {
    fun callback(
        `callbackData`: Long,
        `result`: UniffiForeignFutureResultRustBuffer.UniffiByValue,
    )
}
