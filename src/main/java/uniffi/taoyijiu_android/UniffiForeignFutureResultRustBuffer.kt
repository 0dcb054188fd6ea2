/*
 * Carries a RustBuffer result with its call status in a JNA Structure. The buffer is embedded by
 * value, so its own fields sit inline ahead of the status. The FieldOrder annotation fixes this
 * layout.
 */
package uniffi.taoyijiu_android

import com.sun.jna.Structure

/**
 * The result of a foreign future: its return value, then the call status.
 */
@Structure.FieldOrder("returnValue", "callStatus")
internal open class UniffiForeignFutureResultRustBuffer : Structure {
    @JvmField internal var returnValue: RustBuffer.ByValue = RustBuffer.ByValue()
    @JvmField internal var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()
    constructor() : super()
    constructor(
        returnValue: RustBuffer.ByValue,
        callStatus: UniffiRustCallStatus.ByValue,
    ) : super() {
        this.returnValue = returnValue
        this.callStatus = callStatus
    }

    /**
     * Copies both field values from another result into this one; the buffer structure is
     * assigned, not its bytes.
     */
    internal fun uniffiSetValue(other: UniffiForeignFutureResultRustBuffer) {
        returnValue = other.returnValue
        callStatus = other.callStatus
    }

    /**
     * By-value variant, for when the whole struct rather than a pointer crosses the boundary.
     */
    class UniffiByValue(
        returnValue: RustBuffer.ByValue = RustBuffer.ByValue(),
        callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ): UniffiForeignFutureResultRustBuffer(returnValue, callStatus), Structure.ByValue
}
