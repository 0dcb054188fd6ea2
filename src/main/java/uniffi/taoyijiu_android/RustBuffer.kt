/*
 * Mirrors a natively owned byte buffer as a JNA structure, so it can cross the FFI by value or by
 * reference. The companion asks the native library to allocate or free buffers and checks each
 * call status. asByteBuffer gives a big-endian ByteBuffer view of the native bytes.
 */
package uniffi.taoyijiu_android

import com.sun.jna.Pointer
import com.sun.jna.Structure
import java.nio.ByteOrder

// A rust-owned buffer is represented by its capacity, its current length, and a
// pointer to the underlying data.
@Structure.FieldOrder("capacity", "len", "data")
open class RustBuffer : Structure() {
    /**
     * Declaration order must agree with the FieldOrder annotation and the native struct layout.
     */
    @JvmField var capacity: Long = 0
    @JvmField var len: Long = 0
    @JvmField var data: Pointer? = null

    class ByValue : RustBuffer(), Structure.ByValue
    class ByReference : RustBuffer(), Structure.ByReference

    /**
     * Copies all three fields, so both structs then point at the same native memory; freeing
     * either releases data the other still refers to.
     */
    internal fun setValue(other: RustBuffer) {
        capacity = other.capacity
        len = other.len
        data = other.data
    }

    companion object {
        /**
         * Asks the native library for a buffer of size bytes; a null data pointer throws, even for
         * the default size of zero.
         */
        internal fun alloc(size: ULong = 0UL): RustBuffer.ByValue {
            val status = UniffiRustCallStatus()
            // Note: need to convert the size to a `Long` value to make this work with JVM.
            val value = UniffiLib.ffi_taoyijiu_android_rustbuffer_alloc(size.toLong(), status)
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
            if (value.data == null) {
                throw RuntimeException("RustBuffer.alloc() returned null data pointer (size=${size})")
            }
            return value
        }

        /**
         * Builds a struct from raw parts without calling native code; the caller keeps
         * responsibility for whatever data points to.
         */
        internal fun create(capacity: ULong, len: ULong, data: Pointer?): RustBuffer.ByValue {
            var buf = RustBuffer.ByValue()
            // ULong to Long keeps the bits, so values above Long.MAX_VALUE become negative here.
            buf.capacity = capacity.toLong()
            buf.len = len.toLong()
            buf.data = data
            return buf
        }

        /**
         * Returns the buffer to the native library; buf must not be read or freed again
         * afterwards.
         */
        internal fun free(buf: RustBuffer.ByValue) {
            val status = UniffiRustCallStatus()
            UniffiLib.ffi_taoyijiu_android_rustbuffer_free(buf, status)
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
        }
    }

    @Suppress("TooGenericExceptionThrown")
    fun asByteBuffer() =
        this.data?.getByteBuffer(0, this.len)?.also {
            it.order(ByteOrder.BIG_ENDIAN)
        }
}
