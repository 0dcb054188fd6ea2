/*
 * Mirrors the native call-status struct as a JNA Structure: a Byte code followed by an error
 * RustBuffer, in that field order. Fallible native calls fill it in. isSuccess, isError and
 * isPanic classify the outcome by comparing code with the shared constants.
 */
package uniffi.taoyijiu_android

import com.sun.jna.Structure

@Structure.FieldOrder("code", "error_buf")
internal open class UniffiRustCallStatus : Structure() {
    @JvmField
    var code: Byte = 0
    @JvmField
    var error_buf: RustBuffer.ByValue = RustBuffer.ByValue()
    
    val isSuccess: Boolean
        get() = code == UNIFFI_CALL_SUCCESS

    val isError: Boolean
        get() = code == UNIFFI_CALL_ERROR

    val isPanic: Boolean
        get() = code == UNIFFI_CALL_UNEXPECTED_ERROR

    companion object {
        /**
         * Returns the by-value variant, ready to hand to native code as a struct argument.
         */
        fun create(code: Byte, errorBuf: RustBuffer.ByValue): UniffiRustCallStatus.ByValue {
            val callStatus = UniffiRustCallStatus.ByValue()
            callStatus.code = code
            callStatus.error_buf = errorBuf
            return callStatus
        }
    }
    
    class ByValue: UniffiRustCallStatus(), Structure.ByValue
}
