/*
 * Carries a signed 16-bit result as a Short with its call status in a JNA Structure. The
 * FieldOrder annotation fixes the memory layout, so reordering fields changes what the native side
 * reads.
 */
package uniffi.taoyijiu_android

import com.sun.jna.Structure

/**
 * The result of a foreign future: its return value, then the call status.
 */
@Structure.FieldOrder("returnValue", "callStatus")
internal open class UniffiForeignFutureResultI16 : Structure {
    @JvmField internal var returnValue: Short = 0.toShort()
    @JvmField internal var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()
    constructor() : super()
    constructor(
        returnValue: Short,
        callStatus: UniffiRustCallStatus.ByValue,
    ) : super() {
        this.returnValue = returnValue
        this.callStatus = callStatus
    }

    /**
     * Copies both field values from another result into this one.
     */
    internal fun uniffiSetValue(other: UniffiForeignFutureResultI16) {
        returnValue = other.returnValue
        callStatus = other.callStatus
    }

    /**
     * By-value variant, for when the whole struct rather than a pointer crosses the boundary.
     */
    class UniffiByValue(
        returnValue: Short = 0.toShort(),
        callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ): UniffiForeignFutureResultI16(returnValue, callStatus), Structure.ByValue
}
