/*
 * Forwards EventSink callbacks to a native object reached through a Long handle. Each callback
 * clones the handle and lowers its arguments through the FfiConverter objects. It then makes the
 * native call with a fresh call status and checks that status. The cleaner frees the original
 * handle once this object becomes unreachable.
 */
package uniffi.taoyijiu_android

/**
 * An EventSink that lives on the native side, reached through its handle. The handle is freed
 * when this object is collected.
 */
open class EventSinkImpl(withHandle: UniffiWithHandle, protected val handle: Long) : EventSink {
    init {
        // Registers the free against this object; UniffiCleanAction holds only the Long, so the
        // cleaner's reference does not keep this object reachable.
        UniffiLib.CLEANER.register(this, UniffiCleanAction(handle))
    }

    fun uniffiCloneHandle(): Long {
        val status = UniffiRustCallStatus()
        // Returns a second handle to the same native object; the status is checked before the
        // clone is handed to a method call.
        val cloned = UniffiLib.uniffi_taoyijiu_android_fn_clone_eventsink(handle, status)
        uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
        return cloned
    }

    // Each call consumes a clone of the handle, so this object's own handle stays valid.
    private inline fun call(block: (UniffiRustCallStatus) -> Unit) {
        val status = UniffiRustCallStatus()
        block(status)
        uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
    }

    override fun onCandidates(frame: UiFrame) = call {
        UniffiLib.uniffi_taoyijiu_android_fn_method_eventsink_on_candidates(
            uniffiCloneHandle(), FfiConverterTypeUiFrame.lower(frame), it)
    }

    override fun onHideCandidates() = call {
        UniffiLib.uniffi_taoyijiu_android_fn_method_eventsink_on_hide_candidates(uniffiCloneHandle(), it)
    }

    override fun onStatus(status: UiStatus) = call {
        UniffiLib.uniffi_taoyijiu_android_fn_method_eventsink_on_status(
            uniffiCloneHandle(), FfiConverterTypeUiStatus.lower(status), it)
    }

    override fun onToast(text: String) = call {
        UniffiLib.uniffi_taoyijiu_android_fn_method_eventsink_on_toast(
            uniffiCloneHandle(), FfiConverterString.lower(text), it)
    }

    private class UniffiCleanAction(private val handle: Long) : Runnable {
        override fun run() {
            val status = UniffiRustCallStatus()
            UniffiLib.uniffi_taoyijiu_android_fn_free_eventsink(handle, status)
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
        }
    }
}
