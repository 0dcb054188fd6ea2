/*
 * Carries an unsigned 8-bit result in a signed Byte with the same bits, plus its call status, in a
 * JNA Structure. The FieldOrder annotation fixes the layout the native side reads.
 */
package uniffi.taoyijiu_android

import com.sun.jna.Structure

/**
 * The result of a foreign future: its return value, then the call status.
 */
@Structure.FieldOrder("returnValue", "callStatus")
internal open class UniffiForeignFutureResultU8 : Structure {
    @JvmField internal var returnValue: Byte = 0.toByte()
    @JvmField internal var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()
    constructor() : super()
    constructor(
        returnValue: Byte,
        callStatus: UniffiRustCallStatus.ByValue,
    ) : super() {
        this.returnValue = returnValue
        this.callStatus = callStatus
    }

    /**
     * Copies both field values from another result into this one.
     */
    internal fun uniffiSetValue(other: UniffiForeignFutureResultU8) {
        returnValue = other.returnValue
        callStatus = other.callStatus
    }

    /**
     * By-value variant, for when the whole struct rather than a pointer crosses the boundary.
     */
    class UniffiByValue(
        returnValue: Byte = 0.toByte(),
        callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ): UniffiForeignFutureResultU8(returnValue, callStatus), Structure.ByValue
}
