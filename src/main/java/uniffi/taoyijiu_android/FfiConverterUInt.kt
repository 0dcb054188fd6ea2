package uniffi.taoyijiu_android

import java.nio.ByteBuffer

/**
 * A u32 crosses as a signed Int with the same bits.
 */
public object FfiConverterUInt : FfiConverter<UInt, Int> {
    override fun lift(value: Int): UInt = value.toUInt()

    override fun lower(value: UInt): Int = value.toInt()

    override fun read(buf: ByteBuffer): UInt = lift(buf.getInt())

    override fun allocationSize(value: UInt) = 4UL

    override fun write(value: UInt, buf: ByteBuffer) {
        buf.putInt(lower(value))
    }
}
