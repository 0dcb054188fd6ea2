/*
 * Converts ThemeEntry to and from a ByteBuffer as id, name, then active; allocationSize sums the
 * per-field sizes of what write emits.
 */
package uniffi.taoyijiu_android

import java.nio.ByteBuffer

public object FfiConverterTypeThemeEntry : FfiConverterRustBuffer<ThemeEntry> {
    override fun read(buf: ByteBuffer): ThemeEntry {
        // Both strings are read by position, so swapping them in write would silently exchange id
        // and name.
        return ThemeEntry(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterBoolean.read(buf),
        )
    }

    override fun allocationSize(value: ThemeEntry) =
        (
            FfiConverterString.allocationSize(value.`id`) +
                FfiConverterString.allocationSize(value.`name`) +
                FfiConverterBoolean.allocationSize(value.`active`)
        )

    override fun write(value: ThemeEntry, buf: ByteBuffer) {
        FfiConverterString.write(value.`id`, buf)
        FfiConverterString.write(value.`name`, buf)
        FfiConverterBoolean.write(value.`active`, buf)
    }
}
