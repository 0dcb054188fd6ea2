/*
 * Serializes each Command variant as a 4-byte tag followed by its payload, if it has one. read
 * switches on the tag and then reads the payload. allocationSize adds 4 bytes to the payload's
 * size. write puts the tag and then the payload. The numbers 1 to 7 must pair with the same
 * variants in read and write, and in whatever decodes the buffer on the other side.
 */
package uniffi.taoyijiu_android

import java.nio.ByteBuffer

public object FfiConverterTypeCommand : FfiConverterRustBuffer<Command> {
    override fun read(buf: ByteBuffer): Command {
        // The tag is read first. An unknown value such as 0 or 8 throws rather than being mapped
        // to some variant.
        return when(buf.getInt()) {
            1 -> Command.English
            2 -> Command.SelectSchema(
                FfiConverterInt.read(buf),
                )
            3 -> Command.TogglePunct
            4 -> Command.ToggleWidth
            5 -> Command.ToggleS2t
            6 -> Command.ReloadConfig
            7 -> Command.SetShuangpinLayout(
                FfiConverterString.read(buf),
                )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    /**
     * For example, SelectSchema needs 4 tag bytes plus the size of its Int. English and the other
     * variants without a payload need only the 4 tag bytes.
     */
    override fun allocationSize(value: Command): ULong {
        return when(value) {
            is Command.English -> 4UL
            is Command.SelectSchema -> 4UL +
                FfiConverterInt.allocationSize(value.`index`)
            is Command.TogglePunct -> 4UL
            is Command.ToggleWidth -> 4UL
            is Command.ToggleS2t -> 4UL
            is Command.ReloadConfig -> 4UL
            is Command.SetShuangpinLayout -> 4UL +
                FfiConverterString.allocationSize(value.`id`)
        }
    }

    override fun write(value: Command, buf: ByteBuffer) {
        // Each branch ends in Unit, so the when has the same type in every case.
        when(value) {
            is Command.English -> {
                buf.putInt(1)
                Unit
            }
            is Command.SelectSchema -> {
                buf.putInt(2)
                FfiConverterInt.write(value.`index`, buf)
                Unit
            }
            is Command.TogglePunct -> {
                buf.putInt(3)
                Unit
            }
            is Command.ToggleWidth -> {
                buf.putInt(4)
                Unit
            }
            is Command.ToggleS2t -> {
                buf.putInt(5)
                Unit
            }
            is Command.ReloadConfig -> {
                buf.putInt(6)
                Unit
            }
            is Command.SetShuangpinLayout -> {
                buf.putInt(7)
                FfiConverterString.write(value.`id`, buf)
                Unit
            }
        }
    }
}
