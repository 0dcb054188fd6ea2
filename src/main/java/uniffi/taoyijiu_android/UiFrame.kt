/*
 * Mutable snapshot of preedit text with its caret, a mode label, a list of item strings, a
 * selected index, and page plus totalPages counters.
 */
package uniffi.taoyijiu_android

data class UiFrame (
    var `preedit`: kotlin.String, 
    var `preeditCaret`: kotlin.Int, 
    var `modeLabel`: kotlin.String, 
    var `items`: List<kotlin.String>, 
    var `selected`: kotlin.Int, 
    var `page`: kotlin.Int, 
    var `totalPages`: kotlin.Int
) {
    
    companion object
}
