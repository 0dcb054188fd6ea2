/*
 * Carries a Double result with its call status in a JNA Structure. The FieldOrder annotation fixes
 * the memory layout, so reordering fields changes what the native side reads.
 */
package uniffi.taoyijiu_android

import com.sun.jna.Structure

/**
 * The result of a foreign future: its return value, then the call status.
 */
@Structure.FieldOrder("returnValue", "callStatus")
internal open class UniffiForeignFutureResultF64 : Structure {
    @JvmField internal var returnValue: Double = 0.0
    @JvmField internal var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()
    constructor() : super()
    constructor(
        returnValue: Double,
        callStatus: UniffiRustCallStatus.ByValue,
    ) : super() {
        this.returnValue = returnValue
        this.callStatus = callStatus
    }

    /**
     * Copies both field values from another result into this one.
     */
    internal fun uniffiSetValue(other: UniffiForeignFutureResultF64) {
        returnValue = other.returnValue
        callStatus = other.callStatus
    }

    /**
     * By-value variant, for when the whole struct rather than a pointer crosses the boundary.
     */
    class UniffiByValue(
        returnValue: Double = 0.0,
        callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ): UniffiForeignFutureResultF64(returnValue, callStatus), Structure.ByValue
}
