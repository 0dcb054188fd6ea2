/*
 * JNA callback signature taking an object handle, text as a by-value RustBuffer, an out-return
 * Pointer and a UniffiRustCallStatus, returning Unit.
 */
package uniffi.taoyijiu_android

import com.sun.jna.Callback
import com.sun.jna.Pointer

internal interface UniffiCallbackInterfaceEventSinkMethod3 : Callback {
    fun callback(
        `uniffiHandle`: Long,
        `text`: RustBuffer.ByValue,
        uniffiOutReturn: Pointer,
        uniffiCallStatus: UniffiRustCallStatus,
    )
}
