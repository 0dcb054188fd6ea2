/*
 * JNA callback type that native code calls with one Long handle, expecting no return value.
 */
package uniffi.taoyijiu_android

import com.sun.jna.Callback

internal interface UniffiCallbackInterfaceFree : Callback {
    fun callback(`handle`: Long)
}
