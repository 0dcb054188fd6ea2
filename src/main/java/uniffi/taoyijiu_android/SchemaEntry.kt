/*
 * Plain record with id, name and iconLabel strings plus an active flag.
 */
package uniffi.taoyijiu_android

public data class SchemaEntry (
    var `id`: kotlin.String, 
    var `name`: kotlin.String, 
    var `iconLabel`: kotlin.String, 
    var `active`: kotlin.Boolean
) {
    public companion object
}
