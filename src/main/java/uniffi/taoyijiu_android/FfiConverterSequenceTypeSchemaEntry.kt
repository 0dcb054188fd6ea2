package uniffi.taoyijiu_android

import java.nio.ByteBuffer

/**
 * An Int count, then each item.
 */
public object FfiConverterSequenceTypeSchemaEntry : FfiConverterRustBuffer<List<SchemaEntry>> {
    override fun read(buf: ByteBuffer): List<SchemaEntry> {
        val len = buf.getInt()
        return List(len) { FfiConverterTypeSchemaEntry.read(buf) }
    }

    override fun allocationSize(value: List<SchemaEntry>): ULong =
        4UL + value.sumOf { FfiConverterTypeSchemaEntry.allocationSize(it) }

    override fun write(value: List<SchemaEntry>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach { FfiConverterTypeSchemaEntry.write(it, buf) }
    }
}
