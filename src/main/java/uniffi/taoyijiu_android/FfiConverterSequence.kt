package uniffi.taoyijiu_android

import java.nio.ByteBuffer

/**
 * A sequence: an Int count, then each item through the item's converter.
 */
public open class FfiConverterSequence<T>(private val item: FfiConverter<T, *>) : FfiConverterRustBuffer<List<T>> {
    override fun read(buf: ByteBuffer): List<T> {
        val len = buf.getInt()
        return List(len) { item.read(buf) }
    }

    override fun allocationSize(value: List<T>): ULong =
        4UL + value.sumOf { item.allocationSize(it) }

    override fun write(value: List<T>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach { item.write(it, buf) }
    }
}
