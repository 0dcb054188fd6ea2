/*
 * JNA callback receiving a Long callbackData and a by-value I16 result struct, returning nothing.
 */
package uniffi.taoyijiu_android

internal interface UniffiForeignFutureCompleteI16 : com.sun.jna.Callback {
    fun callback(
        `callbackData`: Long,
        `result`: UniffiForeignFutureResultI16.UniffiByValue,
    )
}
