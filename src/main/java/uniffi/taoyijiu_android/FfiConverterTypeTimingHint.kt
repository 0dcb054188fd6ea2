/*
 * Encodes each TimingHint variant as a 4-byte Int tag followed by that variant's timeoutMs: 1
 * means AutoCommitAfter and 2 means DeferCompositionUntilKeyUp. read picks the variant from the
 * tag, allocationSize counts the 4 tag bytes plus the Int, and write emits both in that order.
 */
package uniffi.taoyijiu_android

import java.nio.ByteBuffer

public object FfiConverterTypeTimingHint : FfiConverterRustBuffer<TimingHint> {
    /**
     * Any tag other than 1 or 2, including 0, throws a RuntimeException, so a new variant needs a
     * matching tag both here and in write.
     */
    override fun read(buf: ByteBuffer): TimingHint =
        when (buf.getInt()) {
            1 ->
                TimingHint.AutoCommitAfter(
                    FfiConverterInt.read(buf),
                )
            2 ->
                TimingHint.DeferCompositionUntilKeyUp(
                    FfiConverterInt.read(buf),
                )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }

    override fun allocationSize(value: TimingHint) =
        when (value) {
            is TimingHint.AutoCommitAfter ->
                (
                    4UL +
                        FfiConverterInt.allocationSize(value.`timeoutMs`)
                )
            is TimingHint.DeferCompositionUntilKeyUp ->
                (
                    4UL +
                        FfiConverterInt.allocationSize(value.`timeoutMs`)
                )
        }

    override fun write(value: TimingHint, buf: ByteBuffer) {
        // The trailing let turns this when into an expression, so the compiler rejects it if a
        // TimingHint case is left out.
        when (value) {
            is TimingHint.AutoCommitAfter -> {
                buf.putInt(1)
                FfiConverterInt.write(value.`timeoutMs`, buf)
                Unit
            }
            is TimingHint.DeferCompositionUntilKeyUp -> {
                buf.putInt(2)
                FfiConverterInt.write(value.`timeoutMs`, buf)
                Unit
            }
        }.let { }
    }
}
