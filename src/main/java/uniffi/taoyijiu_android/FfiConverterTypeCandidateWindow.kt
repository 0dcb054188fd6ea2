/*
 * Converts a CandidateWindow to and from the flat byte layout of a Rust buffer. read,
 * allocationSize and write all visit items, offset, total and selected in that same order. A
 * change to one of the three must be copied to the other two, or every later field would be read
 * from the wrong bytes.
 */
package uniffi.taoyijiu_android

import java.nio.ByteBuffer

public object FfiConverterTypeCandidateWindow : FfiConverterRustBuffer<CandidateWindow> {
    override fun read(buf: ByteBuffer): CandidateWindow {
        return CandidateWindow(
            FfiConverterSequenceString.read(buf),
            FfiConverterInt.read(buf),
            FfiConverterInt.read(buf),
            FfiConverterInt.read(buf),
        )
    }

    /**
     * The size is the sum of each field's own size, with no header or padding added.
     */
    override fun allocationSize(value: CandidateWindow) = (
            FfiConverterSequenceString.allocationSize(value.`items`) +
            FfiConverterInt.allocationSize(value.`offset`) +
            FfiConverterInt.allocationSize(value.`total`) +
            FfiConverterInt.allocationSize(value.`selected`)
    )

    override fun write(value: CandidateWindow, buf: ByteBuffer) {
        FfiConverterSequenceString.write(value.`items`, buf)
            FfiConverterInt.write(value.`offset`, buf)
            FfiConverterInt.write(value.`total`, buf)
            FfiConverterInt.write(value.`selected`, buf)
    }
}
