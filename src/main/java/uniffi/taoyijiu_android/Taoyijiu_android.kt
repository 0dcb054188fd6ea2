/*
 * Provides the shared plumbing for calls between Kotlin and the native library. Each outgoing call
 * gets a fresh UniffiRustCallStatus, the native function fills it, and uniffiCheckCallStatus turns
 * a non-success outcome into a thrown exception. In the other direction, the
 * uniffiTraitInterfaceCall helpers run Kotlin code for the native side and record failures in the
 * status instead of throwing. Loading checks the contract version and per-function checksums, and
 * the use extension and cleaner factory manage objects holding native resources.
 */
package uniffi.taoyijiu_android

import kotlin.contracts.contract

internal const val IDX_CALLBACK_FREE = 0
internal const val UNIFFI_CALLBACK_SUCCESS = 0
internal const val UNIFFI_CALLBACK_ERROR = 1
internal const val UNIFFI_CALLBACK_UNEXPECTED_ERROR = 2

/**
 * Byte codes stored in UniffiRustCallStatus.code; the trait interface helpers below write 1 for a
 * declared error and 2 for any other exception.
 */
internal const val UNIFFI_CALL_SUCCESS: Byte = 0
internal const val UNIFFI_CALL_ERROR: Byte = 1
internal const val UNIFFI_CALL_UNEXPECTED_ERROR: Byte = 2

/**
 * With a start of 1 and a step of 2, successive values run 1, 3, 5, so none is zero.
 */
internal const val UNIFFI_HANDLEMAP_INITIAL = 1L
internal const val UNIFFI_HANDLEMAP_DELTA = 2L

/**
 * Lowers level to a native string and calls the native logging setup; failures go through
 * uniffiCheckCallStatus with no typed error handler.
 */
fun initLogging(`level`: kotlin.String) =
    uniffiRustCall() { _status ->
    UniffiLib.uniffi_taoyijiu_android_fn_func_init_logging(FfiConverterString.lower(`level`),  _status)
}

    // Call a rust function that returns a plain value, lifting errors with the given handler
    private inline fun <U, E : kotlin.Exception> uniffiRustCallWithError(errorHandler: UniffiRustCallStatusErrorHandler<E>, callback: (UniffiRustCallStatus) -> U): U {
        // The native side writes the outcome of the call into this fresh status.
        val status = UniffiRustCallStatus()
        val returnValue = callback(status)
        // Checked only after the callback returns, so returnValue is discarded whenever the status
        // reports a failure.
        uniffiCheckCallStatus(errorHandler, status)
        return returnValue
    }

    // Check UniffiRustCallStatus and throw an error if the call wasn't successful
    internal fun <E : kotlin.Exception> uniffiCheckCallStatus(errorHandler: UniffiRustCallStatusErrorHandler<E>, callStatus: UniffiRustCallStatus) {
        // Success returns silently; an error is decoded by errorHandler from error_buf; a panic or
        // an unrecognized code becomes InternalException.
        if (callStatus.isSuccess) {
            return
        } else if (callStatus.isError) {
            throw errorHandler.lift(callStatus.error_buf)
        } else if (callStatus.isPanic) {
            // A panic may carry its message in the error buffer; otherwise the buffer is empty.
            if (callStatus.error_buf.len > 0) {
                throw InternalException(FfiConverterString.lift(callStatus.error_buf))
            } else {
                throw InternalException("Rust panic")
            }
        } else {
            throw InternalException("Unknown rust call status: $callStatus.code")
        }
    }

    // Call a rust function that returns a plain value
    private inline fun <U> uniffiRustCall(callback: (UniffiRustCallStatus) -> U): U {
        // Uses the null handler, for native functions that declare no error type.
        return uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler, callback)
    }

/**
 * Runs Kotlin code on behalf of native code: the result goes through writeReturn, while any caught
 * Exception is recorded in callStatus as an unexpected error carrying its stack trace text, so it
 * is not thrown back across the boundary.
 */
