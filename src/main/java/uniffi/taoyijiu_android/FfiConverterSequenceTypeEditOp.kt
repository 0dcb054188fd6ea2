package uniffi.taoyijiu_android

import java.nio.ByteBuffer

/**
 * An Int count, then each item.
 */
public object FfiConverterSequenceTypeEditOp : FfiConverterRustBuffer<List<EditOp>> {
    override fun read(buf: ByteBuffer): List<EditOp> {
        val len = buf.getInt()
        return List(len) { FfiConverterTypeEditOp.read(buf) }
    }

    override fun allocationSize(value: List<EditOp>): ULong =
        4UL + value.sumOf { FfiConverterTypeEditOp.allocationSize(it) }

    override fun write(value: List<EditOp>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach { FfiConverterTypeEditOp.write(it, buf) }
    }
}
