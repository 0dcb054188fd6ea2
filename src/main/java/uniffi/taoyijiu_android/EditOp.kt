/*
 * Models each edit to the host input connection as a sealed variant carrying its own fields, so a
 * when over EditOp can cover every case without an else branch.
 */
package uniffi.taoyijiu_android

/**
 * One edit to apply to the host input connection.
 */

sealed class EditOp {
    
    data class SetComposition(
        val text: kotlin.String, 
        val `caret`: kotlin.Int
    ) : EditOp() {
        companion object
    }
    
    data class Commit(
        val text: kotlin.String
    ) : EditOp() {
        companion object
    }
    
    /**
     * Pairs a count with replacement text in one variant, unlike DeleteBackward, which carries
     * only the count.
     */
    data class ReplaceBackward(
        val `count`: kotlin.Int, 
        val text: kotlin.String
    ) : EditOp() {
        companion object
    }
    
    data class DeleteBackward(
        val `count`: kotlin.Int
    ) : EditOp() {
        companion object
    }
    
    data class MoveCursor(
        val delta: kotlin.Int
    ) : EditOp() {
        companion object
    }
    
    companion object
}
