package uniffi.taoyijiu_android

import java.nio.ByteOrder

/**
 * A converter whose FFI form is a whole RustBuffer. Lifting reads the value and frees the buffer;
 * lowering allocates a buffer through the native library and writes the value into it.
 */
public interface FfiConverterRustBuffer<KotlinType> : FfiConverter<KotlinType, RustBuffer.ByValue> {
    override fun lift(value: RustBuffer.ByValue): KotlinType {
        val buf = value.asByteBuffer()!!
        try {
            val item = read(buf)
            if (buf.hasRemaining()) {
                throw RuntimeException("junk remaining in buffer after lifting, something is very wrong!!")
            }
            return item
        } finally {
            RustBuffer.free(value)
        }
    }

    override fun lower(value: KotlinType): RustBuffer.ByValue {
        val rbuf = RustBuffer.alloc(allocationSize(value))
        val buf = rbuf.data!!.getByteBuffer(0, rbuf.capacity).also { it.order(ByteOrder.BIG_ENDIAN) }
        write(value, buf)
        rbuf.len = buf.position().toLong()
        return rbuf
    }
}
