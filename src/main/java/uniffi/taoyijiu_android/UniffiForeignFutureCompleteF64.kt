/*
 * JNA callback receiving a Long callbackData and a by-value F64 result struct, returning nothing.
 */
package uniffi.taoyijiu_android

internal interface UniffiForeignFutureCompleteF64 : com.sun.jna.Callback {
    fun callback(
        `callbackData`: Long,
        `result`: UniffiForeignFutureResultF64.UniffiByValue,
    )
}
