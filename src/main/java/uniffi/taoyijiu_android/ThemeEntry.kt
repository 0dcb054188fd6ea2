/*
 * Mutable record of a String id, a String name and a Boolean active flag, with equality and copy
 * over all three.
 */
package uniffi.taoyijiu_android

data class ThemeEntry (
    var `id`: kotlin.String, 
    var `name`: kotlin.String, 
    var `active`: kotlin.Boolean
) {
    
    companion object
}
