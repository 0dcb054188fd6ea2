/*
 * Contract for registering a cleanup Runnable against an object, returning a Cleanable handle that
 * exposes clean().
 */
package uniffi.taoyijiu_android

interface UniffiCleaner {
    interface Cleanable {
        fun clean()
    }

    fun register(value: Any, cleanUpTask: Runnable): UniffiCleaner.Cleanable

    companion object
}
