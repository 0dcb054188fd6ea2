package uniffi.taoyijiu_android

import java.nio.ByteBuffer

/**
 * An Int count, then each item.
 */
public object FfiConverterSequenceTypeLayoutEntry : FfiConverterRustBuffer<List<LayoutEntry>> {
    override fun read(buf: ByteBuffer): List<LayoutEntry> {
        val len = buf.getInt()
        return List(len) { FfiConverterTypeLayoutEntry.read(buf) }
    }

    override fun allocationSize(value: List<LayoutEntry>): ULong =
        4UL + value.sumOf { FfiConverterTypeLayoutEntry.allocationSize(it) }

    override fun write(value: List<LayoutEntry>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach { FfiConverterTypeLayoutEntry.write(it, buf) }
    }
}
