/*
 * Mutable value record of one String iconLabel and five Boolean flags, compared field by field as
 * a data class.
 */
package uniffi.taoyijiu_android

data class UiStatus (
    var `chineseMode`: kotlin.Boolean, 
    var `iconLabel`: kotlin.String, 
    var `fullWidth`: kotlin.Boolean, 
    var `chinesePunct`: kotlin.Boolean, 
    var `s2tEnabled`: kotlin.Boolean, 
    var `s2tShown`: kotlin.Boolean
) {
    
    companion object
}
