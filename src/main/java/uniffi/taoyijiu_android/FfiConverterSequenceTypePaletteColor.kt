package uniffi.taoyijiu_android

import java.nio.ByteBuffer

/**
 * An Int count, then each item.
 */
public object FfiConverterSequenceTypePaletteColor : FfiConverterRustBuffer<List<PaletteColor>> {
    override fun read(buf: ByteBuffer): List<PaletteColor> {
        val len = buf.getInt()
        return List(len) { FfiConverterTypePaletteColor.read(buf) }
    }

    override fun allocationSize(value: List<PaletteColor>): ULong =
        4UL + value.sumOf { FfiConverterTypePaletteColor.allocationSize(it) }

    override fun write(value: List<PaletteColor>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach { FfiConverterTypePaletteColor.write(it, buf) }
    }
}
