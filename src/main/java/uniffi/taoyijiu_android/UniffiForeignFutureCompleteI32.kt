/*
 * JNA callback receiving a Long callbackData and a by-value I32 result struct, returning nothing.
 */
package uniffi.taoyijiu_android

internal interface UniffiForeignFutureCompleteI32 : com.sun.jna.Callback {
    fun callback(
        `callbackData`: Long,
        `result`: UniffiForeignFutureResultI32.UniffiByValue,
    )
}
