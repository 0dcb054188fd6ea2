/*
 * JNA callback type that native code calls with a Long handle and gets back a Long, marked as
 * throwing InternalException.
 */
package uniffi.taoyijiu_android

import com.sun.jna.Callback

internal interface UniffiCallbackInterfaceClone : Callback {
    @Throws(InternalException::class)
    fun callback(`handle`: Long): Long
}
