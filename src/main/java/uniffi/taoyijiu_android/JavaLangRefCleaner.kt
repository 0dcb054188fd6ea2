/*
 * Adapts java.lang.ref.Cleaner to UniffiCleaner, wrapping each registration in a
 * JavaLangRefCleanable; each instance creates its own Cleaner.
 */
package uniffi.taoyijiu_android

import java.lang.ref.Cleaner

internal class JavaLangRefCleaner : UniffiCleaner {
    val cleaner = Cleaner.create()

    override fun register(
        value: Any,
        cleanUpTask: Runnable,
    ): UniffiCleaner.Cleanable = JavaLangRefCleanable(
        cleaner.register(value, cleanUpTask),
    )
}