internal inline fun<T> uniffiTraitInterfaceCall(
    callStatus: UniffiRustCallStatus,
    makeCall: () -> T,
    writeReturn: (T) -> Unit,
) {
    try {
        // writeReturn sits inside the try, so an exception while writing the result is recorded
        // too.
        writeReturn(makeCall())
    } catch(e: kotlin.Exception) {
        // If building the trace itself throws, an empty string is sent instead.
        val trace = try { e.stackTraceToString() } catch (t: Throwable) { "" }
        callStatus.code = UNIFFI_CALL_UNEXPECTED_ERROR
        callStatus.error_buf = FfiConverterString.lower(trace)
    }
}

/**
 * Reified E lets the runtime is-check below pick out the declared error type, which is lowered
 * with lowerError instead of sent as a trace.
 */
internal inline fun<T, reified E: Throwable> uniffiTraitInterfaceCallWithError(
    callStatus: UniffiRustCallStatus,
    makeCall: () -> T,
    writeReturn: (T) -> Unit,
    lowerError: (E) -> RustBuffer.ByValue
) {
    try {
        writeReturn(makeCall())
    } catch(e: kotlin.Exception) {
        // For example, throwing an E yields code 1 with lowerError's buffer, while throwing
        // IllegalStateException (when it is not an E) yields code 2 with the trace.
        if (e is E) {
            callStatus.code = UNIFFI_CALL_ERROR
            callStatus.error_buf = lowerError(e)
        } else {
            val trace = try { e.stackTraceToString() } catch (t: Throwable) { "" }
            callStatus.code = UNIFFI_CALL_UNEXPECTED_ERROR
            callStatus.error_buf = FfiConverterString.lower(trace)
        }
    }
}

// The library name can be overridden through a system property.
@Synchronized
internal fun findLibraryName(componentName: String): String {
    // The property name embeds componentName, so component X reads
    // uniffi.component.X.libraryOverride.
    val libOverride = System.getProperty("uniffi.component.$componentName.libraryOverride")
    if (libOverride != null) {
        return libOverride
    }
    // Without an override, the same fixed name is returned for any componentName.
    return "taoyijiu_android"
}

internal fun uniffiCheckContractApiVersion(lib: IntegrityCheckingUniffiLib) {
    // A native library reporting any other contract version is rejected before use.
    val bindingsContractVersion = 30
    if (bindingsContractVersion != lib.ffi_taoyijiu_android_uniffi_contract_version()) {
        throw RuntimeException("UniFFI contract version mismatch: try cleaning and rebuilding your project")
    }
}

