/*
 * Plain record bundling a consumed flag, an EditOp list, an optional TimingHint and a modeChanged
 * flag.
 */
package uniffi.taoyijiu_android

public data class Outcome (
    var `consumed`: kotlin.Boolean, 
    var `ops`: List<EditOp>, 
    var `hint`: TimingHint?, 
    var `modeChanged`: kotlin.Boolean
) {
    public companion object
}
