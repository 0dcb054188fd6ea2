/*
 * JNA callback that native code invokes with a single Long handle and no return value.
 */
package uniffi.taoyijiu_android

internal interface UniffiForeignFutureDroppedCallback : com.sun.jna.Callback {
    fun callback(`handle`: Long)
}
