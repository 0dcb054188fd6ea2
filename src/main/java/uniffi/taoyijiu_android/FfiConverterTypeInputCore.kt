/*
 * Passes an InputCore across the boundary as an 8-byte handle. lower clones the object's existing
 * handle, and lift wraps a received handle in a new InputCore.
 */
package uniffi.taoyijiu_android

import java.nio.ByteBuffer

public object FfiConverterTypeInputCore: FfiConverter<InputCore, Long> {
    override fun lower(value: InputCore): Long = value.uniffiCloneHandle()
    override fun lift(value: Long): InputCore = InputCore(UniffiWithHandle, value)
    override fun read(buf: ByteBuffer): InputCore = lift(buf.getLong())
    override fun write(value: InputCore, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
    override fun allocationSize(value: InputCore): ULong = 8UL
}
