package uniffi.taoyijiu_android

import java.nio.ByteBuffer

/**
 * An optional: one byte, 0 for none or 1, then the value through the value's converter.
 */
public open class FfiConverterOptional<T : Any>(private val inner: FfiConverter<T, *>) : FfiConverterRustBuffer<T?> {
    override fun read(buf: ByteBuffer): T? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return inner.read(buf)
    }

    override fun allocationSize(value: T?): ULong =
        if (value == null) 1UL else 1UL + inner.allocationSize(value)

    override fun write(value: T?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            inner.write(value, buf)
        }
    }
}
