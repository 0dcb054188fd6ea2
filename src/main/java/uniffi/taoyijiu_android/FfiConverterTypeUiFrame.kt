/*
 * Serializes one UiFrame as preedit, preeditCaret, modeLabel, items, selected, page and
 * totalPages, in that fixed order. allocationSize adds each field's size so the buffer can be
 * sized before write runs, and read rebuilds the frame from the same sequence. items is handled as
 * a whole string list by FfiConverterSequenceString.
 */
package uniffi.taoyijiu_android

import java.nio.ByteBuffer

public object FfiConverterTypeUiFrame : FfiConverterRustBuffer<UiFrame> {
    override fun read(buf: ByteBuffer): UiFrame {
        // The four Int fields are positional, so swapping any two reads would mix up the caret,
        // selection and paging values without raising an error.
        return UiFrame(
            FfiConverterString.read(buf),
            FfiConverterInt.read(buf),
            FfiConverterString.read(buf),
            FfiConverterSequenceString.read(buf),
            FfiConverterInt.read(buf),
            FfiConverterInt.read(buf),
            FfiConverterInt.read(buf),
        )
    }

    override fun allocationSize(value: UiFrame) =
        (
            FfiConverterString.allocationSize(value.`preedit`) +
                FfiConverterInt.allocationSize(value.`preeditCaret`) +
                FfiConverterString.allocationSize(value.`modeLabel`) +
                FfiConverterSequenceString.allocationSize(value.`items`) +
                FfiConverterInt.allocationSize(value.`selected`) +
                FfiConverterInt.allocationSize(value.`page`) +
                FfiConverterInt.allocationSize(value.`totalPages`)
        )

    override fun write(value: UiFrame, buf: ByteBuffer) {
        FfiConverterString.write(value.`preedit`, buf)
        FfiConverterInt.write(value.`preeditCaret`, buf)
        FfiConverterString.write(value.`modeLabel`, buf)
        FfiConverterSequenceString.write(value.`items`, buf)
        FfiConverterInt.write(value.`selected`, buf)
        FfiConverterInt.write(value.`page`, buf)
        FfiConverterInt.write(value.`totalPages`, buf)
    }
}
