/*
 * Serializes each EditOp variant as a 4-byte tag, 1 to 5, followed by its fields in declaration
 * order. read picks the variant by tag and then reads its fields. allocationSize adds 4 to the
 * size of the fields. write emits the tag and the fields in the same order read expects, so a
 * change to one branch must be mirrored in the other two.
 */
package uniffi.taoyijiu_android

import java.nio.ByteBuffer

public object FfiConverterTypeEditOp : FfiConverterRustBuffer<EditOp> {
    override fun read(buf: ByteBuffer): EditOp {
        // A tag outside 1 to 5 throws, because the bytes that follow could not be parsed without
        // knowing the variant.
        return when(buf.getInt()) {
            1 -> EditOp.Commit(
                FfiConverterString.read(buf),
                )
            2 -> EditOp.SetComposition(
                FfiConverterString.read(buf),
                FfiConverterInt.read(buf),
                )
            3 -> EditOp.DeleteBackward(
                FfiConverterInt.read(buf),
                )
            // ReplaceBackward reads its count before its text, the reverse of SetComposition's
            // text-then-caret order. The write branch must keep this same order.
            4 -> EditOp.ReplaceBackward(
                FfiConverterInt.read(buf),
                FfiConverterString.read(buf),
                )
            5 -> EditOp.MoveCursor(
                FfiConverterInt.read(buf),
                )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * For example, a Commit costs 4 tag bytes plus whatever the string converter reserves for its
     * text.
     */
    override fun allocationSize(value: EditOp): ULong {
        return when(value) {
            is EditOp.Commit -> 4UL +
                FfiConverterString.allocationSize(value.`text`)
            is EditOp.SetComposition -> 4UL +
                FfiConverterString.allocationSize(value.`text`) +
                FfiConverterInt.allocationSize(value.`caret`)
            is EditOp.DeleteBackward -> 4UL +
                FfiConverterInt.allocationSize(value.`count`)
            is EditOp.ReplaceBackward -> 4UL +
                FfiConverterInt.allocationSize(value.`count`) +
                FfiConverterString.allocationSize(value.`text`)
            is EditOp.MoveCursor -> 4UL +
                FfiConverterInt.allocationSize(value.`delta`)
        }
    }

    override fun write(value: EditOp, buf: ByteBuffer) {
        when(value) {
            is EditOp.Commit -> {
                buf.putInt(1)
                FfiConverterString.write(value.`text`, buf)
                Unit
            }
            is EditOp.SetComposition -> {
                buf.putInt(2)
                FfiConverterString.write(value.`text`, buf)
                FfiConverterInt.write(value.`caret`, buf)
                Unit
            }
            is EditOp.DeleteBackward -> {
                buf.putInt(3)
                FfiConverterInt.write(value.`count`, buf)
                Unit
            }
            is EditOp.ReplaceBackward -> {
                buf.putInt(4)
                FfiConverterInt.write(value.`count`, buf)
                FfiConverterString.write(value.`text`, buf)
                Unit
            }
            is EditOp.MoveCursor -> {
                buf.putInt(5)
                FfiConverterInt.write(value.`delta`, buf)
                Unit
            }
        }
    }
}
