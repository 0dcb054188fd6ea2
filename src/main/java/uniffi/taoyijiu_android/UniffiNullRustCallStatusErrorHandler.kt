/*
 * Turns any CALL_ERROR status into a generic InternalException, freeing the error buffer first
 * because its contents are ignored.
 */
package uniffi.taoyijiu_android

internal object UniffiNullRustCallStatusErrorHandler: UniffiRustCallStatusErrorHandler<InternalException> {
    override fun lift(error_buf: RustBuffer.ByValue): InternalException {
        RustBuffer.free(error_buf)
        return InternalException("Unexpected CALL_ERROR")
    }
}
