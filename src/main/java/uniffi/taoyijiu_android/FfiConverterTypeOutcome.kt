/*
 * Converts an Outcome to and from a Rust buffer field by field: consumed, then the list of edit
 * ops, then the optional timing hint, then modeChanged. Nested converters handle the list and the
 * optional value. The field order must stay identical across read, allocationSize and write.
 */
package uniffi.taoyijiu_android

import java.nio.ByteBuffer

public object FfiConverterTypeOutcome : FfiConverterRustBuffer<Outcome> {
    override fun read(buf: ByteBuffer): Outcome {
        return Outcome(
            FfiConverterBoolean.read(buf),
            FfiConverterSequenceTypeEditOp.read(buf),
            FfiConverterOptionalTypeTimingHint.read(buf),
            FfiConverterBoolean.read(buf),
        )
    }

    override fun allocationSize(value: Outcome) = (
            FfiConverterBoolean.allocationSize(value.`consumed`) +
            FfiConverterSequenceTypeEditOp.allocationSize(value.`ops`) +
            FfiConverterOptionalTypeTimingHint.allocationSize(value.`hint`) +
            FfiConverterBoolean.allocationSize(value.`modeChanged`)
    )

    override fun write(value: Outcome, buf: ByteBuffer) {
        FfiConverterBoolean.write(value.`consumed`, buf)
            FfiConverterSequenceTypeEditOp.write(value.`ops`, buf)
            FfiConverterOptionalTypeTimingHint.write(value.`hint`, buf)
            FfiConverterBoolean.write(value.`modeChanged`, buf)
    }
}
