/*
 * Converts a LayoutEntry to and from a Rust buffer as id, name and then active, in that order in
 * read, allocationSize and write. Swapping any two of them in one place would misread every field
 * that follows.
 */
package uniffi.taoyijiu_android

import java.nio.ByteBuffer

public object FfiConverterTypeLayoutEntry : FfiConverterRustBuffer<LayoutEntry> {
    override fun read(buf: ByteBuffer): LayoutEntry {
        return LayoutEntry(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterBoolean.read(buf),
        )
    }

    /**
     * The size is just the sum of the three fields' sizes.
     */
    override fun allocationSize(value: LayoutEntry) = (
            FfiConverterString.allocationSize(value.`id`) +
            FfiConverterString.allocationSize(value.`name`) +
            FfiConverterBoolean.allocationSize(value.`active`)
    )

    override fun write(value: LayoutEntry, buf: ByteBuffer) {
        FfiConverterString.write(value.`id`, buf)
            FfiConverterString.write(value.`name`, buf)
            FfiConverterBoolean.write(value.`active`, buf)
    }
}
