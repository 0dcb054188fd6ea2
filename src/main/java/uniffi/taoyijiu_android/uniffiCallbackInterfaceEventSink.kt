/*
 * Bridges calls from Rust into a Kotlin EventSink. Each nested object fills one vtable slot: it
 * looks up the Kotlin object by the handle Rust passes, lifts the RustBuffer arguments into Kotlin
 * values and invokes the matching method. Exceptions become an unexpected-error status carrying
 * the stack trace. The free and clone slots remove and duplicate entries in the shared
 * FfiConverterTypeEventSink.handleMap, so Rust controls how long a registered sink stays
 * reachable. register must run before Rust can reach any of these callbacks, because it is what
 * hands the vtable over.
 */
package uniffi.taoyijiu_android

import com.sun.jna.Pointer

internal object uniffiCallbackInterfaceEventSink {
    /**
     * Slot for onCandidates: the frame buffer is lifted into a UiFrame before the Kotlin method
     * runs, so a lift failure is reported the same way as a failure inside the method.
     */
    object `onCandidates`: UniffiCallbackInterfaceEventSinkMethod0 {
        override fun callback(`uniffiHandle`: Long,`frame`: RustBuffer.ByValue,uniffiOutReturn: Pointer,uniffiCallStatus: UniffiRustCallStatus, ) {
            val uniffiObj = FfiConverterTypeEventSink.handleMap.get(uniffiHandle)
            val makeCall = { ->
                uniffiObj.`onCandidates`(
                    FfiConverterTypeUiFrame.lift(`frame`),
                )
            }
            // The Kotlin methods return Unit, so the result is discarded and uniffiOutReturn is
            // never written.
            val writeReturn = { _: Unit -> }
            try {
                writeReturn(makeCall())
            } catch (e: Exception) {
                // Report the failure to Rust as an unexpected error carrying the stack trace
                val message = try { e.stackTraceToString() } catch (_: Throwable) { "" }
                // Only Exception is caught here; other Throwables such as Error propagate out of
                // the callback without setting the status.
                uniffiCallStatus.code = UNIFFI_CALL_UNEXPECTED_ERROR
                uniffiCallStatus.error_buf = FfiConverterString.lower(message)
            }
        }
    }
    /**
     * Slot for onHideCandidates, which takes no arguments beyond the handle.
     */
    object `onHideCandidates`: UniffiCallbackInterfaceEventSinkMethod1 {
        override fun callback(`uniffiHandle`: Long,uniffiOutReturn: Pointer,uniffiCallStatus: UniffiRustCallStatus, ) {
            val uniffiObj = FfiConverterTypeEventSink.handleMap.get(uniffiHandle)
            val makeCall = { ->
                uniffiObj.`onHideCandidates`(
                )
            }
            val writeReturn = { _: Unit -> }
            try {
                writeReturn(makeCall())
            } catch (e: Exception) {
                val message = try { e.stackTraceToString() } catch (_: Throwable) { "" }
                uniffiCallStatus.code = UNIFFI_CALL_UNEXPECTED_ERROR
                uniffiCallStatus.error_buf = FfiConverterString.lower(message)
            }
        }
    }
    /**
     * Slot for onStatus; the buffer is lifted into a UiStatus.
     */
    object `onStatus`: UniffiCallbackInterfaceEventSinkMethod2 {
        override fun callback(`uniffiHandle`: Long,`status`: RustBuffer.ByValue,uniffiOutReturn: Pointer,uniffiCallStatus: UniffiRustCallStatus, ) {
            val uniffiObj = FfiConverterTypeEventSink.handleMap.get(uniffiHandle)
            val makeCall = { ->
                uniffiObj.`onStatus`(
                    FfiConverterTypeUiStatus.lift(`status`),
                )
            }
            val writeReturn = { _: Unit -> }
            try {
                writeReturn(makeCall())
            } catch (e: Exception) {
                val message = try { e.stackTraceToString() } catch (_: Throwable) { "" }
                uniffiCallStatus.code = UNIFFI_CALL_UNEXPECTED_ERROR
                uniffiCallStatus.error_buf = FfiConverterString.lower(message)
            }
        }
    }
    /**
     * Slot for onToast; the buffer is lifted into a Kotlin String.
     */
    object `onToast`: UniffiCallbackInterfaceEventSinkMethod3 {
        override fun callback(`uniffiHandle`: Long,`text`: RustBuffer.ByValue,uniffiOutReturn: Pointer,uniffiCallStatus: UniffiRustCallStatus, ) {
            val uniffiObj = FfiConverterTypeEventSink.handleMap.get(uniffiHandle)
            val makeCall = { ->
                uniffiObj.`onToast`(
                    FfiConverterString.lift(`text`),
                )
            }
            val writeReturn = { _: Unit -> }
            try {
                writeReturn(makeCall())
            } catch (e: Exception) {
                val message = try { e.stackTraceToString() } catch (_: Throwable) { "" }
                uniffiCallStatus.code = UNIFFI_CALL_UNEXPECTED_ERROR
                uniffiCallStatus.error_buf = FfiConverterString.lower(message)
            }
        }
    }
    /**
     * Called when Rust drops its reference; removing the entry lets the handle map release the
     * Kotlin object.
     */
    object uniffiFree: UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            FfiConverterTypeEventSink.handleMap.remove(handle)
        }
    }

    /**
     * Called when Rust copies its reference; returns a new handle from the map for the same
     * object, which is later freed separately.
     */
    object uniffiClone: UniffiCallbackInterfaceClone {
        @Throws(InternalException::class)
        override fun callback(handle: Long): Long {
            return FfiConverterTypeEventSink.handleMap.clone(handle)
        }
    }

    /**
     * The argument order must match the field order of UniffiVTableCallbackInterfaceEventSink:
     * free and clone first, then the four methods in slot order 0 to 3.
     */
    internal var vtable = UniffiVTableCallbackInterfaceEventSink.UniffiByValue(
        uniffiFree,
        uniffiClone,
        `onCandidates`,
        `onHideCandidates`,
        `onStatus`,
        `onToast`,
    )

    // Registers the foreign callback with the Rust side.
    internal fun register(lib: UniffiLib) {
        lib.uniffi_taoyijiu_android_fn_init_callback_vtable_eventsink(vtable)
    }
}
