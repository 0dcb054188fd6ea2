/*
 * Converts the error RustBuffer of a failed native call into an E.
 */
package uniffi.taoyijiu_android

internal interface UniffiRustCallStatusErrorHandler<E> {
    fun lift(error_buf: RustBuffer.ByValue): E;
}
