package uniffi.taoyijiu_android

import java.nio.ByteBuffer

/**
 * One byte, 0 for none or 1, then the value.
 */
public object FfiConverterOptionalTypeTimingHint : FfiConverterRustBuffer<TimingHint?> {
    override fun read(buf: ByteBuffer): TimingHint? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeTimingHint.read(buf)
    }

    override fun allocationSize(value: TimingHint?): ULong =
        if (value == null) 1UL else 1UL + FfiConverterTypeTimingHint.allocationSize(value)

    override fun write(value: TimingHint?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeTimingHint.write(value, buf)
        }
    }
}
