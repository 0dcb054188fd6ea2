/*
 * Adapts a java.lang.ref.Cleaner cleanable to the UniffiCleaner.Cleanable interface.
 */
package uniffi.taoyijiu_android

import java.lang.ref.Cleaner

internal class JavaLangRefCleanable(
    val cleanable: Cleaner.Cleanable,
) : UniffiCleaner.Cleanable {
    override fun clean() = cleanable.clean()
}
