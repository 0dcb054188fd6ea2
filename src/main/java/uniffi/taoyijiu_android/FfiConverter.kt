package uniffi.taoyijiu_android

import java.nio.ByteBuffer

/**
 * Moves a Kotlin value across the native boundary: lower/lift convert to and from the FFI type
 * passed directly, write/read to and from a RustBuffer's bytes.
 */
public interface FfiConverter<KotlinType, FfiType> {
    fun lift(value: FfiType): KotlinType

    fun lower(value: KotlinType): FfiType

    fun read(buf: ByteBuffer): KotlinType

    /** The exact number of bytes write() puts into the buffer for this value. */
    fun allocationSize(value: KotlinType): ULong

    fun write(value: KotlinType, buf: ByteBuffer)
}
