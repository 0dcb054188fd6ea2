/*
 * Mirrors a native struct that holds only a call status, as a JNA Structure, with UniffiByValue
 * for passing it by value.
 */
package uniffi.taoyijiu_android

import com.sun.jna.Structure

@Structure.FieldOrder("callStatus")
internal open class UniffiForeignFutureResultVoid : Structure {
    @JvmField internal var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue()
    constructor() : super()
    constructor(
        callStatus: UniffiRustCallStatus.ByValue,
    ) : super() {
        this.callStatus = callStatus
    }

    /**
     * Copies the reference to the other's status struct, so both instances then share one status
     * object.
     */
    internal fun uniffiSetValue(other: UniffiForeignFutureResultVoid) {
        callStatus = other.callStatus
    }

    class UniffiByValue(
        callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ): UniffiForeignFutureResultVoid(callStatus), Structure.ByValue
}
