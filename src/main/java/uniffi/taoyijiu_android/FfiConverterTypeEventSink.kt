package uniffi.taoyijiu_android

import java.nio.ByteBuffer

public object FfiConverterTypeEventSink : FfiConverter<EventSink, Long> {
    internal val handleMap = UniffiHandleMap<EventSink>()

    /**
     * A Rust-backed sink sends a cloned handle. Any other implementation is stored in handleMap,
     * and its key is sent instead.
     */
    override fun lower(value: EventSink): Long {
        if (value is EventSinkImpl) {
            return value.uniffiCloneHandle()
        }
        return  handleMap.insert(value)
    }

    override fun lift(value: Long): EventSink {
        // A clear low bit marks a handle owned by the Rust side; otherwise it is a local handle-map entry.
        return if ((value and 1L) == 0L) {
            EventSinkImpl(UniffiWithHandle, value)
        } else {
            // The entry is removed, so each inserted sink can be lifted back only once.
            handleMap.remove(value)
        }
    }

    override fun read(buf: ByteBuffer) = lift(buf.getLong())

    override fun allocationSize(value: EventSink) = 8UL

    override fun write(value: EventSink, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}
