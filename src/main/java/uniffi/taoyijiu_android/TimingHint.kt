/*
 * Sealed type with two data-class variants, each holding an Int timeoutMs, so a when over
 * TimingHint covers both without an else branch.
 */
package uniffi.taoyijiu_android

sealed class TimingHint {
    
    data class AutoCommitAfter(
        val `timeoutMs`: kotlin.Int) : TimingHint() {
        companion object
    }
    
    data class DeferCompositionUntilKeyUp(
        val `timeoutMs`: kotlin.Int) : TimingHint() {
        companion object
    }
    
    companion object
}
