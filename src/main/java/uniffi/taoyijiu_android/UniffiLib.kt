/*
 * Binds the Kotlin declarations below to the native taoyijiu_android library through JNA direct
 * mapping, so each external function is a raw C-ABI entry point. The first access to UniffiLib
 * runs the init block, which binds the natives and then registers the EventSink callback
 * interface. The object also holds one lazily built cleaner for the whole library. The entries
 * cover typed future operations (poll, complete, cancel, free), RustBuffer management, and
 * EventSink and InputCore calls. Objects are referenced by Long handles, non-primitive values
 * travel in RustBuffer.ByValue, and fallible calls report through a UniffiRustCallStatus
 * out-parameter.
 */
package uniffi.taoyijiu_android

import com.sun.jna.Native

internal object UniffiLib {
    /**
     * Runs once, on first access to the object; if loading or binding the library fails here, that
     * access throws and the object stays unusable.
     */
    init {
        // Binds every external fun in this object to the same-named symbol in the library whose
        // name findLibraryName returns.
        Native.register(UniffiLib::class.java, findLibraryName(componentName = "taoyijiu_android"))
        // Comes after Native.register, so any native function this registration calls is already
        // bound; it receives this object as its argument.
        @Suppress("UNUSED_EXPRESSION")
        uniffiCallbackInterfaceEventSink.register(this)
    }
    
