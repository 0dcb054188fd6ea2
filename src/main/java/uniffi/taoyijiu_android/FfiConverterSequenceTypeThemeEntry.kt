package uniffi.taoyijiu_android

import java.nio.ByteBuffer

/**
 * An Int count, then each item.
 */
public object FfiConverterSequenceTypeThemeEntry : FfiConverterRustBuffer<List<ThemeEntry>> {
    override fun read(buf: ByteBuffer): List<ThemeEntry> {
        val len = buf.getInt()
        return List(len) { FfiConverterTypeThemeEntry.read(buf) }
    }

    override fun allocationSize(value: List<ThemeEntry>): ULong =
        4UL + value.sumOf { FfiConverterTypeThemeEntry.allocationSize(it) }

    override fun write(value: List<ThemeEntry>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach { FfiConverterTypeThemeEntry.write(it, buf) }
    }
}
