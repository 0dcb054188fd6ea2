package uniffi.taoyijiu_android

import java.nio.ByteBuffer

/**
 * A Boolean crosses as one byte, 0 for false and 1 for true; any nonzero byte lifts as true.
 */
public object FfiConverterBoolean : FfiConverter<Boolean, Byte> {
    override fun lift(value: Byte): Boolean = value.toInt() != 0

    override fun lower(value: Boolean): Byte = if (value) 1.toByte() else 0.toByte()

    override fun read(buf: ByteBuffer): Boolean = lift(buf.get())

    override fun allocationSize(value: Boolean) = 1UL

    override fun write(value: Boolean, buf: ByteBuffer) {
        buf.put(lower(value))
    }
}
