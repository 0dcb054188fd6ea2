package uniffi.taoyijiu_android

import java.nio.ByteBuffer

/**
 * One byte, 0 for none or 1, then the value.
 */
public object FfiConverterOptionalTypeOutcome : FfiConverterRustBuffer<Outcome?> {
    override fun read(buf: ByteBuffer): Outcome? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeOutcome.read(buf)
    }

    override fun allocationSize(value: Outcome?): ULong =
        if (value == null) 1UL else 1UL + FfiConverterTypeOutcome.allocationSize(value)

    override fun write(value: Outcome?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeOutcome.write(value, buf)
        }
    }
}
