package uniffi.taoyijiu_android

import java.nio.ByteBuffer

/**
 * An Int count, then each item.
 */
public object FfiConverterSequenceString : FfiConverterRustBuffer<List<kotlin.String>> {
    override fun read(buf: ByteBuffer): List<kotlin.String> {
        val len = buf.getInt()
        return List(len) { FfiConverterString.read(buf) }
    }

    override fun allocationSize(value: List<kotlin.String>): ULong =
        4UL + value.sumOf { FfiConverterString.allocationSize(it) }

    override fun write(value: List<kotlin.String>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach { FfiConverterString.write(it, buf) }
    }
}
