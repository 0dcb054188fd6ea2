/*
 * Converts a PaletteColor to and from a Rust buffer as its name string followed by its argb Int.
 * Both are read and written in that order, and the size is the sum of the two.
 */
package uniffi.taoyijiu_android

import java.nio.ByteBuffer

public object FfiConverterTypePaletteColor : FfiConverterRustBuffer<PaletteColor> {
    override fun read(buf: ByteBuffer): PaletteColor {
        return PaletteColor(
            FfiConverterString.read(buf),
            FfiConverterInt.read(buf),
        )
    }

    override fun allocationSize(value: PaletteColor) = (
            FfiConverterString.allocationSize(value.`name`) +
            FfiConverterInt.allocationSize(value.`argb`)
    )

    override fun write(value: PaletteColor, buf: ByteBuffer) {
        FfiConverterString.write(value.`name`, buf)
            FfiConverterInt.write(value.`argb`, buf)
    }
}
