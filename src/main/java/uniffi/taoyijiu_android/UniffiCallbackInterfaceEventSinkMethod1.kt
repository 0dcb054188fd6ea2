/*
 * JNA callback signature taking only an object handle plus an out-return Pointer and a
 * UniffiRustCallStatus, with no payload argument.
 */
package uniffi.taoyijiu_android

import com.sun.jna.Callback
import com.sun.jna.Pointer

internal interface UniffiCallbackInterfaceEventSinkMethod1 : Callback {
    fun callback(
        `uniffiHandle`: Long,
        uniffiOutReturn: Pointer,
        uniffiCallStatus: UniffiRustCallStatus,
    )
}
