/*
 * JNA callback receiving a Long callbackData and a by-value Void result struct, returning nothing.
 */
package uniffi.taoyijiu_android

internal interface UniffiForeignFutureCompleteVoid : com.sun.jna.Callback {
    fun callback(
        `callbackData`: Long,
        `result`: UniffiForeignFutureResultVoid.UniffiByValue,
    )
}