    // The Cleaner for the whole library
    internal val CLEANER: UniffiCleaner by lazy {
        // Built on the first read of CLEANER, not during init; lazy's default synchronized mode
        // means concurrent first reads create it only once.
        UniffiCleaner.create()
    }
    /**
     * The cancel, free and poll entries take the future handle, plus callback arguments for poll,
     * and no call-status out-parameter, so they report no error back to Kotlin.
     */
    external fun ffi_taoyijiu_android_rust_future_cancel_f32(`handle`: Long,
    ): Unit
    external fun ffi_taoyijiu_android_rust_future_cancel_f64(`handle`: Long,
    ): Unit
    external fun ffi_taoyijiu_android_rust_future_cancel_i16(`handle`: Long,
    ): Unit
    external fun ffi_taoyijiu_android_rust_future_cancel_i32(`handle`: Long,
    ): Unit
    external fun ffi_taoyijiu_android_rust_future_cancel_i64(`handle`: Long,
    ): Unit
    external fun ffi_taoyijiu_android_rust_future_cancel_i8(`handle`: Long,
    ): Unit
    external fun ffi_taoyijiu_android_rust_future_cancel_rust_buffer(`handle`: Long,
    ): Unit
    external fun ffi_taoyijiu_android_rust_future_cancel_u16(`handle`: Long,
    ): Unit
    external fun ffi_taoyijiu_android_rust_future_cancel_u32(`handle`: Long,
    ): Unit
    external fun ffi_taoyijiu_android_rust_future_cancel_u64(`handle`: Long,
    ): Unit
    external fun ffi_taoyijiu_android_rust_future_cancel_u8(`handle`: Long,
    ): Unit
    external fun ffi_taoyijiu_android_rust_future_cancel_void(`handle`: Long,
    ): Unit
    /**
     * Each complete variant takes the future handle and a UniffiRustCallStatus that the native
     * side fills in. JNA passes a plain Structure parameter by reference, so the caller reads the
     * status afterward. Unsigned-named variants return signed Kotlin types (Int for u8, u16, u32;
     * Long for u64), so callers must reinterpret the bits: a u32 of 4294967295 reads back as Int
     * -1.
     */
    external fun ffi_taoyijiu_android_rust_future_complete_f32(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Float
    external fun ffi_taoyijiu_android_rust_future_complete_f64(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Double
    external fun ffi_taoyijiu_android_rust_future_complete_i16(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Short
    external fun ffi_taoyijiu_android_rust_future_complete_i32(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Int
    external fun ffi_taoyijiu_android_rust_future_complete_i64(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Long
    external fun ffi_taoyijiu_android_rust_future_complete_i8(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Byte
    /**
     * JNA copies the returned struct's fields into a new RustBuffer.ByValue object; memory the
     * struct points to is not copied.
     */
    external fun ffi_taoyijiu_android_rust_future_complete_rust_buffer(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun ffi_taoyijiu_android_rust_future_complete_u16(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Int
    external fun ffi_taoyijiu_android_rust_future_complete_u32(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Int
    external fun ffi_taoyijiu_android_rust_future_complete_u64(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Long
    external fun ffi_taoyijiu_android_rust_future_complete_u8(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Int
    external fun ffi_taoyijiu_android_rust_future_complete_void(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun ffi_taoyijiu_android_rust_future_free_f32(`handle`: Long,
    ): Unit
    external fun ffi_taoyijiu_android_rust_future_free_f64(`handle`: Long,
    ): Unit
    external fun ffi_taoyijiu_android_rust_future_free_i16(`handle`: Long,
    ): Unit
    external fun ffi_taoyijiu_android_rust_future_free_i32(`handle`: Long,
    ): Unit
    external fun ffi_taoyijiu_android_rust_future_free_i64(`handle`: Long,
    ): Unit
    external fun ffi_taoyijiu_android_rust_future_free_i8(`handle`: Long,
    ): Unit
    external fun ffi_taoyijiu_android_rust_future_free_rust_buffer(`handle`: Long,
    ): Unit
    external fun ffi_taoyijiu_android_rust_future_free_u16(`handle`: Long,
    ): Unit
    external fun ffi_taoyijiu_android_rust_future_free_u32(`handle`: Long,
    ): Unit
    external fun ffi_taoyijiu_android_rust_future_free_u64(`handle`: Long,
    ): Unit
    external fun ffi_taoyijiu_android_rust_future_free_u8(`handle`: Long,
    ): Unit
    external fun ffi_taoyijiu_android_rust_future_free_void(`handle`: Long,
    ): Unit
    /**
     * JNA exposes the callback object to native code as a function pointer. The object must stay
     * strongly reachable from Kotlin while native code may still invoke it, or it can be
     * collected. callbackData is a Long passed alongside it.
     */
    external fun ffi_taoyijiu_android_rust_future_poll_f32(`handle`: Long,
    `callback`: UniffiRustFutureContinuationCallback,
    `callbackData`: Long,
    ): Unit
    external fun ffi_taoyijiu_android_rust_future_poll_f64(`handle`: Long,
    `callback`: UniffiRustFutureContinuationCallback,
    `callbackData`: Long,
    ): Unit
    external fun ffi_taoyijiu_android_rust_future_poll_i16(`handle`: Long,
    `callback`: UniffiRustFutureContinuationCallback,
    `callbackData`: Long,
    ): Unit
    external fun ffi_taoyijiu_android_rust_future_poll_i32(`handle`: Long,
    `callback`: UniffiRustFutureContinuationCallback,
    `callbackData`: Long,
    ): Unit
    external fun ffi_taoyijiu_android_rust_future_poll_i64(`handle`: Long,
    `callback`: UniffiRustFutureContinuationCallback,
    `callbackData`: Long,
    ): Unit
    external fun ffi_taoyijiu_android_rust_future_poll_i8(`handle`: Long,
    `callback`: UniffiRustFutureContinuationCallback,
    `callbackData`: Long,
    ): Unit
    external fun ffi_taoyijiu_android_rust_future_poll_rust_buffer(`handle`: Long,
    `callback`: UniffiRustFutureContinuationCallback,
    `callbackData`: Long,
    ): Unit
    external fun ffi_taoyijiu_android_rust_future_poll_u16(`handle`: Long,
    `callback`: UniffiRustFutureContinuationCallback,
    `callbackData`: Long,
    ): Unit
    external fun ffi_taoyijiu_android_rust_future_poll_u32(`handle`: Long,
    `callback`: UniffiRustFutureContinuationCallback,
    `callbackData`: Long,
    ): Unit
    external fun ffi_taoyijiu_android_rust_future_poll_u64(`handle`: Long,
    `callback`: UniffiRustFutureContinuationCallback,
    `callbackData`: Long,
    ): Unit
    external fun ffi_taoyijiu_android_rust_future_poll_u8(`handle`: Long,
    `callback`: UniffiRustFutureContinuationCallback,
    `callbackData`: Long,
    ): Unit
    external fun ffi_taoyijiu_android_rust_future_poll_void(`handle`: Long,
    `callback`: UniffiRustFutureContinuationCallback,
    `callbackData`: Long,
    ): Unit
    /**
     * Takes the byte count as a 64-bit Long and returns a RustBuffer.ByValue; any error is written
     * into the status struct rather than thrown.
     */
    external fun ffi_taoyijiu_android_rustbuffer_alloc(`size`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    /**
     * The buffer goes by value, so native code gets a copy of its fields and this call does not
     * clear the Kotlin object's fields.
     */
    external fun ffi_taoyijiu_android_rustbuffer_free(`buf`: RustBuffer.ByValue,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    /**
     * Builds a RustBuffer from a ForeignBytes struct passed by value.
     */
    external fun ffi_taoyijiu_android_rustbuffer_from_bytes(`bytes`: ForeignBytes.ByValue,
    uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    /**
     * Both the argument and the result are by value, so this call cannot update the struct that
     * was passed in; the caller must continue with the returned one.
     */
    external fun ffi_taoyijiu_android_rustbuffer_reserve(`buf`: RustBuffer.ByValue,
    `additional`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    /**
     * Clone entries take an existing object handle and return a Long handle for the clone.
     */
    external fun uniffi_taoyijiu_android_fn_clone_eventsink(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Long
    external fun uniffi_taoyijiu_android_fn_clone_inputcore(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Long
    /**
     * Takes three RustBuffer.ByValue arguments and the EventSink as a Long handle, and returns the
     * new InputCore as a Long handle. The sink must therefore be turned into a handle before this
     * call.
     */
    external fun uniffi_taoyijiu_android_fn_constructor_inputcore_new(`dataDir`: RustBuffer.ByValue,
    `userRoot`: RustBuffer.ByValue,
    `fallbackSchema`: RustBuffer.ByValue,
    `sink`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Long
    /**
     * Free entries take the object handle plus a status struct, so a failing release is reported
     * like any other call.
     */
    external fun uniffi_taoyijiu_android_fn_free_eventsink(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_taoyijiu_android_fn_free_inputcore(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    /**
     * The logging level goes in as a RustBuffer, not as a number.
     */
    external fun uniffi_taoyijiu_android_fn_func_init_logging(`level`: RustBuffer.ByValue,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    /**
     * JNA passes this Structure as a pointer to its native memory. If native code keeps that
     * pointer, the Kotlin vtable and its callback fields must stay reachable for as long as native
     * code may use them.
     */
    external fun uniffi_taoyijiu_android_fn_init_callback_vtable_eventsink(`vtable`: UniffiVTableCallbackInterfaceEventSink,
    ): Unit
    /**
     * EventSink methods take a Long ptr handle. on_candidates, on_status and on_toast each take
     * one RustBuffer argument; on_hide_candidates takes none.
     */
    external fun uniffi_taoyijiu_android_fn_method_eventsink_on_candidates(`ptr`: Long,
    `frame`: RustBuffer.ByValue,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_taoyijiu_android_fn_method_eventsink_on_hide_candidates(`ptr`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_taoyijiu_android_fn_method_eventsink_on_status(`ptr`: Long,
    `status`: RustBuffer.ByValue,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_taoyijiu_android_fn_method_eventsink_on_toast(`ptr`: Long,
    `text`: RustBuffer.ByValue,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    /**
     * Takes Int offset and limit and returns the selected candidates in one RustBuffer.
     */
    external fun uniffi_taoyijiu_android_fn_method_inputcore_candidates(`ptr`: Long,
    `offset`: Int,
    `limit`: Int,
    uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_taoyijiu_android_fn_method_inputcore_focus_gained(`ptr`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_taoyijiu_android_fn_method_inputcore_focus_lost(`ptr`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    /**
     * Flags cross the boundary as Byte in both directions: systemDark goes in as a Byte and the
     * answer comes back as a Byte the caller must convert.
     */
    external fun uniffi_taoyijiu_android_fn_method_inputcore_is_dark(`ptr`: Long,
    `systemDark`: Byte,
    uniffi_out_err: UniffiRustCallStatus,
    ): Byte
    /**
     * The key code and modifiers go in as Int, and the outcome of the key press comes back in a
     * RustBuffer.
     */
    external fun uniffi_taoyijiu_android_fn_method_inputcore_key_down(`ptr`: Long,
    `vk`: Int,
    `modifiers`: Int,
    uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    /**
     * Returns a plain Int directly, with no buffer to decode or release.
     */
    external fun uniffi_taoyijiu_android_fn_method_inputcore_max_window(`ptr`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): Int
    external fun uniffi_taoyijiu_android_fn_method_inputcore_palette(`ptr`: Long,
    `systemDark`: Byte,
    uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    /**
     * Returns nothing, so any failure of the command is seen only through the status struct.
     */
    external fun uniffi_taoyijiu_android_fn_method_inputcore_run_command(`ptr`: Long,
    `cmd`: RustBuffer.ByValue,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    /**
     * schemas, shuangpin_layouts, status, theme_style and themes take only ptr and the status
     * struct, and return their data in a RustBuffer.
     */
    external fun uniffi_taoyijiu_android_fn_method_inputcore_schemas(`ptr`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    /**
     * index is an Int, and the result of selecting that candidate comes back in a RustBuffer.
     */
    external fun uniffi_taoyijiu_android_fn_method_inputcore_select_candidate(`ptr`: Long,
    `index`: Int,
    uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    /**
     * The flag goes in as a Byte, as with systemDark.
     */
    external fun uniffi_taoyijiu_android_fn_method_inputcore_set_t9_enabled(`ptr`: Long,
    `on`: Byte,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    /**
     * Unlike set_theme_style, which returns nothing, set_theme returns a Byte result.
     */
    external fun uniffi_taoyijiu_android_fn_method_inputcore_set_theme(`ptr`: Long,
    `id`: RustBuffer.ByValue,
    uniffi_out_err: UniffiRustCallStatus,
    ): Byte
    external fun uniffi_taoyijiu_android_fn_method_inputcore_set_theme_style(`ptr`: Long,
    `style`: RustBuffer.ByValue,
    uniffi_out_err: UniffiRustCallStatus,
    ): Unit
    external fun uniffi_taoyijiu_android_fn_method_inputcore_shuangpin_layouts(`ptr`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_taoyijiu_android_fn_method_inputcore_status(`ptr`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_taoyijiu_android_fn_method_inputcore_theme_style(`ptr`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    external fun uniffi_taoyijiu_android_fn_method_inputcore_themes(`ptr`: Long,
    uniffi_out_err: UniffiRustCallStatus,
    ): RustBuffer.ByValue
    
}
