/*
 * Wraps a native input-engine object, reached through a Long handle, so that Kotlin callers can
 * drive it with ordinary method calls. Each engine method runs through callWithHandle, which adds
 * to a shared call counter so the native object cannot be freed mid-call, and passes the block a
 * fresh clone of the handle. Inside the block, arguments are lowered, the native function fills a
 * status record, the status is checked (throwing on failure), and only then is the raw value
 * lifted into a Kotlin type. destroy or close releases the owner's count, and whichever of destroy
 * or the last in-flight call brings the counter to zero runs the cleaner, which frees the native
 * object. Objects built from NoHandle have handle 0 and no cleaner, so freeing them does nothing
 * and cloning their handle throws.
 */
package uniffi.taoyijiu_android

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * The input engine.
 */
open class InputCore
    : Disposable, AutoCloseable, InputCoreInterface
{

    // Zero marks an object built from NoHandle; uniffiCloneHandle and UniffiCleanAction both test
    // for it.
    protected val handle: Long
    // Null only for NoHandle objects, so every clean() call below is skipped for them.
    protected val cleanable: UniffiCleaner.Cleanable?

    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    // Starts at 1 for the owner's reference, and each in-flight call adds one. Example: destroy
    // during one active call takes it from 2 to 1, then that call's finally takes it from 1 to 0
    // and frees the object.
    private val callCounter: AtomicLong = AtomicLong(1)

    // Takes over an existing handle and registers a free action for it with the cleaner; clean()
    // runs that action.
    constructor(withHandle: UniffiWithHandle, handle: Long) {
        this.handle = handle
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(handle))
    }

    // Builds a wrapper with no native object behind it, so any engine method throws
    // InternalException when uniffiCloneHandle is reached.
    constructor(noHandle: NoHandle) {
        this.handle = 0L
        this.cleanable = null
    }

    // Strings and the event sink are lowered and passed to the native constructor. The status is
    // checked before the handle is returned to the primary constructor, so a failed construction
    // throws and no free action is ever registered.
    constructor(`dataDir`: kotlin.String, `userRoot`: kotlin.String, `fallbackSchema`: kotlin.String, `sink`: EventSink) : this(UniffiWithHandle,
    kotlin.run {
        val _status = UniffiRustCallStatus()
        val newHandle = UniffiLib.uniffi_taoyijiu_android_fn_constructor_inputcore_new(
            FfiConverterString.lower(`dataDir`),
            FfiConverterString.lower(`userRoot`),
            FfiConverterString.lower(`fallbackSchema`),
            FfiConverterTypeEventSink.lower(`sink`),_status)
        uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
        newHandle
    }
    )

    // True once destroy has run, even if the native object is still alive because calls have not
    // finished.
    val uniffiIsDestroyed: Boolean
        get() = wasDestroyed.get()

    /**
     * @suppress
     */
    fun uniffiCloneHandle(): Long {
        if (handle == 0L) {
            throw InternalException("uniffiCloneHandle() called on NoHandle object")
        }
        val _status = UniffiRustCallStatus()
        // Each call works on its own clone rather than on the stored handle, which stays owned by
        // this wrapper until the cleaner frees it.
        val cloned = UniffiLib.uniffi_taoyijiu_android_fn_clone_inputcore(handle, _status)
        uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
        return cloned
    }

    override fun destroy() {
        // The compare-and-set lets only the first destroy release the owner's count; a second call
        // does nothing instead of decrementing again.
        if (wasDestroyed.compareAndSet(false, true)) {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable?.clean()
            }
        }
    }

    // Synchronization only serializes close calls, since destroy is already made atomic by its
    // compare-and-set.
    @Synchronized
    override fun close() {
        this.destroy()
    }

    /**
     * @suppress
     */
    internal inline fun <R> callWithHandle(block: (handle: Long) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            val c: Long = callCounter.get()
            // Zero means the owner's count is gone and the object has been freed or is being
            // freed, so a new call must not start.
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // Refuses to increment past the largest Long, which would wrap the counter negative.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the handle being freed concurrently.
        try {
            // The clone is taken only after the increment, so the stored handle cannot be freed
            // between the counter check and the clone.
            return block(this.uniffiCloneHandle())
        } finally {
            // This decrement always matches the increment we performed above.
            if (callCounter.decrementAndGet() == 0L) {
                cleanable?.clean()
            }
        }
    }

    // Offset and limit are passed through unchanged; any paging rules live on the native side.
    override fun candidates(`offset`: kotlin.UInt, `limit`: kotlin.UInt): CandidateWindow =
    FfiConverterTypeCandidateWindow.lift(
        callWithHandle {
            val _status = UniffiRustCallStatus()
            val value = UniffiLib.uniffi_taoyijiu_android_fn_method_inputcore_candidates(it,
                FfiConverterUInt.lower(`offset`),
                FfiConverterUInt.lower(`limit`),_status)
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
            value
        }
    )


    /**
     * The IME window gained input focus.
     */
    override fun focusGained() {
        // No value comes back; a failure shows up only through the status check, which throws.
        callWithHandle {
            val _status = UniffiRustCallStatus()
            UniffiLib.uniffi_taoyijiu_android_fn_method_inputcore_focus_gained(it,
                _status)
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
        }
    }


    /**
     * The IME window lost input focus.
     */
    override fun focusLost() {
        callWithHandle {
            val _status = UniffiRustCallStatus()
            UniffiLib.uniffi_taoyijiu_android_fn_method_inputcore_focus_lost(it,
                _status)
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
        }
    }


    // The caller supplies the system's dark setting, and the native side decides the returned
    // flag.
    override fun isDark(`systemDark`: kotlin.Boolean): kotlin.Boolean =
    FfiConverterBoolean.lift(
        callWithHandle {
            val _status = UniffiRustCallStatus()
            val value = UniffiLib.uniffi_taoyijiu_android_fn_method_inputcore_is_dark(it,
                FfiConverterBoolean.lower(`systemDark`),_status)
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
            value
        }
    )


    // Both key arguments are lowered as unsigned ints, and the native result is lifted into an
    // Outcome.
    override fun keyDown(`vk`: kotlin.UInt, `modifiers`: kotlin.UInt): Outcome =
    FfiConverterTypeOutcome.lift(
        callWithHandle {
            val _status = UniffiRustCallStatus()
            val value = UniffiLib.uniffi_taoyijiu_android_fn_method_inputcore_key_down(it,
                FfiConverterUInt.lower(`vk`),
                FfiConverterUInt.lower(`modifiers`),_status)
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
            value
        }
    )


    // Returns an unsigned value lifted from the native result, with no check on this side.
    override fun maxWindow(): kotlin.UInt =
    FfiConverterUInt.lift(
        callWithHandle {
            val _status = UniffiRustCallStatus()
            val value = UniffiLib.uniffi_taoyijiu_android_fn_method_inputcore_max_window(it,
                _status)
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
            value
        }
    )

    // Lifted as a sequence, so the list may be empty.
    override fun palette(`systemDark`: kotlin.Boolean): List<PaletteColor> =
    FfiConverterSequenceTypePaletteColor.lift(
        callWithHandle {
            val _status = UniffiRustCallStatus()
            val value = UniffiLib.uniffi_taoyijiu_android_fn_method_inputcore_palette(it,
                FfiConverterBoolean.lower(`systemDark`),_status)
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
            value
        }
    )


    /**
     * Apply a command.
     */
    override fun runCommand(`cmd`: Command) {
        // The command is lowered before the call, and nothing is returned apart from the status
        // check.
        callWithHandle {
            val _status = UniffiRustCallStatus()
            UniffiLib.uniffi_taoyijiu_android_fn_method_inputcore_run_command(it,
                FfiConverterTypeCommand.lower(`cmd`),_status)
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
        }
    }

    // Lifted as a sequence, so the list may be empty.
    override fun schemas(): List<SchemaEntry> =
    FfiConverterSequenceTypeSchemaEntry.lift(
        callWithHandle {
            val _status = UniffiRustCallStatus()
            val value = UniffiLib.uniffi_taoyijiu_android_fn_method_inputcore_schemas(it,
                _status)
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
            value
        }
    )


    /**
     * Select a candidate by index.
     */
    override fun selectCandidate(`index`: kotlin.UInt): Outcome? =
    FfiConverterOptionalTypeOutcome.lift(
        callWithHandle {
            // The result is lifted through the optional converter, so callers must handle a null
            // Outcome.
            val _status = UniffiRustCallStatus()
            val value = UniffiLib.uniffi_taoyijiu_android_fn_method_inputcore_select_candidate(it,
                FfiConverterUInt.lower(`index`),_status)
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
            value
        }
    )


    // Only the flag is passed across, and nothing is returned.
    override fun setT9Enabled(`on`: kotlin.Boolean) {
        callWithHandle {
            val _status = UniffiRustCallStatus()
            UniffiLib.uniffi_taoyijiu_android_fn_method_inputcore_set_t9_enabled(it,
                FfiConverterBoolean.lower(`on`),_status)
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
        }
    }

    // The Boolean comes from the native side, so callers should check it rather than assume the
    // theme was applied.
    override fun setTheme(`id`: kotlin.String): kotlin.Boolean =
    FfiConverterBoolean.lift(
        callWithHandle {
            val _status = UniffiRustCallStatus()
            val value = UniffiLib.uniffi_taoyijiu_android_fn_method_inputcore_set_theme(it,
                FfiConverterString.lower(`id`),_status)
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
            value
        }
    )


    // Unlike setTheme, this returns nothing, so the only failure signal is the exception from the
    // status check.
    override fun setThemeStyle(`style`: kotlin.String) {
        callWithHandle {
            val _status = UniffiRustCallStatus()
            UniffiLib.uniffi_taoyijiu_android_fn_method_inputcore_set_theme_style(it,
                FfiConverterString.lower(`style`),_status)
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
        }
    }

    // Lifted as a sequence, so the list may be empty.
    override fun shuangpinLayouts(): List<LayoutEntry> =
    FfiConverterSequenceTypeLayoutEntry.lift(
        callWithHandle {
            val _status = UniffiRustCallStatus()
            val value = UniffiLib.uniffi_taoyijiu_android_fn_method_inputcore_shuangpin_layouts(it,
                _status)
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
            value
        }
    )

    // Takes no arguments and lifts the native result into a UiStatus.
    override fun status(): UiStatus =
    FfiConverterTypeUiStatus.lift(
        callWithHandle {
            val _status = UniffiRustCallStatus()
            val value = UniffiLib.uniffi_taoyijiu_android_fn_method_inputcore_status(it,
                _status)
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
            value
        }
    )


    // Pairs with setThemeStyle; the string comes back from the native side.
    override fun themeStyle(): kotlin.String =
    FfiConverterString.lift(
        callWithHandle {
            val _status = UniffiRustCallStatus()
            val value = UniffiLib.uniffi_taoyijiu_android_fn_method_inputcore_theme_style(it,
                _status)
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
            value
        }
    )

    // Lifted as a sequence, so the list may be empty.
    override fun themes(): List<ThemeEntry> =
    FfiConverterSequenceTypeThemeEntry.lift(
        callWithHandle {
            val _status = UniffiRustCallStatus()
            val value = UniffiLib.uniffi_taoyijiu_android_fn_method_inputcore_themes(it,
                _status)
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, _status)
            value
        }
    )

    // The empty companion object gives a place to attach extension members.
    companion object

    // Because this is a nested class rather than an inner one, it holds just the Long and no
    // reference back to the wrapper.
    private class UniffiCleanAction(private val handle: Long) : Runnable {
        override fun run() {
            // This check keeps the free function from ever being called with a zero handle.
            if (handle == 0L) {
                // Fake object created with `NoHandle`, don't try to free.
                return
            }
            val status = UniffiRustCallStatus()
            // Frees the stored handle itself, not a clone, and the status check after it throws if
            // the native free reports a failure.
            UniffiLib.uniffi_taoyijiu_android_fn_free_inputcore(handle, status)
            uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
        }
    }
}
