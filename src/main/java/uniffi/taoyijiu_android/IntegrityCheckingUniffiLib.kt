/*
 * Binds the library's native checksum and contract-version functions through JNA when the object
 * is first used, then passes itself to the two check routines.
 */
package uniffi.taoyijiu_android

import com.sun.jna.Native

// Integrity check: on first use, the contract version and API checksums of the loaded
// library are verified against these bindings.

internal object IntegrityCheckingUniffiLib {
    init {
        val lib_name = findLibraryName("taoyijiu_android")

        // Native.register maps each external function in this object to the library symbol of the
        // same name. It must run before the checks, because they receive this object and its
        // functions cannot be called until they are bound.
        Native.register(IntegrityCheckingUniffiLib::class.java, lib_name)
        // If either check throws, the JVM reports an ExceptionInInitializerError on this first
        // access and a NoClassDefFoundError on later ones, so the bindings stay unusable.
        uniffiCheckContractApiVersion(this)
        uniffiCheckApiChecksums(this)
    }

    /**
     * Each function here takes no arguments and returns an Int obtained from the loaded library.
     */
    external fun ffi_taoyijiu_android_uniffi_contract_version(): Int

    /**
     * There is one checksum for the constructor, one for init_logging, four for eventsink methods,
     * and one for each of the seventeen InputCoreInterface methods.
     */
    external fun uniffi_taoyijiu_android_checksum_constructor_inputcore_new(): Int

    external fun uniffi_taoyijiu_android_checksum_func_init_logging(): Int

    external fun uniffi_taoyijiu_android_checksum_method_eventsink_on_candidates(): Int

    external fun uniffi_taoyijiu_android_checksum_method_eventsink_on_hide_candidates(): Int

    external fun uniffi_taoyijiu_android_checksum_method_eventsink_on_status(): Int

    external fun uniffi_taoyijiu_android_checksum_method_eventsink_on_toast(): Int

    external fun uniffi_taoyijiu_android_checksum_method_inputcore_candidates(): Int

    external fun uniffi_taoyijiu_android_checksum_method_inputcore_focus_gained(): Int

    external fun uniffi_taoyijiu_android_checksum_method_inputcore_focus_lost(): Int

    external fun uniffi_taoyijiu_android_checksum_method_inputcore_is_dark(): Int

    external fun uniffi_taoyijiu_android_checksum_method_inputcore_key_down(): Int

    external fun uniffi_taoyijiu_android_checksum_method_inputcore_max_window(): Int

    external fun uniffi_taoyijiu_android_checksum_method_inputcore_palette(): Int

    external fun uniffi_taoyijiu_android_checksum_method_inputcore_run_command(): Int

    external fun uniffi_taoyijiu_android_checksum_method_inputcore_schemas(): Int

    external fun uniffi_taoyijiu_android_checksum_method_inputcore_select_candidate(): Int

    external fun uniffi_taoyijiu_android_checksum_method_inputcore_set_t9_enabled(): Int

    external fun uniffi_taoyijiu_android_checksum_method_inputcore_set_theme(): Int

    external fun uniffi_taoyijiu_android_checksum_method_inputcore_set_theme_style(): Int

    external fun uniffi_taoyijiu_android_checksum_method_inputcore_shuangpin_layouts(): Int

    external fun uniffi_taoyijiu_android_checksum_method_inputcore_status(): Int

    external fun uniffi_taoyijiu_android_checksum_method_inputcore_theme_style(): Int

    external fun uniffi_taoyijiu_android_checksum_method_inputcore_themes(): Int
}
