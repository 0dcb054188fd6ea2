/*
 * JNA callback receiving a Long callbackData and a by-value I8 result struct, returning nothing.
 */
package uniffi.taoyijiu_android

internal interface UniffiForeignFutureCompleteI8 : com.sun.jna.Callback {
    fun callback(
        `callbackData`: Long,
        `result`: UniffiForeignFutureResultI8.UniffiByValue,
    )
}
