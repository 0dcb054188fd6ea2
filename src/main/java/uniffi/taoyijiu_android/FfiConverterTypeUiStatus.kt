/*
 * Serializes UiStatus as chineseMode, iconLabel, fullWidth, chinesePunct, s2tEnabled and s2tShown,
 * in that fixed order. allocationSize sums each field's size ahead of write, and read rebuilds the
 * status from the same sequence.
 */
package uniffi.taoyijiu_android

import java.nio.ByteBuffer

public object FfiConverterTypeUiStatus : FfiConverterRustBuffer<UiStatus> {
    override fun read(buf: ByteBuffer): UiStatus {
        // Five of the six fields are Booleans read by position, so a reordered read or write would
        // swap flags silently instead of failing.
        return UiStatus(
            FfiConverterBoolean.read(buf),
            FfiConverterString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
        )
    }

    override fun allocationSize(value: UiStatus) =
        (
            FfiConverterBoolean.allocationSize(value.`chineseMode`) +
                FfiConverterString.allocationSize(value.`iconLabel`) +
                FfiConverterBoolean.allocationSize(value.`fullWidth`) +
                FfiConverterBoolean.allocationSize(value.`chinesePunct`) +
                FfiConverterBoolean.allocationSize(value.`s2tEnabled`) +
                FfiConverterBoolean.allocationSize(value.`s2tShown`)
        )

    /**
     * iconLabel sits between the first and second Boolean, and the read order above must follow
     * this exactly.
     */
    override fun write(value: UiStatus, buf: ByteBuffer) {
        FfiConverterBoolean.write(value.`chineseMode`, buf)
        FfiConverterString.write(value.`iconLabel`, buf)
        FfiConverterBoolean.write(value.`fullWidth`, buf)
        FfiConverterBoolean.write(value.`chinesePunct`, buf)
        FfiConverterBoolean.write(value.`s2tEnabled`, buf)
        FfiConverterBoolean.write(value.`s2tShown`, buf)
    }
}
