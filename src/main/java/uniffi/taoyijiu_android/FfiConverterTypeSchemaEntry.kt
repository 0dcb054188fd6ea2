/*
 * Converts SchemaEntry to and from a ByteBuffer as id, name, iconLabel and active, in that order.
 * allocationSize gives the bytes that write will use, and read must take them back in the same
 * order.
 */
package uniffi.taoyijiu_android

import java.nio.ByteBuffer

public object FfiConverterTypeSchemaEntry : FfiConverterRustBuffer<SchemaEntry> {
    override fun read(buf: ByteBuffer): SchemaEntry {
        // The arguments are positional, so the three string reads must stay in step with both the
        // constructor order and the write order.
        return SchemaEntry(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterBoolean.read(buf),
        )
    }

    override fun allocationSize(value: SchemaEntry) =
        (
            FfiConverterString.allocationSize(value.`id`) +
                FfiConverterString.allocationSize(value.`name`) +
                FfiConverterString.allocationSize(value.`iconLabel`) +
                FfiConverterBoolean.allocationSize(value.`active`)
        )

    override fun write(value: SchemaEntry, buf: ByteBuffer) {
        FfiConverterString.write(value.`id`, buf)
        FfiConverterString.write(value.`name`, buf)
        FfiConverterString.write(value.`iconLabel`, buf)
        FfiConverterBoolean.write(value.`active`, buf)
    }
}
