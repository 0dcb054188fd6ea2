/*
 * An Int crosses unchanged; inside a buffer it takes four bytes, in the buffer's byte order.
 */
package uniffi.taoyijiu_android

import java.nio.ByteBuffer

public object FfiConverterInt : FfiConverter<Int, Int> {
    override fun lift(value: Int): Int = value

    override fun lower(value: Int): Int = value

    override fun read(buf: ByteBuffer): Int = buf.getInt()

    override fun allocationSize(value: Int) = 4UL

    override fun write(value: Int, buf: ByteBuffer) {
        buf.putInt(value)
    }
}
