/*
 * Plain record pairing a name string with an Int argb value.
 */
package uniffi.taoyijiu_android

public data class PaletteColor (
    var `name`: kotlin.String, 
    var `argb`: kotlin.Int
) {
    public companion object
}