// Each checksum must match the one the native library was built with.
internal fun uniffiCheckApiChecksums(lib: IntegrityCheckingUniffiLib) {
    // Only the low 16 bits of each returned checksum are compared against the constant fixed in
    // these bindings.
    if ((lib.uniffi_taoyijiu_android_checksum_func_init_logging().toInt() and 0xffff) != 42859) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    // The following checks cover the eventsink and inputcore methods and then the inputcore
    // constructor; the first mismatch throws, so later checks are not reached.
    if ((lib.uniffi_taoyijiu_android_checksum_method_eventsink_on_candidates().toInt() and 0xffff) != 46484) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if ((lib.uniffi_taoyijiu_android_checksum_method_eventsink_on_hide_candidates().toInt() and 0xffff) != 32877) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if ((lib.uniffi_taoyijiu_android_checksum_method_eventsink_on_status().toInt() and 0xffff) != 31542) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if ((lib.uniffi_taoyijiu_android_checksum_method_eventsink_on_toast().toInt() and 0xffff) != 7909) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if ((lib.uniffi_taoyijiu_android_checksum_method_inputcore_candidates().toInt() and 0xffff) != 15431) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if ((lib.uniffi_taoyijiu_android_checksum_method_inputcore_focus_gained().toInt() and 0xffff) != 46420) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if ((lib.uniffi_taoyijiu_android_checksum_method_inputcore_focus_lost().toInt() and 0xffff) != 63661) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if ((lib.uniffi_taoyijiu_android_checksum_method_inputcore_is_dark().toInt() and 0xffff) != 37754) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if ((lib.uniffi_taoyijiu_android_checksum_method_inputcore_key_down().toInt() and 0xffff) != 32113) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if ((lib.uniffi_taoyijiu_android_checksum_method_inputcore_max_window().toInt() and 0xffff) != 50441) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if ((lib.uniffi_taoyijiu_android_checksum_method_inputcore_palette().toInt() and 0xffff) != 22098) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if ((lib.uniffi_taoyijiu_android_checksum_method_inputcore_run_command().toInt() and 0xffff) != 15154) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if ((lib.uniffi_taoyijiu_android_checksum_method_inputcore_schemas().toInt() and 0xffff) != 49966) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if ((lib.uniffi_taoyijiu_android_checksum_method_inputcore_select_candidate().toInt() and 0xffff) != 3093) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if ((lib.uniffi_taoyijiu_android_checksum_method_inputcore_set_t9_enabled().toInt() and 0xffff) != 21920) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if ((lib.uniffi_taoyijiu_android_checksum_method_inputcore_set_theme().toInt() and 0xffff) != 18171) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if ((lib.uniffi_taoyijiu_android_checksum_method_inputcore_set_theme_style().toInt() and 0xffff) != 25152) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if ((lib.uniffi_taoyijiu_android_checksum_method_inputcore_shuangpin_layouts().toInt() and 0xffff) != 64020) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if ((lib.uniffi_taoyijiu_android_checksum_method_inputcore_status().toInt() and 0xffff) != 20227) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if ((lib.uniffi_taoyijiu_android_checksum_method_inputcore_theme_style().toInt() and 0xffff) != 9799) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if ((lib.uniffi_taoyijiu_android_checksum_method_inputcore_themes().toInt() and 0xffff) != 9324) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
    if ((lib.uniffi_taoyijiu_android_checksum_constructor_inputcore_new().toInt() and 0xffff) != 40480) {
        throw RuntimeException("UniFFI API checksum mismatch: try cleaning and rebuilding your project")
    }
}

// Touching both library objects forces them to load and run their checks.
fun uniffiEnsureInitialized() {
    // Naming each object triggers its initialization; IntegrityCheckingUniffiLib is touched first,
    // so it initializes before UniffiLib.
    IntegrityCheckingUniffiLib
    UniffiLib
}

/**
 * Runs block on the receiver and then destroys it, even if block throws; exceptions from destroy
 * are swallowed, so they never replace block's result or exception.
 */
@OptIn(kotlin.contracts.ExperimentalContracts::class)
public inline fun <T: Disposable?, R> T.use(block: (T) -> R): R {
    // Tells the compiler block runs exactly once, so callers may assign captured vals inside it.
    contract {
        callsInPlace(block, kotlin.contracts.InvocationKind.EXACTLY_ONCE)
    }
    try {
        return block(this)
    } finally {
        try {
            // N.B. our implementation is on the nullable type `Disposable?`.
            this?.destroy()
        } catch (e: Throwable) {
            // swallow
        }
    }
}

// Prefer java.lang.ref.Cleaner where the runtime has it, otherwise fall back to JNA's cleaner.
internal fun UniffiCleaner.Companion.create(): UniffiCleaner =
    try {
        // Looking the class up by name only probes for it; JavaLangRefCleaner is built only when
        // the lookup succeeds.
        Class.forName("java.lang.ref.Cleaner")
        JavaLangRefCleaner()
    } catch (e: ClassNotFoundException) {
        // ClassNotFoundException is the only trigger for the fallback; other errors propagate.
        UniffiJnaCleaner()
    }
