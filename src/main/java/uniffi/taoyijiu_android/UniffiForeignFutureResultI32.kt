/*
 * Carries a signed 32-bit result as an Int with its call status in a JNA Structure. The FieldOrder
 * annotation fixes the layout, so reordering fields changes what the native side reads.
 */
package uniffi.taoyijiu_android

import com.sun.jna.Structure

/**
 * The result of a foreign future: its return value, then the call status.
 */
@Structure.FieldOrder("returnValue", "callStatus")
internal open class UniffiForeignFutureResultI32 : Structure {
    @JvmField internal var returnValue: Int = 0
    @JvmField internal var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()
    constructor() : super()
    constructor(
        returnValue: Int,
        callStatus: UniffiRustCallStatus.ByValue,
    ) : super() {
        this.returnValue = returnValue
        this.callStatus = callStatus
    }

    /**
     * Copies both field values from another result into this one.
     */
    internal fun uniffiSetValue(other: UniffiForeignFutureResultI32) {
        returnValue = other.returnValue
        callStatus = other.callStatus
    }

    /**
     * By-value variant, for when the whole struct rather than a pointer crosses.
     */
    class UniffiByValue(
        returnValue: Int = 0,
        callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ): UniffiForeignFutureResultI32(returnValue, callStatus), Structure.ByValue
}
