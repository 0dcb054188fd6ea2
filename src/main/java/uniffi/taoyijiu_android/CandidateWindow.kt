package uniffi.taoyijiu_android

/**
 * One contiguous window of candidates.
 */
data class CandidateWindow (
    var items: List<String>, 
    var offset: kotlin.Int, 
    var total: kotlin.Int, 
    var selected: kotlin.Int
) {
    /**
     * The empty companion object gives extension functions a place to attach to this type.
     */
    companion object
}
